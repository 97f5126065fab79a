/*
 * Runs one PDF upload to an FTP or FTPS server on a SwingWorker thread, picking the client by the
 * panel's ftpProtocol ("FTP" selects the plain client, anything else the secure one). The steps
 * run in this order: connect, check the reply code, log in, switch to passive mode, optionally
 * refuse to overwrite, build the temporary file, change folder, set binary mode, then stream the
 * file while moving the progress bar. Results go back through shared fields rather than the return
 * value, which is always null: errors go in the owner's cropError, and the reply code, server name
 * and command status go in the FtpUploader, where the progress listener reads them.
 */
package DALVIVIA;

import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

final class FtpUploadWorker extends SwingWorker
{
    /**
     * Only one of the two clients is used per upload; the other stays unconnected.
     */
    private FTPClient ftpClient;
    private FTPSClient ftpsClient;
    /**
     * Remote path probed only by the no-overwrite existence check; the upload itself stores under
     * the local file's name in the current working directory.
     */
    private String remoteFile;
    private String fileName;
    /**
     * Folder to switch into before storing; the sentinel "$NULL$" means stay in the login
     * directory.
     */
    private String remoteFolder;
    private FtpUploader uploader;
    
    FtpUploadWorker(final FtpUploader that, final PdfCapturePanel owner, final FTPClient ftpClient, final FTPSClient ftpsClient, final String remoteFile, final String fileName, final String remoteFolder) {
        super();
        this.uploader = that;
        this.ftpClient = ftpClient;
        this.ftpsClient = ftpsClient;
        this.remoteFile = remoteFile;
        this.fileName = fileName;
        this.remoteFolder = remoteFolder;
    }
    
    /**
     * Each failure sets cropError, shows it and returns null, so callers tell success from failure
     * only by whether cropError is still empty.
     */
    private Void upload() throws IOException {
        // Cleared first so that a message left from an earlier upload is not read as a failure of
        // this one.
        this.uploader.owner.cropError = "";
        try {
            if (this.uploader.owner.ftpProtocol.equals("FTP")) {
                this.ftpClient.connect(this.uploader.owner.ftpHost, Integer.parseInt(this.uploader.owner.ftpPort));
            	this.uploader.replyCode = this.ftpClient.getReplyCode();
                this.uploader.serverName = "FTP Server";
            }
            else {
                this.ftpsClient.connect(this.uploader.owner.ftpHost, Integer.parseInt(this.uploader.owner.ftpPort));
                this.uploader.replyCode = this.ftpsClient.getReplyCode();
                this.uploader.serverName = "Secure FTP Server";
            }
            // A connect that succeeds at the socket level can still be refused by the server; only
            // a 2xx greeting lets the upload continue.
            if (!FTPReply.isPositiveCompletion(this.uploader.replyCode)) {
                this.uploader.owner.cropError = this.uploader.serverName + " ERROR: Server refused connection.";
                this.uploader.owner.displayErrMsg(this.uploader.owner.cropError);
                return null;
            }
            if (this.uploader.owner.ftpProtocol.equals("FTP")) {
                Logger.log(this.uploader.owner.logIndent + "Connected to FTP Server...");
                final boolean loggedIn = this.ftpClient.login(this.uploader.owner.ftpUser, this.uploader.owner.ftpPassword);
                if (!loggedIn) {
                    this.ftpClient.disconnect();
                    this.uploader.owner.cropError = "FTP Server ERROR: Could not login to the server.";
                    this.uploader.owner.displayErrMsg(this.uploader.owner.cropError);
                    return null;
                }
                Logger.log(this.uploader.owner.logIndent + "Logged into FTP Server...");
                // Passive mode makes the client open the data connections, which is needed before
                // listFiles and storeFileStream.
                this.ftpClient.enterLocalPassiveMode();
                if (this.uploader.owner.overwriteFlag.equals("N")) {
                    final FTPFile[] fileList = this.ftpClient.listFiles(this.remoteFile);
                    Logger.log(this.uploader.owner.logIndent + "Remote File: " + this.remoteFile + ", #files: " + fileList.length);
                    // The target counts as existing only when the listing has exactly one entry
                    // and that entry is a regular file; an empty listing or a directory match lets
                    // the upload go ahead.
                    if (fileList.length == 1 && fileList[0].isFile()) {
                        this.uploader.owner.cropError = "PDF Document already exist in the Filepath specified.\nEither change the Folder and/or Filename OR\ncall the API to overwrite the existing file.";
                        Logger.log(this.uploader.owner.logIndent + this.uploader.owner.cropError);
                        JOptionPane.showMessageDialog(PdfCapturePanel.frame, this.uploader.owner.cropError, "ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
                        return null;
                    }
                }
            }
            else {
                Logger.log(this.uploader.owner.logIndent + "Connected to Secure FTP Server...");
                final boolean loggedIn = this.ftpsClient.login(this.uploader.owner.ftpUser, this.uploader.owner.ftpPassword);
                if (!loggedIn) {
                    this.ftpsClient.disconnect();
                    this.uploader.owner.cropError = "Secure FTP Server ERROR: Could not login to the server.";
                    this.uploader.owner.displayErrMsg(this.uploader.owner.cropError);
                    return null;
                }
                Logger.log(this.uploader.owner.logIndent + "Logged into Secure FTP Server...");
                // PBSZ 0 followed by PROT P is the standard FTPS sequence that turns on protection
                // of the data channel, so the file bytes are sent encrypted as well as the
                // commands.
                this.ftpsClient.execPBSZ(0L);
                this.ftpsClient.execPROT("P");
                this.ftpsClient.enterLocalPassiveMode();
                if (this.uploader.owner.overwriteFlag.equals("N")) {
                    final FTPFile[] fileList = this.ftpsClient.listFiles(this.remoteFile);
                    Logger.log(this.uploader.owner.logIndent + "Remote File: " + this.remoteFile + ", #files: " + fileList.length);
                    if (fileList.length == 1 && fileList[0].isFile()) {
                        this.uploader.owner.cropError = "PDF Document already exist in the Filepath specified.\nEither change the Folder and/or Filename OR\ncall the API to overwrite the existing file.";
                        Logger.log(this.uploader.owner.logIndent + this.uploader.owner.cropError);
                        JOptionPane.showMessageDialog(PdfCapturePanel.frame, this.uploader.owner.cropError, "ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
                        return null;
                    }
                }
            }
        }
        catch (IOException ioe) {
            this.uploader.owner.cropError = this.uploader.serverName + " I/O ERROR: " + ioe.getMessage();
            this.uploader.owner.displayErrMsg(this.uploader.owner.cropError);
            return null;
        }
        // This step reports failure through lastError, which becomes the cropError of the upload.
        PdfCapturePanel.genFTPSvrTmpFile(this.uploader.owner, this.fileName);
        if (!this.uploader.owner.lastError.isEmpty()) {
            this.uploader.owner.cropError = this.uploader.owner.lastError;
            JOptionPane.showMessageDialog(PdfCapturePanel.frame, this.uploader.owner.lastError, "ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
            return null;
        }
        Logger.log(this.uploader.owner.logIndent + "% Completed so far: " + this.uploader.owner.progressValue);
        // When the folder change fails, the upload stops here rather than storing the file in the
        // login directory.
        if (!this.remoteFolder.equals("$NULL$")) {
            if (this.uploader.owner.ftpProtocol.equals("FTP")) {
                this.uploader.commandOk = this.ftpClient.changeWorkingDirectory(this.remoteFolder);
                if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
                    Logger.log(this.uploader.owner.logIndent + "Uploaded Folder: " + this.ftpClient.printWorkingDirectory());
                }
            }
            else {
                this.uploader.commandOk = this.ftpsClient.changeWorkingDirectory(this.remoteFolder);
                if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
                    Logger.log(this.uploader.owner.logIndent + "Uploaded Folder: " + this.ftpsClient.printWorkingDirectory());
                }
            }
            if (!this.uploader.commandOk) {
                this.uploader.owner.cropError = this.uploader.serverName + " ERROR: Could not change working directory to " + this.remoteFolder + ". The directory may not exist.";
                this.uploader.owner.displayErrMsg(this.uploader.owner.cropError);
                return null;
            }
        }
        if (this.uploader.owner.ftpProtocol.equals("FTP")) {
            // The PDF bytes are sent without ASCII line-ending conversion.
            this.uploader.commandOk = this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        }
        else {
            this.uploader.commandOk = this.ftpsClient.setFileType(FTP.BINARY_FILE_TYPE);
        }
        if (!this.uploader.commandOk) {
            this.uploader.owner.cropError = this.uploader.serverName + " ERROR: Could not set Binary file type.";
            this.uploader.owner.displayErrMsg(this.uploader.owner.cropError);
            return null;
        }
        // uploadSize is the denominator of the progress ratio below; it comes from the file
        // prepared by genFTPSvrTmpFile.
        this.uploader.owner.uploadSize = this.uploader.owner.uploadFile.length();
        Logger.log(this.uploader.owner.logIndent + "Upload File Size: " + this.uploader.owner.uploadSize);
        try {
            if (this.uploader.owner.ftpProtocol.equals("FTP")) {
                // storeFileStream opens a data connection and returns a stream to write into; the
                // transfer is not finished until the stream is closed and completePendingCommand
                // is called.
                this.uploader.uploadStream = this.ftpClient.storeFileStream(this.uploader.owner.uploadFile.getName());
            }
            else {
                this.uploader.uploadStream = this.ftpsClient.storeFileStream(this.uploader.owner.uploadFile.getName());
            }
        }
        catch (IOException e) {
            this.uploader.owner.cropError = this.uploader.serverName + " ERROR: " + e.getMessage();
            this.uploader.owner.displayErrMsg(this.uploader.owner.cropError);
            return null;
        }
        try {
            final FileInputStream inputStream = new FileInputStream(this.uploader.owner.uploadFile);
            // The file is copied in 8 KB chunks, and the progress bar is updated after each chunk.
            final byte[] buffer = new byte[8192];
            int bytesRead = 0;
            long total = 0L;
            Logger.log(this.uploader.owner.logIndent + "Upload File in Progress.....");
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                this.uploader.uploadStream.write(buffer, 0, bytesRead);
                total += bytesRead;
                final float x = (float)total / this.uploader.owner.uploadSize;
                // The bar runs from progressValue up to twice progressValue. For example, with
                // progressValue 50 and 4096 of 8192 bytes sent, x is 0.5, 0.5 × 50 gives 25, and
                // adding 50 shows 75.
                final int percentComplete = (int)((int)(x * this.uploader.owner.progressValue) + this.uploader.owner.progressValue);
                this.uploader.owner.progressBar.setValue(percentComplete);
                this.uploader.owner.progressBar.validate();
                this.uploader.owner.progressBar.repaint();
                try {
                    Thread.sleep(10L);
                }
                catch (Exception exc) {
                    Logger.log(this.uploader.owner.logIndent + "Exception: " + exc);
                }
            }
            // Fires a final "progress" event of 100, which the progress listener applies to the
            // bar.
            this.setProgress(100);
            inputStream.close();
            // The data stream has to be closed before completePendingCommand can read the server's
            // final reply for the transfer.
            this.uploader.uploadStream.close();
            // A refused or aborted transfer fails the upload with the server's reply.
            if (this.uploader.owner.ftpProtocol.equals("FTP")) {
                if (!this.ftpClient.completePendingCommand()) throw new IOException(this.ftpClient.getReplyString().trim());
            }
            else {
                if (!this.ftpsClient.completePendingCommand()) throw new IOException(this.ftpsClient.getReplyString().trim());
            }
        }
        catch (Exception e2) {
            this.uploader.owner.cropError = this.uploader.serverName + " ERROR: " + e2.getMessage();
            this.uploader.owner.displayErrMsg(this.uploader.owner.cropError);
            e2.printStackTrace();
            return null;
        }
        finally {
            // Runs after the transfer attempt whether it succeeded or threw, so the session is
            // logged out and the socket closed.
            if (this.uploader.owner.ftpProtocol.equals("FTP")) {
                this.ftpClient.logout();
                this.ftpClient.disconnect();
            }
            else {
                this.ftpsClient.logout();
                this.ftpsClient.disconnect();
            }
        }
        return null;
    }
    
    @Override
    protected final Object doInBackground() throws IOException {
        // The upload is run on the worker thread; the null it returns carries no meaning.
        return this.upload();
    }
}
