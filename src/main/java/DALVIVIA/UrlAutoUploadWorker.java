/*
 * Prepares the PDF for upload to the application server URL on a SwingWorker thread. Depending on
 * captureMode, it either lets genAppSvrTmpFile build the temporary file or works out the temporary
 * and final save paths itself. It then runs optimizePdf from tempFilePath into appSvrFilePath and
 * points the panel's uploadFile at the result. The listener that watches this worker starts the
 * actual upload once the worker reaches DONE.
 */
package DALVIVIA;

import java.io.File;

import javax.swing.SwingWorker;

final class UrlAutoUploadWorker extends SwingWorker
{
    private String urlPath;
    private String fileName;
    private ShowUploadDialog owner;
    
    UrlAutoUploadWorker(final ShowUploadDialog that, final PdfCapturePanel owner, final String urlPath, final String fileName) {
        super();
        this.owner = that;
        this.urlPath = urlPath;
        this.fileName = fileName;
    }
    
    @Override
    protected final Object doInBackground() {
        // "NON-AUTO" is the only captureMode that delegates to genAppSvrTmpFile; every other value
        // takes the path-building branch.
        if (this.owner.panel.captureMode.equals("NON-AUTO")) {
            PdfCapturePanel.genAppSvrTmpFile(this.owner.panel, this.urlPath, this.fileName);
        }
        else {
            this.owner.panel.appSvrFilePath = PdfCapturePanel.tempFilesDir + this.fileName + ".pdf";
            // The subfolder is whatever remains of urlPath once every occurrence of
            // parentFolderUrl is removed; an empty result means the file sits directly under
            // saveRoot.
            final String subFolder = this.urlPath.replace(this.owner.panel.parentFolderUrl, "");
            Logger.log(this.owner.panel.logIndent + "ShowURLAutoUploadAction(), URL subFolder: " + subFolder);
            // The isEmpty check also guards charAt(length - 1) below from an empty string.
            if (!subFolder.isEmpty()) {
                final String urlFolder = subFolder.replace("\\", "/");
                final String urlFolder2 = urlFolder.replace("//", "/");
                // Example: a subfolder of "a\\b" becomes "a/b", then gets a trailing slash to give
                // "a/b/". With fileName "doc" and extension "PDF", the save path is saveRoot +
                // "a/b/doc.pdf".
                final String ch = Character.toString(urlFolder2.charAt(urlFolder2.length() - 1));
                final String folder2 = (ch.equals("/") ? urlFolder2 : (urlFolder2 + "/"));
                // The full save path, saveRoot + folder + name + lower-case extension, is stored
                // in saveUrlFilePath.
                this.owner.panel.saveUrlFilePath = this.owner.panel.saveRoot + folder2 + this.fileName + "." + this.owner.panel.fileExtension.toLowerCase();
            }
            else {
                this.owner.panel.saveUrlFilePath = this.owner.panel.saveRoot + this.fileName + "." + this.owner.panel.fileExtension.toLowerCase();
            }
            if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
                Logger.log(this.owner.panel.logIndent + "ShowURLAutoUploadAction(), saveURLFilePath: " + this.owner.panel.saveUrlFilePath);
            }
        }
        this.owner.panel.statusLabel.setText("Optimizing PDF File. Please Wait.....");
        this.owner.panel.statusLabel.revalidate();
        this.owner.panel.statusLabel.repaint();
        // Reads the captured file at tempFilePath and writes the optimized copy to appSvrFilePath,
        // which both branches above have set up.
        this.owner.panel.optimizePdf(this.owner.panel.tempFilePath, this.owner.panel.appSvrFilePath);
        // uploadFile is taken from appSvrFilePath only after optimizePdf has run.
        this.owner.panel.uploadFile = new File(this.owner.panel.appSvrFilePath);
        Logger.log(this.owner.panel.logIndent + "uploadFile: " + this.owner.panel.uploadFile.getName());
        if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
            Logger.log(this.owner.panel.logIndent + "ShowURLAutoUploadAction(), Document has been temporarily saved to " + this.owner.panel.appSvrFilePath);
        }
        this.owner.panel.statusLabel.setText("Uploading PDF File. Please Wait.....");
        this.owner.panel.statusLabel.revalidate();
        this.owner.panel.statusLabel.repaint();
        return null;
    }
}
