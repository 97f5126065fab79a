package DALVIVIA;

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
            this.dialog.dispose();
        }
    }
}
