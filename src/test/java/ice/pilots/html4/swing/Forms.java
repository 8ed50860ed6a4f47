package ice.pilots.html4.swing;

import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.DOptionElement;
import ice.pilots.html4.DSelectElement;
import ice.storm.Pilot;
import ice.storm.Storm;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * What the tests share: elements, a view, events sent to a control as AWT would send them, and a
 * record of the DOM events that reach an element.
 */
final class Forms {

    static DocView view() {
        return new DocView(new Pilot(new Storm()));
    }

    static DInputElement input(String type) {
        DInputElement input = new DInputElement();
        input.setAttribute("type", type);
        return input;
    }

    /** select, with an option a label added. */
    static DSelectElement options(DSelectElement select, String... labels) {
        for (String label : labels)
            select.addOption(new DOptionElement(label));
        return select;
    }

    /** Runs r on the event thread, then waits for what it queued there. */
    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Hands events to a control's processEvent on the event thread, as AWT would. */
    static void send(final Consumer<AWTEvent> control, final AWTEvent... events) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                for (AWTEvent e : events)
                    control.accept(e);
            }
        });
    }

    /** One KEY_TYPED event a character of text, at c. */
    static AWTEvent[] typed(Component c, String text) {
        AWTEvent[] events = new AWTEvent[text.length()];
        for (int i = 0; i < events.length; i++)
            events[i] = new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, text.charAt(i));
        return events;
    }

    /** The types of the DOM events of the given types that reach element, in order. */
    static List<String> record(DElement element, String... types) {
        final List<String> seen = new ArrayList<String>();
        for (String type : types) {
            element.addEventListener(type, new org.w3c.dom.events.EventListener() {
                public void handleEvent(org.w3c.dom.events.Event e) {
                    seen.add(e.getType());
                }
            }, false);
        }
        return seen;
    }
}
