package DALVIVIA;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handler that ImageCropPanel.showMagnifier puts on the canvas: dragging moves the
 * magnifier lens, kept over the image by clampLocation.
 */
final class DragHandler extends MouseAdapter
{
    private PdfCapturePanel owner;
    private Point grab = new Point();

    DragHandler(final PdfCapturePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void mousePressed(final MouseEvent e) {
        this.grab = new Point(e.getX() - this.owner.imageCanvas.viewRect.x, e.getY() - this.owner.imageCanvas.viewRect.y);
    }

    @Override
    public final void mouseDragged(final MouseEvent e) {
        this.owner.imageCanvas.clampLocation(e.getX() - this.grab.x, e.getY() - this.grab.y);
        this.owner.navOffsetX = this.owner.imageCanvas.viewRect.x;
        this.owner.navOffsetY = this.owner.imageCanvas.viewRect.y;
    }
}
