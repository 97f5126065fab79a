// Stand-in for Oracle Forms' oracle.forms.engine.Main, the Forms client applet. A plain class, not an
// Applet; the code base and the document URL come from the setting forms.url (default: this machine),
// an applet parameter NAME from the setting forms.param.NAME.
package oracle.forms.engine;

import java.net.MalformedURLException;
import java.net.URL;

public class Main {
    public URL getCodeBase() throws MalformedURLException {
        return new URL(new URL(System.getProperty("forms.url", "http://localhost:8888/forms/")), "java/");
    }

    public URL getDocumentBase() throws MalformedURLException {
        return new URL(System.getProperty("forms.url", "http://localhost:8888/forms/"));
    }

    public String getAppletInfo() {
        return "Oracle Forms 12.2.1 stand-in. Copyright (c) the project.";
    }

    public String getParameter(String name) {
        return System.getProperty("forms.param." + name);
    }
}
