/*
 * Builds the example's view and checks that its children are one control of each form kind, in a
 * fixed order. It then sizes the view to 420 by 330 and paints it into an image of the same size,
 * passing if painting throws nothing.
 */
package ice.pilots.html4.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import example.FormsExample;

public class FormsExampleTest {

    @Test
    public void theExampleShowsOneControlOfEachKindAndPaintsThemIntoAnImage() {
        DocView view = FormsExample.createView();
        List<Class<?>> kinds = new ArrayList<Class<?>>();
        // Only the classes are compared, so the order of getComponents matters and subclasses
        // would not match.
        for (Component c : view.getComponents())
            kinds.add(c.getClass());
        assertEquals(Arrays.asList(FormInputText.class, FormInputPasswordText.class, FormInputUpload.class,
                FormSelectChoice.class, FormSelectList.class), kinds);
        view.setSize(420, 330);
        Graphics g = new BufferedImage(420, 330, BufferedImage.TYPE_INT_RGB).getGraphics();
        view.paint(g);
        g.dispose();
    }
}
