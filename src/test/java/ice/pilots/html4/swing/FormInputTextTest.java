/*
 * Runs each test on a "text" and a "password" input. Each test builds the element, adds it to a
 * new DocView, and drives the returned field through its processEvent or through the element. The
 * type is each assertion's message, so a failure names the control.
 */
package ice.pilots.html4.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ice.pilots.html4.DInputElement;
import ice.pilots.html4.ObjectPainter;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The text and the password input: each test runs on both, as they are written apart.
 */
public class FormInputTextTest {
    private static final String[] TYPES = {"text", "password"};

    /**
     * Picks the processEvent of the concrete control class; any painter that is not a
     * FormInputText is cast to FormInputPasswordText.
     */
    private static Consumer<AWTEvent> events(ObjectPainter p) {
        if (p instanceof FormInputText)
            return ((FormInputText) p)::processEvent;
        return ((FormInputPasswordText) p)::processEvent;
    }

    @Test
    public void typingSetsTheValueAndMaxlengthCutsItBack() throws Exception {
        for (String type : TYPES) {
            DInputElement input = Forms.input(type);
            // maxlength is set before addElement; after "abc", only "de" of "defgh" fits within
            // the 5 characters, giving "abcde" in both the field and the value.
            input.setAttribute("maxlength", "5");
            JTextField field = (JTextField) Forms.view().addElement(input);
            Forms.send(events((ObjectPainter) field), Forms.typed(field, "abc"));
            assertEquals(type, "abc", input.getValue());
            Forms.send(events((ObjectPainter) field), Forms.typed(field, "defgh"));
            assertEquals(type, "abcde", field.getText());
            assertEquals(type, "abcde", input.getValue());
        }
    }

    @Test
    public void whatACallerSetsOnTheElementShowsInTheField() {
        for (String type : TYPES) {
            DInputElement input = Forms.input(type);
            input.setValue("first");
            JTextField field = (JTextField) Forms.view().addElement(input);
            assertEquals(type, "first", field.getText());
            // A value set before addElement shows when the field is made; a later setValue goes
            // through setAttribute and onAttrChange to the field as painter.
            input.setValue("second");
            assertEquals(type, "second", field.getText());
            assertEquals(type, "second", input.getValue());
            // An empty value still counts as present, because getReadOnly and getDisabled test
            // only for non-null; removeAttribute reports a null value, which enables the field
            // again.
            input.setAttribute("readonly", "");
            assertFalse(type, field.isEditable());
            input.setAttribute("disabled", "");
            assertFalse(type, field.isEnabled());
            input.removeAttribute("disabled");
            assertTrue(type, field.isEnabled());
        }
    }

    @Test
    public void leavingForGoodAfterAChangeDispatchesOneChange() throws Exception {
        for (String type : TYPES) {
            DInputElement input = Forms.input(type);
            JTextField field = (JTextField) Forms.view().addElement(input);
            List<String> seen = Forms.record(input, "change");
            Consumer<AWTEvent> events = events((ObjectPainter) field);
            Forms.send(events, new FocusEvent(field, FocusEvent.FOCUS_GAINED));
            Forms.send(events, Forms.typed(field, "x"));
            // The third argument marks this focus loss temporary, which dispatches no change; the
            // permanent loss that follows dispatches one, and a later focus round with no edit
            // dispatches none.
            Forms.send(events, new FocusEvent(field, FocusEvent.FOCUS_LOST, true));
            assertEquals(type, Collections.emptyList(), seen);
            Forms.send(events, new FocusEvent(field, FocusEvent.FOCUS_LOST));
            assertEquals(type, Arrays.asList("change"), seen);
            Forms.send(events, new FocusEvent(field, FocusEvent.FOCUS_GAINED), new FocusEvent(field, FocusEvent.FOCUS_LOST));
            assertEquals(type, Arrays.asList("change"), seen);
        }
    }

    @Test
    public void theFontComesFromTheBoxCss() {
        for (String type : TYPES) {
            DocView view = Forms.view();
            Font font = new Font(Font.SERIF, Font.BOLD, 21);
            // The font is set before addElement, which copies the view's font into the box's
            // CSSAttribs.
            view.setFont(font);
            assertEquals(type, font, ((JTextField) view.addElement(Forms.input(type))).getFont());
        }
    }

    @Test
    public void selectingTextKeepsTheRangeOnTheElementAndDispatchesSelect() {
        DInputElement input = Forms.input("text");
        input.setValue("hello world");
        FormInputText field = (FormInputText) Forms.view().addElement(input);
        List<String> seen = Forms.record(input, "select");
        // Moving the caret back from 7 to 2 selects "llo w"; the element keeps start 2 and end 7
        // and gets one select event.
        field.setCaretPosition(7);
        field.moveCaretPosition(2);
        assertEquals(Arrays.asList("select"), seen);
        assertEquals(2, input.getSelectionStart());
        assertEquals(7, input.getSelectionEnd());
    }
}
