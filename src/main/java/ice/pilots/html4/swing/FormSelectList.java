/*
 * Shows an HTML select element as a scrolling list box: a MyList sits inside this scroll pane,
 * with the element's size as its visible rows and multiple selection only when the element is
 * multiple. Element changes arrive through the SelectPainter callbacks and either rebuild the
 * model or re-sync the selection. User changes reach valueChanged and are written back with
 * setSelectedIndexByUser. The updating flag is set during each programmatic change so valueChanged
 * does not echo it to the element. Font and colors set on the pane are forwarded to the inner
 * list.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.CSSAttribs;
import ice.pilots.html4.DAttr;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DOptionElement;
import ice.pilots.html4.DSelectElement;
import ice.pilots.html4.ObjectBox;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FormSelectList extends JScrollPane
    implements DSelectElement.SelectPainter, ListSelectionListener, Movable {

    private DocView docView;
    private DSelectElement selectElement;
    private ObjectBox box;
    private JList list;
    private boolean updating;
    /**
     * Border taken after the JScrollPane constructor installed it, restored by
     * setBorderVisible(true).
     */
    private Border border = this.getBorder();

    FormSelectList(DocView docView, DElement selectElement, int size) {
        this.docView = docView;
        this.selectElement = (DSelectElement)selectElement;
	this.list = new MyList(docView);
        list.setVisibleRowCount(size);
        // A select without the multiple attribute allows one row.
        int selMode = ListSelectionModel.SINGLE_SELECTION;
        if (this.selectElement.getMultiple()) {
            selMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
        }
        list.setSelectionMode(selMode);
        reloadModel();
        setViewportView(list);
        // The listener is added last, so the model load and selection sync done above fire no
        // valueChanged.
        list.addListSelectionListener(this);
    }

    public void paintComponent(Graphics g) {
        // Offscreen imitation: a white box inset by 1, a gray frame and one label per visible row
        // that has an option.
        // For a height of 100 and 5 rows the pitch is 20, so with a descent of 4 the baselines
        // fall at 14, 34, 54 and so on.
        if (!isShowing()) {
            g.translate(1, 1);
            g.setColor(Color.white);
            g.setClip(0, 0, this.getSize().width - 2, this.getSize().height- 2);
            g.fillRect(0, 0, this.getSize().width - 2, this.getSize().height - 2);
            g.setColor(Color.lightGray);
            g.drawRect(0, 0, this.getSize().width - 2, this.getSize().height - 2);
            g.setColor(Color.black);

            FontMetrics fm = getFontMetrics(getFont());
	    // The row pitch is the height divided by the visible row count, and each baseline sits a
	    // descent plus 2 above the bottom of its row.
	    int vert = this.getSize().height/list.getVisibleRowCount();
	    vert = vert - fm.getDescent()-2;
	    // Stops at the visible row count or the option count, whichever is smaller; items are cast
	    // to String.
	    for (int i = 0; i < list.getVisibleRowCount() && i < list.getModel().getSize(); i++)
	    {
		String s = (String)list.getModel().getElementAt(i);
		g.drawString(s, 2,  vert);
		vert = vert + this.getSize().height/list.getVisibleRowCount();
	    }
        }
        else {
            super.paintComponent(g);
        }
    }

    /**
     * The cell height is fixed to the font's line height only when the element has no first option
     * or that option's text is null. A first option with text leaves the height untouched.
     */
    private void updateFixedCellHeight() {
        if (selectElement == null) {
            return;
        }
        DOptionElement option;
        if ((option = selectElement.getDOption(0)) != null) {
            if (option.getText() != null) {
                return;
            }
        }
        Font font = list.getFont();
        FontMetrics fontMetrics = list.getFontMetrics(font);
        list.setFixedCellHeight(fontMetrics.getHeight());
    }

    private void reloadModel() {
        updating = true;
        // The new model is read from the element's current options; updating is set so the model
        // swap writes no selection back.
        list.setModel(new OptionListModel(selectElement));
        updateEnabledState();
        updating = false;
        syncSelection();
    }

    /**
     * The list selection is cleared and rebuilt from the element. In multiple mode each option
     * with getSelected true adds its own row. In single mode only getSelectedIndex is used, and -1
     * adds nothing. Options are counted in firstDOption/nextDOption order, and the code takes that
     * order to match the model's rows.
     */
    private void syncSelection() {
        updating = true;
        list.clearSelection();
        if (list.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
            DOptionElement opt = selectElement.firstDOption();
            for (int i = 0; opt != null; i++) {
                if (opt.getSelected()) {
                    list.addSelectionInterval(i, i);
                }
                opt = selectElement.nextDOption( opt);
            }
        }
        else {
            int i = selectElement.getSelectedIndex();
            if (i >= 0) {
                list.addSelectionInterval(i, i);
            }
        }
        // scroll the selection into view
        list.ensureIndexIsVisible(list.getSelectedIndex());
        updating = false;
    }

    private void updateEnabledState() {
        list.setEnabled(!selectElement.getDisabled());
        updateFixedCellHeight();
    }

    /**
     * Each option whose selected state differs from its row is passed to setSelectedIndexByUser.
     * For example, with option 0 selected and a single-mode click on row 1, both rows differ, so
     * it is called with 0 and then 1. updateFont runs on every event, even while updating is set.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!updating) {
            DOptionElement opt = selectElement.firstDOption();
            for (int i = 0; opt != null; i++) {
                if (opt.getSelected() != list.isSelectedIndex(i)) {
                    selectElement.setSelectedIndexByUser( i);
                }
                opt = selectElement.nextDOption( opt);
            }
        }
        updateFont();
    }

    // SelectPainter implementation
    public void onElementAttrChange(DElement element, DAttr attr) {
        updateEnabledState();
    }

    public void onOptionStructChange() {
        reloadModel();
    }

    public void onOptionSelectionChange() {
        syncSelection();
    }

    public void onOptionAttrChange(DOptionElement e, DAttr a) {
    }

    /**
     * Calls that arrive before list is assigned in the constructor reach only the pane;
     * updateFixedCellHeight then returns early because selectElement is still null too.
     */
    public void setFont(Font font) {
        super.setFont(font);
        if (list != null) {
            list.setFont(font);
        }
        updateFixedCellHeight();
    }

    public void setFontHints(CSSAttribs attrs)
    {
        updateFont();
    }

    /**
     * All option strings are joined, so the tested font is chosen against every option. Nothing
     * changes before a box is set, and setFont, which also updates the list and the cell height,
     * runs only when the font differs.
     */
    private void updateFont()
    {
        if (list == null)
            return;

        if (box != null) {
            StringBuffer buf = new StringBuffer();
            ListModel model = list.getModel();
            for (int i=0; i<model.getSize(); i++) {
                buf.append(model.getElementAt(i).toString());
            }
            Font font = box.getCSSAttribs().getTestedFont(buf.toString());
            if (!font.equals(getFont())) {
                setFont(font);
            }
        }
    }

    /**
     * Forwarded so the list shows the pane's color; the null check covers calls made before list
     * is assigned.
     */
    public void setBackground(Color color) {
        super.setBackground(color);
        if (list != null) {
            list.setBackground(color);
        }
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        if (list != null) {
            list.setForeground(color);
        }
    }

    // Painter implementation
    public void dispose() {
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
        }
    }

    /**
     * A non-null box rebuilds the model from the element; a null box is only passed on to
     * checkAwtTree.
     */
    public void setBox(ObjectBox box) {
        this.box = box;
        docView.checkAwtTree(box, this);
        if (box != null) {
            reloadModel();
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

    public void setBorderVisible(boolean visible) {
        if (!visible) {
            setBorder(null);
        }
	else {
	    setBorder(border);
	}
    }
}
