/*
 * Runs the application's openDatabaseDocument on a SwingWorker thread instead of the event thread,
 * and returns nothing.
 */
package DALVIVIA;

import javax.swing.SwingWorker;

final class PdfOptimizeWorker extends SwingWorker
{
    private OpenDocDialog owner;
    
    PdfOptimizeWorker(final OpenDocDialog that, final DocumentOpenPanel owner) {
        super();
        this.owner = that;
    }
    
    @Override
    protected final Object doInBackground() {
        this.owner.app.openDatabaseDocument();
        return null;
    }
}
