/*
 * Reacts to a change of the "resize by" radio choice. It clears the message line, then switches
 * between percent mode and manual mode. In percent mode the percent field is enabled, the width
 * and height fields become read-only and are refilled from the percentage. Any other action
 * command makes width and height editable and disables the percent field.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResizeByListener implements ActionListener
{
    private ResizeDialog owner;
    
    ResizeByListener(final ResizeDialog that, final PdfCapturePanel owner2) {
        super();
        this.owner = that;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // This assumes a radio button in the group is selected; getSelection() returns null when
        // none is.
        this.owner.resizeBy = this.owner.resizeByGroup.getSelection().getActionCommand();
        Logger.log(this.owner.panel.logIndent + "Resize By: " + this.owner.resizeBy);
        this.owner.messageLabel.setText(" ");
        this.owner.messageLabel.setForeground(this.owner.panel.infoColor);
        this.owner.messageLabel.setIcon(null);
        if (this.owner.resizeBy.equals("%")) {
            this.owner.percentField.setEnabled(true);
            this.owner.widthField.setEditable(false);
            this.owner.heightField.setEditable(false);
            ResizeDialog.fillSizeByPercent(this.owner);
        }
        else {
            this.owner.percentField.setEnabled(false);
            this.owner.widthField.setEditable(true);
            this.owner.heightField.setEditable(true);
        }
    }
}
