package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HorizontalPositionListener implements ActionListener
{
    private WatermarkDialog owner;
    
    HorizontalPositionListener(final WatermarkDialog that, final PdfCapturePanel owner2) {
        super();
        this.owner = that;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
    	// Stores the chosen action command as wmHorizontalChoice. Assumes a button in the group is
    	// selected, because getSelection() returns null otherwise.
    	this.owner.owner.wmHorizontalChoice = this.owner.horizontalGroup.getSelection().getActionCommand();
        Logger.log(this.owner.owner.logIndent + "Horizontal Position: " + this.owner.owner.wmHorizontalChoice);
    }
}
