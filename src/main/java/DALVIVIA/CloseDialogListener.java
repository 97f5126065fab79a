/*
 * Closes the watermark dialog's window when its action fires. The panel passed to the constructor
 * is not kept.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
    private WatermarkDialog owner;

    
    CloseDialogListener(WatermarkDialog dialog, PdfCapturePanel panel) {
        owner = dialog;
    } 

    @Override
    public final void actionPerformed(ActionEvent e) { 

        owner.watermarkDialog.dispose();
       
    } 

}
