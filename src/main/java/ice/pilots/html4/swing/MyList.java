package ice.pilots.html4.swing;

import ice.pilots.html4.DOMEvent;

import java.awt.AWTEvent;

import javax.swing.JList;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * The JList inside FormSelectList. Its AWT events go through the view first; Swing handles them
 * only if the view returns true.
 */
class MyList extends JList implements EventListener {
    private DocView view;

    MyList(DocView view) {
        this.view = view;
    }

    protected void processEvent(AWTEvent e) {
        if (view.onComponentEvent(this, e, null))
            super.processEvent(e);
    }

    // it's an EventListener
    public void handleEvent(Event e) {
        DOMEvent domEvent = (DOMEvent) e;
        // Bypasses this class's processEvent so the event does not go through the view again.
        super.processEvent((AWTEvent) domEvent.getSystemEvent());
        domEvent.setDefaultDone();
    }
}
