package DALVIVIA;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.geometry.Positions;
import net.coobird.thumbnailator.resizers.configurations.Antialiasing;
import net.coobird.thumbnailator.resizers.configurations.Rendering;
import org.imgscalr.Scalr;

public final class PdfCapturePanel extends JPanel implements ItemListener {

    public static String baseText = "";
    private ArrayList pageBuffers = new ArrayList();
    private ArrayList cache = new ArrayList();
    ArrayList rotations = new ArrayList();
    ArrayList displayImages = new ArrayList();
    ArrayList originalImages = new ArrayList();
    ArrayList cachedPages = new ArrayList();
    static Dimension panelSize;
    
    private static final Insets zeroInsets = new Insets(0, 0, 0, 0);

    int currentIndex;
    private JScrollPane imageScrollPane;
    private JScrollPane thumbnailScrollPane;
    String scanType;
    int deviceOffsetY;
    BufferedImage currentImage2;

    int totalPages = 0;
    int currentExternalPage = 0;
    
    Double scaleFactor = Double.parseDouble("0.3");    
    private static String appDataDir = userHome + "/.EPC";
    static String tempDir2 = appDataDir + "/tempfiles/";
    
    double resolution = 200.0;
    
    int acquireCount = 0;
    int pageCount = 0;
    private int processedImageCount = 0;
    String logIndent = "     ";
    String deepIndent = "           ";
    String fileExtension = "pdf";

    ImageCropPanel imageCanvas = new ImageCropPanel(this);

    boolean busy2 = false;
    private String fileExtension2;
    BufferedImage resizedImage;

    String lastError = "";
    private String pendingAction = "";
    private String ocrLanguage;
    private String ocrEngine;
    private int dpiChoice;
    private int watermarkOpacity;

    String captureState = "";

    JList pageList;
    private JPanel sidePanel;
    JPanel previewPanel;
    private DefaultListModel pageListModel;
    private Border emptyBorderWide = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    JButton enableCropButton = null;
    String cropState = "ENABLE";
    static URL errorIconUrl;

    private JTextField pageCountField, displayWidthField, displayHeightField, 
            actualWidthField, actualHeightField;
         
    DbConnection dbSession;
    String tempBlobId;
    String tempDocName;
    
    int navOffsetX;
    int navOffsetY;
    
    boolean captureOk;
    String tableName;
    String blobColumn;
    String keyColumn;

    private static URL iccProfileUrl;
    
    double progressValue;
    String blobPrimaryKey;
    JProgressBar progressBar;
    int blobMaxSize;

    String captureMode;
    
    private void populateThumbnailsList2(BufferedImage ts_image, int imgIndx) {
        //     ---------------------------------------
        Logger.log(logIndent+"populateThumbnailsList(), imgIndx: "+imgIndx);
        //     ---------------------------------------
        
        sidePanel = new JPanel(new BorderLayout());
        sidePanel.setBorder(BorderFactory.createEmptyBorder());

        JPanel ts_panel = new JPanel(new BorderLayout());
        ts_panel.setBorder(emptyBorderWide);

        JPanel buttonPanel = new JPanel(new FlowLayout()) ;   // panel will be page number container
        buttonPanel.setBorder(BorderFactory.createLineBorder(java.awt.Color.LIGHT_GRAY));

        Dimension dim = new Dimension(  100, 30);
        buttonPanel.setPreferredSize(dim);
        buttonPanel.setMinimumSize(dim);
        buttonPanel.setMaximumSize(dim);
        
        String totPgs = Integer.toString(imgIndx+1);
        JLabel pgNoLabel = new JLabel(totPgs);
        pgNoLabel.setForeground(java.awt.Color.DARK_GRAY);
        buttonPanel.add(pgNoLabel);

        buttonPanel.setBackground(java.awt.Color.LIGHT_GRAY);
              
        JPanel thmbNail = new JPanel(new BorderLayout());// panel will be image container
        thmbNail.setBorder(BorderFactory.createLineBorder(java.awt.Color.LIGHT_GRAY));

        dim = new Dimension(100, 100);
        thmbNail.setPreferredSize(dim);
        thmbNail.setMinimumSize(dim);
        thmbNail.setMaximumSize(dim);
        
        thmbNail.setBackground(java.awt.Color.WHITE);

        BufferedImage tb_image = Scalr.resize(ts_image, 
                Scalr.Method.QUALITY, Scalr.Mode.AUTOMATIC, 100, 100);

        try {
            tb_image = Thumbnails.of(tb_image)
                .scale(1.0)
                .rendering(Rendering.QUALITY)
                .antialiasing(Antialiasing.ON)
                .outputQuality(1.0f)
                .asBufferedImage();
        } catch (IOException ex) {
        }

        ImageIcon ts_icon = new ImageIcon(tb_image);             
        
        JLabel thmbNailLabel = new JLabel(ts_icon);
        
        Dimension dim1 = new Dimension(tb_image.getWidth(this), tb_image.getHeight(this));
        thmbNailLabel.setPreferredSize(dim1);
        thmbNailLabel.setMaximumSize(dim1);
        thmbNailLabel.setMinimumSize(dim1); 
        
        thmbNail.add(thmbNailLabel);
  
        ts_panel.add(buttonPanel, BorderLayout.NORTH);
        ts_panel.add(thmbNail, BorderLayout.CENTER);
        
        sidePanel.add(ts_panel);
        
        pageListModel.add(imgIndx, sidePanel);
        sidePanel.validate();
        sidePanel.repaint();
        sidePanel.setVisible(true);

        // Renumber all Thumbnails
        if (!scanType.equals("new")) resequenceThumbnails2(); 

        if (scanType.equals("add+") || scanType.equals("+add") || scanType.equals("new")) {
            pageList.setSelectedIndex(imgIndx);
            pageList.ensureIndexIsVisible(imgIndx);
        }
        pageList.revalidate();
        pageList.repaint();

        revalidate();
        repaint();

        tb_image.flush();
    }

    private BufferedImage addWatermark(BufferedImage inputImage) {
	//   ----------------------------------------------------------------	    
        Logger.log(logIndent + "imageWaterMarker(), imageWatermarkVP: " + ocrLanguage + ", imageWatermarkHP: " + ocrEngine);
	//   ----------------------------------------------------------------

        Positions wm_pos = null;

        Graphics2D g2d;
        BufferedImage op_wmImage;
        
        g2d = (Graphics2D) (op_wmImage = new BufferedImage(inputImage.getWidth(), inputImage.getHeight(), BufferedImage.TYPE_INT_RGB)).getGraphics();
        g2d.drawImage(inputImage, 0, 0, null);
        
        BufferedImage to_wmImage = null;

        if (ocrLanguage.equals("T") && ocrEngine.equals("L")) {
            wm_pos = Positions.TOP_LEFT;
        } else if (ocrLanguage.equals("T") && ocrEngine.equals("C")) {
            wm_pos = Positions.TOP_CENTER;
        } else if (ocrLanguage.equals("T") && ocrEngine.equals("R")) {
            wm_pos = Positions.TOP_RIGHT;
        } else if (ocrLanguage.equals("C") && ocrEngine.equals("L")) {
            wm_pos = Positions.CENTER_LEFT;
        } else if (ocrLanguage.equals("C") && ocrEngine.equals("C")) {
            wm_pos = Positions.CENTER;
        } else if (ocrLanguage.equals("C") && ocrEngine.equals("R")) {
            wm_pos = Positions.CENTER_RIGHT;
        } else if (ocrLanguage.equals("B") && ocrEngine.equals("L")) {
            wm_pos = Positions.BOTTOM_LEFT;
        } else if (ocrLanguage.equals("B") && ocrEngine.equals("C")) {
            wm_pos = Positions.BOTTOM_CENTER;
        } else if (ocrLanguage.equals("B") && ocrEngine.equals("R")) {
            wm_pos = Positions.BOTTOM_RIGHT;
        }
               
        try {
            to_wmImage = Logger.readImage("CUSTOM", pendingAction, iccProfileUrl);

            // RESIZE the watermark to a resolution relative to the resolution of the page
            int wmWidth = inputImage.getWidth() / 100 * dpiChoice;
            int wmHeight = inputImage.getHeight() / 100 * dpiChoice;

            to_wmImage = Scalr.resize(to_wmImage, 
                Scalr.Method.QUALITY, Scalr.Mode.AUTOMATIC, wmWidth, wmHeight);
                              
            //     ------------------------
            try {
              op_wmImage = Thumbnails.of(op_wmImage)
                    .scale(1.0)
                    .watermark(wm_pos, to_wmImage, (float) watermarkOpacity / 10.0f)
                    .asBufferedImage();
            } catch (Exception wm_ex) {
                Logger.log(deepIndent + "imageWaterMarker(), wm_Img Creation EXCEPTION: \n\t" + wm_ex);
            }
        } catch (Exception ex) {
                Logger.log(deepIndent + "imageWaterMarker(), wm_Img Creation EXCEPTION: \n\t" + ex);
        }

        if (to_wmImage != null) {
            to_wmImage.flush();
        }
        g2d.dispose();

	return op_wmImage;
    }

    final void displayCurrentPage() {
        //   ----------------------------------------------------
        Logger.log(logIndent+"display() rtn, indx: "+currentIndex);
        //   ----------------------------------------------------

        imageCanvas = new ImageCropPanel(this);        
        imageCanvas.setFocusable(true);
        imageCanvas.requestFocusInWindow();
                    
        resizedImage = (BufferedImage) displayImages.get(currentIndex);
        int width = resizedImage.getWidth();
        int height = resizedImage.getHeight();

        Logger.log(deepIndent + "Cached Image W/H: " + width + "/" + height);

        // Add a Watermark to all pages
        resizedImage = Logger.addWatermark(resizedImage, iccProfileUrl);

        // Show the actual page size; a page turned by 90 or 270 degrees has width and height swapped
        if((BufferedImage) cachedPages.get(currentIndex) != null){
            if ((((Double)rotations.get(currentIndex)).doubleValue() != 0) &&
                    (Math.abs(((Double)rotations.get(currentIndex)).doubleValue()) != 180)) {
                actualWidthField.setText(Integer.toString(((BufferedImage) cachedPages.
                        get(currentIndex)).getHeight()));

                actualHeightField.setText(Integer.toString(((BufferedImage) cachedPages.
                        get(currentIndex)).getWidth()));
            } else {
                actualWidthField.setText(Integer.toString(((BufferedImage) cachedPages.
                        get(currentIndex)).getWidth()));

                actualHeightField.setText(Integer.toString(((BufferedImage) cachedPages.
                        get(currentIndex)).getHeight()));
            }
        } else {
            if ((((Double)rotations.get(currentIndex)).doubleValue() != 0) &&
                    (Math.abs(((Double)rotations.get(currentIndex)).doubleValue()) != 180)) {
                actualWidthField.setText(Integer.toString(((BufferedImage) originalImages.
                        get(currentIndex)).getHeight()));
                actualHeightField.setText(Integer.toString(((BufferedImage) originalImages.
                        get(currentIndex)).getWidth()));
            } else {
                actualWidthField.setText(Integer.toString(((BufferedImage) originalImages.
                        get(currentIndex)).getWidth()));
                actualHeightField.setText(Integer.toString(((BufferedImage) originalImages.
                        get(currentIndex)).getHeight()));
            }
        }

        previewPanel.removeAll();

        imageScrollPane = new JScrollPane(imageCanvas);
        imageScrollPane.getVerticalScrollBar().setUnitIncrement(100);
        imageScrollPane.getHorizontalScrollBar().setUnitIncrement(100);

        previewPanel.add(imageScrollPane, BorderLayout.CENTER);
             
        // Turn on Zoom capabilities if the image is too big to view within
        // the preview panel's visible area
        if (width > previewPanel.getWidth() - 20 ||
                height > previewPanel.getHeight() - 20) {
            busy2 = true;
            ImageCropPanel.applyCursor(imageCanvas, "cursor_hand");
        } else {
            busy2 = false;
            ImageCropPanel.applyCursor(imageCanvas, "default");
        }

        imageCanvas.setPreferredSize(new Dimension(width, height));
        ImageCropPanel.loadImage(imageCanvas, resizedImage);
        imageCanvas.setFocusable(true);
        imageCanvas.requestFocusInWindow();
        previewPanel.validate();
        previewPanel.repaint();

        currentExternalPage = currentIndex + 1;
        displayWidthField.setText(Integer.toString(resizedImage.getWidth()));
        displayHeightField.setText(Integer.toString(resizedImage.getHeight()));
        //     ---------------------------------------------------------------------------
        Logger.log(deepIndent + "END of display(), currExternalPage: " + currentExternalPage + ", indx: " + currentIndex);
        //     ---------------------------------------------------------------------------

        long totMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        //     --------------------------------------------------------------------
        Logger.log(deepIndent + "Memory: " + "Total - " + totMemory + " / Used - " + freeMemory);
        //     --------------------------------------------------------------------
    }
    
    private void addImage2(BufferedImage afi_image, int origW, int origH, String fromRoutine) {
        //   --------------------------------------------------------------------------------------------------------------
        Logger.log(logIndent + "addImage(), sType: " + scanType + ", indx: " + currentIndex + ", currExternalPage: " + currentExternalPage + ", processImgCounter: " + processedImageCount + ", Scan Counter: " + pageCount + ", ImgPanel W/H: " + origW + "/" + origH + ", addFrom: " + fromRoutine + ", fileExt: " + fileExtension2 + ", dfltDevAutoType: " + captureMode);
        //   --------------------------------------------------------------------------------------------------------------

        int newIndex = -1; // set here, but always set further below prior to use
        BufferedImage dispImage;

        try {
            if (scanType.equals("add+") || scanType.equals("addO+")) {
                if (totalPages == 0) {
                    newIndex = 0;
                } else {
                    newIndex = currentExternalPage;
                }

                Logger.log(deepIndent + "Adding to Array Element: " + newIndex);
                
                if (scanType.equals("add+")) addThumbnail_Manager2(afi_image, newIndex);
                pageBuffers.add(newIndex, new Integer(origW));
                cache.add(newIndex, new Integer(origH));
                originalImages.add(newIndex, afi_image);
                rotations.add(newIndex, new Double(0.0));

                dispImage = resizeImagePage2(newIndex, afi_image, origW, origH, (totalPages > 1) ? "tif" : "png", "Y");

                displayImages.add(newIndex, dispImage);
                cachedPages.add(newIndex, null);                
                currentIndex++;
                totalPages++;
                
                //     ----------------------------------------------------------------------------------------
                Logger.log(deepIndent + "After adding Array Element, indx: " + currentIndex + ", currExternalPage: " + currentExternalPage + ", totPages: " + totalPages + ", dispImageList Array Size: " + displayImages.size());
                //     ----------------------------------------------------------------------------------------
 
                if (scanType.equals("add+")) {
                    currentExternalPage++;
                    refreshPageInfo2("AddPage", newIndex);
                    //     ---------------------------------------------------
                    Logger.log(deepIndent + "add+(), Loading Page: " + currentExternalPage);
                    //     ---------------------------------------------------
                    displayCurrentPage();
                }
            } else if (scanType.equals("+add") || scanType.equals("+addO")) {
                newIndex = currentIndex;
                //     --------------------------------------
                Logger.log(deepIndent + "Adding to Array Element: " + newIndex);
                //     --------------------------------------

                if (scanType.equals("+add")) addThumbnail_Manager2(afi_image, newIndex);
                pageBuffers.add(newIndex, new Integer(origW));
                cache.add(newIndex, new Integer(origH));
                rotations.add(newIndex, new Double(0.0));
                originalImages.add(newIndex, afi_image);
                dispImage = resizeImagePage2(newIndex, afi_image, origW, origH, (totalPages > 1) ? "tif" : "png", "Y");

                displayImages.add(newIndex, dispImage);
                cachedPages.add(newIndex, null);
                totalPages++;

                Logger.log(deepIndent + "After adding Array Element, indx: " + newIndex + ", currExternalPage: " + currentExternalPage + ", totPages: " + totalPages + ", dispImageList Array Size: " + displayImages.size());

                if (scanType.equals("+add")) {
                    refreshPageInfo2("AddPage", newIndex);
                    //     ---------------------------------------------------
                    Logger.log(deepIndent + "add+(), Loading Page: " + currentExternalPage);
                    //     ---------------------------------------------------
                    displayCurrentPage();
                }
            } else if (scanType.equals("new")) {
                if (currentIndex >= 0 && originalImages.size() > 0) { 
                   currentIndex++;
                }

                addThumbnail_Manager2(afi_image, currentIndex);
                totalPages++;
                currentExternalPage++;

                pageBuffers.add(new Integer(origW));
                cache.add(new Integer(origH));
                originalImages.add(afi_image);
                rotations.add(new Double(0.0));
 
                if (captureMode.equals("NON-AUTO")) {
                        dispImage = resizeImagePage2(currentIndex, afi_image, origW, origH, (totalPages > 1) ? "tif" : "png", "Y");
                } 
                else {        
                        dispImage = afi_image;
                }

                displayImages.add(dispImage);                
                cachedPages.add(null);
              
                //     -------------------------
                Logger.log(logIndent + "new(), dispImageList Array Size: " + displayImages.size() + ", totPages: " + totalPages + ", indx: " + currentIndex + ", currExternalPage: " + currentExternalPage);
                //     -------------------------

                if (scanType.equals("new") && captureMode.equals("NON-AUTO")) {
                    refreshPageInfo2("Acquire", currentIndex);
                    displayCurrentPage();
                }
            }

            Logger.log(deepIndent + "EXIT addImage routine\n*************************\n");
        } catch (OutOfMemoryError ome) {
            Logger.log("==============================================================");
            Logger.log("Ezy PDF Capture Error:  System memory full. Unable to process.");
            Logger.log("==============================================================");
            System.err.println("Ezy PDF Capture Error:  System memory full. Unable to process.");
            System.gc();
            long totMemory = Runtime.getRuntime().totalMemory();
            long freeMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            //     --------------------------------------------------------------------------------
            Logger.log(logIndent + "Memory (after gc): " + "Total - " + totMemory + " / Used - " + freeMemory);
            //     --------------------------------------------------------------------------------
            lastError = ome.getMessage();
            ome.printStackTrace();
        } catch (Exception ex) {
            Logger.log(logIndent + "addImage() Exception: " + ex.getMessage());
            lastError = ex.getMessage();
            ex.printStackTrace();
            System.gc();
        }
        pageCountField.setText(Integer.toString(totalPages));
    }

    final void optimizePdf(String inFile, String outFile) {
        //     -----------------------------------------------------------------------
        Logger.log(logIndent + "optimizePDF(), inputFile: " + inFile + ", outputFile: " + outFile);
        //     -----------------------------------------------------------------------    
        try {
            // The double quotes around the file names keep paths with spaces
            // intact when running the GhostScript utility.

            String command = "cmd /c \" " + "\"" + appDataDir + "/gswin32c.run\" -q -sDEVICE=pdfwrite"
                    + " -r" + (int)resolution + " "
                    + "-sOutputFile=\"" + outFile + "\" "
                    + "-dNOPAUSE -dBATCH \"" + inFile + "\" \"";

            Runtime runTime = Runtime.getRuntime();
            Process process = runTime.exec(command);

            process.waitFor();
            
            //     --------------------------------------------
            Logger.log(logIndent + "PDF file has been Optimized.");
            //     --------------------------------------------
        } catch (Exception ex) {
            lastError = ex.getMessage();
            //     -----------------------------------------------------
            Logger.log(logIndent + "optimizePDF() EXCEPTION: " + lastError);
            //     ----------------------------------------------------------------
        }
    }

    static void showPreviousPage(PdfCapturePanel panel) {
        if (panel.canNavigate()) {
            panel.navOffsetX = 0;
            panel.navOffsetY = 0;
            panel.captureState = "NAVPAGE";
            panel.navigate("prev", "", "", "", 0, 0);
            panel.refreshPageInfo2("", panel.currentIndex);
            panel.captureState = "";
        }
    }

    static void showNextPage(PdfCapturePanel panel) {
        if (panel.canNavigate()) {
            panel.navOffsetX = 0;
            panel.navOffsetY = 0;
            panel.captureState = "NAVPAGE";
            panel.navigate("next", "", "", "", 0, 0);
            panel.refreshPageInfo2("", panel.currentIndex);
            panel.captureState = "";
        }
    }

    static void showFirstPage(PdfCapturePanel panel) {
        if (panel.canNavigate()) {
            panel.navOffsetX = 0;
            panel.navOffsetY = 0;
            panel.captureState = "NAVPAGE";
            panel.navigate("first", "", "", "", 0, 0);
            panel.refreshPageInfo2("", 0);
            panel.captureState = "";
        }
    }

    static void showLastPage(PdfCapturePanel panel) {
        if (panel.canNavigate()) {
            panel.navOffsetX = 0;
            panel.navOffsetY = 0;
            panel.captureState = "NAVPAGE";
            panel.navigate("last", "", "", "", 0, 0);
            panel.refreshPageInfo2("", panel.currentIndex);
            panel.captureState = "";
        }
    }

    static void resetCropButton(PdfCapturePanel panel) {
        panel.enableCropButton.setToolTipText("Enable Crop");
        URL resource = PdfCapturePanel.class.getResource("/icons/enableCrop.gif");
        panel.enableCropButton.setIcon(new ImageIcon(resource));
        panel.cropState = "ENABLE";
    }

    static BufferedImage toBufferedImage(PdfCapturePanel panel, Image image) {
        BufferedImage bufferedImage;
        Graphics graphics;
        (graphics = (bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB)).getGraphics())
                .drawImage(image, 0, 0, null);
        graphics.dispose();
        return bufferedImage;
    }

    static void beep(PdfCapturePanel panel) {
        Toolkit.getDefaultToolkit().beep();
    }

    // Saves the current document as a temporary PDF and stores it as a BLOB in the temporary table
    static void insertTempBlob(PdfCapturePanel panel) {
        int savedIndex = panel.currentIndex;
        panel.progressValue = 10.0;
        try {
            Logger.log(panel.logIndent + "insertTempBLOB(), scanImgCounter: " + panel.pageCount);
            panel.tempBlobId = "";
            panel.progressBar.setValue((int) panel.progressValue);
            panel.progressBar.revalidate();
            panel.progressBar.repaint();
            Thread.sleep(1L);
            panel.tempBlobId = panel.blobPrimaryKey;
            panel.tempDocName = "Doc_" + panel.blobPrimaryKey;
            panel.dbSession.tempFilePath = tempDir2 + panel.tempDocName + "." + panel.fileExtension;
            if (Logger.debugFlag.equalsIgnoreCase("Y")) {
                Logger.log(panel.logIndent + "Temp D/B Filename: " + panel.dbSession.tempFilePath);
            }
            try {
                String connectError;
                if (!(connectError = panel.dbSession.connect()).isEmpty()) {
                    panel.lastError = connectError;
                    if (panel.captureMode.equals("AUTO")) {
                        JOptionPane.showMessageDialog(null, panel.lastError, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
                        return;
                    }
                    panel.displayErrMsg2(panel.lastError);
                    return;
                }
                panel.tableName = panel.dbSession.tableName;
                panel.blobColumn = panel.dbSession.idColumn;
                panel.keyColumn = panel.dbSession.dataColumn;
                String sql = new StringBuilder().append("insert into ").append(panel.tableName).append("(").append(panel.blobColumn)
                        .append(", ").append(panel.keyColumn).append(")").append(" values (?, ?)")
                        .toString();
                if (Logger.debugFlag.equalsIgnoreCase("Y")) {
                    Logger.log(panel.logIndent + "SQL: " + sql);
                }
                PreparedStatement statement = panel.dbSession.connection.prepareStatement(sql);
                try {
                    panel.savePDF2(panel.dbSession.tempFilePath);
                    if (!panel.lastError.trim().isEmpty()) {
                        panel.displayErrMsg2(panel.lastError);
                        return;
                    }
                } catch (Exception ex) {
                    panel.lastError = ex.getMessage();
                    panel.displayErrMsg2(panel.lastError);
                }
                File file = new File(panel.dbSession.tempFilePath);
                FileInputStream stream = new FileInputStream(panel.dbSession.tempFilePath);
                Logger.log(panel.logIndent + "Image size: " + (int) file.length() + ", BLOB_MaxSize: " + panel.blobMaxSize);
                if (panel.blobMaxSize > 0 && (int) file.length() > panel.blobMaxSize) {
                    DecimalFormat format = new DecimalFormat("0.00");
                    float bytesPerMb = 1024.0F * 1024.0F;
                    String fileSizeText = format.format((int) file.length() / bytesPerMb) + " MB";
                    String maxSizeText = format.format(panel.blobMaxSize / bytesPerMb) + " MB";
                    panel.lastError = "Total Size of image(s) - " + fileSizeText + " exceeds Maximum Size of " + maxSizeText
                            + " that is allowed to be stored within the Database. Kindly resolve this issue.";
                    panel.displayErrMsg2(panel.lastError);
                    Logger.log(panel.logIndent + "Image Document insertion into Temporary D/B Table ABORTED due to its size (" + fileSizeText
                            + ") > BLOB_MaxSize of " + maxSizeText);
                    return;
                }
                statement.setString(1, panel.tempBlobId);
                statement.setBinaryStream(2, stream, (int) file.length());
                statement.executeUpdate();
                panel.dbSession.connection.commit();
                Logger.log(panel.logIndent + "PDF Document has been successfully inserted into Temporary D/B Table");
                panel.progressValue = 90.0;
                panel.progressBar.setValue((int) panel.progressValue);
                panel.progressBar.revalidate();
                panel.progressBar.repaint();
                Thread.sleep(1L);
            } catch (Exception ex) {
                panel.lastError = ex.getMessage();
                Logger.log(panel.logIndent + "uploadBLOB() EXCEPTION: " + panel.lastError);
                if (panel.captureMode.equals("AUTO")) {
                    JOptionPane.showMessageDialog(null, panel.lastError, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
                } else {
                    panel.displayErrMsg2(panel.lastError);
                }
            }
            try {
                panel.deleteFilesInFolder(tempDir2, "pdf");
                panel.progressValue = 100.0;
                panel.progressBar.setValue((int) panel.progressValue);
                panel.progressBar.revalidate();
                panel.progressBar.repaint();
                Thread.sleep(500L);
                return;
            } catch (Exception ex) {
                Logger.log(panel.logIndent + "Exception: " + ex);
                return;
            }
        } catch (Exception ex) {
            panel.lastError = ex.getMessage();
            Logger.log(panel.logIndent + "Exception: " + panel.lastError);
            if (panel.captureMode.equals("AUTO")) {
                JOptionPane.showMessageDialog(null, panel.lastError, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
                return;
            }
            panel.displayErrMsg2(panel.lastError);
            return;
        } finally {
            panel.currentIndex = savedIndex;
            Logger.log(panel.logIndent + "Reset indx back to: " + savedIndex);
        }
    }
}
