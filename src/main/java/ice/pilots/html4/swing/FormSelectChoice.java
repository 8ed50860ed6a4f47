/*
 * Shows an HTML select element as a Swing drop-down: it builds a ChoiceModel from the
 * DSelectElement and keeps the shown selection equal to the element's. The element reports changes
 * through the SelectPainter callbacks. Option structure changes rebuild the model in setup,
 * selection changes re-run syncSelection, and attribute changes re-read the disabled state and the
 * font. The model's ignoreItemChange flag is set whenever this code itself changes the model or
 * the selection. AWT events are first offered to docView.onComponentEvent, while DOM events passed
 * to handleEvent go straight to JComboBox's handling.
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

class FormSelectChoice extends JComboBox
    implements DSelectElement.SelectPainter, Movable, EventListener {

    private DocView docView;
    private DSelectElement selectElement;
    private ObjectBox box;
    private ChoiceModel model;
    /**
     * Field initializers run after the JComboBox constructor, so this holds the border installed
     * there; setBorderVisible(true) puts it back after it was set to null.
     */
    private Border border = this.getBorder();
    private Font font;

    FormSelectChoice(DocView docView, DElement selectElement) {
        this.docView = docView;
        this.selectElement = (DSelectElement)selectElement;
        setup();
        validateTree();
    }

    public void paintComponent(Graphics g) {
        if (isShowing()) {
            super.paintComponent(g);
        }
    }

    /**
     * When not showing, paintComponent draws nothing and this draws a flat imitation instead. For
     * height 30, descent 4 and text width 40, the baseline is 19 and the arrow spans x 50 to 60 at
     * y 10, with its tip at 55, 15.
     */
    public void paintChildren(Graphics g) {
        if (isShowing()) {
            super.paintChildren(g);
        }
        else {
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
     * All option texts are joined into one string, so the tested font is chosen against every
     * option. Nothing happens until a box is set, setFont runs only when the font differs, and any
     * Throwable leaves the current font in place.
     */
    void updateFont() {
        try {
            if (box != null) {
                int size = model.getSize();
                StringBuffer buf = new StringBuffer();
                for (int i=0; i<size; i++) {
                    buf.append((String)model.getElementAt(i));
                }
                font =
                box.getCSSAttribs().getTestedFont(buf.toString());
                if (!font.equals(getFont())) {
                    setFont(font);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Called from the constructor, setBox and onOptionStructChange; each call replaces the model
     * with a fresh one read from the element.
     */
    private void setup() {
        // The earlier model stops listening, so it cannot hand its stale selection to the element.
        removeActionListener(model);
        removeFocusListener(model);
        model = new ChoiceModel(selectElement);
        model.ignoreItemChange = true;
        addActionListener(model);
        addFocusListener(model);
        setModel(model);
        updateEnabled();
        model.ignoreItemChange = false;
        syncSelection();
    }

    /**
     * An index outside 0 to getItemCount()-1, such as -1, or 3 with two items, leaves the combo's
     * selection as it was.
     */
    private void syncSelection() {
        model.ignoreItemChange = true;
        int selIdx = selectElement.getSelectedIndex();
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
	updateFont();
    }

    public void onOptionSelectionChange() {
        syncSelection();
    }

    public void onOptionAttrChange(DOptionElement option, DAttr attr) {
    }

    /**
     * An added or removed option rebuilds the whole model rather than editing it.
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
     * checkAwtTree is told of null boxes too; only a non-null box triggers a rebuild from the
     * element's current options.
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

    public void draw(Graphics g) {
        // No-op.
    }

    // Movable implementation
    public void syncDom(int absx, int absy, boolean visible) {
        setLocation(absx, absy);
        setVisible(visible);
    }

    /**
     * Up and down arrow keys pass this combo as the third argument of onComponentEvent, and other
     * events pass null. Enter calls model.sync() before routing, and JComboBox handles the event
     * only when onComponentEvent returns true.
     */
    protected void processEvent(AWTEvent e) {
        FormSelectChoice combo = null;
        if (e instanceof KeyEvent) { // arrows
            int k = ((KeyEvent)e).getKeyCode();
            if (k == KeyEvent.VK_UP || k == KeyEvent.VK_DOWN) {
                combo = this;
            }
            if (k == KeyEvent.VK_ENTER) {
                model.sync();
            }
        }
        if (docView.onComponentEvent(this, e, combo)) {
            super.processEvent(e);
        }
    }

    /// EventListener implementation
    public void handleEvent(Event e) {
        int type = ((DOMEvent)e).getTypeId();
        // Keypress events are dropped. All others are replayed through JComboBox's own
        // processEvent, which skips the docView routing above, so they cannot loop back.
        if (type == DOMEvent.KEYPRESS) {
            return;
        }
        // Every non-keypress event must be a DOMUIEvent carrying an AWTEvent; setDefaultDone marks
        // its default action as performed.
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

    /**
     * The passed attributes are unused; the font is recomputed from the box's own CSS attributes.
     */
    public void setFontHints(CSSAttribs attrs)
    {
        updateFont();
    }
}
