package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts saving the document from the upload confirmation dialog.
 */
final class SaveActionListener implements ActionListener
{
final UploadConfirmDialog owner;

  SaveActionListener(UploadConfirmDialog _owner, PdfCapturePanel _caller)
  {
    owner = _owner;
  }

  //**************************************************************************
  // Upload Button Click.
  //**************************************************************************
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    //**************************************************************************
    // Disable Upload and Cancel Button,
    // since we are going to upload document right after.
    //**************************************************************************

    owner.uploadButton.setEnabled(false);
    // Both buttons are disabled before the worker starts, so a second click cannot launch another
    // save. Nothing in this listener enables them again.
    owner.cancelButton.setEnabled(false);

    //**************************************************************************
    // Upload document.
    //**************************************************************************

    owner.statusLabel.setText("Saving Document. Please Wait...");
    owner.statusLabel.setIcon(owner.owner.workingIcon);
    owner.statusLabel.setForeground(owner.accentColor);

    // Each click replaces insertBlobWorker with a new InsertBlobWorker, whose progress reaches
    // SaveProgressListener.
    owner.owner.insertBlobWorker = new InsertBlobWorker(owner.owner, owner.owner.progressBar);
    owner.owner.insertBlobWorker.addPropertyChangeListener(new SaveProgressListener(this));

    //**************************************************************************
    // Start the save worker.
    //**************************************************************************

    owner.owner.insertBlobWorker.execute();
  }
}
