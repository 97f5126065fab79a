/*
 * Runs each way the capture panel stores its document against services on this machine: a local
 * folder, the toolbar save form, an HTTP upload receiver, plain FTP and FTPS servers, and a
 * database table. All tests share one panel holding a five-page document scanned from PNG files,
 * so each test sets the options it relies on. Before each test the completion flag is reset to N
 * and a fresh dialog closer starts, and results are checked by counting the pages of the stored
 * PDF.
 */
package DALVIVIA;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.sun.net.httpserver.HttpServer;

import upload.UploadReceiver;

/**
 * The storing jobs behind the licence, against servers on this machine: every store runs through
 * optimizePdf, i.e. the cmd stand-in on PATH and gswin32c.run in ~/.EPC, on to Ghostscript.
 */
@Timeout(120)
class StoreTest {
    /**
     * The scans, the .EPC helper folder, the stored files and the FTP roots all live under the
     * user's home.
     */
    static final File HOME = new File(System.getProperty("user.home"));
    /**
     * Target of the local saves and root of the upload receiver, so an upload to folder docs lands
     * in OUT/docs.
     */
    static final File OUT = new File(HOME, "stored");
    static PdfCapturePanel panel;
    static HttpServer receiver;
    static FtpTestServer ftp;

    @BeforeAll
    static void documentOfFivePages() throws Exception {
        Logger.initLog();
        File scans = new File(HOME, "store-scans");
        scans.mkdirs();
        // Five 300×400 page images, which the acquire call below turns into the shared five-page
        // document.
        for (int i = 1; i <= 5; i++) ImageIO.write(Samples.page(300, 400), "png", new File(scans, "p" + i + ".png"));
        new File(HOME, ".EPC/tempfiles").mkdirs();
        // Copied from stubs relative to the working directory, replacing any earlier copy.
        Files.copy(new File("stubs/gswin32c.run").toPath(), new File(HOME, ".EPC/gswin32c.run").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        new File(OUT, "docs").mkdirs();
        // Port 0 lets the system choose free ports; tests read them back from receiver and ftp.
        receiver = UploadReceiver.start(0, OUT);
        ftp = new FtpTestServer(new File(HOME, "ftp-store"));
        panel = CaptureTest.capturePanel(scans);
        panel.handleButtonAction("acquire", "new", "false", "", 0, 0, 0);
        assertEquals(5, panel.totalPages);
    }

    @AfterAll
    static void stop() {
        receiver.stop(0);
        ftp.server.stop();
    }

    DialogCloser dialogs;

    @BeforeEach
    void notComplete() {
        // Reset so that a later Y can only come from the job under test.
        EPC_Bean.isProcessComplete = "N";
        // A new closer per test, so messages.get(0) is the first dialog of this test.
        dialogs = new DialogCloser();
    }

    @AfterEach
    void closeDialogs() {
        dialogs.close();
    }

    static int pages(File pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf)) {
            return document.getNumberOfPages();
        }
    }

    @Test
    void saveToFolder() throws Exception {
        // Registered before the call, since the folder chooser it opens is modal; the handler
        // picks OUT and approves it.
        CaptureTest.onDialog("Select Folder", dialog -> {
            JFileChooser chooser = CaptureTest.parts(dialog, JFileChooser.class).get(0);
            chooser.setSelectedFile(OUT);
            chooser.approveSelection();
        });
        String folder = panel.handleButtonAction("selectFile", "dir", "", "", 0, 0, 0);
        // Pages 2 to 4 inclusive give a three-page local.pdf, and LAST below keeps only the final
        // page.
        panel.saveLocalPdfPages(folder + "/", "local", "2", "4");
        assertEquals(3, pages(new File(OUT, "local.pdf")));
        assertEquals("Y", EPC_Bean.isProcessComplete);
        panel.saveLocalPdf(OUT.getPath() + "/", "last", "LAST");
        assertEquals(1, pages(new File(OUT, "last.pdf")));
    }

    @Test
    void saveThroughTheToolbarForm() throws Exception {
        // Overwrite on, so a rerun replaces form.pdf instead of stopping at the already-exists
        // message.
        panel.setOverwriteSave("Y");
        List<String> refusals = new ArrayList<>();
        CaptureTest.onDialog("Save Document", dialog -> {
            List<JTextField> fields = CaptureTest.parts(dialog, JTextField.class);
            List<JLabel> labels = CaptureTest.parts(dialog, JLabel.class);
            // Fields are used as folder, file name, start page and end page; the last label shows
            // why a click was refused, and the handler keeps clicking until the entries are valid.
            fields.get(1).setText("form");
            CaptureTest.button(dialog, "Save").doClick();
            refusals.add(labels.get(labels.size() - 1).getText());
            fields.get(0).setText(OUT.getPath());
            // End page 9 exceeds the five pages and is refused.
            fields.get(3).setText("9");
            CaptureTest.button(dialog, "Save").doClick();
            refusals.add(labels.get(labels.size() - 1).getText());
            fields.get(2).setText("2");
            fields.get(3).setText("3");
            CaptureTest.button(dialog, "Save").doClick();
        });
        // Run on the event thread and waited for, so form.pdf exists when the asserts run.
        SwingUtilities.invokeAndWait(() -> new ActionHandler(panel).actionPerformed(new ActionEvent(panel, 0, "saveDoc")));
        assertEquals(List.of(" Folder Location MUST be specified.", " End Page MUST be less than or equal to 5"), refusals);
        assertEquals(2, pages(new File(OUT, "form.pdf")));
    }

    @Test
    void folderSaveRefusals() throws Exception {
        // A blank folder counts as missing; even a refused save sets the completion flag to Y.
        panel.saveLocalPdfPages(" ", "local", "1", "1");
        assertEquals("Folder must be provided.", panel.lastError);
        assertEquals("Y", EPC_Bean.isProcessComplete);
        panel.saveLocalPdfPages(OUT.getPath() + "/", "", "1", "1");
        assertEquals("Filename must be provided.", panel.lastError);
        // Start 4 after end 2 is refused with a message naming the end page, and no file is
        // written.
        panel.saveLocalPdfPages(OUT.getPath() + "/", "backwards", "4", "2");
        assertEquals(" Start Page MUST NOT be greater than 2", panel.lastError);
        assertFalse(new File(OUT, "backwards.pdf").exists());

        // Deleted first so the first save below creates it rather than meeting the exists check.
        new File(OUT, "twice.pdf").delete();
        panel.setOverwriteSave("N");
        panel.saveLocalPdfPages(OUT.getPath() + "/", "twice", "1", "1");
        // With overwrite off, this two-page save is refused with a dialog and the one-page file
        // stays.
        panel.saveLocalPdfPages(OUT.getPath() + "/", "twice", "1", "2");
        assertTrue(dialogs.messages.get(0).startsWith("PDF Document already exist in the Filepath specified."));
        assertEquals(1, pages(new File(OUT, "twice.pdf")));
        panel.setOverwriteSave("Y");
        panel.saveLocalPdfPages(OUT.getPath() + "/", "twice", "1", "2");
        assertEquals(2, pages(new File(OUT, "twice.pdf")));
    }

    @Test
    void uploadToUrlServlet() throws Exception {
        panel.setParentFolder("/", "http://localhost/docs");
        // Destination docs is relative to the receiver root OUT.
        panel.setUrlFormValues("http://localhost:" + receiver.getAddress().getPort() + "/upload", "docs");
        panel.setAutoUploadOption("Y");
        panel.uploadPdfUrlPages("docs", "viaurl", "1", "2");
        assertEquals(2, pages(new File(OUT, "docs/viaurl.pdf")));
        assertEquals("Y", EPC_Bean.isProcessComplete);

        EPC_Bean.isProcessComplete = "N";
        // No folder named missing exists under OUT, so the receiver's error comes back in
        // uploadResult and is shown on the panel's status label, and the flag is still set to Y.
        panel.uploadPdfUrlPages("missing", "nowhere", "1", "2");
        assertEquals("ERROR: Destination folder missing/ does not exist.", PdfCapturePanel.uploadResult);
        assertTrue(SwingUtilities.isDescendingFrom(panel.statusLabel, panel));
        assertEquals(PdfCapturePanel.uploadResult, panel.statusLabel.getText());
        assertEquals("Y", EPC_Bean.isProcessComplete);
        assertFalse(new File(OUT, "missing").exists());

        // a shared network folder reaches the servlet as given
        panel.setUrlFormValues("http://localhost:" + receiver.getAddress().getPort() + "/upload", "\\\\srv\\docs");
        assertEquals("\\\\srv\\docs/", panel.uploadDestFolder);
        panel.uploadPdfUrlPages("\\\\srv\\docs", "unc", "1", "1");
        assertEquals("ERROR: Destination folder \\\\srv\\docs/ does not exist.", PdfCapturePanel.uploadResult);
    }

    @Test
    void uploadToUrlServletAfterConfirming() throws Exception {
        panel.setParentFolder("/", "http://localhost/docs");
        panel.setUrlFormValues("http://localhost:" + receiver.getAddress().getPort() + "/upload", "docs");
        // With auto upload off, the upload waits for a confirmation dialog, and the flag stays N
        // while that dialog is open.
        panel.setAutoUploadOption("N");
        String[] during = new String[1];
        boolean[] usableAfterBlankUrl = new boolean[1];
        CaptureTest.onDialog("Upload", dialog -> {
            during[0] = EPC_Bean.isProcessComplete;
            JTextField url = CaptureTest.parts(dialog, JTextField.class).get(0);
            String given = url.getText();
            // A blank URL must neither start the upload nor leave the buttons disabled; the
            // restored URL then uploads all five pages.
            url.setText(" ");
            CaptureTest.button(dialog, "Upload").doClick();
            usableAfterBlankUrl[0] = CaptureTest.button(dialog, "Upload").isEnabled() && CaptureTest.button(dialog, "Cancel").isEnabled();
            url.setText(given);
            CaptureTest.button(dialog, "Upload").doClick();
        });
        panel.uploadPdfUrl("docs", "confirmed", "ALL");
        assertEquals("N", during[0]);
        assertTrue(usableAfterBlankUrl[0]);
        assertEquals(5, pages(new File(OUT, "docs/confirmed.pdf")));
        assertEquals("Y", EPC_Bean.isProcessComplete);

        // Cancelling the confirmation stores nothing and reports the cancel in lastError.
        CaptureTest.onDialog("Cancel", dialog -> CaptureTest.button(dialog, "Cancel").doClick());
        panel.uploadPdfUrlPages("docs", "cancelled", "1", "1");
        assertEquals("Saving Document to PDF Documents Server Repository has been Cancelled.", panel.lastError);
        assertFalse(new File(OUT, "docs/cancelled.pdf").exists());
    }

    @Test
    void uploadToFtp() throws Exception {
        panel.setFtpServer("localhost", "epc", "secret", "" + ftp.port, "FTP");
        // The FTP user's home is ftp-store, so / there is where viaftp.pdf lands.
        panel.uploadPdfFtpPages("/", "viaftp", "1", "5");
        assertEquals(5, pages(new File(HOME, "ftp-store/viaftp.pdf")));
        assertEquals("Y", EPC_Bean.isProcessComplete);

        EPC_Bean.isProcessComplete = "N";
        panel.setOverwriteSave("N");
        // With overwrite off, the existing remote file stays at five pages and a dialog reports
        // it; with overwrite on, FIRST replaces it with one page.
        panel.uploadPdfFtp("/", "viaftp", "FIRST");
        assertTrue(dialogs.messages.get(0).startsWith("PDF Document already exist in the Filepath specified."));
        assertEquals(5, pages(new File(HOME, "ftp-store/viaftp.pdf")));
        assertEquals("Y", EPC_Bean.isProcessComplete);
        panel.setOverwriteSave("Y");
        panel.uploadPdfFtp("/", "viaftp", "FIRST");
        assertEquals(1, pages(new File(HOME, "ftp-store/viaftp.pdf")));

        EPC_Bean.isProcessComplete = "N";
        // A mismatched password fails the login: no file is written, the error lands in cropError,
        // and the flag is still set.
        panel.setFtpServer("localhost", "epc", "wrong", "" + ftp.port, "FTP");
        panel.uploadPdfFtpPages("/", "refused", "1", "1");
        assertFalse(new File(HOME, "ftp-store/refused.pdf").exists());
        assertEquals("FTP Server ERROR: Could not login to the server.", panel.cropError);
        assertEquals("Y", EPC_Bean.isProcessComplete);
    }

    @Test
    void uploadToFtps() throws Exception {
        File keystore = new File(HOME, "ftps.p12");
        // Removed first because keytool refuses to add an alias that already exists in the
        // keystore.
        keystore.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "ftps",
                "-dname", "CN=localhost", "-keystore", keystore.getPath(), "-storepass", "secret", "-storetype", "PKCS12")
                .inheritIO().start().waitFor();
        // The self-signed keystore doubles as the JVM-wide trust store, so the TLS client accepts
        // the test server's certificate.
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        // Its own server and folder, stopped in finally so a failed assertion does not leave it
        // listening.
        FtpTestServer ftps = new FtpTestServer(new File(HOME, "ftps-store"), keystore);
        try {
            panel.setFtpServer("localhost", "epc", "secret", "" + ftps.port, "FTPS");
            panel.uploadPdfFtpPages("/", "viaftps", "2", "3");
            assertEquals(2, pages(new File(HOME, "ftps-store/viaftps.pdf")));
            assertEquals("Y", EPC_Bean.isProcessComplete);
        } finally {
            ftps.server.stop();
        }
    }

    /** The session as EIS_Set_JDBC_Conn and EIS_BLOB_Table_Column_PK leave it, with no row for the key yet. */
    static DbConnection database(String key) throws Exception {
        DbConnection db = panel.dbSession;
        // Points the panel's own session at a local database, then names the table, blob column,
        // key column and key that the page-level insert calls use.
        db.setConnectionParams("localhost", "3306", "epc", "epc", "epc");
        db.getBlobTableColumnPk("LB_BLOB_DOCS", "DOC_BLOB", "DOC_ID", key);
        try (PreparedStatement delete = db.connection.prepareStatement("DELETE FROM LB_BLOB_DOCS WHERE DOC_ID = ?")) {
            delete.setString(1, key);
            delete.execute();
        }
        // Committed so the cleared key is settled before the store under test writes its row.
        db.connection.commit();
        return db;
    }

    /** Page count of the PDF in the row of this key. */
    static int storedPages(DbConnection db, String key) throws Exception {
        try (PreparedStatement select = db.connection.prepareStatement("SELECT DOC_BLOB FROM LB_BLOB_DOCS WHERE DOC_ID = ?")) {
            select.setString(1, key);
            // Fails the test if no row was stored; otherwise the blob is written to OUT as blob
            // plus the key, e.g. blob2001.pdf, and its pages are counted.
            ResultSet row = select.executeQuery();
            assertTrue(row.next());
            File stored = new File(OUT, "blob" + key + ".pdf");
            Files.write(stored.toPath(), row.getBytes(1));
            return pages(stored);
        }
    }

    @Test
    void insertAfterConfirming() throws Exception {
        DbConnection db = database("2002");
        panel.setAutoLoadOption("N");
        CaptureTest.onDialog("Upload", dialog -> CaptureTest.button(dialog, "Upload").doClick());
        panel.insertBlobPages("2002", "2", "2");
        // Polls up to 200 times at 100 ms, 20 seconds in all, for the flag to turn Y before the
        // row is read.
        for (int i = 0; i < 200 && EPC_Bean.isProcessComplete.equals("N"); i++) Thread.sleep(100);
        assertEquals(1, storedPages(db, "2002"));

        database("2003");
        EPC_Bean.isProcessComplete = "N";
        CaptureTest.onDialog("Cancel", dialog -> CaptureTest.button(dialog, "Cancel").doClick());
        panel.insertBlobPages("2003", "1", "1");
        assertEquals("Saving Document to Database Server Repository has been Cancelled.", panel.lastError);
        assertEquals("Y", EPC_Bean.isProcessComplete);
        // No row for 2003 shows the cancel stored nothing.
        try (PreparedStatement select = db.connection.prepareStatement("SELECT COUNT(*) FROM LB_BLOB_DOCS WHERE DOC_ID = '2003'")) {
            ResultSet count = select.executeQuery();
            count.next();
            assertEquals(0, count.getInt(1));
        }
    }

    @Test
    void insertIntoDatabase() throws Exception {
        DbConnection db = database("2001");
        panel.setAutoLoadOption("Y");
        panel.setBlobMaxSize(1);
        // With auto load on, no dialog is expected, and ALL stores the whole five-page document.
        panel.insertBlobPageRange("2001", "ALL");
        assertEquals(5, storedPages(db, "2001"));
        assertEquals("Y", EPC_Bean.isProcessComplete);

        // Pointing at a table that does not exist makes the insert fail with an error naming it,
        // while the flag is still set.
        db.getBlobTableColumnPk("NO_SUCH_DOCS", "DOC_BLOB", "DOC_ID", "2004");
        EPC_Bean.isProcessComplete = "N";
        panel.insertBlobPages("2004", "1", "1");
        assertTrue(panel.lastError.contains("NO_SUCH_DOCS"), panel.lastError);
        assertEquals("Y", EPC_Bean.isProcessComplete);

        // Changing the last connection parameter makes the connection fail with an Access denied
        // message from the database.
        db.setConnectionParams("localhost", "3306", "epc", "epc", "wrong");
        panel.insertBlobPages("2004", "1", "1");
        assertTrue(panel.lastError.contains("Access denied"), panel.lastError);
    }
}
