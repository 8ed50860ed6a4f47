/*
 * Shows an HTML select element as a Swing drop-down backed by an OptionListModel built from the
 * DSelectElement. The element's SelectPainter callbacks drive it. Option structure changes rebuild
 * the model in setup, selection changes re-run syncSelection, and attribute changes re-read only
 * the disabled state. No listeners are attached to the model here, and Enter gets no special
 * handling. When not showing, paintComponent itself draws the imitation, and addNotify points the
 * next focusable component at the parent container.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.CSSAttribs;
import ice.pilots.html4.DAttr;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DOMEvent;
import ice.pilots.html4.DOMUIEvent;
import ice.pilots.html4.DOptionElement;
import ice.pilots.html4.DSelectElement;
import ice.pilots.html4.ObjectBox;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.border.Border;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class FormSelectChoicePre14 extends JComboBox
    implements DSelectElement.SelectPainter, Movable, EventListener {

    private DocView docView;
    private DSelectElement selectElement;
    private ObjectBox box;
    private OptionListModel model;
    /**
     * Captured after the JComboBox constructor has installed its border, so setBorderVisible(true)
     * can restore it.
     */
    private Border border = this.getBorder();
    private Font font;

    FormSelectChoicePre14(DocView docView, DElement selectElement) {
        this.docView = docView;
        this.selectElement = (DSelectElement)selectElement;
        setup();
        validateTree();
    }

    /**
     * Offscreen imitation: with height 24, descent 3 and text width 30, the text baseline is 15
     * and the arrow runs from x 40 to 50 at y 8, with its tip at 45, 13.
     */
    public void paintComponent(Graphics g) {
        if (isShowing()) {
            super.paintComponent(g);
        }
        else {
            // The cast assumes the model's items are Strings; with no selection, an empty label is
            // drawn.
            String selected = getSelectedItem() != null ? (String)getSelectedItem() : "";
            FontMetrics fm = getFontMetrics(getFont());
            int vert = fm.getDescent();
            g.setColor(Color.lightGray);
            g.fill3DRect(0,0, getBounds().width, getBounds().height, true);
            g.setColor(Color.black);
            g.drawString(selected, 5, getBounds().height/2 + vert);
            g.setColor(Color.darkGray);
            int arrowY = getBounds().height/3;
            int arrowX = fm.stringWidth(selected)+10;
            g.fillPolygon(new int [] {arrowX, arrowX + 10, arrowX + 5},
                          new int [] {arrowY, arrowY, arrowY + 5}, 3);
        }
    }

    /**
     * Only the selected item's text is tested, so the font is fitted to that one string. The box
     * must be set first, and setFont runs only when the font differs.
     */
    void updateFont() {
        if (box != null) {
            String selected = (String)getSelectedItem();
            font = box.getCSSAttribs().getTestedFont(selected);
            if (!font.equals(getFont())) {
                setFont(font);
            }
        }
    }

    /**
     * Each call swaps in a fresh model read from the element. ignoreItemChange is set while
     * setModel and updateEnabled run, and it is cleared before syncSelection sets it again.
     */
    private void setup() {
        model = new OptionListModel(selectElement);
        model.ignoreItemChange = true;
        setModel(model);
        updateEnabled();
        model.ignoreItemChange = false;
        syncSelection();
    }

    private void syncSelection() {
        model.ignoreItemChange = true;
        int selIdx = selectElement.getSelectedIndex();
        // An index of -1, or one at or past the item count, leaves the combo's selection as it
        // was.
        if (selIdx >= 0 && selIdx < getItemCount()) {
            setSelectedIndex(selIdx);
            repaint();
        }
        model.ignoreItemChange = false;
    }

    private void updateEnabled() {
        setEnabled(!selectElement.getDisabled());
    }

    // SelectPainter implementation
    public void onElementAttrChange(DElement element, DAttr attr) {
	updateEnabled();
    }

    public void onOptionSelectionChange() {
        syncSelection();
    }

    public void onOptionAttrChange(DOptionElement option, DAttr attr) {
    }

    /**
     * Rebuilds the whole model when options are added or removed.
     */
    public void onOptionStructChange() {
        setup();
    }

    // Painter implementation
    public void dispose() {
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
        }
    }

    /**
     * Only a non-null box triggers a rebuild, but checkAwtTree is told of null boxes too.
     */
    public void setBox(ObjectBox box) {
        this.box = box;
        docView.checkAwtTree(box, this);
        if (box != null) {
            setup();
        }
    }

    public ObjectBox getBox() {
        return box;
    }

    public int getPrefWidth() {
        return getPreferredSize().width;
    }

    public int getPrefHeight() {
        return getPreferredSize().height;
    }

    public void setPainterSize(int width, int height) {
        setSize(width, height);
    }

    // Prevent AWT from messing with focus traversal inside us
    public boolean getFocusTraversalKeysEnabled() {
        return false;
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean isFocusTraversable() {
        return false;
    }

    public boolean isManagingFocus() {
        return true;
    }

    // Implementation note - workaround to send TAB traversal events to parent
    public void addNotify() {
        // Runs each time the combo is added to a displayable parent and points the next focusable
        // component at that parent.
        super.addNotify();
        setNextFocusableComponent(getParent());
    }


    public void draw(Graphics g) {
        // No-op.
    }

    // Movable implementation
    public void syncDom(int absx, int absy, boolean visible) {
        setLocation(absx, absy);
        setVisible(visible);
    }

    /**
     * Up and down arrows pass this combo to onComponentEvent, and other events pass null.
     * JComboBox's own handling runs only if onComponentEvent returns true.
     */
    protected void processEvent(AWTEvent e) {
        FormSelectChoicePre14 combo = null;
        if (e instanceof KeyEvent) { // arrows
            int k = ((KeyEvent)e).getKeyCode();
            if (k == KeyEvent.VK_UP || k == KeyEvent.VK_DOWN) {
                combo = this;
            }
        }
        if (docView.onComponentEvent(this, e, combo)) {
            super.processEvent(e);
        }
    }

    /// EventListener implementation
    public void handleEvent(Event e) {
        int type = ((DOMEvent)e).getTypeId();
        // Keypress events are dropped. The others go straight to JComboBox's processEvent,
        // bypassing the docView routing above.
        if (type == DOMEvent.KEYPRESS) {
            return;
        }
        // Non-keypress events must be DOMUIEvents whose system event is an AWTEvent;
        // setDefaultDone marks the default action as performed.
        DOMUIEvent uiEvent = (DOMUIEvent)e;
        super.processEvent((AWTEvent)uiEvent.getSystemEvent());
        uiEvent.setDefaultDone();
    }

    public void setBorderVisible(boolean visible) {
        if (!visible) {
            setBorder(null);
        }
	else {
	    setBorder(border);
	}
    }

    public void setFontHints(CSSAttribs attrs)
    {
        updateFont();
    }
}
