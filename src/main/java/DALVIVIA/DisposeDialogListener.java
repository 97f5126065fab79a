/*
 * Disposes the resize dialog's window when its action fires and changes none of the dialog's
 * settings. The panel argument is ignored.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeDialogListener implements ActionListener {
    private ResizeDialog owner;

    
    DisposeDialogListener(ResizeDialog dialog, PdfCapturePanel panel) {
        owner = dialog;
    } 

    @Override
    public final void actionPerformed(final ActionEvent e) { 
        
        owner.dialog.dispose();
    
    }

}
