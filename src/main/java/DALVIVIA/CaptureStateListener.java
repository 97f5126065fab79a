/*
 * Acts only when a worker's "state" property turns to DONE. It then logs the page count, switches
 * the capture panel's device, option and document controls back on, and disposes the scanning
 * dialog. Progress and every other property change pass through untouched. The work runs in
 * whatever thread fires the event.
 */
package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Closes the scanning dialog once the capture worker is done, and turns back on the controls that
 * ScanningDialog disabled: the document buttons only when there are pages.
 */
final class CaptureStateListener implements PropertyChangeListener
{
    private JDialog dialog;
    private PdfCapturePanel owner;

    CaptureStateListener(final ScanningDialog that, final PdfCapturePanel owner, final JDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        // StateValue constants are enum singletons, so the identity check with == is enough;
        // "progress" events fail the name test and are ignored.
        if (event.getPropertyName().equals("state") && event.getNewValue() == SwingWorker.StateValue.DONE) {
            Logger.log(this.owner.logIndent + "Capture ended, totPages: " + this.owner.totalPages);
            // With totalPages 3 the first argument is "ON", with 0 it is "OFF"; the second
            // argument is "OFF" either way.
            this.owner.setButtonsEnabled(this.owner.totalPages > 0 ? "ON" : "OFF", "OFF");
            this.owner.selectDeviceButton.setEnabled(true);
            this.owner.captureButton.setEnabled(true);
            this.owner.hideDeviceUiCheckBox.setEnabled(true);
            this.owner.autoCropCheckBox.setEnabled(true);
            this.owner.autoContrastCheckBox.setEnabled(true);
            this.owner.smartScanCheckBox.setEnabled(true);
            this.owner.imageTypeCombo.setEnabled(true);
            this.owner.resolutionCombo.setEnabled(true);
            this.owner.pageSizeCombo.setEnabled(true);
            this.owner.capabilitiesButton.setEnabled(true);
            this.owner.watermarkButton.setEnabled(true);
            // Disposed only after every control is back on, so the panel is usable by the time the
            // dialog goes away.
            this.dialog.dispose();
        }
    }
}
