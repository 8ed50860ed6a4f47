package ice.pilots.html4.swing;

import ice.pilots.html4.DSelectElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * The drop-down's model, also listening to its combo: the user's choice goes to the element on
 * action and on focus loss.
 */
class ChoiceModel extends OptionListModel implements ActionListener, FocusListener {

    ChoiceModel(DSelectElement selectElement) {
        super(selectElement);
    }

    public void actionPerformed(ActionEvent e) {
        sync();
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        sync();
    }
}
