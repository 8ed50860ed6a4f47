/*
 * Carries one DOM event to a single element: its type, flags, timestamp and the AWT event it came
 * from, if any. DElement.dispatchEvent sets target and hands the event to the listeners, and any
 * listener may call preventDefault. The control's default action calls setDefaultDone.
 * DocView.onComponentEvent reads both flags to decide whether Swing still handles the AWT event.
 */
package ice.pilots.html4;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * A DOM event, dispatched at one element. The default action, where there is one, marks itself
 * done with setDefaultDone.
 */
public class DOMEvent implements Event {

    // The type ids: this project's own table.
    public static final int UNKNOWN = 0;
    public static final int CHANGE = 1;
    public static final int SELECT = 2;
    public static final int CLICK = 10;
    public static final int MOUSEDOWN = 11;
    public static final int MOUSEUP = 12;
    public static final int MOUSEOVER = 13;
    public static final int MOUSEOUT = 14;
    public static final int MOUSEMOVE = 15;
    public static final int KEYDOWN = 20;
    public static final int KEYUP = 21;
    public static final int KEYPRESS = 22;
    public static final int FOCUS = 30;
    public static final int BLUR = 31;

    private String type;
    private boolean bubbles;
    /**
     * True by default, so preventDefault takes effect on every event built by the constructor;
     * only initEvent can clear it.
     */
    private boolean cancelable = true;
    private final Object systemEvent;
    private final long timeStamp = System.currentTimeMillis();
    private boolean defaultPrevented;
    private boolean defaultDone;
    /**
     * Set by DElement.dispatchEvent; null until the event is dispatched.
     */
    EventTarget target;

    /**
     * An event of type, made from systemEvent (null where it comes from no system event).
     */
    public DOMEvent(String type, Object systemEvent) {
        this.type = type;
        this.systemEvent = systemEvent;
    }

    public int getTypeId() {
        // type must not be null here, as a switch on a null String throws NullPointerException;
        // any name not listed, including one set later by initEvent, gives UNKNOWN.
        switch (type) {
        case "change": return CHANGE;
        case "select": return SELECT;
        case "click": return CLICK;
        case "mousedown": return MOUSEDOWN;
        case "mouseup": return MOUSEUP;
        case "mouseover": return MOUSEOVER;
        case "mouseout": return MOUSEOUT;
        case "mousemove": return MOUSEMOVE;
        case "keydown": return KEYDOWN;
        case "keyup": return KEYUP;
        case "keypress": return KEYPRESS;
        case "focus": return FOCUS;
        case "blur": return BLUR;
        default: return UNKNOWN;
        }
    }

    /**
     * Null for change and select events; MyList.handleEvent casts it back to an AWTEvent to replay
     * it into Swing.
     */
    public Object getSystemEvent() {
        return systemEvent;
    }

    public void setDefaultDone() {
        defaultDone = true;
    }

    public boolean isDefaultDone() {
        return defaultDone;
    }

    public boolean isDefaultPrevented() {
        return defaultPrevented;
    }

    // Event

    public String getType() {
        return type;
    }

    public EventTarget getTarget() {
        return target;
    }

    public EventTarget getCurrentTarget() {
        // Same as the target, since the event is only ever at its target.
        return target;
    }

    public short getEventPhase() {
        return AT_TARGET;
    }

    public boolean getBubbles() {
        return bubbles;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Nothing to stop: an event goes to its target alone, and every listener there gets it.
     */
    public void stopPropagation() {
    }

    public void preventDefault() {
        if (cancelable) {
            defaultPrevented = true;
        }
    }

    public void initEvent(String eventTypeArg, boolean canBubbleArg, boolean cancelableArg) {
        type = eventTypeArg;
        bubbles = canBubbleArg;
        cancelable = cancelableArg;
    }
}
