/*
 * Polls every 200 ms on a Swing timer for showing dialogs whose first content component is an
 * option pane. It records each one's message as text and disposes the dialog, so tests can trigger
 * modal messages unattended until close stops the polling.
 */
package DALVIVIA;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/** Test side: closes the modal message dialogs the code shows and keeps their texts. */
final class DialogCloser implements AutoCloseable {
    /**
     * Filled on the event thread and read by the test thread.
     */
    final List<String> messages = new CopyOnWriteArrayList<>();
    private final Timer timer = new Timer(200, e -> {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()
                    && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                messages.add(String.valueOf(((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage()));
                window.dispose();
            }
        }
    });

    DialogCloser() {
        timer.start();
    }

    @Override
    public void close() {
        timer.stop();
    }
}
