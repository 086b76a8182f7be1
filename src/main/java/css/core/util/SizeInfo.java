package css.core.util;

/**
 * SizeInfo keeps the margins and spacing of a panel laid out by hand and the
 * extent of the elements placed on it, from which the panel's size follows.
 */
public class SizeInfo {

    private final int m_marginLeft;
    private final int m_marginRight;
    private final int m_marginTop;
    private final int m_marginBottom;
    private final int m_spaceHor;
    private final int m_spaceVer;
    private int m_right = 0;
    private int m_bottom = 0;

    /**
     * @param marginLeft left margin
     * @param marginRight right margin
     * @param marginTop top margin
     * @param marginBottom bottom margin
     * @param spaceHor horizontal space between elements
     * @param spaceVer vertical space between elements
     */
    public SizeInfo(int marginLeft, int marginRight, int marginTop, int marginBottom, int spaceHor, int spaceVer) {
        m_marginLeft = marginLeft;
        m_marginRight = marginRight;
        m_marginTop = marginTop;
        m_marginBottom = marginBottom;
        m_spaceHor = spaceHor;
        m_spaceVer = spaceVer;
    }

    /**
     * Records an element placed on the panel.
     *
     * @param x left edge
     * @param y top edge
     * @param width width
     * @param height height
     */
    public void addElementSize(int x, int y, int width, int height) {
        m_right = Math.max(m_right, x + width);
        m_bottom = Math.max(m_bottom, y + height);
    }

    /** @return width the panel needs: the right-most element and the right margin */
    public int getMaxWidth() {
        return m_right + m_marginRight;
    }

    /** @return height the panel needs: the lowest element and the bottom margin */
    public int getMaxHeight() {
        return m_bottom + m_marginBottom;
    }

    /** @return left margin */
    public int getMarginLeft() {
        return m_marginLeft;
    }

    /** @return top margin */
    public int getMarginTop() {
        return m_marginTop;
    }

    /** @return bottom margin */
    public int getMarginBottom() {
        return m_marginBottom;
    }

    /** @return horizontal space between elements */
    public int getSpaceHor() {
        return m_spaceHor;
    }

    /** @return vertical space between elements */
    public int getSpaceVer() {
        return m_spaceVer;
    }
}
