package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileSelectListener implements ActionListener
{
    private WatermarkDialog owner;
    
    FileSelectListener(final WatermarkDialog that, final PdfCapturePanel owner2) {
        super();
        this.owner = that;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // wmFileChoice is overwritten even when the result is null. A null result leaves the text
        // field unchanged.
        this.owner.owner.wmFileChoice = this.owner.owner.handleButtonAction("selectFile", "WMImageFiles", "", "", 0, 0, 0);
        if (this.owner.owner.wmFileChoice != null) {
            this.owner.imageFileField.setText(this.owner.owner.wmFileChoice);
        }
    }
}
