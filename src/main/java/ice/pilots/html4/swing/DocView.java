package ice.pilots.html4.swing;

import ice.pilots.html4.CSSAttribs;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DOMUIEvent;
import ice.pilots.html4.DSelectElement;
import ice.pilots.html4.DocPaneXml;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;
import ice.storm.Pilot;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.events.EventListener;

/**
 * The view of a document's form elements: it makes the control for each element, stacks the
 * controls one below the other, and turns their AWT events into DOM events at their elements.
 */
public class DocView extends DocPaneXml {
    private static final int GAP = 5;

    private Map<ObjectPainter, DElement> elements = new LinkedHashMap<ObjectPainter, DElement>();
    private int nextY = GAP;

    public DocView(Pilot pilot) {
        super(pilot);
    }

    /**
     * Makes the control for e by its kind, gives it its box and font hints, sizes it at its
     * preferred size and places it below the last one.
     */
    public ObjectPainter addElement(DElement e) {
        ObjectPainter painter;
        // The upload and drop-down constructors call validateTree, which wants the tree lock.
        synchronized (getTreeLock()) {
            painter = createPainter(e);
        }
        elements.put(painter, e);
        e.setPainter(painter);
        ObjectBox box = new ObjectBox(new CSSAttribs(getFont()));
        painter.setBox(box);
        painter.setFontHints(box.getCSSAttribs());
        painter.setPainterSize(painter.getPrefWidth(), painter.getPrefHeight());
        ((Movable) painter).syncDom(GAP, nextY, true);
        nextY += painter.getPrefHeight() + GAP;
        return painter;
    }

    private ObjectPainter createPainter(DElement e) {
        if (e instanceof DSelectElement) {
            if (!((DSelectElement) e).isListBox())
                return new FormSelectChoice(this, e);
            int size = e.getAttributeAsInt("size");
            return new FormSelectList(this, e, size > 0 ? size : 4);
        }
        String type = e.getAttribute("type");
        if ("password".equalsIgnoreCase(type))
            return new FormInputPasswordText(this, e);
        if ("file".equalsIgnoreCase(type))
            return new FormInputUpload(this, e);
        return new FormInputText(this, e);
    }

    /**
     * A control is in the view while it has a box, and out of it when its box is null.
     */
    public void checkAwtTree(ObjectBox box, Component c) {
        if (box == null)
            remove(c);
        else if (c.getParent() != this)
            add(c);
    }

    /**
     * Dispatches the DOM event that matches e at the element of c (or of the control that holds
     * c). Returns whether Swing should still handle e: not where a listener prevented the default,
     * nor where the control's handleEvent, the default action, has replayed e into Swing.
     * arrowTarget names the control for arrow keys; this view scrolls nothing, so it has no use
     * for it.
     */
    public boolean onComponentEvent(Component c, AWTEvent e, Component arrowTarget) {
        String type = domType(e);
        DElement element = null;
        for (Component p = c; p != null && element == null; p = p.getParent())
            element = elements.get(p);
        if (type == null || element == null)
            return true;
        DOMUIEvent event = new DOMUIEvent(type, e);
        if (!element.dispatchEvent(event))
            return false;
        if (c instanceof EventListener)
            ((EventListener) c).handleEvent(event);
        return !event.isDefaultDone();
    }

    private static String domType(AWTEvent e) {
        switch (e.getID()) {
        case KeyEvent.KEY_PRESSED: return "keydown";
        case KeyEvent.KEY_RELEASED: return "keyup";
        case KeyEvent.KEY_TYPED: return "keypress";
        case MouseEvent.MOUSE_PRESSED: return "mousedown";
        case MouseEvent.MOUSE_RELEASED: return "mouseup";
        case MouseEvent.MOUSE_CLICKED: return "click";
        case MouseEvent.MOUSE_ENTERED: return "mouseover";
        case MouseEvent.MOUSE_EXITED: return "mouseout";
        case MouseEvent.MOUSE_MOVED:
        case MouseEvent.MOUSE_DRAGGED: return "mousemove";
        case FocusEvent.FOCUS_GAINED: return "focus";
        case FocusEvent.FOCUS_LOST: return "blur";
        default: return null;
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (ObjectPainter painter : elements.keySet()) {
            Component c = (Component) painter;
            Graphics cg = g.create(c.getX(), c.getY(), c.getWidth(), c.getHeight());
            painter.draw(cg);
            cg.dispose();
        }
    }
}
