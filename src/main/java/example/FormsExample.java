/*
 * Builds a window of five form controls and prints every "change" and "select" event their
 * elements receive. main creates the frame on the AWT event thread. createView makes one element
 * per control, sets its attributes and listeners, and hands it to DocView.addElement, which picks
 * the control from those attributes and stacks it below the previous one. Each printed line gives
 * the name passed here, the event type, a range for "select", and the element's value or selected
 * option indexes.
 */
package example;

import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.DOptionElement;
import ice.pilots.html4.DSelectElement;
import ice.pilots.html4.swing.DocView;
import ice.storm.Pilot;
import ice.storm.Storm;

import java.awt.EventQueue;

import javax.swing.JFrame;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Shows one control of each kind in a window and prints each "change" and "select" event that
 * reaches their elements.
 */
public class FormsExample {

    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Form controls");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setContentPane(createView());
                frame.setSize(420, 330);
                frame.setVisible(true);
            }
        });
    }

    /**
     * A view holding a text input with a maxlength, a password input, a file input, a drop-down
     * of three options and a multiple list box.
     */
    public static DocView createView() {
        DocView view = new DocView(new Pilot(new Storm()));
        view.addElement(input("text", "text"));
        view.addElement(input("password", "password"));
        view.addElement(input("file", "file"));
        view.addElement(select("drop-down", false, "one", "two", "three"));
        // With multiple set and no size attribute, size reads as -1, so DocView gives this list
        // box four rows.
        view.addElement(select("list", true, "red", "green", "blue", "yellow"));
        return view;
    }

    private static DInputElement input(String name, String type) {
        DInputElement input = new DInputElement();
        input.setAttribute("type", type);
        if (type.equals("text"))
            input.setAttribute("maxlength", "8");
        listen(name, input);
        return input;
    }

    private static DSelectElement select(String name, boolean multiple, String... labels) {
        DSelectElement select = new DSelectElement();
        // multiple must be set before the options are added, because addOption selects the first
        // option only where the select is not a list box: the drop-down starts on "one" and the
        // list with nothing selected.
        if (multiple)
            select.setAttribute("multiple", "multiple");
        for (String label : labels)
            select.addOption(new DOptionElement(label));
        listen(name, select);
        return select;
    }

    private static void listen(final String name, final DElement element) {
        EventListener printer = new EventListener() {
            public void handleEvent(Event e) {
                String range = "";
                // The range is the one dispatchSelection kept on the input just before
                // dispatching, so selecting characters 2 to 7 prints "text select 2-7: value ...".
                if (e.getType().equals("select"))
                    range = " " + ((DInputElement) element).getSelectionStart() + "-" + ((DInputElement) element).getSelectionEnd();
                System.out.println(name + " " + e.getType() + range + ": " + describe(element));
            }
        };
        element.addEventListener("change", printer, false);
        element.addEventListener("select", printer, false);
    }

    private static String describe(DElement element) {
        if (element instanceof DInputElement) {
            return "value \"" + ((DInputElement) element).getValue() + "\"";
        }
        DSelectElement select = (DSelectElement) element;
        StringBuilder indexes = new StringBuilder("selected");
        int i = 0;
        // i counts options in step with nextDOption, so choosing red and blue in the list prints
        // "selected 0 2", and no selection prints just "selected".
        for (DOptionElement opt = select.firstDOption(); opt != null; opt = select.nextDOption(opt), i++) {
            if (opt.getSelected())
                indexes.append(' ').append(i);
        }
        return indexes.toString();
    }
}
