package DALVIVIA;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.resizers.configurations.Antialiasing;
import net.coobird.thumbnailator.resizers.configurations.Rendering;
import org.imgscalr.Scalr;
import org.imgscalr.Scalr.Method;
import org.imgscalr.Scalr.Mode;

public final class PdfCapturePanel extends JPanel implements ItemListener {

    public static String baseText = "";

    private ArrayList pageBuffers = new ArrayList();

    private ArrayList cache = new ArrayList();

    ArrayList rotations = new ArrayList();
    ArrayList originalImages = new ArrayList();
    ArrayList cachedPages = new ArrayList();

    int currentIndex;

    private JScrollPane thumbnailScrollPane;
    String docOrigin;
    int deviceOffsetX, deviceOffsetY;
    private int imageWidth, imageHeight2;
    BufferedImage currentImage2;
    int totalPages = 0, currentExternalPage = 0;

    /**
     * Parsed from a string, this holds 0.3.
     */
    Double scaleFactor = Double.parseDouble("0.3");

    private String tempDir = System.getProperty("java.io.tmpdir");
    static String tempDir2 = PdfCapturePanel.appDataDir + "/tempfiles/";

    boolean busy = false;

    double resolution = 200.0;

    int imageType = 2, acquireCount = 0;
    String autoDiscardSupported = "N";

    private String deviceStatus = "OFFLINE";

    int pageCount = 0;

    private int startPage = 0, endPage = 0;
    String deviceName = "";
    String logIndent = "     ",
            deepIndent = "           ", parentFolderUrl;

    private String fullFilePath;

    String ftpUser;
    String ftpFilePath, LF_SNF_FilePath;
    private String auxPathName;
    String saveType = "A", fileExtension = "pdf";

    private String defaultType = "pdf", fallbackType = "pdf";

    boolean busy2 = false;

    BufferedImage resizedImage;
    String lastError = "", ftpErrorMessage = "";

    private DefaultListModel pageListModel;
    JButton magnifierButton = null;
    ImageIcon infoIcon = new ImageIcon(getClass().getResource("/icons/infoStatus.gif")),
            errorIcon = new ImageIcon(getClass().getResource("/icons/errorStatus.gif"));

    private void updateThumbnail(BufferedImage bufferedImage, int pageIndex) {
        Logger.log(logIndent + "updateThumbnail, Index: " + pageIndex);

        // Mode.AUTOMATIC fits the page inside 100x100 while keeping its aspect ratio, so a
        // 2000x1000 page gives a 100x50 thumbnail.
        BufferedImage thumbnail = Scalr.resize(bufferedImage, Method.QUALITY, Mode.AUTOMATIC, 100, 100);
        ImageIcon thumbnailIcon = new ImageIcon(thumbnail);
        JLabel thumbnailImage = new JLabel(thumbnailIcon);

        thumbnailImage.setPreferredSize(
                new Dimension(thumbnail.getWidth(this), thumbnail.getHeight(this)));

        // Each list element is a page panel: its first child is an area panel, whose second child
        // holds the thumbnail.
        JPanel pgPanel = (JPanel) pageListModel.getElementAt(pageIndex);
        JPanel areaPanel = (JPanel) pgPanel.getComponent(0);
        areaPanel.getComponent(0);
        JPanel pgAreaRight = (JPanel) areaPanel.getComponent(1);

        // Old content is removed so the new thumbnail replaces it rather than being added beside
        // it.
        pgAreaRight.removeAll();
        pgAreaRight.add(thumbnailImage);
        pgAreaRight.validate();
        pgAreaRight.repaint();

        validate();
        repaint();
    }

    static URL errorIconUrl;
    private int pageWidth, pageHeight;
    DbConnection dbSession;
    Color infoColor, errorColor;
    String docName;
    String uploadDestFolder;

    final void initMagnifierButton() {
        magnifierButton.setToolTipText("Use Magnifier");

        java.net.URL imgURL = PdfCapturePanel.class.getResource("/icons/useMagnifier.gif");
        magnifierButton.setIcon(new ImageIcon(imgURL));

    }

    public final void setAutoLoadOption(String autoLoadOption) {
        this.autoLoadOption = autoLoadOption;
    }

    String blobPrimaryKey;
    String autoLoadOption;

    public final void setAutoUploadOption(String autoUploadOption) {
        this.autoUploadOption = autoUploadOption;
    }
    String autoUploadOption, ftpAutoUploadFlag;

    private String strStartPage, strEndPage;
    int blobMaxSize;
    String captureMode;
    String ftpHost, ftpUser2, ftpPassword, ftpPort, ftpProtocol, overwriteFlag;
    private boolean deviceReady;

    /**
     * Any option other than ALL, FIRST or LAST leaves strStartPage and strEndPage as they were.
     * ALL ends at totalPages in NON-AUTO mode and at pageCount otherwise. LAST always uses
     * totalPages.
     */
    private void setStartEndPage(String selectedOption) {
        if (selectedOption.equals("ALL")) {
            strStartPage = "1";
            if (captureMode.equals("NON-AUTO")) {
                strEndPage = Integer.toString(totalPages);	// end Captured Pages
            } else {
                strEndPage = Integer.toString(pageCount);	// Last scanned page number
            }
        } else if (selectedOption.equals("FIRST")) {
            strStartPage = "1";
            strEndPage = "1";
        } else if (selectedOption.equals("LAST")) {
            strStartPage = Integer.toString(totalPages);
            strEndPage = Integer.toString(totalPages);
        }

        Logger.log(logIndent + "setStrStartEndPage(), strStartPage: " + strStartPage + ", strEndPage: " + strEndPage);

    }

    /***************************************************************************
     The saveLocalPdf() method saves Image Pages as a local file OR onto a
     Shared Network Folder, with a range of pages depending on the parms passed.
     PARMS: lf_snf_Folder - local file or shared network folder
     fName - Filename
     param strBatchCache - Values can either be ALL, FIRST, or LAST
     **************************************************************************/
    public final void saveLocalPdf(String lf_snf_Folder, String fName, String strBatchCache) {
        setStartEndPage(strBatchCache);

        saveLocalPdfPages(lf_snf_Folder, fName, strStartPage, strEndPage);
    }

    public final void saveLocalPdfPages(String lf_snf_Folder, String fName, String stPg, String fmPg) {

        lastError = "";
        clearStatusLabel2();

        //Validate if ANY image have been captured yet !!!
        if (totalPages == 0) {
            lastError = "No Image(s) have been captured yet.";
            displayErrMsg2(lastError);
            // Every early exit sets isProcessComplete to "Y" so the caller stops waiting. On the
            // success path the opened dialog is left to finish the process.
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (lf_snf_Folder == null || lf_snf_Folder.trim().isEmpty() || lf_snf_Folder.equalsIgnoreCase("null")) {
            lastError = "Folder must be provided.";
            displayErrMsg2(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (fName == null || fName.trim().isEmpty() || fName.equalsIgnoreCase("null")) {
            lastError = "Filename must be provided.";
            displayErrMsg2(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        validatePageRange2(stPg, fmPg);
        if (!lastError.trim().isEmpty()) {
            displayErrMsg2(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        try {

            // A leading backslash marks a shared network folder. Those paths keep their
            // backslashes and get a trailing "\" instead of "/".
            if (lf_snf_Folder.startsWith("\\")) {
                docOrigin = "SNF";
            } else {
                docOrigin = "LF";
            }

            String lastChar, folderName = lf_snf_Folder;

            //Constructed Folder Name could be with \\ (sometimes) - remove it
            if (docOrigin.equals("LF")) {
                // A local path such as "C:\docs\in" becomes "C:/docs/in" and then gets a trailing
                // "/".
                folderName = folderName.replace("\\", "/");
                folderName = folderName.replace("//", "/");
            }

            Logger.log(logIndent + "folderName: " + folderName);
            // The folder was rejected above if empty, so at least one character exists here.
            lastChar = Character.toString(folderName.charAt(folderName.length() - 1));
            Logger.log(logIndent + "lastChar: " + lastChar);
            if ((!lastChar.equals("/")) && docOrigin.equals("LF")) {
                folderName = folderName + "/";
            } else if ((!lastChar.equals("\\")) && docOrigin.equals("SNF")) {
                folderName = folderName + "\\";
            }

            // This must run before the path is built: it picks fileExtension, which becomes the
            // suffix of LF_SNF_FilePath below.
            setSaveDocValues2(Integer.parseInt(stPg), Integer.parseInt(fmPg));

            LF_SNF_FilePath = folderName + fName + "." + fileExtension.toLowerCase();
            Logger.log(logIndent + "LF_SNF_FilePath: " + LF_SNF_FilePath);

            // Only checked when overwriting is off. A result of "OK" is taken to mean the target
            // file already exists.
            if (overwriteFlag.equals("N") && Logger.checkFileExists(LF_SNF_FilePath).equals("OK")) {
                lastError = "PDF Document already exist in the Filepath specified.\n"
                        + "Either change the Folder and/or Filename OR\n"
                        + "call the API to overwrite the existing file.";
                Logger.log(logIndent + lastError);
                JOptionPane.showMessageDialog(null, lastError, "ERROR", JOptionPane.ERROR_MESSAGE,
                        new javax.swing.ImageIcon(errorIconUrl));
                EPC_Bean.isProcessComplete = "Y";
                return;
            }

            new SaveDocDialog(this);

        } catch (Exception ex) {
            Logger.log(logIndent + "ShowDocSaveAction EXCEPTION: " + ex.getMessage());
            EPC_Bean.isProcessComplete = "Y";
        }
    }

    public final void setUrlFormValues(String uploadURL, String uploadDestFolder) {
        // An empty destination folder becomes "N/A". That returns before normalization, leaving
        // this.uploadDestFolder as it was.
        if (uploadDestFolder.isEmpty()) {
            uploadDestFolder = "N/A";
        }

        Logger.log(logIndent + "EIS_setURLFormValues(), uploadURL: " + uploadURL
                + ", uploadDestFolder: " + uploadDestFolder);

        // An empty URL returns before docName is set, so the earlier docName is kept.
        if (uploadURL.isEmpty()) {
            return;
        }

        this.docName = uploadURL;

        if (uploadDestFolder.equals("N/A")) {
            return;
        }

        String lastChar;

        if (!(uploadDestFolder.substring(0, 1).equals("\\\\"))) {
            this.uploadDestFolder = uploadDestFolder.replace("\\", "/");
            this.uploadDestFolder = this.uploadDestFolder.replace("//", "/");
        }

        lastChar = Character.toString(this.uploadDestFolder.charAt(this.uploadDestFolder.length() - 1));
        if (!(lastChar.equals("/"))) {
            this.uploadDestFolder = this.uploadDestFolder + "/";
        }

        Logger.log(logIndent + "END - EIS_setURLFormValues(), uploadURL: " + docName
                + ", uploadDestFolder: " + this.uploadDestFolder);

    }

    public final void setFtpServer(String host, String user, String password, String port, String protocol) {
        if (Logger.yesFlag.equalsIgnoreCase("Y")) {
            Logger.log(logIndent + "setFTPServer(), host: "
                    + host + ", user: " + user + ", port: " + port + ", protocol: " + protocol);
        }

        lastError = "";

        // The host must be a bare hostname or IP address. On rejection the previously stored FTP
        // settings stay unchanged.
        if (host.startsWith("ftp://") || host.startsWith("ftp:\\")) {
            lastError = "FTP Server's Host value MUST NOT start with 'ftp://'.\n"
                    + "ONLY provide the Hostname or IP Address of FTP Server.";
            JOptionPane.showMessageDialog(null, lastError, "ERROR - FTP Hostname/IP Address",
                    JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
            return;
        }

        this.ftpHost = host;
        this.ftpPort = port;
        this.ftpPassword = password;
        this.ftpUser2 = user;
        this.ftpProtocol = protocol;

    }

    public final void uploadPdfFtp(String ftpFolder, String fName, String strBatchCache) {
        setStartEndPage(strBatchCache);
        uploadPdfFtpPages(ftpFolder, fName, strStartPage, strEndPage);
    }

    public final void uploadPdfFtpPages(String ftpFolder, String fName, String stPg, String fmPg) {

        lastError = "";
        ftpErrorMessage = "";
        docOrigin = "FTP";

        clearStatusLabel2();

        //In addition to automatically validating the mandatory parms
        //the Host, User, Password, Port and Protocol MUST have been
        //provided; otherwise, error will be generated.
        if ((ftpHost.isEmpty()) || (ftpUser2.isEmpty()) || (ftpPassword.isEmpty())
                || ftpPort.isEmpty() || ftpProtocol.isEmpty()) {
            lastError = "FTP Server's Host, Port, User, Password and Protocol MUST ALL be provided."
                    + " Some values are missing.";
            displayErrMsg2(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        //Validate if ANY image have been captured yet !!!
        if (totalPages == 0) {
            lastError = "No Image(s) have been captured yet.";
            displayErrMsg2(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (fName == null || fName.trim().isEmpty() || fName.equalsIgnoreCase("null")) {
            lastError = "Filename must be provided (Do NOT include .pdf extension).";
            displayErrMsg2(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        validatePageRange2(stPg, fmPg); // Validate start/end pages
        if (!lastError.trim().isEmpty()) {
            displayErrMsg2("ERROR: " + lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        String lastChar;

        //ftpFolder could be EITHER equals "$NULL$" or normal Folder Path
        if (!ftpFolder.equals("$NULL$")) {
            ftpFolder = ftpFolder.replace("\\", "/");
            lastChar = Character.toString(ftpFolder.charAt(ftpFolder.length() - 1));
            if (!lastChar.equals("/")) {
                ftpFolder = ftpFolder + "/";
                Logger.log(logIndent + "Updated folder: " + ftpFolder);
            }
        }

        // The flag is set to "Y" just before the test, so the upload block below always runs.
        ftpAutoUploadFlag = "Y";
        Logger.log(logIndent + "FTPautoUpload: " + ftpAutoUploadFlag);

        //The ftpFolder must be set to either normal path or $NULL$
        if (ftpAutoUploadFlag.equalsIgnoreCase("Y")) {

            //Assumes that ALL required parms for FTP have been provided 
            try {

                if (ftpFolder.equals("$NULL$")) {
                    ftpFilePath = fName.trim() + "." + fileExtension.toLowerCase();
                } else {
                    ftpFilePath = ftpFolder.trim() + fName.trim() + "." + fileExtension.toLowerCase();
                }

                // The remote path always uses forward slashes, whatever separators the folder had.
                String remoteFile = ftpFilePath.replace("\\", "/");
                Logger.log(logIndent + "saveDocFTP(), saveFTPFilePath: " + ftpFilePath
                        + ", remoteFile: " + remoteFile);

                new FtpUploader(this, ftpFolder, fName, stPg, fmPg, remoteFile);

            } catch (Exception ex) {
                Logger.log(logIndent + "saveDocFTP() EXCEPTION: " + ex.getMessage());
                EPC_Bean.isProcessComplete = "Y";
            }
        }
    }

    public final void uploadPdfUrl(String folder, String fileName, String strBatchCache2) {
        setStartEndPage(strBatchCache2);
        uploadPdfUrlPages(folder, fileName, strStartPage, strEndPage);
    }

    public final void uploadPdfUrlPages(String folder, String fileName, String stPage, String fmPage) {
        String originalFolder = folder;

        lastError = "";
        ftpErrorMessage = "";
        docOrigin = "URL";

        clearStatusLabel2();

        //Validate if ANY image have been captured yet !!!
        if (captureMode.equals("NON-AUTO") && totalPages == 0) {
            lastError = "No Image(s) have been captured yet.";
            displayErrMsg2(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (folder == null || folder.trim().isEmpty() || folder.equalsIgnoreCase("null")) {
            lastError = "Actual folder location on the PDF Documents Server MUST be provided.";
            // NON-AUTO mode reports errors in the status label, while other modes raise a modal
            // dialog.
            if (captureMode.equals("NON-AUTO")) {
                displayErrMsg2(lastError);
            } else {
                JOptionPane.showMessageDialog(null, lastError, "Ezy PDF Capture - ERROR",
                        JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
            }
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (fileName == null || fileName.trim().isEmpty() || fileName.equalsIgnoreCase("null")) {
            lastError = "Filename must be provided (Do NOT include file extension).";
            if (captureMode.equals("NON-AUTO")) {
                displayErrMsg2(lastError);
            } else {
                JOptionPane.showMessageDialog(null, lastError, "Ezy PDF Capture - ERROR",
                        JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
            }
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        validatePageRange2(stPage, fmPage); // Validate start/end pages
        if (!lastError.trim().isEmpty()) {
            if (captureMode.equals("NON-AUTO")) {
                displayErrMsg2(lastError);
            } else {
                JOptionPane.showMessageDialog(null, lastError, "Ezy PDF Capture - ERROR",
                        JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
            }
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        String lastChar;

        //Folder could contain slashes as well
        if (!(originalFolder.substring(0, 1).equals("\\\\"))) {
            folder = folder.replace("\\", "/");
            folder = folder.replace("//", "/");
        }

        lastChar = Character.toString(folder.charAt(folder.length() - 1));
        if (!(lastChar.equals("/"))) {
            folder = folder + "/";
        }

        // With auto upload "Y" the upload dialog runs directly; otherwise UploadDialog is shown
        // for the user to confirm.
        if (autoUploadOption.equalsIgnoreCase("Y")) {
            try {
                new ShowUploadDialog(this, folder, fileName, stPage, fmPage);
            } catch (Exception ex) {
                Logger.log(logIndent + "ShowURLAutoUploadAction EXCEPTION: " + ex.getMessage());
                EPC_Bean.isProcessComplete = "Y";
            }
        } else {
            new UploadDialog(this, folder, fileName, stPage, fmPage);
        }
    }

    /**
     * An empty lastError on return means the range is valid. Checks run in order and stop at the
     * first failure. isInteger is tested before each parseInt so parsing cannot throw. Start is
     * bounded by totalPages only through start <= end <= totalPages.
     */
    private void validatePageRange2(String stPage, String fmPage) {
        Logger.log(logIndent + "validatePageRange(), startPage: " + stPage
                + ", endPage: " + fmPage + ", totPages: " + totalPages);

        lastError = "";

        //IMPORTANT: Start Page and End Page MUST NOT be blank
        if (stPage.trim().isEmpty()) {
            lastError = " Start Page MUST be entered";
            return;
        }

        if (fmPage.trim().isEmpty()) {
            lastError = " End Page MUST be entered";
            return;
        }

        //Valid Page range constraints
        if (!isInteger(stPage)) {
            lastError = " Start Page MUST be an Integer between 1 and " + totalPages;
            return;
        }

        if (Integer.parseInt(stPage) < 1) {
            lastError = " Start Page MUST be greater than 0";
            return;
        }

        if (!isInteger(fmPage)) {
            lastError = " End Page MUST be an Integer between 1 and " + totalPages;
            return;
        }

        if (Integer.parseInt(fmPage) < 1) {
            lastError = " End Page MUST be greater than 0";
            return;
        }

        if (Integer.parseInt(fmPage) > totalPages) {
            lastError = " End Page MUST be less than or equal to " + totalPages;
            return;
        }

        //Page Range
        if (Integer.parseInt(stPage) > Integer.parseInt(fmPage)) {
            lastError = " Start Page MUST NOT be greater than " + fmPage;
            return;
        }

    }

    private void setSaveDocValues2(int stPage, int fmPage) {
        Logger.log(logIndent + "setSaveDocValues(), stPg: " + stPage + ", endPg: " + fmPage);

        handleAction("setStartEndPage", "", "", "", stPage, fmPage);

        // The branches read the startPage and endPage fields, not the parameters. Of 5 pages: 3..3
        // gives "P" with currentIndex 2 (zero-based), 1..5 gives "A", and 2..4 gives "R".
        if (startPage == endPage) {
            saveType = "P";
            fileExtension = defaultType;
            currentIndex = startPage - 1;
        } else {
            if (startPage == 1 && endPage == totalPages) {
                saveType = "A";
            } else {
                saveType = "R";
            }

            fileExtension = fallbackType;

        }

        Logger.log(logIndent + "setSaveDocValues(), fileFormat: " + fileExtension + ", saveType: " + saveType);

    }

    public final void setBlobMaxSize(int blobMaxSizeInMb) {
        int kiloBytes, megabytes;

        // Each shift by 10 multiplies by 1024, so 5 MB becomes 5,120 then 5,242,880 bytes. Inputs
        // of 2048 or more go past the int range and wrap.
        kiloBytes = blobMaxSizeInMb << 10;
        megabytes = kiloBytes << 10;
        blobMaxSize = megabytes;

        Logger.log(logIndent + "BLOB_MaxSize: " + blobMaxSize);

    }

    public final void insertBlobPageRange(String blobPrimaryKey, String strBatchCache3) {
        Logger.log(logIndent + "insertBLOB_PageRange, PKValue: " + blobPrimaryKey
                + ", pageRange: " + strBatchCache3);

        setStartEndPage(strBatchCache3);

        insertBlobPages(blobPrimaryKey, strStartPage, strEndPage);
    }

    public final void insertBlobPages(String blobPrimaryKey, String stPg, String fmPg) {
        Logger.log(logIndent + "insertBLOB, PKValue: " + blobPrimaryKey
                + ", Start Page: " + stPg + ", End Page: " + fmPg);

        lastError = "";
        docOrigin = "DB";
        this.blobPrimaryKey = blobPrimaryKey;

        clearStatusLabel2();

        //Validate if ANY image have been captured yet !!!
        if (totalPages == 0) {
            lastError = "No Image(s) have been captured yet.";
            displayErrMsg2(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        validatePageRange2(stPg, fmPg); // Validate start/end pages
        // Only convert when validation passed, since parseInt would throw on a non-integer page
        // string.
        if (lastError.trim().isEmpty()) {
            setSaveDocValues2(Integer.parseInt(stPg), Integer.parseInt(fmPg));
        }
        if (!lastError.trim().isEmpty()) {
            refreshStatusLabel2(errorColor, lastError, errorIcon);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        // With autoLoad "Y" the progress dialog starts the upload at once; otherwise the user is
        // asked to confirm first.
        if (autoLoadOption.equals("Y")) {
            Logger.log(logIndent + "autoLoad Y, simulate Auto Upload Action...");
            try {
                new UploadProgressDialog(this);
            } catch (Exception ex) {
                Logger.log(logIndent + "ShowDBAutoUploadAction EXCEPTION: " + ex.getMessage());
            }
        } else {
            new UploadConfirmDialog(this);
        }
    }

    private void saveBlob() {
        Statement statement;
        ResultSet resultSet;

        FileInputStream is;

        Logger.log(logIndent + "saveBLOB()");

        refreshStatusLabel2(infoColor, " ", infoIcon);

        //Now Establish Connection to Target Database
        try {

            lastError = dbSession.connect();
            if (!lastError.isEmpty()) {
                if (captureMode.equals("AUTO")) {
                    JOptionPane.showMessageDialog(null, lastError,
                            "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE,
                            new javax.swing.ImageIcon(errorIconUrl));
                } else {
                    displayErrMsg2(lastError);
                }
                return;
            }

            statement = dbSession.connection.createStatement();
            // The next sequence value becomes the first column of the inserted row. If no row
            // comes back, docSeq keeps whatever value it held before.
            resultSet = statement.executeQuery("SELECT LB_BLOB_DOCS_SEQ.NEXTVAL FROM dual");

            if (resultSet != null && resultSet.next()) {
                dbSession.docSeq = resultSet.getInt(1);
                Logger.log(logIndent + "Next Unique Table Seq#: " + dbSession.docSeq);
                resultSet.close();
            }

            statement.close();

            // dbSession.status is used as the path of the document file whose bytes are stored.
            File file = new File(dbSession.status);

            is = new FileInputStream(dbSession.status);

            PreparedStatement ps = dbSession.connection.prepareStatement(
                    "insert into " + dbSession.blobTable + " values(?,?)");

            ps.setInt(1, dbSession.docSeq);
            // The stream length is the file size cast to int.
            ps.setBinaryStream(2, is, (int) (file.length()));

            ps.executeUpdate();

            // Commit is explicit here, so the insert is kept only after this call.
            dbSession.connection.commit();
            Logger.log(logIndent + "Document has been successfully saved in the Database");

        } catch (Exception ex) {
            // Failures are not rethrown; the message is left in lastError for callers to read via
            // getProcErrMsg.
            lastError = ex.getMessage();
        }
    }

    /**
     * The 500 ms sleep blocks the calling thread so each status stays visible. An interruption
     * just cuts the wait short.
     */
    public final void showInfoStatus(String msg) {
        refreshStatusLabel2(infoColor, msg, infoIcon);
        try {
            Thread.sleep(500);	// small wait to slow down status
        } catch (Exception ex) {

        }
    }

    public final void showErrorStatus(String msg) {
        // The administrator-contact text is always appended after trimming the message.
        msg = msg.trim() + " - Please contact Applications Administrator to report the problem.";
        refreshStatusLabel2(errorColor, msg, errorIcon);
        try {
            Thread.sleep(500);	// small wait to slow down status
        } catch (Exception ex) {

        }
    }

    /**
     * Unknown names return -1. The width and height queries need resizedImage to have been set.
     */
    public final int getIntProperty(String eventName) {
        if ("totalPages".equals(eventName)) {
            Logger.log(logIndent + "Total No. of Pages (totPages): " + totalPages);
            return totalPages;
        } else if ("currentPage".equals(eventName)) {
            Logger.log(logIndent + "Current Page (currExternalPage): " + currentExternalPage);
            return currentExternalPage;
        } else if ("ScannedImagesCount".equals(eventName)) {
            Logger.log(logIndent + "No. of Image Pages Scanned: " + pageCount);
            return pageCount;
        } else if ("getImageWidth".equals(eventName)) {
            return resizedImage.getWidth();
        } else if ("getImageHeight".equals(eventName)) {
            return resizedImage.getHeight();
        } else {
            return -1;
        }
    }

    public final String getStringProperty2(String eventName) {

        if ("getDefaultDevice".equals(eventName)) {
            // Blocks the calling thread, polling every 100 ms until deviceReady is set, with no
            // timeout. Interruptions are ignored and the loop continues.
            while (!deviceReady) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }

            if (deviceName.isEmpty()) {
                return "- None -";
            } else {
                return deviceName;
            }
        } else if ("getFileExtension".equals(eventName)) {
            return fileExtension;
        } else if ("getFullFilepath".equals(eventName)) {
            return fullFilePath;
        } else if ("getURLFilepath".equals(eventName)) {
            return ftpUser;
        } else if ("getFTPFilepath".equals(eventName)) {
            return ftpFilePath;
        } else if ("getResolution".equals(eventName)) {
            return Double.toString(resolution);
        } else if ("getDeviceStatus".equals(eventName)) {
            Logger.log(logIndent + "Device Status: " + deviceStatus);
            return deviceStatus;
        } else if ("getUserTempFolder".equals(eventName)) {
            // Points to user's Temp folder e.g. C:\Temp
            return tempDir;
        } else if ("getProcErrMsg".equals(eventName)) {
            Logger.log(logIndent + "Latest Process Error Message: " + lastError);
            return lastError;
        } else if ("getTempDir".equals(eventName)) {
            return tempDir2;
        } else if ("getImageFormat".equals(eventName)) {
            return fileExtension;
        } else {
            return "";
        }
    }

    /**
     * With "*" every entry in the folder is deleted. With "pdf" only names ending in lowercase
     * ".pdf" are deleted, and any other extension deletes nothing. The count records delete
     * attempts, not confirmed deletions.
     */
    final void deleteFilesInFolder(String folder, String ext) {
        // Gets all documents in folder and deletes them
        int filesCount = 0;

        Logger.log(deepIndent + "deleteFiles(), ext: " + ext);

        File folderObj = new File(folder);
        File[] listOfFiles = folderObj.listFiles();

        for (File file : listOfFiles) {
            //Delete ALL files in the specified path
            if (ext.equals("*")) {
                filesCount++;
                file.delete();
            } else {
                if (ext.equalsIgnoreCase("pdf") && file.getName().endsWith(".pdf")) {
                    filesCount++;
                    file.delete();
                }
            }
        }

        Logger.log(deepIndent + "No. of files deleted: " + filesCount);
    }

    /**
     * Scales the page by the factor from Logger.computeScale, keeping its aspect ratio. As a side
     * effect it updates pageWidth and pageHeight. On any exception it returns the latest image
     * built: the original if resizing failed, or the resized one if only rotation failed.
     */
    private BufferedImage resizeImagePage2(int indx, BufferedImage image1, int widthInPixels,
            int heightInPixels, String origFormat, String rotate) {
        BufferedImage image2 = image1;
        int x, y;
        double factor;

        try {
            x = image1.getWidth();
            y = image1.getHeight();

            factor = Logger.computeScale(x, y, widthInPixels, heightInPixels);

            pageWidth = (int) (factor * x);
            pageHeight = (int) (factor * y);
            Logger.log(logIndent + "resizeImagePage(" + indx + "), factor: "
                    + factor + ", newW: " + pageWidth + ", newH: " + pageHeight + ", ext: " + origFormat);

            // TIFF and GIF pages are resized with Scalr; every other format goes through
            // Thumbnailator.
            if ((origFormat.equalsIgnoreCase("tif"))
                    || (origFormat.equalsIgnoreCase("tiff"))
                    || (origFormat.equalsIgnoreCase("gif"))) {
                image2 = Scalr.resize(image1, Method.QUALITY, Mode.AUTOMATIC, pageWidth, pageHeight);
            } else {

                //Image Resizing
                image2 = Thumbnails.of(image1)
                        .size(pageWidth, pageHeight)
                        .rendering(Rendering.QUALITY)
                        .antialiasing(Antialiasing.ON)
                        .outputQuality(1)
                        .asBufferedImage();
            }

            //Image Rotation
            if ((rotate.equals("Y")) && ((double) rotations.get(indx) != 0)) {
                image2 = Thumbnails.of(image2)
                        .scale(1.00)
                        .rotate((double) rotations.get(indx))
                        .asBufferedImage();
            }

        } catch (Exception ex) {
            Logger.log(logIndent + "resizeImagePage(): Exception in reconstructing image: "
                    + ex.getMessage());
        }

        return image2;
    }

}
