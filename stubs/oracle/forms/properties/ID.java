// Stand-in for Oracle Forms' oracle.forms.properties.ID: a named property or event id.
package oracle.forms.properties;

public class ID {
    private final String name;

    private ID(String name) {
        this.name = name;
    }

    public static ID registerProperty(String name) {
        return new ID(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
