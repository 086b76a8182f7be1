/*
 * Translates a source TreeItem into a fixed tree. The root is a copy of the item with one group
 * node, and that group holds 28 repeater nodes. Each repeater node has the tabs BASIC and
 * ADVANCED, each tab has its groups, and each group has its fields. Three nested enums describe
 * this skeleton. Tabs and Group each build, in a static block, a map from every holder to its
 * children, taken from the holder that every child constant names. A Field node is not built; it
 * is looked up in the source item, either inside the matching repeater's subtree or across the
 * whole item, and fields that are not found are left out.
 */
package css.core.cplconverter.cpl.model.translator;

import css.core.cplconverter.cpl.model.FindItemListener;
import css.core.cplconverter.cpl.model.TreeItem;
import css.core.cplconverter.cpl.model.TreeItemTranslator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class IRBRHandler implements TreeItemTranslator {

	/**
	 * This string serves as both the root's single child key and that group node's internal name.
	 */
	private static final String CHANNELS_GROUP_INT_NAME = "repeater_number";
	
	private static final String CHANNELS_GROUP_LABEL = "Repeater";
	
	private static final String CHANNEL_LABEL = "Repeater";

	/**
	 * Sets how many repeater nodes are built. The loop runs from 1 to 28 inclusive, producing the
	 * keys repeater_1 through repeater_28.
	 */
	private static int MAX_CHANNEL_NO = 28;
	
	public IRBRHandler() {
	}

	@Override
	public TreeItem translate(TreeItem item) {
		ConvertedTreeItem ret = new ConvertedTreeItem();
		ret.setInternalName(item.getInternalName());
		ret.setLabel(item.getLabel());
		ret.setName(item.getName());
		ret.setValue(item.getValue());
		
		Map<String, TreeItem> childs = new LinkedHashMap<>();
		childs.put(CHANNELS_GROUP_INT_NAME, convertChannelGroup(item));
		ret.setChilds(childs);

		return ret;
	}

	private TreeItem convertChannelGroup(TreeItem item) {
		ConvertedTreeItem element = new ConvertedTreeItem();
		element.setInternalName(CHANNELS_GROUP_INT_NAME);
		element.setLabel(CHANNELS_GROUP_LABEL);
		element.setChilds(convertChannels(item));
		return element;
	}

	/**
	 * Channel i gets the internal name "repeater_" + i and the name String.valueOf(i): for i = 7,
	 * these are "repeater_7" and "7". The map is keyed by that internal name, in order 1 to 28.
	 */
	private Map<String, TreeItem> convertChannels(TreeItem item) {
		Map<String, TreeItem> childs = new LinkedHashMap<>();
		StatesTreeItem element;
		for(int i = 1; i <= MAX_CHANNEL_NO; i++){
			element = new StatesTreeItem(item, i); 
			element.setInternalName("repeater_" + i);
			element.setLabel(CHANNEL_LABEL);
			element.setName(String.valueOf(i));
			element.setChilds(proceedTabs(item, i));
			childs.put(element.getInternalName(), element);
		}
		return childs;
	}

	/**
	 * The keys are the enum constant names "BASIC" and "ADVANCED", in declaration order. Each tab
	 * is converted separately for each channel number.
	 */
	private Map<String, TreeItem> proceedTabs(TreeItem item, int i) {
		Map<String, TreeItem> ret = new LinkedHashMap<>();
		for(Tabs tab : Tabs.values()){
			ret.put(tab.name(), tab.convert(item, i));
		}
		return ret;
	}

	/**
	 * Performs a depth-first search. For each child entry in order, the key is checked first, and
	 * then that child's whole subtree is searched before the next sibling is tried. A match deep
	 * under an earlier sibling therefore wins over a direct match at a later sibling. Returns null
	 * when nothing matches.
	 */
	public static TreeItem findItem(TreeItem item, String str){
		TreeItem next;
		for(Map.Entry<String, ? extends TreeItem> entry : item.getChildItems().entrySet()){
			if(entry.getKey().equals(str)){
				return entry.getValue();	
			} else if((next = findItem(entry.getValue(), str)) != null){
				return next;
			}	
		}
		return null;
	}
	
/**
 * The declaration order of the constants sets the order of tabs under every repeater.
 */
private enum Tabs implements SkeletonItem<Integer, TreeItem>{
		
		BASIC("Basic"), ADVANCED("Advanced");
		
		private static final String LABEL = "Tab";
		
		private static final Map<SkeletonItem<Integer, TreeItem>, Set<Group>> relationsMap;
		
		static{
			// This block runs after every Tabs constant exists. Group.values() here starts Group's
			// initialization, whose constants can then use the finished Tabs constants. Groups are
			// added in their own declaration order: BASIC gets FREQUENCIES and CAPABILTIES, and
			// ADVANCED gets REPEATERCONFIGURATION, ANALOGOPERATION and TXPOWEROUT.
			relationsMap = new HashMap<>();
			for(Tabs tab : values()){
				relationsMap.put(tab, new LinkedHashSet<Group>());
			}
			for(Group group : Group.values()){
				relationsMap.get(group.holder).add(group);
			}
		}
		
		private String title;
		
		/**
		 * The title must be non-null and non-empty, otherwise creating the constant throws, which
		 * fails the initialization of the enum.
		 */
		private Tabs(String title) {
			if(title != null && !title.equals("")){
				this.title = title;
			} else {
				throw new IllegalArgumentException(this.name() + "'s argument is null empty!");
			}
		}
		
		/**
		 * No null check is needed here because Group.convert always returns a new item. The keys
		 * are group constant names such as "FREQUENCIES".
		 */
		private Map<String, TreeItem> convertChilds(TreeItem item, int i){
			Map<String, TreeItem> childs = new LinkedHashMap<>();
			for(SkeletonItem<Integer, TreeItem> skelItem : getRelations()){
				childs.put(skelItem.getIndex(), skelItem.convert(item, i));
			}
			return childs;
		}

		@Override
		public Set<? extends SkeletonItem<Integer, TreeItem>> getRelations() {
			return relationsMap.get(this);
		}

		@Override
		public String getIndex() {
			return this.name();
		}

		/**
		 * For BASIC, this builds a node with internal name "BASIC", label "Tab" and name "Basic",
		 * and its groups as children.
		 */
		@Override
		public TreeItem convert(TreeItem item, Integer i) {
			ConvertedTreeItem element = new ConvertedTreeItem();
			element.setInternalName(this.name());
			element.setLabel(LABEL);
			element.setName(this.title);
			
			element.setChilds(convertChilds(item, i));
			
			return element;
		}
	}
	
	private enum Group implements SkeletonItem<Integer ,TreeItem>{
		
		/**
		 * An empty title is accepted because this constructor only rejects null, unlike Tabs.
		 */
		FREQUENCIES(Tabs.BASIC, "Frequencies"), CAPABILTIES(Tabs.BASIC, ""), REPEATERCONFIGURATION(Tabs.ADVANCED, "Repeater Operation"),
		ANALOGOPERATION(Tabs.ADVANCED, "Analog Operation"), TXPOWEROUT(Tabs.ADVANCED, "Tx Power Out");
		
		private static final Map<SkeletonItem<Integer, TreeItem>, Set<Field>> relationsMap;
		
		private static final String LABEL = "Group";
		
		static{
			// Field constants are grouped by holder in declaration order. FREQUENCIES, for
			// example, gets the eight frequency and OTA channel fields, and REPEATERCONFIGURATION
			// gets only FIELD_CHANNEL_OPER.
			relationsMap = new HashMap<>();
			for(Group group : values()){
				relationsMap.put(group, new LinkedHashSet<Field>());
			}
			for(Field field : Field.values()){
				relationsMap.get(field.holder).add(field);
			}
		}
		
		private SkeletonItem<Integer, TreeItem> holder;
		private String title;
		
		private Group(SkeletonItem<Integer, TreeItem> holder, String title) {
			if(holder != null && title != null){
				this.holder = holder;
				this.title = title;
			} else {
				throw new IllegalArgumentException("One of " + this.name() + "'s arguments is null or name is empty!");
			}
		}
		
		/**
		 * This constructor leaves title null, so getTitle and the name of the converted node would
		 * be null.
		 */
		private Group(SkeletonItem<Integer, TreeItem> holder){
			this.holder = holder;
		}
		
		@Override
		public Set<? extends SkeletonItem<Integer, TreeItem>> getRelations() {
			return relationsMap.get(this);
		}
		
		@Override
		public String getIndex() {
			return this.name();
		}
		
		/**
		 * A field whose lookup returns null is skipped, so a group can come out with fewer
		 * children, or none. The keys are the field's source index strings, such as
		 * "brExciterTxMaxFreq".
		 */
		private Map<String, TreeItem> convertChilds(TreeItem item, int i){
			Map<String, TreeItem> ret = new LinkedHashMap<>();
			TreeItem convertedChild;
			for(SkeletonItem<Integer, TreeItem> child : getRelations()){
				convertedChild = child.convert(item, i);
				if(convertedChild != null){
					ret.put(child.getIndex(), convertedChild);
				}
			}
			return ret;
		}
		
		public String getTitle() {
			return title;
		}

		@Override
		public TreeItem convert(TreeItem item, Integer i) {
			ConvertedTreeItem element = new ConvertedTreeItem();
			element.setInternalName(this.getIndex());
			element.setLabel(LABEL);
			element.setName(this.getTitle());
			
			element.setChilds(convertChilds(item, i));
			
			return element;
		}
	}
	
	/**
	 * Leaf nodes of the skeleton, each naming the group it belongs under and the source index it
	 * is looked up by. Constants with a body override the channel-aware convert to search the
	 * whole source item with no channel number. Every repeater therefore receives the same lookup
	 * result for those constants, while the other constants are searched per channel.
	 */
	private enum Field implements SkeletonItem<Integer, TreeItem>{
		
		
		FIELD_TX_FREQ_MAX(Group.FREQUENCIES, "brExciterTxMaxFreq"){

			@Override
			public TreeItem convert(TreeItem item, Integer i) {
				return convert(item);
			}
		},
		FIELD_TX_FREQ(Group.FREQUENCIES, "trunkBR3600MCTxFrequency"),
		FIELD_TX_FREQ_MIN(Group.FREQUENCIES, "brExciterTxMinFreq"){

			@Override
			public TreeItem convert(TreeItem item, Integer i) {
				return convert(item);
			}
		},
		FIELD_RX_FREQ_MAX(Group.FREQUENCIES, "brReceiverRxMaxFreq"){

			@Override
			public TreeItem convert(TreeItem item, Integer i) {
				return convert(item);
			}
		},
		FIELD_RX_FREQ(Group.FREQUENCIES, "trunkBR3600MCRxFrequency"),
		FIELD_RX_FREQ_MIN(Group.FREQUENCIES, "brReceiverRxMinFreq"){

			@Override
			public TreeItem convert(TreeItem item, Integer i) {
				return convert(item);
			}
		},
		FIELD_TX_OTA_CHANNEL_NUM(Group.FREQUENCIES, "irBR3600MCTxOTAChannel"),
		FIELD_RX_OTA_CHANNEL_NUM(Group.FREQUENCIES, "irBR3600MCRxOTAChannel"),
		
		
		FIELD_CALL_SIGN(Group.CAPABILTIES, "irBR3600MCCallSign"),
		FIELD_CTRL_CHANNEL_RANK(Group.CAPABILTIES, "irBR3600MCControlChannelRank"),
		FIELD_FAILSOFT_MODULATION(Group.CAPABILTIES, "trunkBR3600MCFailsoftModulation"),
		FIELD_SECURE_CAP(Group.CAPABILTIES, "irBR3600MCSecureCapability"),
		FIELD_DFB_CAP(Group.CAPABILTIES, "irBR3600MCDFBCapability"),
		FIELD_DISPATCH_CPBLT(Group.CAPABILTIES, "irBR3600MCDispatchCapability"),
		FIELD_BSI_CAP(Group.CAPABILTIES, "irBR3600MCBSICapability"),
		FIELD_CTRL_CHANNEL_CAP(Group.CAPABILTIES, "irBR3600MCControlChannelCapability"),
		FIELD_FAILSOFT_CAP(Group.CAPABILTIES, "irBR3600MCFailsoftCapability"),
		FIELD_PROTECT_CAP(Group.CAPABILTIES, "irBR3600MCProtectCapability"),
		FIELD_SUBBAND_CAP(Group.CAPABILTIES, "irBR3600MCSubBandCapability"),
		
		
		FIELD_CHANNEL_OPER(Group.REPEATERCONFIGURATION, "trunkBR3600MCChannelOperation"),
		
		
		FIELD_TX_RATED_DEV(Group.ANALOGOPERATION, "trunkBR3600MCTxRatedDev"),
		FIELD_ANLG_RPTR_BOOST(Group.ANALOGOPERATION, "trunkBR3600MCAnalogRptrBoost"),
		FIELD_RX_CHAN_BW(Group.ANALOGOPERATION, "trunkBR3600MCRxChanBw"),
		FIELD_COMPANDER(Group.ANALOGOPERATION, "trunkBR3600MCCompander"),
		FIELD_NOISE_CANCELLER(Group.ANALOGOPERATION, "trunkBR3600MCNoiseCanceller"),
		
		
		FIELD_TX_POWER_MAX(Group.TXPOWEROUT, "brPwrAmpFMTxPwrOutMax"){

			@Override
			public TreeItem convert(TreeItem item, Integer i) {
				return convert(item);
			}
		},
		FIELD_TX_POWER(Group.TXPOWEROUT, "trunkBR3600MCTxPowerOut"),
		FIELD_TX_POWER_BATT_LVL(Group.TXPOWEROUT, "trunkBR3600MCTxPwrLvlBattBck"),
		FIELD_TX_POWER_MIN(Group.TXPOWEROUT, "brPwrAmpFMTxPwrOutMin"){

			@Override
			public TreeItem convert(TreeItem item, Integer i) {
				return convert(item);
			}
		};
		
		private SkeletonItem<Integer, TreeItem> holder;
		private String index;
		
		/**
		 * A null holder or index causes an exception when the constant is created; unlike in Tabs,
		 * an empty index is not rejected.
		 */
		private Field(SkeletonItem<Integer, TreeItem> holder, String index){
			if(holder != null && index != null){
				this.holder = holder;
				this.index = index;
			} else{
				throw new IllegalArgumentException("One of " + this.name() + "'s arguments is null or index is empty!");
			}
		}

		@Override
		public String getIndex() {
			return index;
		}

		@Override
		public Set<SkeletonItem<Integer, TreeItem>> getRelations() {
			return new HashSet<>();
		}

		// Looks up the channel subtree that holds this field, then the field inside it
		@Override
		public TreeItem convert(TreeItem item, Integer i) {
			// The channel number is passed as text, for example "5", with a listener that accepts
			// a candidate only when this field's index can be found beneath it. The item that find
			// returns is then searched by convert(TreeItem).
			return convert(item.find(String.valueOf(i), new FindItemListener() {
				@Override
				public boolean foundItem(TreeItem item) {
					return item.find(Field.this.getIndex()) != null;
				}
			}));
		}
		
		/**
		 * Performs a plain search by index, and the constants with a body call it directly. A null
		 * result is what Group.convertChilds treats as a missing field.
		 */
		protected TreeItem convert(TreeItem item){
			return item.find(this.getIndex()); 
		}
	}
}
