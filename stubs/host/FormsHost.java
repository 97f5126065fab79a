// The start example: does the Oracle Forms host's part, and no more. It opens a window, creates and
// places the beans, calls init(handler) on each (LicenseBean first: its init starts the log), then
// reads lines "<Bean> <method> [arguments...]" from standard input and invokes that public method
// with those String arguments, as the form's PL/SQL does, printing what it returns.
package host;

import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import oracle.forms.engine.Main;
import oracle.forms.handler.IHandler;
import oracle.forms.ui.VBean;

public class FormsHost {
    private static final String[] BEANS = {"LicenseBean", "EPC_CustomEventMsgBean", "EPC_OpenDocBean", "EPC_Bean"};

    /** The handler each bean gets; public, as LicenseBean looks up getApplet by reflection. */
    public static class Handler implements IHandler {
        private final Main applet = new Main();

        public Main getApplet() {
            return applet;
        }
    }

    public static void main(String[] args) throws Exception {
        JFrame frame = new JFrame("Forms host");
        frame.setLayout(new GridLayout(0, 1));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Map<String, VBean> beans = new LinkedHashMap<>();
        Handler handler = new Handler();
        for (String name : BEANS) {
            try {
                VBean bean = (VBean) Class.forName("DALVIVIA." + name).getConstructor().newInstance();
                bean.init(handler);
                frame.add(bean);
                beans.put(name, bean);
            } catch (ReflectiveOperationException e) {
                System.out.println(name + " could not be created: " + e.getCause());
            }
        }
        frame.setSize(800, 600);
        frame.setVisible(true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String text; (text = in.readLine()) != null; ) {
            String line = text;
            String[] words = line.trim().split("\\s+");
            if (words.length < 2) continue;
            Object[] arguments = Arrays.copyOfRange(words, 2, words.length);
            try {
                VBean bean = beans.get(words[0]);
                Method method = Arrays.stream(bean.getClass().getMethods())
                        .filter(m -> m.getName().equals(words[1]) && m.getParameterCount() == arguments.length)
                        .findFirst().orElseThrow(() -> new NoSuchMethodException(line));
                System.out.println(words[0] + "." + words[1] + " returned: " + method.invoke(bean, arguments));
            } catch (Exception e) {
                System.out.println(line + " failed: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        System.exit(0);
    }
}
