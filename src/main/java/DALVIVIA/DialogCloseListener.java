/*
 * Closes a dialog's window on an action event and returns keyboard focus to the owning panel's
 * image canvas.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener 
{
    private DialogContext dialog;
    
    DialogCloseListener(final DialogContext dialog, final PdfCapturePanel frame) 
    {
        this.dialog = dialog;
    }
    
    @Override
	public final void actionPerformed(final ActionEvent e) 
    {
        this.dialog.window.dispose();
        // The canvas must be focusable for the focus request below to succeed.
        this.dialog.owner.imageCanvas.setFocusable(true);
    	this.dialog.owner.imageCanvas.requestFocusInWindow();
    }
}
