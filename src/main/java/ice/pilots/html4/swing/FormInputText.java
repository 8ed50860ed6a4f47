/*
 * Shows a plain text input for a form input element and keeps the two in step. updateFromElement
 * pulls the read-only and disabled flags, max length and value from the element, at construction
 * and on each attribute change. The document listener pushes each edit back, writing the value at
 * once only when it differs, and defers font refitting and truncation to the event thread. A caret
 * listener reports non-empty selections to the element. The view vets every event before Swing
 * handles it, and a permanent focus loss with text different from that at focus gain dispatches a
 * change event.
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
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class FormInputText extends JTextField implements EventListener, ObjectPainter, DocumentListener, CaretListener, Movable {
	private DocView view;
	private DInputElement inputElement;

	/**
	 * Border captured at construction; setBorderVisible(true) always puts this one back.
	 */
	private Border border = getBorder();
	
	private ObjectBox box;
	
	/**
	 * Length limit applied by the deferred pass in onDocumentChanged; it stays 10000 until the
	 * element gives a positive max length.
	 */
	int maxLength = 10000;

	/**
	 * Snapshot taken on focus gain, then compared and cleared on a permanent focus loss.
	 */
	private String savedText;
 
	FormInputText(DocView view, DElement e) 
	{
		this.view = view;
		inputElement = (DInputElement) e;
        
        // Called before the listeners are added, so copying the initial value fires no document or
        // caret callbacks.
        updateFromElement();

		int nCols = e.getAttributeAsInt("size");
		if (nCols <= 0) nCols = 20;
		
        // Uses size plus one columns, each as wide as getColumnWidth returns. Size 30 gives 31
        // columns, and a missing or non-positive size gives 21.
        setColumns(nCols+1);
		setOpaque(true);

        getDocument().addDocumentListener(this);
        addCaretListener(this);
	}

	public void setPreferredSize(Dimension ps) {
	    super.setPreferredSize(ps);
	}
	
	/**
	 * A max length of zero or less keeps the current limit. The value is set only when it is
	 * non-null and different, and the caret is put back where it was. When the caret lies past the
	 * end of a shorter value, setCaretPosition throws IllegalArgumentException, and the caret
	 * position left by setText stands.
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

    // DocumentListener interface

	public void insertUpdate(DocumentEvent e)  {
        onDocumentChanged();
    }

	public void removeUpdate(DocumentEvent e)  {
        onDocumentChanged();
    }

	public void changedUpdate(DocumentEvent e) {
        onDocumentChanged();
    }
    
	// CaretListener interface

	public void caretUpdate(CaretEvent e)
    {
        int dot  = e.getDot();
        int mark = e.getMark();
        // Equal dot and mark means no selection, and nothing is sent. Otherwise the two are sorted
        // first, so dot 7 with mark 3 reports 3 to 7.
        if (dot != mark) {
            int start, end;
            if (dot < mark) {
                start = dot; end = mark;
            }
            else {
                end = dot; start = mark;
            }
            inputElement.dispatchSelection(start, end);
	    }

	}
     
    /**
     * Swing forbids changing a document inside its own notification, so the font update and
     * truncation are posted to the event thread, while the element value is written now. The
     * comparison skips the write when the element already holds the text, as after
     * updateFromElement's own setText. A null element value is always overwritten.
     */
    private void onDocumentChanged() 
    {
        // DO THIS FIRST, but on the awt queue!

        view.getPilot().getStorm().runOnEventThreadLater(
        new Runnable() {
            
            public void run() 
            {
                // update font 
                updateFont();

                String text = getText();
                // Keeps the first maxLength characters and clamps the caret: with maxLength 4,
                // "hello" with caret 5 becomes "hell" with caret 4. The setText fires the listener
                // again, which carries the shortened text to the element.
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
        String oldval = inputElement.getValue();
        String val = getText();
        if (!val.equals(oldval)) {
            inputElement.setValue(val);
        }
    }

	/**
	 * Refits the font through the box's CSS attributes against the current text and sets it only
	 * when it changes. Does nothing until setBox has run.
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


	public void onElementAttrChange(DElement e, DAttr attr)
    {
		updateFromElement();
	}

	// ObjectPainter interface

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
	 * With traversal keys disabled, Tab and Shift-Tab reach this field as key events.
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

	public void draw(Graphics g) {
	}

    /**
     * When not showing, paints by hand: a white box with a light gray outline inset one pixel, and
     * the element's value (not the field's text) at x 2, with the baseline at half the height plus
     * the descent.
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

            String text = inputElement.getValue();
            
            FontMetrics fm = getFontMetrics(getFont());
            int d = fm.getDescent();
            int x = 2;
            int y = (getBounds().height / 2) + d;
            g.drawString(text, x, y);
        }
    }

	public void syncDom(int x, int y, boolean visible)
    {
		setLocation(x, y);
        setVisible(visible);
    }

	// ACTIONS

	protected void processEvent(AWTEvent e) {
		// Arrow key presses and releases name this field as the arrow target for the view.
		// view.onComponentEvent decides whether Swing handles the event.
		int id = e.getID();
		FormInputText arrowTarget = null;
		if ((id == KeyEvent.KEY_PRESSED) || (id == KeyEvent.KEY_RELEASED)) {
			int kc = ((KeyEvent) e).getKeyCode();
			if ((kc == KeyEvent.VK_UP) || (kc == KeyEvent.VK_DOWN) || (kc == KeyEvent.VK_RIGHT) || (kc == KeyEvent.VK_LEFT)) {
				arrowTarget = this;
			}
		}
        if (view.onComponentEvent(this, e, arrowTarget))
            super.processEvent(e);
	}

    protected void processFocusEvent(FocusEvent e) 
    {
        int eid = e.getID();
        if (eid == FocusEvent.FOCUS_GAINED)
            saveTextOnFocusGained(e);
        else if (eid == FocusEvent.FOCUS_LOST)
            checkChangeOnFocusLost(e);

        super.processFocusEvent(e);
    }

	private void saveTextOnFocusGained(FocusEvent e) 
    {
        // Only the first gain of a cycle sets the snapshot; a gain after a temporary loss keeps
        // it.
        if (savedText == null)
            savedText = getText();
    }

    private void checkChangeOnFocusLost(FocusEvent e) 
    {
        // Temporary losses leave the snapshot for when focus returns. A permanent loss dispatches
        // a change when the text differs, e.g. "abc" against a snapshot of "ab", then clears the
        // snapshot.
        if (e.isTemporary()) return;
        String currentText = getText();
        if (!currentText.equals(savedText)) {
            inputElement.dispatchChange();
        }
        savedText = null;
    }

	// it's an EventListener
	public void handleEvent(Event e) {
		DOMEvent domEvent = (DOMEvent) e;
		// Calls super directly so the wrapped AWT event gets Swing's default handling without
		// going back through processEvent and the view; setDefaultDone then marks the DOM default
		// as done.
		super.processEvent((AWTEvent) domEvent.getSystemEvent());
		domEvent.setDefaultDone();
	}

    protected int getColumnWidth() 
    {
        // One column is as wide as the single character from the ice.pilots.html4.colWidthChar
        // property, "o" by default; any other length defers to JTextField.
        String probe = Defs.sysProperty("ice.pilots.html4.colWidthChar", "o");
        if (probe!=null && probe.length()==1) {
            FontMetrics fm = getFontMetrics(getFont());
            return fm.charWidth(probe.charAt(0));
        }
        return super.getColumnWidth();
    }

	/**
	 * Hiding drops the border, and showing restores the one captured at construction, so a border
	 * set after construction does not come back.
	 */
	public void setBorderVisible(boolean vis) {
		if (!vis)
	        setBorder(null);
	    else
	        setBorder(border);
	}
	
	/**
	 * Ignores the attributes and recomputes the font from the box.
	 */
	public void setFontHints(CSSAttribs a) {
		updateFont();
	}
}
