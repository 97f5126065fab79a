// Stand-in for Oracle Forms' oracle.forms.ui.CustomEvent: an event a bean raises for the form.
package oracle.forms.ui;

import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;

public class CustomEvent {
    private final ID id;

    public CustomEvent(IHandler handler, ID id) {
        this.id = id;
    }

    public ID getCustomEventName() {
        return id;
    }
}
