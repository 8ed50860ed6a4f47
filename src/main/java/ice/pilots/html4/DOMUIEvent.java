package ice.pilots.html4;

import java.awt.AWTEvent;

/**
 * A DOM event made from an AWT input event.
 */
public class DOMUIEvent extends DOMEvent {

    public DOMUIEvent(String type, AWTEvent systemEvent) {
        super(type, systemEvent);
    }
}
