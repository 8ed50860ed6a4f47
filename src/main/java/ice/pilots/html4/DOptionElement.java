package ice.pilots.html4;

/**
 * An option of a select element; its attribute changes reach the select's control.
 */
public class DOptionElement extends DElement {
    private final String text;
    boolean selected;
    DSelectElement select;

    public DOptionElement(String text) {
        this.text = text;
    }

    /**
     * The label.
     */
    public String getText() {
        return text;
    }

    public boolean getSelected() {
        return selected;
    }

    void onAttrChange(DAttr attr) {
        if (select != null && select.painter != null) {
            ((DSelectElement.SelectPainter) select.painter).onOptionAttrChange(this, attr);
        }
    }
}
