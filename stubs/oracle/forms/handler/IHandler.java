// Stand-in for Oracle Forms' oracle.forms.handler.IHandler, the form's side of a bean.
package oracle.forms.handler;

import oracle.forms.engine.Main;

public interface IHandler {
    Main getApplet();
}
