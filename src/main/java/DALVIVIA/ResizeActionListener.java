/*
 * Recalculates the resize dialog's width and height from its percentage each time the bound
 * control fires.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResizeActionListener implements ActionListener
{
    private ResizeDialog owner;
    
    ResizeActionListener(final ResizeDialog that, final PdfCapturePanel owner2) {
        super();
        this.owner = that;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ResizeDialog.fillSizeByPercent(this.owner);
    }
}
