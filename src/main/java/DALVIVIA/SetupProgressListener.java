package DALVIVIA;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Closes the client setup dialog once its EpcComponentsWorker is done, which releases the modal
 * setVisible call in SetupDialog.
 */
final class SetupProgressListener implements PropertyChangeListener
{
    private JDialog dialog;

    SetupProgressListener(final SetupDialog that, final JDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        if (event.getPropertyName().equals("state") && event.getNewValue() == SwingWorker.StateValue.DONE) {
            Logger.log(LicenseManager.logPrefix + "Client Machine Setup completed, status: " + LicenseManager.status);
            // SetupDialog may be called off the event thread, so the worker can end before the
            // dialog shows; it is then closed as soon as it opens.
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
