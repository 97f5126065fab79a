/*
 * Opens a stored document in the desktop's default application from one of three sources, and can
 * delete a document from an FTP server. For a database document, beginOpenDocument stores the key
 * text and openDatabaseDocument later turns it into a parameterized WHERE clause. It then reads
 * the BLOB through loadBlob, detects the content type, writes a temp file under the user's
 * .EPC/tempfiles folder and hands it to Desktop.open. URL and FTP documents are copied into the
 * same folder before opening, except non-TIF URLs, which go straight to the browser. The methods
 * share the fields errorMessage, status, whereClause, whereValues, tempBaseName and keySpec, so
 * each flow resets the ones it reads before use.
 */
package DALVIVIA;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.pdfbox.pdmodel.PDDocument;

public final class DocumentOpenPanel extends JPanel {

    /**
     * Supplies connection and table settings, and receives in docFilePath the path of the temp
     * file that is finally opened.
     */
    private DbConnection dbSession;
    String logPrefix="     ";
    /**
     * Predicate with one "column = ?" per key column joined by " and ", so key values are bound
     * and never spliced into the SQL text.
     */
    private String whereClause="";
    /**
     * Key tokens in placeholder order, still in their raw form (quotes kept); bindKeyValue decides
     * at bind time whether each is text or a number.
     */
    private List<String> whereValues = new ArrayList<>();
    /**
     * Temp file name without extension, "Doc_" plus the key values with single quotes removed,
     * joined by "_".
     */
    private String tempBaseName="";
    /**
     * Empty means no error so far; flows test it with isEmpty or trim().isEmpty before opening
     * anything, and deleteFtpDocument also leaves its success text here.
     */
    private String errorMessage="";
    /**
     * Outcome code of loadBlob (OK, NODATA, EMPTYBLOB, SQLERROR, EXCEPTION), and for the FTP
     * methods the text of the last error dialog.
     */
    private String status;
    /**
     * Key text set by beginOpenDocument: pipe-separated values matching the pipe-separated column
     * names in dbSession.blobPk.
     */
    private String keySpec = "";
    /**
     * BLOB of the last row read by loadBlob; null when no row was read or the column was null.
     */
    private Blob blob = null;
    private int blobLength;
    // Get user home dir
    private static String userHome = System.getProperty("user.home");
    // We use user home to store application data
    private static String appDir = userHome + "/.EPC";
    /**
     * Ends in a slash so that file names can be appended directly, e.g. home +
     * "/.EPC/tempfiles/Doc_A1.pdf".
     */
    private static String tempDir = appDir + "/tempfiles/";
    ImageIcon workingIcon;
    private static String infoIconPath     = "/icons/infoStatus.gif";
    private static URL    infoIconUrl      = DocumentOpenPanel.class.getResource( infoIconPath );
    private static String errorIconPath     = "/icons/errorStatus.gif";
    private static URL    errorIconUrl      = DocumentOpenPanel.class.getResource( errorIconPath );
    private static String warnIconPath     = "/icons/warnStatus.gif";
    private static URL    warnIconUrl      = DocumentOpenPanel.class.getResource( warnIconPath );
    Color highlightColor;

    /**
     * Builds an empty BorderLayout panel; the DB session is only stored here and is first used
     * when a document is opened.
     */
    public DocumentOpenPanel(DbConnection dbSession) {
        super(new BorderLayout());
        workingIcon = new ImageIcon(getClass().getResource("/icons/working.gif"));

        highlightColor = Color.BLUE;

        // Switches the whole Swing application to the platform look and feel; any failure is
        // ignored and the current look stays.
        try {
           UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {}
        this.dbSession = dbSession;
        validate();
        repaint();
        setVisible(true);
        Logger.log(logPrefix + "[OpenDoc] Instantiated EPC_HostOpenDoc()");
    }

    /**
     * Pairs column and value tokens by position, e.g. columns "ID|REV" and values "'A1'|3" give
     * "ID = ? and REV = ?", values ['A1', 3] and base name "Doc_A1_3". The values text needs at
     * least as many tokens as the columns text, or nextToken throws NoSuchElementException; extra
     * values are ignored.
     */
    private void buildWhereClause(String columns, String values) {
        StringTokenizer st1,st2;
        int i = 0;
        st1 = new StringTokenizer(columns, "|");
        st2 = new StringTokenizer(values, "|");
        // The loop is driven by the column tokens only, so the column count fixes the number of
        // placeholders.
        while(st1.hasMoreTokens()) {
            if (i == 0) {
                // Build the WHERE clause for the TABLE
                String value = st2.nextToken().trim();
                // The first column replaces any earlier clause, but whereValues is only appended
                // to, so callers must clear it first.
                whereClause = st1.nextToken().trim() + " = ?";
                whereValues.add(value);
                // Quotes are dropped only from the file name; the stored value keeps them for
                // bindKeyValue.
                tempBaseName = "Doc_" + value.replace("'","");
            } else {
                // Additional primary key columns
                String value = st2.nextToken().trim();
                whereClause = whereClause + " and " + st1.nextToken().trim() + " = ?";
                whereValues.add(value);
                tempBaseName = tempBaseName + "_" + value.replace("'","");
            }
            i++;
        }
        if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) Logger.log(logPrefix + "[OpenDoc] WHERE Clause: " + whereClause);
    }

    /**
     * A value wrapped in single quotes is bound as text with the quotes removed and doubled quotes
     * undone, e.g. 'O''Brien' becomes O'Brien. Any other value is tried as a BigDecimal, e.g. 42,
     * and falls back to text when parsing fails, e.g. A7. A lone "'" has length 1, so it takes the
     * numeric path and ends up bound as text.
     */
    private static void bindKeyValue(PreparedStatement ps, int index, String value) throws SQLException {
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            ps.setString(index, value.substring(1, value.length() - 1).replace("''", "'"));
        } else {
            try {
                ps.setBigDecimal(index, new BigDecimal(value));
            } catch (NumberFormatException e) {
                ps.setString(index, value);
            }
        }
    }

    /**
     * Reads the BLOB column for whereClause/whereValues into blob and blobLength and reports the
     * outcome through status and errorMessage. The caller reads errorMessage first, then status.
     */
    private void loadBlob() {
        String sql;
        PreparedStatement ps;
        ResultSet rs;

        Logger.log(logPrefix+"[OpenDoc] EIS_OpenBLOB()");
        blob = null;
        errorMessage = "";
        try {
            // An empty (after trim) result from connect counts as success; any other text is kept
            // as the error, and status keeps its previous value.
            errorMessage = dbSession.connect();
            if(!errorMessage.trim().isEmpty()) return;
            // Table and column names come from the session settings and are concatenated into the
            // SQL; only key values go through placeholders.
            sql = "SELECT " + dbSession.blobColumn + " FROM " + dbSession.blobTable + " where " + whereClause;
            if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) Logger.log(logPrefix + "[OpenDoc] SQL: " + sql);
            status = "OK";
            try {
                ps = dbSession.connection.prepareStatement(sql);
                for (int k = 0; k < whereValues.size(); k++) {
                    bindKeyValue(ps, k + 1, whereValues.get(k));
                }
                rs = ps.executeQuery();
                // isBeforeFirst is false when the result set has no rows, which is how the no-row
                // case is told apart without consuming a row.
                if (!rs.isBeforeFirst()) {
                    Logger.log(logPrefix + "[OpenDoc] NO DATA FOUND");
                    status = "NODATA";
                }
                else {
                    // Every matching row is read and the last one wins; the first row with a null
                    // or zero-length BLOB stops the loop with EMPTYBLOB.
                    while (rs.next()) {
                        blob = rs.getBlob(dbSession.blobColumn);
                        // The length is narrowed to int, matching the int length later passed to
                        // getBytes.
                        blobLength = blob == null ? 0 : (int) blob.length();
                        Logger.log(logPrefix + "[OpenDoc] Image Data Length: " + blobLength);
                        if (blob == null || blobLength == 0) {
                            Logger.log(logPrefix + "[OpenDoc] EMPTY BLOB Column");
                            status = "EMPTYBLOB";
                            return;
                        }
                    }
                }
            }
            catch (SQLException e) {
                status = "SQLERROR";
                errorMessage = e.getMessage();
                Logger.log(logPrefix + "[OpenDoc] openBLOB EXCEPTION: " + errorMessage);
            }
        }
        catch (Exception e) {
            status = "EXCEPTION";
            errorMessage = e.getMessage();
            Logger.log(logPrefix + "[OpenDoc] openBLOB EXCEPTION: " + errorMessage);
        }
    }

    /**
     * Clears old temp files, checks the settings, and loads the BLOB for keySpec. It then picks an
     * extension from the content, writes and possibly renames the temp file, and opens it. Each
     * failure ends in an error dialog rather than an exception, except one thrown while building
     * the WHERE clause.
     */
    public final void  openDatabaseDocument() {
        String fileFormat = "";
        Logger.log(logPrefix + "[OpenDoc] hostOpenDBDoc()...");
        try {
            // With the non-PDF reader flag "Y" every temp file is removed; with any other value
            // only .pdf files go, so other formats stay from earlier runs.
            if (EPC_OpenDocBean.nonPDFFileReaderFlag.equals("Y")) {
                deleteTempFiles(tempDir, "*", "");
            }
            else {
                deleteTempFiles(tempDir, "pdf", "");
            }
        } catch (Exception e) {
            // Any exception while clearing the temp folder ends the open here without a dialog; it
            // is only logged.
            Logger.log(logPrefix + "[OpenDoc] deleteFiles() Exception: " + e);
            return;
        }

        //========================================================================================
        //  Check if parameter values were properly set.
        //========================================================================================
        if (dbSession.host.isEmpty() || dbSession.host.equalsIgnoreCase("null") ||
                dbSession.port.isEmpty() || dbSession.port.equalsIgnoreCase("null") ||
                dbSession.instance.isEmpty() || dbSession.instance.equalsIgnoreCase("null") ||
                dbSession.blobTable.isEmpty() || dbSession.blobTable.equalsIgnoreCase("null") ||
                dbSession.blobColumn.isEmpty() || dbSession.blobColumn.equalsIgnoreCase("null") ||
                dbSession.blobPk.isEmpty() || dbSession.blobPk.equalsIgnoreCase("null") ||
                keySpec.isEmpty() || keySpec.equalsIgnoreCase("null")) {
            // Reached when any connection setting, table, column, key column list or keySpec is
            // empty or the literal text "null", in any case.
            JOptionPane.showMessageDialog(null,"Database Connection and Table Data MUST all be provided to view the Document.","ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
            return;
        }


        String tmpFile = "";
        Logger.log(logPrefix + "[OpenDoc] createBLOBTempFile()");
        InputStream inStream = null;
        // Both key fields are reset before each open, since buildWhereClause only appends to
        // whereValues.
        whereClause = "";
        whereValues.clear();
        // A keySpec starting with "|" is bound whole, pipes included, as a single value for blobPk
        // instead of being split; e.g. "|X" gives base name "Doc_|X".
        if (keySpec.indexOf("|")==0) {
            whereClause= dbSession.blobPk + " = ?";
            whereValues.add(keySpec);
            tempBaseName = "Doc_" + keySpec;
        }
        else {
            buildWhereClause(dbSession.blobPk, keySpec);
        }
        loadBlob();
        // A connect or SQL error text is shown at once; NODATA and EMPTYBLOB only set
        // errorMessage, which the final check below turns into the dialog. Only status OK reaches
        // the file-writing block.
        if (!errorMessage.isEmpty())
            JOptionPane.showMessageDialog(null, errorMessage,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
        else if (status.equals("NODATA"))
            errorMessage = "Database Image Document NOT FOUND, " + dbSession.blobPk + ": " + keySpec;
        else if (status.equals("EMPTYBLOB"))
            errorMessage = "Image Document is EMPTY";
        else if (status.equals("SQLERROR") || status.equals("EXCEPTION"))
            ; // nothing to do as errorMessage is already set
        else {
            // The stream here is used only to detect the format; the file itself is written later
            // from blob.getBytes.
            try {
                // Buffered, as the guess below needs a stream that can mark and reset.
                InputStream isertStream = new BufferedInputStream(blob.getBinaryStream());

                // Try to determine whether the file is a JPG/GIF/PNG/TIF image or a PDF or BMP document.
                String guessFileFormat = null;
                try {
                    // guessContentTypeFromStream reads the first bytes and resets the stream,
                    // which needs mark support. When no type is recognized it returns null, and
                    // the contains call below then throws, moving control to the TIFF check in the
                    // catch block.
                    guessFileFormat = URLConnection.guessContentTypeFromStream(isertStream);
                    fileFormat = guessFileFormat;
                    Logger.log(logPrefix + "[OpenDoc] Guess Image file format: " + guessFileFormat);
                    // Recognized types map to an extension; any other type returned is kept as
                    // returned and becomes the file name suffix.
                    if (guessFileFormat.contains("/jpeg")) {
                        fileFormat = ".jpg";
                    }
                    else if (guessFileFormat.contains("/png")) {
                        fileFormat = ".png";
                    }
                    else if (guessFileFormat.contains("/gif")) {
                        fileFormat = ".gif";
                    }
                    else if (guessFileFormat.contains("/pdf")) {
                        fileFormat = ".pdf";
                    }
                    else if (guessFileFormat.contains("/tiff")) {
                        fileFormat = ".tif";
                    }
                }
                catch (Exception e) {
                    // Check if the file is a TIF format
                    try {
                        // When decoder creation throws, the content counts as neither a guessed
                        // type nor TIFF and goes on to the PDF/BMP test.
                        ImageDecoder dec;
                        dec = ImageCodec.createImageDecoder("tiff", isertStream, null );
                        Logger.log(logPrefix + "[OpenDoc] Number of images in TIF file: " + dec.getNumPages());
                        fileFormat = ".tif";
                    }
                    catch (Exception e1) {
                        Logger.log(logPrefix + "[OpenDoc] Determine if file is a PDF or BMP format.");
                        // Placeholder extension that the block after the file is written resolves
                        // to .pdf or .bmp.
                        fileFormat = ".bmp_OR_pdf";
                    }
                }
                Logger.log(logPrefix + "[OpenDoc] Image file format: " + fileFormat);

                // E.g. key "'A1'|3" with PDF content gives tempDir + "Doc_A1_3.pdf"; the session
                // keeps this path for the final open.
                dbSession.docFilePath = tempDir + tempBaseName + fileFormat;
                tmpFile = dbSession.docFilePath;
                if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) Logger.log(logPrefix + "[OpenDoc] tmpFile: " + tmpFile);
                // JDBC BLOB positions start at 1, so this reads the whole content into memory in
                // one array before writing it out.
                byte[] buffer1 = blob.getBytes(1,(int)blob.length());
                OutputStream outStream = new FileOutputStream (tmpFile);
                outStream.write(buffer1);
                outStream.close();

                // PDFBox is used as the test: if it loads the written file the content is treated
                // as PDF, otherwise as BMP.
                if (fileFormat.equals(".bmp_OR_pdf")) {
                    // Load a PDF file to see if it can be recognized
                    // If exception occurs, it is a BMP file
                    try {
                        PDDocument doc;
                        File newFile = new File(dbSession.docFilePath);
                        doc = PDDocument.load(newFile);
                        int numberOfPages = doc.getNumberOfPages();
                        Logger.log(logPrefix+"[OpenDoc] PDF File No. of Pages:" + numberOfPages);
                        doc.close();
                        // Rename the temp file to have .pdf extension
                        fileFormat = ".pdf";
                        File source = new File(dbSession.docFilePath);
                        // renameTo only reports failure through its result, which is logged;
                        // docFilePath is switched to the new name either way, so a failed rename
                        // leaves it naming a file that does not exist.
                        if (source.renameTo(new File(tempDir + tempBaseName + fileFormat))) {
                            Logger.log(logPrefix+"Temp File renamed with .pdf extension.");
                        } else {
                            Logger.log(logPrefix+"Sorry! Temp file can't be renamed as PDF file!");
                        }
                        dbSession.docFilePath = tempDir + tempBaseName + fileFormat;
                        // It is a PDF file
                    }
                    catch (Exception e) {
                        // It is a BMP file
                        Logger.log(logPrefix+"[OpenDoc] File is a BMP file. Renaming it accordingly.");
                        // Rename the temp file to have .bmp extension
                        fileFormat = ".bmp";
                        File source = new File(dbSession.docFilePath);
                        if (source.renameTo(new File(tempDir + tempBaseName + fileFormat))) {
                            Logger.log(logPrefix+"Temp File renamed with .bmp extension.");
                        } else {
                            Logger.log(logPrefix+"Sorry! Temp file can't be renamed as BMP file!");
                        }
                        dbSession.docFilePath = tempDir + tempBaseName + fileFormat;
                    }
                }

                // ======================================================================================
                //  Now check if it is not a PDF file and it is not Licensed to be displayed.
                //  Then display an error message and return
                // ======================================================================================
                if (EPC_OpenDocBean.nonPDFFileReaderFlag.equals("N") && !fileFormat.equals(".pdf")) {
                    errorMessage = "Non-PDF File cannot be read as it is NOT Licensed";
                    JOptionPane.showMessageDialog(null, errorMessage,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
                    return;
                }
            }
            catch (Exception e) {
                // An I/O or SQL failure while writing the temp file leaves its message in
                // errorMessage, which the final check shows instead of opening.
                errorMessage = e.getMessage();
                Logger.log(logPrefix + "[OpenDoc] EXCEPTION in createBLOBTempFile(): \n\t" + errorMessage);
            }
            Logger.log(logPrefix + "[OpenDoc] END of createBLOBTempFile()" + ".....");
        }

        // Opens the temp file with the desktop's associated application only when no error text
        // was collected along the way.
        if (!errorMessage.trim().isEmpty()) JOptionPane.showMessageDialog(null, errorMessage,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
        else try {
            File source = new File(dbSession.docFilePath);
            Desktop d=Desktop.getDesktop();
            d.open(source);
        }
        catch (Exception e) {
            errorMessage = e.getMessage();
            Logger.log(logPrefix + "[OpenDoc] hostOpenDBDoc() EXCEPTION: " + errorMessage);
            JOptionPane.showMessageDialog(null,errorMessage,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
        }
    }

    /**
     * Clears the previous error and stores the key text for later use by openDatabaseDocument,
     * then builds an OpenDocDialog with this panel and a wait message; the dialog object itself is
     * not kept.
     */
    public final void beginOpenDocument(String keySpec) {
        errorMessage = "";
        this.keySpec = keySpec;
        OpenDocDialog result = new OpenDocDialog(this, "Opening Database Document. Please Wait...");
    }

    /**
     * Hands an existing local path to the desktop's default application; failures are shown and
     * logged, not thrown.
     */
    public final void openLocalFile(String filepath) {
        try {
            File source = new File(filepath);
            Desktop d=Desktop.getDesktop();
            d.open(source);
        }
        catch (Exception e) {
            errorMessage = e.getMessage();
            Logger.log(logPrefix + "[OpenDoc] EIS_Host_OpenDoc() EXCEPTION: " + errorMessage);
            JOptionPane.showMessageDialog(null,errorMessage,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
        }
    }

    /**
     * A URL whose part after the last "." is "tif" (any case) is downloaded to the temp folder and
     * opened locally; any other URL is passed to the default browser.
     */
    public final void openUrlDocument(String url) {
        try {
            // Every temp file is removed here regardless of the non-PDF flag, and a failure is
            // only logged, so the method carries on.
            deleteTempFiles(tempDir, "*", "");
        } catch (Exception e) {
            Logger.log(logPrefix + "[OpenDoc] Exception: " + e);
        }

        // If the filename ends in .tif extension, then save the file
        // and open it when saved.
        String ext = url.substring(url.lastIndexOf(".")+1);
        String filename = tempDir + url.substring(url.lastIndexOf('/')+1, url.length());
        Logger.log(logPrefix + "Filename: " + filename + ", Ext: " + ext);

        if (ext.equalsIgnoreCase("tif")) {
            try {
                BufferedInputStream in = new BufferedInputStream( new URL(url).openStream());
                FileOutputStream out = new FileOutputStream(filename);
                byte data[] = new byte[4096];
                int count;
                // Copies in 4096-byte chunks until read returns -1, so a file of any size is never
                // held fully in memory.
                while ((count = in.read(data, 0, 4096)) != -1) {
                    out.write(data, 0, count);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                errorMessage = e.getMessage();
                Logger.log(logPrefix + "[OpenDoc] EIS_Host_OpenDoc() EXCEPTION: " + errorMessage);
                JOptionPane.showMessageDialog(null,errorMessage,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
                return;
            }
            try {
                File source = new File(filename);
                Desktop d=Desktop.getDesktop();
                d.open(source);
            }
            catch (Exception e) {
                errorMessage = e.getMessage();
                Logger.log(logPrefix + "[OpenDoc] EIS_Host_OpenDoc() EXCEPTION: " + errorMessage);
                JOptionPane.showMessageDialog(null,errorMessage,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
            }
        }
        else try {
            // Non-TIF documents are never saved locally; the URL text must parse as a URI or the
            // error dialog is shown.
            java.net.URI url1 = new java.net.URI(url);
            Desktop d=Desktop.getDesktop();
            d.browse(url1);
        }
        catch (Exception e) {
            errorMessage = e.getMessage();
            Logger.log(logPrefix + "[OpenDoc] EIS_HostOpenURLDoc() EXCEPTION: " + errorMessage);
            JOptionPane.showMessageDialog(null,errorMessage,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
        }
    }

    /**
     * Downloads one remote file over FTP or FTPS into the temp folder and opens it. Missing
     * parameters, connection refusal, a failed login, a missing or zero-size file and I/O errors
     * each end with a dialog and no exception. A non-numeric port throws NumberFormatException out
     * of the method, as does an I/O error while logging out, wrapped in UncheckedIOException.
     */
    public final void downloadFtpDocument(String host,String user,String password,
                String port,String filePath,String protocol) {

        // ===================================================
        //  Check that host, port, user, password, filepath and protocol are provided
        // ===================================================
        if (host.isEmpty() || port.isEmpty() || user.isEmpty() || password.isEmpty() ||
                filePath.isEmpty() || protocol.isEmpty()) {
            JOptionPane.showMessageDialog(null,"FTP Server Connection parameters (Host, Port, User, Password, Filepath and Protocol) MUST all be provided to view the Document.","ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
            return;
        }
        // Delete Temp Files in Tempfiles directory
        try {
            // Same clearing rule as for database documents; here a failure is only logged and the
            // download goes ahead.
            if (EPC_OpenDocBean.nonPDFFileReaderFlag.equals("Y")) {
                deleteTempFiles(tempDir, "*", "");
            }
            else {
                deleteTempFiles(tempDir, "pdf", "");
            }
        } catch (Exception e) {
            Logger.log(logPrefix + "[OpenDoc] Exception: " + e);
        }
        String protocol_name = "";
        long filesize = 0;
        String filename;
        String localFile;
        status = "";

        // Format the filename into a localfile
        filename = filePath.replace("\\","/");
        // Backslashes become slashes first, so e.g. "in\scan\a.pdf" is requested as
        // "in/scan/a.pdf" and saved as tempDir + "a.pdf".
        localFile = tempDir + filename.substring(filename.lastIndexOf("/")+1);
        if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) Logger.log(logPrefix + "[OpenDoc] Downloaded FTP File: " + localFile);
        String remoteFileName = filePath.replace("\\","/");

        // Connect to the FTP Server, login, and download the file
        OutputStream output = null;
        File file = new File(localFile);
        // Both clients are built, but only the one chosen by protocol is used; the FTPS client is
        // created for the SSL protocol.
        FTPClient f = new FTPClient();
        FTPSClient fS = new FTPSClient("SSL");

        try {
            int reply;
            // Check for FTP or Secure FTP Server
            if (protocol.equals("FTP")) {
                // Only the exact text "FTP" selects plain FTP; every other protocol value,
                // including "ftp", uses the secure client.
                f.connect(host,Integer.parseInt(port));
                reply = f.getReplyCode();
                protocol_name = "FTP Server";
            }
            else {
                fS.connect(host,Integer.parseInt(port));
                reply = fS.getReplyCode();
                protocol_name = "Secure FTP Server";
            }

            // Test that the connection to the server was successful
            if (!FTPReply.isPositiveCompletion(reply)) {
                // A connect that does not end with a positive completion reply (2xx) is reported
                // as refused and the method returns.
                status = protocol_name + " ERROR: Connection Refused.";
                JOptionPane.showMessageDialog(null,status,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
                return;
            }
            else {
                // ===================================================
                //  Check if the file exists before downloading it
                // ===================================================
                FTPFile[] subFiles;
                if (protocol.equals("FTP")) {
                    Logger.log(logPrefix + "[OpenDoc] Connected to FTP Server...");
                    // On login failure the session is closed before the dialog, so the finally
                    // block finds nothing connected.
                    boolean success = f.login(user,password);
                    if (!success) {
                        f.disconnect();
                        status = "FTP Server ERROR: Could not login to the server.";
                        JOptionPane.showMessageDialog(null,status,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
                        return;
                    }
                    else {
                        Logger.log(logPrefix + "[OpenDoc] Logged into FTP Server...");
                        // Passive mode makes the client open the data connections, and binary type
                        // keeps the file bytes unaltered in transit.
                        f.enterLocalPassiveMode();
                        // Set File transfer mode
                        f.setFileType(FTP.BINARY_FILE_TYPE);
                        // The size is taken only when the listing returns exactly one entry that
                        // is a regular file; a directory or a wildcard match leaves it at 0.
                        subFiles = f.listFiles(remoteFileName);
                        Logger.log(logPrefix + "[OpenDoc] #files: " + subFiles.length);
                        if (subFiles.length == 1 && subFiles[0].isFile())
                            filesize = subFiles[0].getSize();
                    }
                }
                else {
                    Logger.log(logPrefix+"[OpenDoc] Connected to Secure FTP Server...");
                    boolean success = fS.login(user,password);
                    if(!success)
                    {
                        fS.disconnect();
                        status = "Secure FTP Server ERROR: Could not login to the server.";
                        JOptionPane.showMessageDialog(null,status,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
                        return;
                    }
                    else {
                        Logger.log(logPrefix+"[OpenDoc] Logged into Secure FTP Server...");
                        // PBSZ 0 followed by PROT P asks the server to encrypt the data channel as
                        // well, per the FTPS standard, and must come before any listing or
                        // transfer.
                        fS.execPBSZ(0);
                        fS.execPROT("P");
                        fS.enterLocalPassiveMode();
                        fS.setFileType(FTP.BINARY_FILE_TYPE);
                        subFiles = fS.listFiles(remoteFileName);
                        Logger.log(logPrefix+"[OpenDoc] #files: " + subFiles.length);
                        if(subFiles.length == 1 && subFiles[0].isFile())
                            filesize = subFiles[0].getSize();
                    }
                }
                // If no file size after checking subfiles, then the file may NOT exist
                if (filesize == 0) {
                    // A remote file of zero bytes is also treated as missing, since size 0 cannot
                    // be told apart from no match.
                    status = "Document does NOT exist or file may be corrupted.";
                    JOptionPane.showMessageDialog(null,status,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
                    return;
                }
                Logger.log(logPrefix + "[OpenDoc] Download of " + remoteFileName + " (Filesize: " + filesize + ") in Progress.....");
                // The local file is created only after the remote file has been found with a
                // non-zero size.
                output = new BufferedOutputStream(new FileOutputStream(file));
                InputStream inputStream = null;
                if (protocol.equals("FTP"))
                    inputStream = f.retrieveFileStream(remoteFileName);
                else
                    inputStream = fS.retrieveFileStream(remoteFileName);
                // retrieveFileStream returns null when the server refuses the transfer; the
                // server's reply text becomes the IOException message.
                if (inputStream == null)
                    throw new IOException((protocol.equals("FTP") ? f : fS).getReplyString().trim());
                byte[] readData = new byte[1024 * 8];
                int readCount;
                while ((readCount = inputStream.read(readData)) != -1) {
                    output.write(readData, 0, readCount);
                }
                // completePendingCommand reads the server's closing reply after the stream is
                // fully read; without it the session is left mid-transfer for the logout that
                // follows.
                boolean completePendingCommand2 = false;
                if (protocol.equals("FTP"))
                    completePendingCommand2 = f.completePendingCommand();
                else
                    completePendingCommand2 = fS.completePendingCommand();
                if (completePendingCommand2) {
                    Logger.log(logPrefix+"[OpenDoc] File has been downloaded successfully.");
                }
                output.close();
                inputStream.close();
            }
        }
        catch (IOException e) {
            // Only IOExceptions are handled here; the finally block still runs after this return.
            status = protocol_name + " ERROR: " + e.getMessage();
            JOptionPane.showMessageDialog(null,status,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
            e.printStackTrace();
            return;
        }

        finally {
            // Failures while closing a session that is still connected are passed on to the caller
            try {
                // Logs out and disconnects only the client the protocol selected, and only if it
                // is still connected.
                if (protocol.equals("FTP")) {
                    if (f.isConnected()) {
                        f.logout();
                        f.disconnect();
                    }
                }
                else {
                    if (fS.isConnected()) {
                        fS.logout();
                        fS.disconnect();
                    }
                }
            }
            catch(IOException e) {
                // A close failure turns into an unchecked exception that replaces any earlier
                // return and skips the open step below.
                throw new UncheckedIOException(e);
            }
        }

        // ******************************************************************************
        // Now that the file has been downloaded, Open/View the Local File
        // ******************************************************************************
        try {
            // Reached only after a successful download, and opens the saved copy with the
            // desktop's default application.
            File source = new File(localFile);
            Desktop d=Desktop.getDesktop();
            d.open(source);
        }
        catch (Exception e) {
            errorMessage = e.getMessage();
            Logger.log(logPrefix + "[OpenDoc] EIS_HostOpenFTPDoc() EXCEPTION: " + errorMessage);
            JOptionPane.showMessageDialog(null,errorMessage,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
        }
    }

    // Deletes every file (ext "*" with empty pattern) or only the .pdf files (ext "pdf") in the directory
    private void deleteTempFiles(String tempDirectory, String fileExt, String filePattern) {
        // filePattern only takes part in the "*" test: an empty pattern with "*" deletes every
        // entry. A non-empty pattern deletes nothing unless fileExt is "pdf".
        Logger.log(logPrefix + "[OpenDoc] deleteFiles(), filePattern: " + filePattern + ", ext: " + fileExt);
        int count = 0;
        File dir = new File(tempDirectory);
        // listFiles returns null for a missing directory, and the loop then throws;
        // openDatabaseDocument stops on that, while the URL and FTP flows log it and continue.
        for (File file : dir.listFiles()) {
            if ( filePattern.isEmpty() && fileExt.equals("*")) {
                count++;
                file.delete();
            }
            else if (fileExt.equalsIgnoreCase("pdf") && file.getName().endsWith (".pdf")) {
                // The count is of delete attempts, since delete's result is not checked.
                count++;
                file.delete();
            }
        }
        Logger.log(logPrefix + "[OpenDoc] No. of files deleted: " + count);
    }

    /**
     * Deletes one remote file over FTP or FTPS and returns "Y" on success, otherwise "N". msgFlag
     * "Y" shows the not-found, not-deleted and deleted dialogs, while missing parameters and
     * connection or I/O errors always show one. The outcome text is left in errorMessage, or in
     * status for exceptions.
     */
    public final String deleteFtpDocument(String host,String user,String password,
                String port,String filePath,String protocol, String msgFlag) {
        FTPClient ftpClient;
        FTPSClient secureClient;
        String fileToDelete;

        // ===================================================
        //  Check that host, port, user, password, filepath and protocol are provided
        // ===================================================
        if (host.trim().isEmpty() || user.trim().isEmpty() || password.trim().isEmpty() ||
                port.trim().isEmpty() || filePath.trim().isEmpty() || protocol.trim().isEmpty()) {
            // Unlike the download, every parameter is trimmed first, so blank values made of
            // spaces are also rejected.
            errorMessage = "FTP Server's Host, Port, User, Password, Filepath and Protocol\n" +
                    "MUST ALL be provided before the File can be deleted.";
            JOptionPane.showMessageDialog(null,errorMessage,"ERROR - File Deletion",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
            return "N";
        }

        ftpClient = new FTPClient();
        secureClient = new FTPSClient("SSL");

        // Backslashes become slashes so Windows-style paths work on the server.
        fileToDelete = filePath.replace("\\","/");
        try {
            // As in the download, only the exact text "FTP" selects plain FTP, and the login
            // result is not used before listing.
            if (protocol.equals("FTP")) {
                ftpClient.connect(host,Integer.parseInt(port));
                Logger.log(logPrefix + "Connected to FTP Server...");
                ftpClient.login(user,password);
                Logger.log(logPrefix + "Logged into FTP Server...");
                ftpClient.enterLocalPassiveMode();
                // Set File transfer mode
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            }
            else {
                secureClient.connect(host,Integer.parseInt(port));
                Logger.log(logPrefix + "Connected to Secure FTP Server...");
                secureClient.login(user,password);
                Logger.log(logPrefix + "Logged into Secure FTP Server...");
                // PBSZ 0 then PROT P protects the data channel, which the listing below uses.
                secureClient.execPBSZ(0);
                secureClient.execPROT("P");
                secureClient.enterLocalPassiveMode();
                secureClient.setFileType(FTP.BINARY_FILE_TYPE);
            }

            // Delete a Document File
            FTPFile[] subFiles;
            if (protocol.equals("FTP"))
                subFiles = ftpClient.listFiles(fileToDelete);
            else
                subFiles = secureClient.listFiles(fileToDelete);
            Logger.log(logPrefix + "Remote File: " + fileToDelete + ", #files: " + subFiles.length);
            boolean deleted = false;
            // Deletion is attempted only when the path lists as exactly one regular file; a
            // directory or no match returns "N".
            if (subFiles.length == 1 && subFiles[0].isFile()) {
                if (protocol.equals("FTP"))
                    deleted = ftpClient.deleteFile(fileToDelete);
                else
                    deleted = secureClient.deleteFile(fileToDelete);
                if (deleted) {
                    // The success text is stored in errorMessage too, so after a deletion that
                    // field is non-empty even though nothing failed.
                    errorMessage = "Document has been Deleted.";
                    Logger.log(logPrefix + errorMessage + " - " + filePath);
                    if (msgFlag.equals("Y"))
                        JOptionPane.showMessageDialog(null,errorMessage,"INFO - File Deletion",JOptionPane.INFORMATION_MESSAGE,new ImageIcon(infoIconUrl));
                }
                else {
                    errorMessage = "Document could NOT be Deleted from Filepath (" + filePath + ")";
                    Logger.log(logPrefix + errorMessage);
                    if (msgFlag.equals("Y"))
                        JOptionPane.showMessageDialog(null,errorMessage,"ERROR - File Deletion",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
                    return "N";
                }
            }
            else {
                errorMessage = "Document does NOT Exist in Filepath (" + filePath + ")";
                Logger.log(logPrefix + errorMessage);
                if (msgFlag.equals("Y"))
                    JOptionPane.showMessageDialog(null,errorMessage,"ERROR - File Deletion",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
                return "N";
            }
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from the port, returns "N" after a
            // dialog; the finally block still logs out.
            status = "FTP Server ERROR: " + e.getMessage();
            JOptionPane.showMessageDialog(null,status,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
            return "N";
        }

        finally {
            // A failed logout or disconnect shows a dialog and returns "N", replacing whatever the
            // try block returned, including a successful deletion.
            try {
                if (protocol.equals("FTP")) {
                    if (ftpClient.isConnected()) {
                        ftpClient.logout();
                        ftpClient.disconnect();
                    }
                }
                else {
                    if (secureClient.isConnected()) {
                        secureClient.logout();
                        secureClient.disconnect();
                    }
                }
            }
            catch(IOException e) {
                status = "FTP Server ERROR: " + e.getMessage();
                JOptionPane.showMessageDialog(null,status,"ERROR",JOptionPane.ERROR_MESSAGE,new ImageIcon(errorIconUrl));
                return "N";
            }
        }
        // Reached only when the file was deleted and closing the session raised no error.
        return "Y";
    }
}
