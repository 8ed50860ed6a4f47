/*
 * Checks that the control the view builds for a file-type input keeps its text field and the
 * element's value in step, and passes its AWT events on to the element as DOM events. The first
 * test covers the disabled state and which value wins. The second sends events through
 * processEvent on the event thread and records the DOM events that reach the element, in order.
 */
package ice.pilots.html4.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ice.pilots.html4.DInputElement;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class FormInputUploadTest {

    @Test
    public void theFieldSetsTheValueAndACallersEmptyValueClearsIt() {
        DInputElement input = Forms.input("file");
        // An empty disabled attribute must disable both children: the text field at index 0 and
        // the component at index 1.
        input.setAttribute("disabled", "");
        FormInputUpload upload = (FormInputUpload) Forms.view().addElement(input);
        JTextField field = (JTextField) upload.getComponent(0);
        assertFalse(field.isEnabled());
        assertFalse(upload.getComponent(1).isEnabled());
        field.setText("/tmp/a.txt");
        assertEquals("/tmp/a.txt", input.getValue());
        // A caller's non-empty value is not taken. The element and the field both keep the path
        // typed into the field.
        input.setValue("/etc/other");
        assertEquals("/tmp/a.txt", input.getValue());
        assertEquals("/tmp/a.txt", field.getText());
        // An empty value is the one caller value that reaches the field, and it clears it.
        input.setValue("");
        assertEquals("", field.getText());
    }

    @Test
    public void itsEventsGoThroughTheViewAndLeavingAfterAChangeDispatchesOneChange() throws Exception {
        DInputElement input = Forms.input("file");
        FormInputUpload upload = (FormInputUpload) Forms.view().addElement(input);
        List<String> seen = Forms.record(input, "focus", "keydown", "blur", "change");
        Forms.send(upload::processEvent, new FocusEvent(upload, FocusEvent.FOCUS_GAINED),
                new KeyEvent(upload, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
        ((JTextField) upload.getComponent(0)).setText("/tmp/b.txt");
        // The text changed between focus gain and focus loss, so leaving gives a blur and then
        // exactly one change.
        Forms.send(upload::processEvent, new FocusEvent(upload, FocusEvent.FOCUS_LOST));
        assertEquals(Arrays.asList("focus", "keydown", "blur", "change"), seen);
    }
}
