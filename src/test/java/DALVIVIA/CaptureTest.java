package DALVIVIA;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The capture jobs behind the licence: PdfCapturePanel as EPC_Bean builds it, scanning from the
 * folder scanner stand-in, driven by the toolbar's commands.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CaptureTest {
    static final File HOME = new File(System.getProperty("user.home"));
    static final File SCANS = new File(HOME, "scans");
    static final File TIFF = new File(HOME, "three.tif");
    static PdfCapturePanel panel;

    @BeforeAll
    static void capture() throws Exception {
        Logger.initLog();
        SCANS.mkdirs();
        ImageIO.write(Samples.page(400, 600), "png", new File(SCANS, "p1.png"));
        ImageIO.write(Samples.page(400, 600), "png", new File(SCANS, "p2.png"));
        Files.write(new File(SCANS, "p3.tif").toPath(), Samples.tiff(3));
        Files.write(TIFF.toPath(), Samples.tiff(3));
        panel = capturePanel(SCANS);
    }

    /** The capture manager as EPC_Bean builds and shows it, with the folder scanner as its device. */
    static PdfCapturePanel capturePanel(File scannerFolder) {
        System.setProperty("epc.scanner.folder", scannerFolder.getPath());
        PdfCapturePanel panel = new PdfCapturePanel(new DbConnection());
        JFrame frame = new JFrame();
        frame.add(panel);
        frame.setSize(1200, 800);
        frame.setVisible(true);
        panel.initialize();
        panel.detectDefaultSource();
        return panel;
    }

    static void toolbar(String command) throws Exception {
        SwingUtilities.invokeAndWait(() -> new ActionHandler(panel).actionPerformed(new ActionEvent(panel, 0, command)));
    }

    @Test
    @Order(1)
    void scanNewDocument() {
        assertEquals("Folder Scanner scans", panel.deviceName);
        panel.handleButtonAction("acquire", "new", "false", "", 0, 0, 0);
        assertEquals(5, panel.getIntProperty("totalPages"));
    }

    @Test
    @Order(2)
    void navigate() throws Exception {
        toolbar("last");
        assertEquals(4, panel.currentIndex);
        toolbar("prev");
        assertEquals(3, panel.currentIndex);
        toolbar("first");
        assertEquals(0, panel.currentIndex);
        toolbar("next");
        assertEquals(1, panel.currentIndex);
    }

    @Test
    @Order(3)
    void rotateCurrentPage() throws Exception {
        BufferedImage before = (BufferedImage) panel.displayImages.get(1);
        toolbar("rotateCW");
        BufferedImage after = (BufferedImage) panel.displayImages.get(1);
        assertEquals(90.0, panel.rotations.get(1));
        assertEquals(before.getWidth(), after.getHeight());
        assertEquals(before.getHeight(), after.getWidth());
    }

    @Test
    @Order(4)
    void addTiffPagesAfterCurrent() throws Exception {
        panel.handleAction("addO+", TIFF.getPath(), "", "after", 0, 0);
        for (int i = 0; i < 100 && panel.totalPages < 8; i++) Thread.sleep(100);
        assertEquals(8, panel.totalPages);
    }

    @Test
    @Order(5)
    void deleteCurrentPageAndClose() throws Exception {
        toolbar("delCurrPage");
        assertEquals(7, panel.totalPages);
        toolbar("close");
        assertEquals(0, panel.totalPages);
    }

    @Test
    @Order(6)
    void emptyScannerCancelsTheCapture() throws Exception {
        for (File scan : SCANS.listFiles()) scan.delete();
        assertEquals("Document Capture operation has been CANCELLED.", panel.handleButtonAction("acquire", "new", "false", "", 0, 0, 0));
        assertEquals(0, panel.totalPages);
    }
}
