/*
 * Drives one shared PdfCapturePanel through tests that run in a fixed order, each relying on the
 * pages and settings left by the one before. Setup writes two 400 by 600 PNG pages and a
 * three-page TIFF into the scanner folder. Capture yields five pages, and the later tests
 * navigate, rotate, edit, add and delete pages, then reconfigure the toolbar. toolbar replays
 * ActionHandler commands on the event thread. Modal dialogs are answered by onDialog, which polls
 * for them from a Swing timer. Run alone, a test's page counts and indexes no longer hold.
 */
package DALVIVIA;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The capture jobs behind the licence: PdfCapturePanel as EPC_Bean builds it, scanning from the
 * folder scanner stand-in, driven by the toolbar's commands.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(120)
class CaptureTest {
    /**
     * Every test file lives under the user's home: the scans folder feeds the scanner, and
     * three.tif, mark.png and one.png are added as files.
     */
    static final File HOME = new File(System.getProperty("user.home"));
    static final File SCANS = new File(HOME, "scans");
    static final File TIFF = new File(HOME, "three.tif");
    /**
     * Set once in capture; each test then reads and changes it in order.
     */
    static PdfCapturePanel panel;

    @BeforeAll
    static void capture() throws Exception {
        Logger.initLog();
        SCANS.mkdirs();
        // Two PNG pages plus the three-page TIFF make the five pages that the first test's capture
        // expects.
        ImageIO.write(Samples.page(400, 600), "png", new File(SCANS, "p1.png"));
        ImageIO.write(Samples.page(400, 600), "png", new File(SCANS, "p2.png"));
        Files.write(new File(SCANS, "p3.tif").toPath(), Samples.tiff(3));
        // A second copy of the TIFF, outside the scanner folder, is added as pages by test 7.
        Files.write(TIFF.toPath(), Samples.tiff(3));
        panel = capturePanel(SCANS);
    }

    /** The capture manager as EPC_Bean builds and shows it, with the folder scanner as its device. */
    static PdfCapturePanel capturePanel(File scannerFolder) {
        // Set before the panel is built, so the folder is known from the start.
        System.setProperty("epc.scanner.folder", scannerFolder.getPath());
        PdfCapturePanel panel = new PdfCapturePanel(new DbConnection());
        JFrame frame = new JFrame();
        frame.add(panel);
        frame.setSize(1200, 800);
        // The frame must be visible because later tests read previewPanel's width and components'
        // isShowing, which need a laid-out window.
        frame.setVisible(true);
        new Thread(panel::detectDefaultSource).start(); // as EIS_displayImageMgr's ImageMgrInitThread
        panel.initialize();
        panel.getStringProperty("getDefaultDevice"); // waits for it
        return panel;
    }

    static void toolbar(String command) throws Exception {
        // invokeAndWait runs the command on the event thread and returns once it finishes. A modal
        // dialog that the command opens keeps it waiting until onDialog's action closes the
        // dialog.
        SwingUtilities.invokeAndWait(() -> new ActionHandler(panel).actionPerformed(new ActionEvent(panel, 0, command)));
    }

    @Test
    @Order(1)
    void selectDeviceSetItUpAndScan() throws Exception {
        // A one-element array lets the timer's lambda hand a result back to the test.
        boolean[] setEnabled = {true};
        // Armed before the dialog opens, because showDeviceCapsDialog does not return until the
        // dialog closes.
        onDialog("Device Capabilities", dialog -> {
            setEnabled[0] = button(dialog, "Set Capabilities").isEnabled();
            button(dialog, "Close").doClick();
        });
        SwingUtilities.invokeAndWait(panel::showDeviceCapsDialog);
        assertFalse(setEnabled[0]); // no device has reported its capabilities yet
        SwingUtilities.invokeAndWait(() -> {
            panel.setAutoDeviceType("NON-AUTO");
            panel.setImageType("G");
            panel.setResolution("150");
            panel.setPreferredPageSize("A4");
        });
        toolbar("selectDevice");
        // The settings made above carry into device selection: image type "G" reads back as
        // imageType 1 and A4 stays selected.
        assertEquals("Folder Scanner scans", panel.deviceName);
        assertEquals(1, panel.imageType);
        assertEquals("A4", panel.pageSizeCombo.getSelectedItem());
        onDialog("Device Capabilities", dialog -> {
            // The feeder assertion at the end of the test depends on ticking the first capability
            // checkbox here.
            parts(dialog, JCheckBox.class).get(0).setSelected(true);
            button(dialog, "Set Capabilities").doClick();
        });
        SwingUtilities.invokeAndWait(panel::showDeviceCapsDialog);
        panel.autoStartCapture("Y");
        // Five pages: p1.png, p2.png and the three pages of p3.tif.
        assertEquals(5, panel.getIntProperty("totalPages"));
        assertTrue(PdfCapturePanel.twainSource.getFeederEnabled());
        // The resolution comes back as the text of a double, "150.0" for the "150" set above.
        assertEquals("150.0", panel.getStringProperty("getResolution"));
    }

    @Test
    @Order(2)
    void navigate() throws Exception {
        toolbar("last");
        // Indexes are zero-based over the five pages, so the last page is 4.
        assertEquals(4, panel.currentIndex);
        toolbar("prev");
        assertEquals(3, panel.currentIndex);
        toolbar("first");
        assertEquals(0, panel.currentIndex);
        // Selecting in the page combo or the page list moves currentIndex as well, so all three
        // ways of navigating stay in step.
        SwingUtilities.invokeAndWait(() -> panel.pageCombo.setSelectedIndex(2));
        assertEquals(2, panel.currentIndex);
        SwingUtilities.invokeAndWait(() -> panel.pageList.setSelectedIndex(4));
        assertEquals(4, panel.currentIndex);
        toolbar("first");
        // Leaves page 1 current; the next tests edit index 1.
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
        // A quarter turn swaps the displayed width and height.
        assertEquals(before.getWidth(), after.getHeight());
        assertEquals(before.getHeight(), after.getWidth());
        toolbar("rotateACW");
        toolbar("rotateACW");
        // Rotations add up per page: +90 followed by two -90 steps gives -90.
        assertEquals(-90.0, panel.rotations.get(1));
        // One more clockwise turn brings the rotation back to 0, so later tests start upright.
        toolbar("rotateCW");
    }

    @Test
    @Order(4)
    void flipZoomAndRestore() throws Exception {
        toolbar("IE_flipImage");
        BufferedImage flipped = (BufferedImage) panel.cachedPages.get(1);
        assertEquals(Color.WHITE.getRGB(), flipped.getRGB(200, 151));
        assertNotEquals(Color.WHITE.getRGB(), flipped.getRGB(200, 400));
        int width = (Integer) panel.displayWidths.get(1);
        toolbar("zoomin");
        assertTrue((Integer) panel.displayWidths.get(1) > width);
        toolbar("IE_restoreOrigImage");
        // Restoring drops the edited copy and resets the rotation, undoing both the flip and the
        // zoom.
        assertNull(panel.cachedPages.get(1));
        assertEquals(0.0, panel.rotations.get(1));
    }

    @Test
    @Order(5)
    void viewModesAndMagnifier() throws Exception {
        toolbar("actualSize");
        // Actual size shows the page at its original 400-pixel width.
        assertEquals(400, ((BufferedImage) panel.displayImages.get(1)).getWidth());
        toolbar("fitWidth");
        // Fit width leaves 40 pixels of the preview panel free; a 900-pixel panel would show the
        // page 860 wide.
        assertEquals(panel.previewPanel.getWidth() - 40, ((BufferedImage) panel.displayImages.get(1)).getWidth());
        toolbar("useMagnifier");
        assertTrue(panel.magnifierEnabled);
        SwingUtilities.invokeAndWait(() -> panel.magnifierSizeCombo.setSelectedItem("300"));
        // The lens size chosen in the combo becomes the magnifier rectangle's width.
        assertEquals(300, panel.imageCanvas.viewRect.width);
        toolbar("useMagnifier");
        assertFalse(panel.magnifierEnabled);

        // printed on Letter paper with 1-inch margins, the page stays inside them, and there is one page
        BufferedImage paper = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        assertEquals(Printable.PAGE_EXISTS, panel.imageCanvas.print(paper.createGraphics(), new PageFormat(), 0));
        assertEquals(Color.WHITE.getRGB(), paper.getRGB(306, 700));
        assertEquals(Color.BLACK.getRGB(), paper.getRGB(306, 740));
        assertEquals(Printable.NO_SUCH_PAGE, panel.imageCanvas.print(paper.createGraphics(), new PageFormat(), 1));
    }

    @Test
    @Order(6)
    void resizeByPercentAndSetWatermark() throws Exception {
        onDialog("Resize Image", dialog -> {
            // The first text field is the percent; posting its action event fires the field's
            // Enter listener before OK.
            JTextField percent = parts(dialog, JTextField.class).get(0);
            percent.setText("50");
            percent.postActionEvent();
            button(dialog, "OK").doClick();
        });
        toolbar("IE_scaleImage");
        BufferedImage resized = (BufferedImage) panel.cachedPages.get(1);
        // 50 percent of the restored 400 by 600 page gives 200 by 300.
        assertEquals(200, resized.getWidth());
        assertEquals(300, resized.getHeight());
        onDialog("Resize Image", dialog -> {
            // The second radio switches to pixels; text fields 1 and 2 are width and height.
            parts(dialog, JRadioButton.class).get(1).doClick();
            parts(dialog, JTextField.class).get(1).setText("100");
            parts(dialog, JTextField.class).get(2).setText("100");
            parts(dialog, JComboBox.class).get(1).setSelectedItem("FIT_EXACT");
            // Ticking Padding enables the size and colour combos that are set next.
            parts(dialog, JCheckBox.class).get(0).doClick();
            parts(dialog, JComboBox.class).get(2).setSelectedItem("10");
            parts(dialog, JComboBox.class).get(3).setSelectedItem("Light Gray");
            button(dialog, "OK").doClick();
        });
        toolbar("IE_scaleImage");
        BufferedImage padded = (BufferedImage) panel.cachedPages.get(1);
        // FIT_EXACT at 100 pixels plus 10 pixels of padding on each side gives 100 + 2 × 10 = 120.
        assertEquals(120, padded.getWidth());
        // The corner pixel lies in the padding, so it carries the chosen light grey.
        assertEquals(Color.LIGHT_GRAY.getRGB(), padded.getRGB(0, 0));

        File mark = new File(HOME, "mark.png");
        ImageIO.write(Samples.page(50, 50), "png", mark);
        onDialog("Custom Watermark", dialog -> {
            parts(dialog, JTextField.class).get(0).setText(mark.getPath());
            parts(dialog, JCheckBox.class).get(0).setSelected(true);
            button(dialog, "Apply").doClick();
        });
        toolbar("customWM");
        assertTrue(panel.includeWatermark);
        String[] afterReset = new String[1];
        onDialog("Custom Watermark", dialog -> {
            JTextField file = parts(dialog, JTextField.class).get(0);
            file.setText(mark.getPath());
            button(dialog, "Reset").doClick();
            // The text is read inside the action because the form is closed once toolbar returns.
            afterReset[0] = file.getText();
        });
        toolbar("customWM");
        assertEquals("", afterReset[0]);
    }

    @Test
    @Order(7)
    void addTiffPagesAfterCurrent() throws Exception {
        // Called off the event thread, the add finishes later, so the loop polls up to 100 times
        // at 100 ms, about 10 seconds, for 5 + 3 = 8 pages with addingPages false.
        panel.handleAction("addO+", TIFF.getPath(), "", "after", 0, 0);
        for (int i = 0; i < 100 && (panel.totalPages < 8 || panel.addingPages); i++) Thread.sleep(100);
        assertEquals(8, panel.totalPages);
        List<String> open = new ArrayList<>();
        // On Linux, /proc/self/fd holds one link per open descriptor of this process, pointing at
        // the file it holds. Once the add is done, TIFF must not be among them.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open.add(Files.readSymbolicLink(fd.toPath()).toString());
            } catch (Exception closedMeanwhile) {
            }
        }
        assertFalse(open.contains(TIFF.getPath()), open.toString());
    }

    @Test
    @Order(8)
    void deletePageRange() throws Exception {
        try (DialogCloser messages = new DialogCloser()) {
            onDialog("Delete Pages", dialog -> {
                List<JTextField> fields = parts(dialog, JTextField.class);
                fields.get(0).setText("2");
                // An end page of 9 exceeds the eight pages, so this Delete is refused. The retry
                // uses "3 " with a trailing space, deletes pages 2 to 3 and leaves 6.
                fields.get(1).setText("9");
                button(dialog, "Delete").doClick();
                fields.get(1).setText("3 ");
                button(dialog, "Delete").doClick();
            });
            toolbar("delPages");
            // The first message recorded is expected to be the range error from the refused
            // Delete.
            assertEquals("End Page MUST be less than or equal to 8", messages.messages.get(0));
        }
        assertEquals(6, panel.totalPages);
        // Deleting pages leaves the chosen device unchanged.
        assertEquals("Folder Scanner scans", panel.getStringProperty("getDefaultDevice"));
    }

    /** Runs action on the event thread once a dialog with this title, or a button of this text, shows. */
    static void onDialog(String title, Consumer<JDialog> action) {
        // A Swing Timer fires on the event thread every 200 ms, so the action also runs there,
        // inside the modal dialog's event loop, while the command that opened the dialog is still
        // waiting.
        Timer timer = new Timer(200, null);
        timer.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                // A dialog matches on its title, or on any button whose text equals title; that
                // lets a caller wait for a message box by its button.
                if (window instanceof JDialog && window.isShowing() && (title.equals(((JDialog) window).getTitle())
                        || parts((JDialog) window, JButton.class).stream().anyMatch(b -> title.equals(b.getText())))) {
                    // Stopped before acting, so later ticks do not run the action again on the
                    // same dialog.
                    timer.stop();
                    action.accept((JDialog) window);
                }
            }
        });
        timer.start();
    }

    /**
     * Depth-first over the whole component tree, in the order the components were added; the
     * tests' get(0), get(1) indexes rely on that order.
     */
    static <T> List<T> parts(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component part : container.getComponents()) {
            if (type.isInstance(part)) found.add(type.cast(part));
            if (part instanceof Container) found.addAll(parts((Container) part, type));
        }
        return found;
    }

    static JButton button(JDialog dialog, String text) {
        // Takes the first button with exactly this text; if there is none, get throws
        // NoSuchElementException.
        return parts(dialog, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    @Test
    @Order(9)
    void addScannedAndImagePagesThenMirrorAndGrayscale() throws Exception {
        // Without p3.tif the folder yields only the two PNG pages per scan.
        new File(SCANS, "p3.tif").delete();
        panel.setResizeImage(100, 150);
        // Two scanned pages take the document from 6 to 8, each resized to 100 pixels wide by the
        // setting above.
        toolbar("+add");
        assertEquals(8, panel.totalPages);
        assertEquals(100, ((BufferedImage) panel.originalImages.get(panel.currentIndex)).getWidth());
        panel.unsetResizeImage();
        SwingUtilities.invokeAndWait(() -> panel.setAutoCropOnAcquire("Y"));
        // A second scan adds the two pages again, 8 to 10, this time with auto-crop on.
        toolbar("add+");
        SwingUtilities.invokeAndWait(() -> panel.setAutoCropOnAcquire("N"));
        assertEquals(10, panel.totalPages);
        BufferedImage autoCropped = (BufferedImage) panel.originalImages.get(panel.currentIndex);
        assertEquals(Color.DARK_GRAY.getRGB(), autoCropped.getRGB(0, 0));
        assertTrue(autoCropped.getWidth() <= 200 && autoCropped.getHeight() <= 75);

        BufferedImage marked = Samples.page(300, 300);
        Graphics2D g = marked.createGraphics();
        g.setColor(Color.RED);
        // A 30-pixel red square in the top-left corner shows which way the mirror goes.
        g.fillRect(0, 0, 30, 30);
        File one = new File(HOME, "one.png");
        ImageIO.write(marked, "png", one);
        SwingUtilities.invokeAndWait(() -> {
            panel.handleAction("+addO", one.getPath(), "", "before", 0, 0);
            // On the event thread, finishPageAdd is called directly instead of polling as test 7
            // does.
            panel.finishPageAdd(false);
        });
        assertEquals(11, panel.totalPages);
        toolbar("IE_mirrorImage");
        BufferedImage mirrored = (BufferedImage) panel.cachedPages.get(panel.currentIndex);
        // Mirroring left to right moves the red square from x 0–29 to x 270–299 of the 300-pixel
        // page, so (290, 10) turns red and (10, 10) white.
        assertEquals(Color.RED.getRGB(), mirrored.getRGB(290, 10));
        assertEquals(Color.WHITE.getRGB(), mirrored.getRGB(10, 10));
        toolbar("IE_convGrayscale");
        Color gray = new Color(((BufferedImage) panel.cachedPages.get(panel.currentIndex)).getRGB(290, 10));
        // After the grayscale conversion the sampled pixel has equal red, green and blue.
        assertEquals(gray.getRed(), gray.getGreen());
        assertEquals(gray.getGreen(), gray.getBlue());
    }

    @Test
    @Order(10)
    void cropByButtonOnReleaseAndCancel() throws Exception {
        toolbar("IE_enableCrop");
        assertEquals("CANCEL", panel.cropState);
        // Converts canvas pixels to image pixels. If the 300-pixel page is shown 600 wide, ratio
        // is 0.5 and a 100 by 60 drag crops 50 by 30.
        double ratio = 300.0 / panel.imageCanvas.sourceImage.getWidth();
        drag(10, 100, 60);
        toolbar("IE_cropImage");
        BufferedImage cropped = (BufferedImage) panel.cachedPages.get(panel.currentIndex);
        assertEquals(Math.round(100 * ratio), cropped.getWidth());
        assertEquals(Math.round(60 * ratio), cropped.getHeight());
        assertEquals("ENABLE", panel.cropState);

        // the right edge dragged back past the left one: the selection lies between them
        toolbar("IE_enableCrop");
        drag(60, 100, 60);
        SwingUtilities.invokeAndWait(() -> {
            ImageCropPanel canvas = panel.imageCanvas;
            int x = canvas.imageLeft + 60, y = canvas.imageTop + 60;
            // Moving to x+101, just past the right edge at x+100, grabs that edge. Dragging it to
            // x-40 carries it past the left edge at x, so the selection runs from x-40 to x and is
            // 40 wide.
            canvas.mouseMoved(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, x + 101, y + 30, 0, false));
            canvas.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x + 101, y + 30, 1, false));
            canvas.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, x - 40, y + 30, 1, false));
            canvas.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x - 40, y + 30, 1, false));
            assertEquals(new java.awt.Rectangle(x - 40, y, 40, 60), canvas.cropRect);
        });
        // Turns cropping off again, leaving this selection uncropped.
        toolbar("IE_enableCrop");

        SwingUtilities.invokeAndWait(() -> panel.setCropWhenMouseReleased("Y"));
        toolbar("IE_enableCrop");
        int width = cropped.getWidth();
        // With crop-on-release set, releasing the mouse crops at once, without the Crop button.
        drag(5, 50, 50);
        assertTrue(((BufferedImage) panel.cachedPages.get(panel.currentIndex)).getWidth() < width);
        assertEquals("ENABLE", panel.cropState);

        toolbar("IE_enableCrop");
        // Two toggles in a row bring cropState back to "ENABLE".
        toolbar("IE_enableCrop");
        assertEquals("ENABLE", panel.cropState);
    }

    /** Draws a crop rectangle with the mouse, from (offset, offset) inside the page: press, drag, paint, release. */
    static void drag(int offset, int width, int height) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ImageCropPanel canvas = panel.imageCanvas;
            // Paints first so the image offsets used below match what is drawn.
            canvas.paintImmediately(canvas.getBounds());
            int x = canvas.imageLeft + offset, y = canvas.imageTop + offset;
            canvas.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
            canvas.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, x + width, y + height, 1, false));
            canvas.paintImmediately(canvas.getBounds());
            canvas.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x + width, y + height, 1, false));
        });
    }

    @Test
    @Order(11)
    void deleteCurrentPageAndClose() throws Exception {
        int pages = panel.totalPages;
        toolbar("delCurrPage");
        assertEquals(pages - 1, panel.totalPages);
        // Closing empties the document; the one-page add and second close check that an emptied
        // panel can be filled and emptied again.
        toolbar("close");
        assertEquals(0, panel.totalPages);
        SwingUtilities.invokeAndWait(() -> {
            panel.handleAction("addO+", new File(HOME, "one.png").getPath(), "", "after", 0, 0);
            panel.finishPageAdd(false);
        });
        toolbar("close");
        assertEquals(0, panel.totalPages);
    }

    @Test
    @Order(12)
    void emptyScannerCancelsTheCapture() throws Exception {
        // With the scanner folder empty, the acquire yields no pages. It is reported as cancelled
        // both in its return value and in the process error message.
        for (File scan : SCANS.listFiles()) scan.delete();
        assertEquals("Document Capture operation has been CANCELLED.", panel.handleButtonAction("acquire", "new", "false", "", 0, 0, 0));
        assertEquals(0, panel.totalPages);
        assertEquals("Document Capture operation has been CANCELLED.", panel.getStringProperty("getProcErrMsg"));
    }

    @Test
    @Order(13)
    void statusMessagesForForms() throws Exception {
        SwingUtilities.invokeAndWait(() -> panel.showInfoStatus("Scan the next batch."));
        assertEquals("Scan the next batch.", panel.statusLabel.getText());
        SwingUtilities.invokeAndWait(() -> panel.showErrorStatus(" Upload failed. "));
        // The error text is trimmed and gets the contact suffix, while the info text is shown as
        // given.
        assertEquals("Upload failed. - Please contact Applications Administrator to report the problem.", panel.statusLabel.getText());
    }

    @Test
    @Order(14)
    void configureTheManager() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            panel.applyImgMgrConfig("showThumbnails", "N");
            panel.applyImgMgrConfig("showImageType", "N");
            // Each batch of settings is followed by configureToolbar before isShowing is checked.
            panel.configureToolbar();
            panel.resizeViewerPanels("EPC_Bean");
        });
        assertFalse(panel.imageTypeCombo.isShowing());
        assertFalse(panel.pageListScrollPane.isShowing());
        // Controls whose setting was left alone stay visible.
        assertTrue(panel.resolutionCombo.isShowing());
        SwingUtilities.invokeAndWait(() -> {
            panel.applyImgMgrConfig("showDevMgrCtrls", "N");
            panel.configureToolbar();
        });
        assertFalse(panel.capabilitiesButton.isShowing());

        SwingUtilities.invokeAndWait(() -> {
            for (String bottom : new String[] {"showSaveDocBtn", "showZoomCtrls", "showPageDispCtrls", "showRotationCtrls", "showDelPageCtrls",
                    "showAddPgDocCtrls", "showMagnifierCtrls", "showCropCtrls", "showImageEditCtrls", "showRestoreOrigBtn", "showClearDocBtn"}) {
                // Switching off every bottom-bar group hides the zoom combo; turning only zoom
                // back on below shows it again.
                panel.applyImgMgrConfig(bottom, "N");
            }
            panel.configureToolbar();
        });
        assertFalse(panel.zoomByCombo.isShowing());
        SwingUtilities.invokeAndWait(() -> {
            panel.applyImgMgrConfig("showZoomCtrls", "Y");
            panel.configureToolbar();
        });
        assertTrue(panel.zoomByCombo.isShowing());
    }
}
