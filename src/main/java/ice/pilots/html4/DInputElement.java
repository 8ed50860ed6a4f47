package ice.pilots.html4;

/**
 * An input element; its value is the "value" attribute.
 */
public class DInputElement extends DElement {
    private int selectionStart;
    private int selectionEnd;

    /**
     * The value, "" where it is unset.
     */
    public String getValue() {
        String value = getAttribute("value");
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        setAttribute("value", value);
    }

    public boolean getReadOnly() {
        return getAttribute("readonly") != null;
    }

    /**
     * The maxlength attribute, -1 where it is absent.
     */
    public int getMaxLength() {
        return getAttributeAsInt("maxlength");
    }

    /**
     * Keeps the selected range for the listeners and dispatches a "select" event.
     */
    public void dispatchSelection(int start, int end) {
        selectionStart = start;
        selectionEnd = end;
        dispatchEvent(new DOMEvent("select", null));
    }

    public int getSelectionStart() {
        return selectionStart;
    }

    public int getSelectionEnd() {
        return selectionEnd;
    }
}
