/*
 * Checks the scrolled list the view builds for a select that has a size or multiple attribute. The
 * row count comes from size, or from the option count for a multiple select. A selection made by a
 * key press or by selection calls on the event thread is written into each option's selected flag,
 * with one change per selection step. Changes made through the element show in the list without
 * change events. A list with more rows than options paints.
 */
package ice.pilots.html4.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ice.pilots.html4.DOptionElement;
import ice.pilots.html4.DSelectElement;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FormSelectListTest {

    /**
     * The view returns a FormSelectList scroll pane, and the list itself is its viewport's view.
     */
    private static MyList listOf(Object pane) {
        return (MyList) ((FormSelectList) pane).getViewport().getView();
    }

    /**
     * Copies each option's selected flag until getDOption returns null. Slots past the last option
     * stay false, so a three-option select still yields four flags.
     */
    private static boolean[] selected(DSelectElement select) {
        boolean[] selected = new boolean[4];
        for (int i = 0; select.getDOption(i) != null; i++)
            selected[i] = select.getDOption(i).getSelected();
        return selected;
    }

    @Test
    public void theUsersRowBecomesTheSelectedOptionThroughTheView() throws Exception {
        DSelectElement select = new DSelectElement();
        select.setAttribute("size", "3");
        Forms.options(select, "red", "green", "blue");
        MyList list = listOf(Forms.view().addElement(select));
        // size="3" gives the visible row count directly.
        assertEquals(3, list.getVisibleRowCount());
        // Selecting row 0 before recording starts keeps this step's events out of the record, and
        // gives Down a row to move from, 0 to 1.
        select.setSelectedIndex(0);
        List<String> seen = Forms.record(select, "keydown", "change");
        // A single Down press through processEvent must move the list to row 1 and give the
        // element a keydown and then a change.
        Forms.send(list::processEvent, new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        assertEquals(1, list.getSelectedIndex());
        assertEquals(1, select.getSelectedIndex());
        assertEquals(Arrays.asList("keydown", "change"), seen);
    }

    @Test
    public void aMultipleListLeavesExactlyTheUsersRowsSelected() throws Exception {
        DSelectElement select = new DSelectElement();
        select.setAttribute("multiple", "");
        Forms.options(select, "red", "green", "blue", "black");
        final MyList list = listOf(Forms.view().addElement(select));
        // With multiple and no size, the list shows one row per option, which is four here.
        assertEquals(4, list.getVisibleRowCount());
        List<String> seen = Forms.record(select, "change");
        // setSelectedIndex(1), adding row 3 and the later removal of row 1 are three selection
        // steps, and each gives one change.
        Forms.onEdt(new Runnable() {
            public void run() {
                list.setSelectedIndex(1);
                list.addSelectionInterval(3, 3);
            }
        });
        // Rows 1 and 3 are now selected in the element, as in the list.
        assertArrayEquals(new boolean[] {false, true, false, true}, selected(select));
        Forms.onEdt(new Runnable() {
            public void run() {
                list.removeSelectionInterval(1, 1);
            }
        });
        // Removing row 1 leaves only row 3 selected in the element.
        assertArrayEquals(new boolean[] {false, false, false, true}, selected(select));
        assertEquals(Arrays.asList("change", "change", "change"), seen);
    }

    @Test
    public void whatACallerChangesShowsInTheList() {
        DSelectElement select = new DSelectElement();
        select.setAttribute("multiple", "");
        Forms.options(select, "red", "green");
        MyList list = listOf(Forms.view().addElement(select));
        List<String> seen = Forms.record(select, "change");
        // Setting the index on a multiple select through the element leaves only row 1 selected in
        // the list.
        select.setSelectedIndex(1);
        assertArrayEquals(new int[] {1}, list.getSelectedIndices());
        select.addOption(new DOptionElement("blue"));
        assertEquals(3, list.getModel().getSize());
        assertArrayEquals(new int[] {1}, list.getSelectedIndices());
        select.setAttribute("disabled", "");
        assertFalse(list.isEnabled());
        // Removing the attribute again must re-enable the list, not only disable it.
        select.removeAttribute("disabled");
        assertTrue(list.isEnabled());
        assertEquals(Arrays.asList(), seen);
    }

    @Test
    public void aListLongerThanItsOptionsPaintsIntoAnImage() {
        DSelectElement select = new DSelectElement();
        select.setAttribute("size", "5");
        Forms.options(select, "red", "green", "blue");
        DocView view = Forms.view();
        view.addElement(select);
        // The view is sized before painting so the list has bounds. size 5 asks for more rows than
        // the three options, and the test passes if painting throws nothing.
        view.setSize(200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        view.paint(g);
        g.dispose();
    }
}
