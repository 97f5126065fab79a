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
        // "NON-AUTO" hands path handling to the panel. Any other mode builds the save path here.
        if (this.owner.frame.captureMode.equals("NON-AUTO")) {
            PdfCapturePanel.genAppSvrTmpFile(this.owner.frame, this.urlPath, this.fileName);
        }
        else {
            this.owner.frame.appSvrFilePath = PdfCapturePanel.tempFilesDir + this.fileName + ".pdf";
            // replace removes every occurrence of parentFolderUrl, not only a leading one.
            // Example: urlPath "P\a\b" with parentFolderUrl "P" gives "\a\b", which becomes "/a/b"
            // and then "/a/b/".
            final String subFolder = this.urlPath.replace(this.owner.frame.parentFolderUrl, "");
            Logger.log(this.owner.frame.logIndent + "ShowURLAutoUploadAction(), URL subFolder: " + subFolder);
            if (!subFolder.isEmpty()) {
                String tempStr;
                final String urlFolder = tempStr = subFolder.replace("\\", "/");
                // A single pass: "//" becomes "/", but "///" becomes "//".
                final String urlFolder2 = tempStr.replace("//", "/");
                // subFolder is non-empty here, and the replacements cannot empty it, so charAt is
                // in range.
                final String ch = Character.toString(urlFolder2.charAt(urlFolder2.length() - 1));
                final String folder2 = (ch.equals("/") ? urlFolder2 : (urlFolder2 + "/"));
                // The full save path, saveRoot + folder + name + lower-case extension, is stored
                // in ftpUser.
                this.owner.frame.saveUrlFilePath = this.owner.frame.saveRoot + folder2 + this.fileName + "." + this.owner.frame.fileExtension.toLowerCase();
            }
            else {
                this.owner.frame.saveUrlFilePath = this.owner.frame.saveRoot + this.fileName + "." + this.owner.frame.fileExtension.toLowerCase();
            }
            if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
                Logger.log(this.owner.frame.logIndent + "ShowURLAutoUploadAction(), saveURLFilePath: " + this.owner.frame.saveUrlFilePath);
            }
        }
        this.owner.frame.statusLabel.setText("Optimizing PDF File. Please Wait.....");
        this.owner.frame.statusLabel.revalidate();
        this.owner.frame.statusLabel.repaint();
        this.owner.frame.optimizePdf(this.owner.frame.tempFilePath, this.owner.frame.appSvrFilePath);
        // uploadFile is taken from appSvrFilePath only after optimizePdf has run.
        this.owner.frame.uploadFile = new File(this.owner.frame.appSvrFilePath);
        Logger.log(this.owner.frame.logIndent + "uploadFile: " + this.owner.frame.uploadFile.getName());
        if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
            Logger.log(this.owner.frame.logIndent + "ShowURLAutoUploadAction(), Document has been temporarily saved to " + this.owner.frame.appSvrFilePath);
        }
        this.owner.frame.statusLabel.setText("Uploading PDF File. Please Wait.....");
        this.owner.frame.statusLabel.revalidate();
        this.owner.frame.statusLabel.repaint();
        return null;
    }
}
