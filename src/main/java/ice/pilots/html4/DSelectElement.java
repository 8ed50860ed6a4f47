package ice.pilots.html4;

import java.util.ArrayList;
import java.util.List;

/**
 * A select element and its options. Changes made by a caller reach the control through
 * SelectPainter; changes made by the user in the control come in through setSelectedIndexByUser.
 */
public class DSelectElement extends DElement {

    /**
     * The control of a select element.
     */
    public interface SelectPainter extends ObjectPainter {

        void onOptionSelectionChange();

        void onOptionAttrChange(DOptionElement option, DAttr attr);

        void onOptionStructChange();
    }

    private final List<DOptionElement> options = new ArrayList<DOptionElement>();

    public boolean getMultiple() {
        return getAttribute("multiple") != null;
    }

    /**
     * Whether the select shows as a list box (multiple, or size above 1) rather than a drop-down.
     */
    public boolean isListBox() {
        return getMultiple() || getAttributeAsInt("size") > 1;
    }

    public void addOption(DOptionElement option) {
        option.select = this;
        options.add(option);
        // A drop-down always shows a selected option: the first one where none is.
        if (!isListBox() && getSelectedIndex() < 0) {
            options.get(0).selected = true;
        }
        if (painter != null) {
            ((SelectPainter) painter).onOptionStructChange();
        }
    }

    /**
     * The first selected option's index, -1 where none is selected.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Makes option index the one selected option (-1: none).
     */
    public void setSelectedIndex(int index) {
        selectOnly(index);
        if (painter != null) {
            ((SelectPainter) painter).onOptionSelectionChange();
        }
    }

    private void selectOnly(int index) {
        for (int i = 0; i < options.size(); i++) {
            options.get(i).selected = i == index;
        }
    }

    /**
     * The user changed option index: in a multiple select it flips, otherwise it becomes the one
     * selected option. A "change" event follows where the selection changed.
     */
    public void setSelectedIndexByUser(int index) {
        DOptionElement option = options.get(index);
        if (getMultiple()) {
            option.selected = !option.selected;
        } else if (getSelectedIndex() == index) {
            return;
        } else {
            selectOnly(index);
        }
        dispatchChange();
    }

    /**
     * The option at index, null past the last.
     */
    public DOptionElement getDOption(int index) {
        return index < options.size() ? options.get(index) : null;
    }

    public DOptionElement firstDOption() {
        return getDOption(0);
    }

    /**
     * The option after option, null after the last.
     */
    public DOptionElement nextDOption(DOptionElement option) {
        return getDOption(options.indexOf(option) + 1);
    }
}
