package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks the watermark dialog's inputs and applies an image watermark. On any failure the dialog
 * stays open and the error appears in its status label.
 */
final class WatermarkApplyListener implements ActionListener
{
    private WatermarkDialog owner;
    
    WatermarkApplyListener(final WatermarkDialog that, final PdfCapturePanel owner2) {
        super();
        this.owner = that;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Checked first: nothing is applied unless the 'Saving' box is ticked.
        if (!this.owner.includeCheckBox.isSelected()) {
            PdfCapturePanel.beep(this.owner.owner);
            this.owner.statusLabel.setText(" 'Saving' option MUST be selected.");
            this.owner.statusLabel.setIcon(this.owner.owner.errorIcon);
            this.owner.statusLabel.setForeground(this.owner.owner.errorColor);
            return;
        }
        if (this.owner.imageFileField.getText().trim().isEmpty()) {
            PdfCapturePanel.beep(this.owner.owner);
            this.owner.imageFileField.requestFocus();
            this.owner.statusLabel.setText(" Image File MUST be specified.");
            this.owner.statusLabel.setIcon(this.owner.owner.errorIcon);
            this.owner.statusLabel.setForeground(this.owner.owner.errorColor);
            return;
        }
        // Integer.parseInt requires every size and opacity combo item to be a decimal integer.
        // wmVerticalChoice and wmHorizontalChoice are the position strings stored by the vertical
        // and horizontal radio listeners.
        this.owner.owner.handleButtonAction("setImageWatermark", this.owner.imageFileField.getText().trim(), this.owner.owner.wmVerticalChoice,  this.owner.owner.wmHorizontalChoice, 1, Integer.parseInt(this.owner.sizeCombo.getSelectedItem().toString()), Integer.parseInt(this.owner.opacityCombo.getSelectedItem().toString()));
        // The call reports failure through lastError rather than a return value. A non-empty
        // message keeps the dialog open.
        if (!this.owner.owner.lastError.trim().isEmpty()) {
            PdfCapturePanel.beep(this.owner.owner);
            this.owner.imageFileField.requestFocus();
            this.owner.statusLabel.setText(" " + this.owner.owner.lastError);
            this.owner.statusLabel.setIcon(this.owner.owner.errorIcon);
            this.owner.statusLabel.setForeground(this.owner.owner.errorColor);
            return;
        }
        // Reached only after a successful apply, so includeWatermark is always true here. The combos are
        // stored as indices, not parsed values.
        this.owner.owner.includeWatermark = this.owner.includeCheckBox.isSelected();
        this.owner.owner.wmSizeChoice = this.owner.sizeCombo.getSelectedIndex();
        this.owner.owner.wmOpacityChoice = this.owner.opacityCombo.getSelectedIndex();
        this.owner.watermarkDialog.dispose();
    }
}
