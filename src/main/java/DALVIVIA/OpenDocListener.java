package DALVIVIA;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

final class OpenDocListener implements PropertyChangeListener
{
    private JDialog dialog;
    private OpenDocDialog owner;
    
    OpenDocListener(final OpenDocDialog that, final DocumentOpenPanel owner, final JDialog dialog) {
        super();
        this.owner = that;
        this.dialog = dialog;
    }
    
    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        // DONE follows any exit from doInBackground, including an exception, so the dialog is
        // always disposed.
        if (event.getPropertyName().equals("state") && event.getNewValue() == SwingWorker.StateValue.DONE) {
            Logger.log(this.owner.app.logPrefix + "[OpenDoc] Document has been opened in Windows Executable.");
            // OpenDocDialog starts the worker before it shows the dialog, so the worker can end
            // before the dialog shows; it is then closed as soon as it opens.
            if (this.dialog.isShowing()) this.dialog.dispose();
            else this.dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(final WindowEvent e) {
                    dialog.dispose();
                }
            });
        }
    }
}
