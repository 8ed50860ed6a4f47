package ice.pilots.html4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * An element of the document: its attributes, the control that shows it, and the listeners
 * that get the DOM events dispatched at it.
 */
public class DElement implements EventTarget {
    private final Map<String, DAttr> attributes = new HashMap<String, DAttr>();
    private final Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();
    ObjectPainter painter;

    /**
     * The control that shows this element; it is told of every attribute change.
     */
    public void setPainter(ObjectPainter painter) {
        this.painter = painter;
    }

    /**
     * The attribute's value, or null where it is absent.
     */
    public String getAttribute(String name) {
        DAttr attr = attributes.get(name);
        return attr == null ? null : attr.getValue();
    }

    public void setAttribute(String name, String value) {
        DAttr attr = new DAttr(name, value);
        attributes.put(name, attr);
        onAttrChange(attr);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
        onAttrChange(new DAttr(name, null));
    }

    /**
     * The attribute as a number; -1 where it is absent or no number.
     */
    public int getAttributeAsInt(String name) {
        String value = getAttribute(name);
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean getDisabled() {
        return getAttribute("disabled") != null;
    }

    void onAttrChange(DAttr attr) {
        if (painter != null) {
            painter.onElementAttrChange(this, attr);
        }
    }

    /**
     * Dispatches a "change" event at this element.
     */
    public void dispatchChange() {
        dispatchEvent(new DOMEvent("change", null));
    }

    // EventTarget: events are dispatched at this element alone, so capture is not told apart.

    public void addEventListener(String type, EventListener listener, boolean useCapture) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<EventListener>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeEventListener(String type, EventListener listener, boolean useCapture) {
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Hands evt, a DOMEvent, to each listener for its type; false where one prevented its
     * default.
     */
    public boolean dispatchEvent(Event evt) {
        DOMEvent event = (DOMEvent) evt;
        event.target = this;
        List<EventListener> list = listeners.get(event.getType());
        if (list != null) {
            for (EventListener listener : new ArrayList<EventListener>(list)) {
                listener.handleEvent(event);
            }
        }
        return !event.isDefaultPrevented();
    }
}
