/*
 * Shows a masked password input for a form input element and keeps the two in step. Element state
 * comes in through updateFromElement, at construction and on each attribute change. Each edit goes
 * out through the document listener, which writes the text to the element at once and defers font
 * refitting and max-length truncation to a later pass on the event thread. The view sees each
 * event first and decides whether Swing handles it. Focus events snapshot the text on gain and
 * dispatch a change event when a permanent loss finds it different.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.CSSAttribs;
import ice.pilots.html4.DAttr;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.DOMEvent;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;
import ice.util.Defs;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class FormInputPasswordText extends JPasswordField implements EventListener, ObjectPainter, DocumentListener, Movable {
    private DocView view;
    private DInputElement inputElement;
    private ObjectBox box;

    /**
     * Starts as the border the field has after the superclass constructor; setBorderVisible(true)
     * restores whatever this holds.
     */
    private Border border = getBorder();
    /**
     * Text length limit, enforced by the deferred pass in onDocumentChanged; it stays 10000 unless
     * the element reports a positive max length.
     */
    int maxLength = 10000;
    /**
     * Text at focus gain, or null when no focus cycle is open; checkChangeOnFocusLost compares
     * against it and then clears it.
     */
    private String savedText;

    FormInputPasswordText(DocView view, DElement e) 
    {
        this.view = view;
        this.inputElement = (DInputElement) e;

        int nCols = e.getAttributeAsInt("size");
        if (nCols <= 0) nCols = 20;

        // One column more than the size attribute, so size 8 gives 9 columns, each as wide as the
        // getColumnWidth probe character. A size of zero or less falls back to 20.
        setColumns(nCols+1);
        setOpaque(true);

        // Runs before the document listener is attached, so copying the element's value into the
        // field here does not write it back to the element.
        updateFromElement();

        getDocument().addDocumentListener(this);
	}

    /**
     * A max length of zero or less keeps the current limit. The value is copied only when it is
     * non-null and different, so redundant updates leave the caret alone. If the old caret lies
     * past the end of a shorter new value, setCaretPosition throws IllegalArgumentException, which
     * is swallowed, so the caret stays where setText left it. Once the listener is attached,
     * setText here triggers onDocumentChanged, which writes the same value back.
     */
    private void updateFromElement()
    {
        setEditable(!inputElement.getReadOnly());
        setEnabled(!inputElement.getDisabled());

        int ml = inputElement.getMaxLength();
        if (ml > 0)
            this.maxLength = ml;

        String val = inputElement.getValue();
        if (val != null && !val.equals(getText())) {
            int cursor = getCaretPosition();
            setText(val);
            try {
                setCaretPosition(cursor);
            } catch (IllegalArgumentException ia) { }
        }
    }

    /**
     * When not showing, draws by hand: a white box with a light gray outline inset one pixel, and
     * a fixed row of seven asterisks rather than anything taken from the text. The baseline sits
     * at half the height plus the font descent, so a 20-pixel field with descent 3 draws at y 13.
     */
    public void paintComponent(Graphics g) 
    {
        if (isShowing())
            super.paintComponent(g);
        else {
            g.translate(1, 1);
            g.setColor(Color.white);
            g.fillRect(0, 0, getSize().width - 2, getSize().height - 2);
            g.setColor(Color.lightGray);
            g.drawRect(0, 0, getSize().width - 2, getSize().height - 2);
            g.setColor(Color.black);

            String text = "*******";
            
            FontMetrics fm = getFontMetrics(getFont());
            int d = fm.getDescent();
            int x = 2;
            int y = (getBounds().height / 2) + d;
            g.drawString(text, x, y);
        }
    }

    public void insertUpdate(DocumentEvent e)  {
        onDocumentChanged();
    }

    public void removeUpdate(DocumentEvent e)  {
        onDocumentChanged();
    }

    public void changedUpdate(DocumentEvent e) {
        onDocumentChanged();
    }
    
    /**
     * Applies the font only when it differs from the current one, so an unchanged font triggers no
     * relayout. Does nothing until setBox has supplied a box.
     */
    void updateFont() 
    {
        if (box != null) {
            String text = getText();
    		Font font = box.getCSSAttribs().getTestedFont(text);
    		if (!font.equals(getFont()))
    		    setFont(font);
        }
	}
    
    /**
     * Swing does not allow a document to change inside its own listener notification, so the font
     * update and truncation are posted to the event thread, while the element gets the text now.
     * With maxLength 5, "abcdefg" and caret 7 become "abcde" and caret 5. That setText fires the
     * listener again, so the element briefly holds the long value until the truncated one is
     * written.
     */
    private void onDocumentChanged() 
    {
        // DO THIS FIRST, but on the awt queue!
        view.getPilot().getStorm().runOnEventThreadLater(
        new Runnable() {
            public void run() {
                String text = getText();

                // update font realtime 
                updateFont();

                if (text.length() > maxLength) 
                {
                    int cursor = getCaretPosition();
                    if (cursor > maxLength) cursor = maxLength;
                    String truncated = text.substring(0, maxLength);
                    setText(truncated);
                    setCaretPosition(cursor);
                }
            } 
        }, 0);

        // then put this in Xml tree, but on this thread!
        String text = getText();
        inputElement.setValue(text);
    }

	public void onElementAttrChange(DElement e, DAttr attr) {
		updateFromElement();
	}

	public void dispose()
    {
        Container parent = getParent();
        if (parent != null)
            parent.remove(this);
    }

	public void setBox(ObjectBox box) {
		this.box = box;
		view.checkAwtTree(box, this);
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

	public void setPainterSize(int w, int h) {
		setSize(w, h);
	}

	/**
	 * Returning false lets Tab and Shift-Tab arrive here as key events instead of moving focus.
	 */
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

	/**
	 * Left empty; the component's own paint methods do the drawing.
	 */
	public void draw(Graphics g) {
	}

	/**
	 * Moves the component to the position of its layout box and shows or hides it.
	 */
	public void syncDom(int x, int y, boolean visible)
    {
		setLocation(x, y);
        setVisible(visible);
    }

	// ACTIONS

	protected void processEvent(AWTEvent e) 
    {
        {
            // Arrow key presses and releases name this field as the arrow target; every other
            // event passes null. Swing's default processing runs only when view.onComponentEvent
            // returns true.
            int id = e.getID();
            FormInputPasswordText arrowTarget = null;
            if ((id == KeyEvent.KEY_PRESSED) || (id == KeyEvent.KEY_RELEASED))
            {
                int keyCode = ((KeyEvent)e).getKeyCode();
                if (keyCode==KeyEvent.VK_UP || keyCode==KeyEvent.VK_DOWN ||
                    keyCode==KeyEvent.VK_LEFT || keyCode==KeyEvent.VK_RIGHT) 
                {
                    arrowTarget = this;
                } 
            }
            if (view.onComponentEvent(this, e, arrowTarget))
                super.processEvent(e);
        }
	}

    protected void processFocusEvent(FocusEvent e)
    {
        int eid = e.getID();
        if (eid == FocusEvent.FOCUS_GAINED)
            saveTextOnFocusGained(e);
        else if (eid == FocusEvent.FOCUS_LOST)
            checkChangeOnFocusLost(e);

        // The snapshot or the comparison happens before Swing's own focus handling.
        super.processFocusEvent(e);
    }

    private void saveTextOnFocusGained(FocusEvent e) 
    {
        // An existing snapshot is kept, so regaining focus after a temporary loss still compares
        // against the text from the first gain.
        if (savedText == null)
            savedText = getText();
    }

    private void checkChangeOnFocusLost(FocusEvent e) 
    {
        // On a permanent loss, the element gets a change event when the text differs from the
        // snapshot. For example: focus with "ab", type "c", lose focus briefly to a popup, regain
        // it, then click elsewhere; "abc" against "ab" dispatches one change. With no snapshot,
        // any text counts as changed because equals(null) is false.
        if (e.isTemporary()) return;
        String currentText = getText();
        if (!currentText.equals(savedText)) {
            inputElement.dispatchChange();
        }
        savedText = null;
    }

    // it's an EventListener
	public void handleEvent(Event e) 
    {
		DOMEvent domEvent = (DOMEvent) e;
		// Calls super directly so the wrapped AWT event gets Swing's default handling without
		// passing through processEvent and the view again.
		super.processEvent((AWTEvent) domEvent.getSystemEvent());
		domEvent.setDefaultDone();
	}

    protected int getColumnWidth() 
    {
        // A column is as wide as the probe character from the ice.pilots.html4.colWidthChar
        // property, "o" by default. A value that is not exactly one character falls back to
        // JTextField's own column width.
        String probe = Defs.sysProperty("ice.pilots.html4.colWidthChar", "o");
        if (probe!=null && probe.length()==1) {
            FontMetrics fm = getFontMetrics(getFont());
            return fm.charWidth(probe.charAt(0));
        }
        return super.getColumnWidth();
    }

	public void setBorderVisible(boolean vis) {
		if (!vis) {
		    // The border in use at the moment of hiding is the one restored later; hiding it again
		    // keeps that border.
		    if (getBorder() != null) border = getBorder();
	        setBorder(null);
	    }
	    else {
	        setBorder(border);
	    }
	}
	
	public void setFontHints(CSSAttribs a) {
		// The attributes argument is not used; the font is recomputed from the box.
		updateFont();
	}
}
