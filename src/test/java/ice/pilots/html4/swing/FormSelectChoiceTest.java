/*
 * Checks the combo box the view builds from a select element. Its items are the option labels. A
 * pick made on the event thread writes the index into the element and dispatches one change, and a
 * later Enter and focus loss add nothing. Changes made through the element show in the combo
 * without any change event. An empty select paints, both through the view's combo and through the
 * Pre14 variant.
 */
package ice.pilots.html4.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ice.pilots.html4.DOptionElement;
import ice.pilots.html4.DSelectElement;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FormSelectChoiceTest {

    @Test
    public void showsTheLabelsWithTheFirstOptionSelectedWhereNoneIs() {
        DSelectElement select = Forms.options(new DSelectElement(), "one", "two", "three");
        FormSelectChoice combo = (FormSelectChoice) Forms.view().addElement(select);
        assertEquals(3, combo.getItemCount());
        assertEquals("three", combo.getItemAt(2));
        assertEquals("one", combo.getSelectedItem());
        // With no option marked selected, the element itself reports index 0, not -1.
        assertEquals(0, select.getSelectedIndex());
    }

    @Test
    public void theUsersPickStaysTheElementsAfterEnterAndFocusLoss() throws Exception {
        DSelectElement select = Forms.options(new DSelectElement(), "one", "two", "three");
        final FormSelectChoice combo = (FormSelectChoice) Forms.view().addElement(select);
        List<String> seen = Forms.record(select, "change");
        // onEdt runs the pick on the event thread and then waits for whatever that queued, so the
        // element update and its change event have happened before the asserts.
        Forms.onEdt(new Runnable() {
            public void run() {
                combo.setSelectedIndex(2);
            }
        });
        assertEquals(2, select.getSelectedIndex());
        assertEquals(Arrays.asList("change"), seen);
        // Enter followed by focus loss must not dispatch a second change, because the element
        // already holds index 2.
        Forms.send(combo::processEvent, new KeyEvent(combo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'),
                new FocusEvent(combo, FocusEvent.FOCUS_LOST));
        assertEquals(2, select.getSelectedIndex());
        assertEquals(Arrays.asList("change"), seen);
    }

    @Test
    public void whatACallerChangesShowsInTheCombo() {
        DSelectElement select = Forms.options(new DSelectElement(), "one", "two", "three");
        FormSelectChoice combo = (FormSelectChoice) Forms.view().addElement(select);
        List<String> seen = Forms.record(select, "change");
        // Selection, added options and the disabled state set on the element all reach the combo,
        // yet none of them dispatches a change, as the empty record at the end shows.
        select.setSelectedIndex(1);
        assertEquals("two", combo.getSelectedItem());
        select.addOption(new DOptionElement("four"));
        assertEquals(4, combo.getItemCount());
        // Rebuilding the items to four keeps "two" selected.
        assertEquals("two", combo.getSelectedItem());
        select.setAttribute("disabled", "");
        assertFalse(combo.isEnabled());
        assertEquals(1, select.getSelectedIndex());
        assertEquals(Arrays.asList(), seen);
    }

    @Test
    public void aSelectWithNoOptionsPaintsOffscreen() {
        DocView view = Forms.view();
        FormSelectChoice combo = (FormSelectChoice) view.addElement(new DSelectElement());
        FormSelectChoicePre14 pre14;
        // The Pre14 variant is built directly under the view's tree lock rather than through
        // addElement, and it takes the combo's size so both paint at the same bounds.
        synchronized (view.getTreeLock()) {
            pre14 = new FormSelectChoicePre14(view, new DSelectElement());
        }
        pre14.setSize(combo.getSize());
        // There are no asserts: the test passes if painting an empty select into a 100 by 40
        // off-screen image throws nothing.
        Graphics g = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB).getGraphics();
        combo.paint(g);
        pre14.paint(g);
        g.dispose();
    }
}
