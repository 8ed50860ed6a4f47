package ice.pilots.html4.swing;

import ice.pilots.html4.DOptionElement;
import ice.pilots.html4.DSelectElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The labels of a select element's options, as they were when the model was made. A selection
 * made while ignoreItemChange is down is the user's, and goes to the element.
 */
class OptionListModel extends AbstractListModel implements ComboBoxModel {
    boolean ignoreItemChange;
    private DSelectElement selectElement;
    private List<String> labels = new ArrayList<String>();
    private Object selectedItem;

    OptionListModel(DSelectElement selectElement) {
        this.selectElement = selectElement;
        for (DOptionElement opt = selectElement.firstDOption(); opt != null; opt = selectElement.nextDOption(opt)) {
            labels.add(opt.getText());
        }
        int selIdx = selectElement.getSelectedIndex();
        if (selIdx >= 0) {
            selectedItem = labels.get(selIdx);
        }
    }

    public int getSize() {
        return labels.size();
    }

    public Object getElementAt(int index) {
        return labels.get(index);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        selectedItem = item;
        fireContentsChanged(this, -1, -1);
        sync();
    }

    /**
     * Hands the selected item to the element where the element holds another selection, unless
     * ignoreItemChange is up.
     */
    void sync() {
        int i = labels.indexOf(selectedItem);
        if (!ignoreItemChange && i >= 0 && i != selectElement.getSelectedIndex()) {
            selectElement.setSelectedIndexByUser(i);
        }
    }
}
