package ice.pilots.html4.swing;

import ice.pilots.html4.DSelectElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;

/**
 * The drop-down's model, also listening to its combo: the user's choice goes to the element on
 * action and on focus loss. A combo keeps the listeners of its earlier models, so a model that is
 * no longer its combo's model hands nothing on.
 */
class ChoiceModel extends OptionListModel implements ActionListener, FocusListener {

    ChoiceModel(DSelectElement selectElement) {
        super(selectElement);
    }

    public void actionPerformed(ActionEvent e) {
        syncFrom(e.getSource());
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        syncFrom(e.getSource());
    }

    private void syncFrom(Object combo) {
        if (!ignoreItemChange && ((JComboBox) combo).getModel() == this) {
            sync();
        }
    }
}
