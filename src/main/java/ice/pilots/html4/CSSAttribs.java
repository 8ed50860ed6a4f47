package ice.pilots.html4;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * The CSS attributes of a box; the controls use its font.
 */
public class CSSAttribs {
    private final Font font;

    public CSSAttribs(Font font) {
        this.font = font;
    }

    /**
     * The CSS font where it can display text; else the first installed font of the same style and
     * size that can, and the CSS font where none can.
     */
    public Font getTestedFont(String text) {
        if (text == null || font.canDisplayUpTo(text) < 0) {
            return font;
        }
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < families.length; i++) {
            Font candidate = new Font(families[i], font.getStyle(), font.getSize());
            if (candidate.canDisplayUpTo(text) < 0) {
                return candidate;
            }
        }
        return font;
    }
}
