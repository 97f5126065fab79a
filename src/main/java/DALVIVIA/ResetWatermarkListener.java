/*
 * Restores the panel's watermark settings to their defaults when fired: no watermark, horizontal
 * and vertical choices of "C", size 1, opacity 4 and no image file. It then passes empty arguments
 * to the panel's handleButtonAction and closes the watermark window.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetWatermarkListener implements ActionListener {
    private WatermarkDialog owner;

    
    ResetWatermarkListener(WatermarkDialog dialog, PdfCapturePanel panel) {
        owner = dialog;
    } 

    @Override
    public final void actionPerformed(ActionEvent e) { 

        // Reset the watermark to its default values.
        owner.includeCheckBox.setSelected(false);
        owner.imageFileField.setText("");
        owner.owner.wmHorizontalChoice = "C";
        owner.owner.wmVerticalChoice = "C";
        owner.owner.includeWatermark = false;
        owner.owner.wmSizeChoice = 1;
        owner.owner.wmOpacityChoice = 4;
        owner.owner.wmFileChoice = "";
        owner.owner.handleButtonAction("setImageWatermark", "", "" , "", 0, 0, 0);
 
        // close stand-alone window
        owner.watermarkDialog.dispose();
     
    } 

}
