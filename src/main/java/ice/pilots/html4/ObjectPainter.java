package ice.pilots.html4;

import java.awt.Graphics;

/**
 * What the view asks of the control that stands in for one element.
 */
public interface ObjectPainter {

    void onElementAttrChange(DElement e, DAttr attr);

    void dispose();

    void setBox(ObjectBox box);

    ObjectBox getBox();

    int getPrefWidth();

    int getPrefHeight();

    void setPainterSize(int w, int h);

    void draw(Graphics g);

    void setBorderVisible(boolean vis);

    void setFontHints(CSSAttribs a);
}
