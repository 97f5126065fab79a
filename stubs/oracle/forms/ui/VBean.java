// Stand-in for Oracle Forms' oracle.forms.ui.VBean, which the Forms client hands in at run time.
// Only what the beans of this project use: a JPanel that keeps its handler; a custom event, which
// Forms hands to the form's WHEN-CUSTOM-ITEM-EVENT trigger, is printed.
package oracle.forms.ui;

import javax.swing.JPanel;

import oracle.forms.handler.IHandler;

public class VBean extends JPanel {
    private IHandler handler;

    public void init(IHandler handler) {
        this.handler = handler;
    }

    public IHandler getHandler() {
        return handler;
    }

    public void dispatchCustomEvent(CustomEvent event) {
        System.out.println("Custom event " + event.getCustomEventName() + " from " + getClass().getSimpleName());
    }
}
