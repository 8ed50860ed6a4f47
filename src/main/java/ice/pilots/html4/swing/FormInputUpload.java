/*
 * Builds a file upload control for a form input element: a text field holding a path, beside a
 * Browse button that opens a file chooser. Picking a file sets the field's text, and every
 * document change writes that text straight to the element. updateFromElement carries the
 * read-only and disabled flags onto the field and button, and the element's value can only clear
 * the field. When the panel is not showing, it paints its children by hand at fixed positions. The
 * view vets each event before Swing handles it, and a permanent focus loss with changed text
 * dispatches a change event.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.CSSAttribs;
import ice.pilots.html4.DAttr;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FormInputUpload extends JPanel implements ObjectPainter, DocumentListener, Movable, ActionListener {
	private DocView view;
	private DInputElement inputElement;

	private ObjectBox box;
    private JTextField textField = null;
    private JButton browseButton = null;
    /**
     * Parent component passed to the chooser dialog.
     */
    private JInternalFrame frame = null;
    /**
     * The chooser opens in the working directory, ".".
     */
    private JFileChooser fileChooser = null;
    private int maxLength = 100;
    /**
     * Field text at the panel's focus gain, cleared on a permanent loss.
     */
    private String savedText;


	FormInputUpload(DocView view, DElement e) 
	{
		this.view = view;
		inputElement = (DInputElement) e;

        textField = new JTextField();
        browseButton = new JButton("Browse");
        fileChooser = new JFileChooser(".");
        frame = new JInternalFrame();
        
        // Must follow creation of the field and button, which updateFromElement reads. It runs
        // before the document listener is attached.
        updateFromElement();

		int nCols = e.getAttributeAsInt("size");
		if (nCols <= 0) nCols = 20;
		
        // Columns equal the size attribute with no extra column; a missing or non-positive size
        // gives 20.
        textField.setColumns(nCols);
        
        setLayout(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);

        textField.setBackground(Color.white);
        textField.setFont(new Font("Monospaced", Font.PLAIN, 12));
        
        // With these masks enabled, AWT delivers key, focus and mouse events to processEvent even
        // though the panel registers no listeners for them.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
        
        browseButton.addActionListener(this);
        textField.getDocument().addDocumentListener(this);
        // Lays out the field and button now, inside the border layout.
        validateTree();

	}

	/**
	 * The background is painted only while showing; otherwise only paintChildren draws.
	 */
	public void paintComponent(Graphics g) {
	    if (isShowing())
            super.paintComponent(g);
    }

    /**
     * When not showing, the children get fixed bounds and are drawn by hand. After translate(1, 1)
     * and then translate(146, -1), the button area starts at x 147, y 0. The label is centred at x
     * (78 - label width) / 2, with its baseline at 13 plus the descent. It is black unless the
     * element is disabled, then gray.
     */
    public void paintChildren(Graphics g) 
    {
        if (isShowing())
            super.paintChildren(g);
        else {
            browseButton.setBounds(154, 5, 78, 26);
            textField.setBounds(5, 7, 144, 21);

            g.setColor(Color.lightGray);
            g.drawRect(0, 0, textField.getBounds().width+2, textField.getBounds().height+2);
            g.translate(1, 1);
		    textField.paint(g);
		    
		    g.translate(textField.getBounds().width + 2, -1);
        	String text = browseButton.getText();
        	g.setFont(browseButton.getFont());
        	FontMetrics fm = getFontMetrics(browseButton.getFont());
            int d = fm.getDescent();
            int sw = fm.stringWidth(text);
            
            g.setColor(Color.lightGray);

            g.fill3DRect(0, 0, browseButton.getBounds().width, browseButton.getBounds().height-2, true);
            
            if (!inputElement.getDisabled())
               g.setColor(Color.black);
         else
               g.setColor(Color.gray);

            g.drawString(text, (browseButton.getBounds().width-sw)/2, (browseButton.getBounds().height/2) + d);
        }
    }

	
    /**
     * A disabled element disables the Browse button as well as the field. When the element's value
     * differs from the field's text, an empty element value clears the field, and any other value
     * is overwritten by the field's text. For example, an element holding "a.txt" with an empty
     * field, as at construction, becomes the empty text.
     */
    private void updateFromElement()
    {
        textField.setEditable(!inputElement.getReadOnly());
        textField.setEnabled(!inputElement.getDisabled());
        browseButton.setEnabled(!inputElement.getDisabled());

        int ml = inputElement.getMaxLength();
        if (ml != 0)
            this.maxLength = ml;

        String val = inputElement.getValue();
        String text = textField.getText();
        if (val != null && !val.equals(text)) {
            if (val.length() == 0)
                textField.setText(val);
            else
                inputElement.setValue(text);
        }
    }

	public void insertUpdate(DocumentEvent e)  {
        // Every edit, including setText from the chooser or from updateFromElement, writes the
        // whole field text to the element without comparing it with the current value.
        inputElement.setValue(textField.getText());
    }

	public void removeUpdate(DocumentEvent e)  {
        inputElement.setValue(textField.getText());
    }

	public void changedUpdate(DocumentEvent e) {
        inputElement.setValue(textField.getText());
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

	public boolean getFocusTraversalKeysEnabled() {
		return false;
	}

	public boolean isFocusable() {
		return true;
	}

	public boolean isFocusTraversable() {
		return false;
	}

	public void draw(Graphics g) 
    {
        // Draws only while the panel is hidden, outlining its size in light gray.
        if (isVisible()) return;
        
		g.setColor(Color.lightGray);
		g.drawRect(0, 0, getSize().width-1, getSize().height-1);
    }
    
	public void syncDom(int x, int y, boolean visible)
    {
		setLocation(x, y);
		// Validating before showing gives the children bounds the first time the panel appears.
		if (!this.isValid()) validate();
        setVisible(visible);
    }
    
//  ACTION events
    
    public void actionPerformed(ActionEvent e)
    {
        int answer = fileChooser.showDialog(frame, "Choose");
        File selected = fileChooser.getSelectedFile();
        // Cancelled, or with no selection, the field keeps its text (the chooser still holds its
        // last choice after a cancel). Otherwise setText reaches the element through the document
        // listener.
        if (answer != JFileChooser.APPROVE_OPTION || selected == null) return;
        String selectedFile = selected.toString();
        textField.setText(selectedFile);
    }

	// ACTIONS

  protected void processEvent(AWTEvent e) 
  {
      // No arrow target is passed, so arrow keys get no special routing for this control; the view
      // decides whether Swing handles each event.
      if (view.onComponentEvent(this, e, null))
        super.processEvent(e);
  }

    protected void processFocusEvent(FocusEvent e) 
    {
        // These are the panel's own focus events, but the snapshot and comparison use the text
        // field's text.
        int eid = e.getID();
        if (eid == FocusEvent.FOCUS_GAINED)
            saveTextOnFocusGained(e);
        else if (eid == FocusEvent.FOCUS_LOST)
            checkChangeOnFocusLost(e);

        super.processFocusEvent(e);
    }

	private void saveTextOnFocusGained(FocusEvent e) 
    {
        if (savedText == null)
            savedText = textField.getText();
    }

    private void checkChangeOnFocusLost(FocusEvent e) 
    {
        // Temporary losses keep the snapshot. A permanent loss dispatches a change when the path
        // differs from the one at focus gain, then clears the snapshot; with no snapshot, any text
        // counts as changed.
        if (e.isTemporary()) return;
        String currentText = textField.getText();
        if (!currentText.equals(savedText)) {
            inputElement.dispatchChange();
        }
        savedText = null;
    }



	/**
	 * Both hooks do nothing here; the border and the monospaced font from the constructor stay as
	 * built.
	 */
	public void setBorderVisible(boolean vis) {
	}
	
	public void setFontHints(CSSAttribs a) {
	}
}
