package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VerticalPositionListener implements ActionListener
{
    private WatermarkDialog owner;
    
    VerticalPositionListener(final WatermarkDialog that, final PdfCapturePanel owner2) {
        super();
        this.owner = that;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
    	// Stores the chosen action command as wmVerticalChoice. Assumes a button in the group is
    	// selected, because getSelection() returns null otherwise.
    	this.owner.owner.wmVerticalChoice = this.owner.verticalGroup.getSelection().getActionCommand();
        Logger.log(this.owner.owner.logIndent + "Vertical Position: " + this.owner.owner.wmVerticalChoice);
    }
}
