package ice.pilots.html4;

/**
 * The layout box of one control.
 */
public class ObjectBox {
    private final CSSAttribs cssAttribs;

    public ObjectBox(CSSAttribs cssAttribs) {
        this.cssAttribs = cssAttribs;
    }

    public CSSAttribs getCSSAttribs() {
        return cssAttribs;
    }
}
