package ice.pilots.html4;

/**
 * An attribute of an element; a null value stands for a removed attribute.
 */
public class DAttr {
    private final String name;
    private final String value;

    public DAttr(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
