package ice.pilots.html4.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import example.FormsExample;

public class FormsExampleTest {

    @Test
    public void theExampleShowsOneControlOfEachKind() {
        List<Class<?>> kinds = new ArrayList<Class<?>>();
        for (Component c : FormsExample.createView().getComponents())
            kinds.add(c.getClass());
        assertEquals(Arrays.asList(FormInputText.class, FormInputPasswordText.class, FormInputUpload.class,
                FormSelectChoice.class, FormSelectList.class), kinds);
    }
}
