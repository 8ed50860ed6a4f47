/*
 * Checks four things. Key events reach the element's listeners, and preventDefault keeps them from
 * Swing. A control joins and leaves the view with its box. Storm runs a zero-delay task later on
 * the event thread. CSSAttribs.getTestedFont falls back to another installed font of the same
 * style and size.
 */
package ice.pilots.html4.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ice.pilots.html4.CSSAttribs;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.ObjectBox;
import ice.storm.Storm;

import java.awt.EventQueue;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class DocViewTest {

    @Test
    public void keyEventsReachTheElementAndPreventDefaultKeepsThemFromSwing() throws Exception {
        DocView view = Forms.view();
        DInputElement input = Forms.input("text");
        FormInputText field = (FormInputText) view.addElement(input);
        List<String> seen = Forms.record(input, "keypress");

        // The typed key goes through the field's processEvent, so DocView dispatches a keypress at
        // the input first; with no default prevented, Swing then inserts the "a" and the input's
        // value follows.
        Forms.send(field::processEvent, Forms.typed(field, "a"));
        assertEquals(Arrays.asList("keypress"), seen);
        assertEquals("a", field.getText());
        assertEquals("a", input.getValue());

        input.addEventListener("keypress", new EventListener() {
            public void handleEvent(Event e) {
                e.preventDefault();
            }
        }, false);
        // The new listener prevents the default, so dispatchEvent returns false and Swing never
        // gets "b", yet the recording listener still sees the keypress, as every listener gets the
        // event.
        Forms.send(field::processEvent, Forms.typed(field, "b"));
        assertEquals(Arrays.asList("keypress", "keypress"), seen);
        assertEquals("a", field.getText());
        assertEquals("a", input.getValue());
    }

    @Test
    public void aControlIsInTheViewWhileItHasABox() {
        DocView view = Forms.view();
        FormInputText field = (FormInputText) view.addElement(Forms.input("text"));
        assertSame(view, field.getParent());
        ObjectBox box = field.getBox();
        field.setBox(null);
        assertNull(field.getParent());
        field.setBox(box);
        assertSame(view, field.getParent());
    }

    @Test
    public void stormRunsTheTaskLaterOnTheEventThread() throws Exception {
        final boolean[] ran = new boolean[2];
        Forms.onEdt(new Runnable() {
            public void run() {
                new Storm().runOnEventThreadLater(new Runnable() {
                    public void run() {
                        ran[0] = true;
                        ran[1] = EventQueue.isDispatchThread();
                    }
                }, 0);
                // With delay 0 the task is queued by invokeLater behind the event now running, so
                // it cannot have run yet at this point.
                assertFalse("ran on the calling thread", ran[0]);
            }
        });
        assertTrue(ran[0]);
        assertTrue(ran[1]);
    }

    @Test
    public void testedFontFallsBackToAFontOfTheSameStyleAndSizeThatCanDisplayTheText() {
        Font mono = new Font("DejaVu Sans Mono", Font.ITALIC, 17);
        Assume.assumeTrue(mono.getFamily().equals("DejaVu Sans Mono"));
        CSSAttribs css = new CSSAttribs(mono);
        assertSame(mono, css.getTestedFont("plain text"));

        String text = null;
        // Looks between 0x100 and the surrogate range for a char the mono font lacks but Dialog
        // italic 17 shows; the leading "a" makes the mono font's canDisplayUpTo return 1 rather
        // than -1.
        for (char c = 0x100; c < 0xD800 && text == null; c++) {
            if (!mono.canDisplay(c) && new Font(Font.DIALOG, Font.ITALIC, 17).canDisplay(c))
                text = "a" + c;
        }
        Assume.assumeTrue(text != null);
        Font tested = css.getTestedFont(text);
        assertNotEquals(mono.getFamily(), tested.getFamily());
        assertEquals(-1, tested.canDisplayUpTo(text));
        assertEquals(Font.ITALIC, tested.getStyle());
        assertEquals(17, tested.getSize());
    }
}
