package css.core.cplconverter.cpl.model;

/**
 * Kind of a codeplug table, the value of the type attribute of its
 * TableType element: a static table has a fixed set of rows, the rows of a
 * dynamic one are created and destroyed on the device.
 */
public enum TableType {

	/** No type given. */
	NONE(0),
	/** Table with a fixed set of rows. */
	STATIC(1),
	/** Table whose rows are created and destroyed. */
	DYNAMIC(2);

	private final int m_id;

	private TableType(int id) {
		m_id = id;
	}

	/**
	 * @return the numeric id of the type
	 */
	public int getId() {
		return m_id;
	}

	/**
	 * @return the name of the type as written in a codeplug
	 */
	public String getName() {
		return name();
	}

	/**
	 * Returns the type of a numeric id.
	 *
	 * @param id
	 *            the id
	 * @return its type, {@link #NONE} for an unknown id
	 */
	public static TableType fromId(int id) {
		for (TableType type : values()) {
			if (type.m_id == id) {
				return type;
			}
		}
		return NONE;
	}

	/**
	 * Returns the type of a name as written in a codeplug.
	 *
	 * @param name
	 *            the name, case is ignored
	 * @return its type, {@link #NONE} for null or an unknown name
	 */
	public static TableType fromString(String name) {
		for (TableType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return NONE;
	}
}
