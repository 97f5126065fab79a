package DALVIVIA;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.filters.Flip;
import org.imgscalr.Scalr;
import org.imgscalr.Scalr.Method;
import org.imgscalr.Scalr.Mode;
import org.imgscalr.Scalr.Rotation;

/**
 * Six ArrayLists hold per-page state at the same index: pageBuffers, cache, rotations,
 * displayImages, originalImages and cachedPages. Every insert or removal must touch all six in
 * step, as delete and close do, or later lookups by currentIndex will pair the wrong entries.
 */
public final class PdfCapturePanel extends JPanel implements ItemListener {

  public static String baseText = "";

  private ArrayList pageBuffers = new ArrayList(); //stores page display width

  private ArrayList cache = new ArrayList(); //stores page display height

  /**
   * Holds Double angles that are read with a cast to Double.
   */
  ArrayList rotations = new ArrayList(); //stores rotation degree for each page index

  ArrayList displayImages = new ArrayList(); //store displayed image in each page index

  ArrayList originalImages = new ArrayList(); //store original image in each page index

  /**
   * A null entry means the page has no edits. Edit and zoom actions read from here first and fall
   * back to originalImages.
   */
  ArrayList cachedPages = new ArrayList(); //store cached image in each page index

  /**
   * 0-based index into the per-page lists.
   */
  int currentIndex;

  private JScrollPane imageScrollPane; //Display image JScrollPane

  private JScrollPane thumbnailScrollPane;

  String scanType;

  String docOrigin;

  int deviceOffsetX;

  int deviceOffsetY;

  private int imageWidth;

  private int imageHeight2;

  BufferedImage currentImage2;

  int totalPages = 0;

  int currentExternalPage = 0;

  Double scaleFactor = Double.parseDouble("0.3");

  private static String userHome = System.getProperty("user.home");

  static String tempDir2 = PdfCapturePanel.appDataDir + "/tempfiles/"; //Temporary directory for storing image files

  private String deviceList;

  int acquireCount = 0;

  int pageCount = 0;

  private int processedImageCount = 0;

  private int startPage = 0;

  private int endPage = 0;

  String logIndent = "     ";

  String deepIndent = "           ";

  private String saveDest;

  private String fullFilePath;

  private String folderLocation;

  private String fileName;

  String saveType = "A";

  ImageCropPanel imageCanvas = new ImageCropPanel(this);

  private String fileExtension2;

  BufferedImage resizedImage;

  private String dateFormatText;

  private String padColorName;

  private int batchSize;

  String lastError = "";

  TwainSource[] twainSources;

  private int sourceCount = 0;

  String captureFrameOption = "PAGESIZE"; //Default = PAGESIZE; Option AUTOCROP

  JComboBox comboFormat;

  JComboBox blendCombo;

  boolean magnifierEnabled = false;

  MagnifierHandler eventHandler;

  /**
   * Takes the values FIT_PAGE, ACTUAL_SIZE or FIT_WIDTH.
   */
  String fitMode = "FIT_PAGE";

  JList pageList;

  JPanel leftPanel;

  JPanel previewPanel;

  JScrollPane pageListScrollPane2;

  private DefaultListModel pageListModel;

  JLabel statusLabel;

  JButton addButton2 = null;

  JButton addButton = null;

  JButton magnifierButton = null;

  boolean cropping = false;

  JComboBox pageCombo;

  float magnifierScale = 2.0f;

  ImageIcon workingIcon = new ImageIcon(getClass().getResource("/icons/working.gif")); //NOT Static

  private JTextField pageCountField;

  private JTextField displayWidthField;

  private JTextField displayHeightField;

  private JTextField actualWidthField;

  private JTextField actualHeightField;

  private int cropLeft;

  private int cropHeight;

  private String currentEvent;
  
  JLabel addLabel;

  String devMgrVisible;
  String cropFlag;
  
  boolean atEdgePage;
  
  int magnifierSize;

  Color infoColor;

  boolean docClosed;

  boolean acquireStarted;

  boolean pageAppended;

  String captureMode;

  /**
   * Performs the UI action named by {@code action}.
   */
  public final void handleAction(String action, String elStyle, String msgClass, String msgText, int currHicmPage, int totHicmPg) {
   try {
    
    // These are local copies; the goto and delete branches overwrite them before recursing or
    // looping.
    String arg1 = elStyle;
    String arg2 = msgClass;
    String arg3 = msgText;
    int arg4 = currHicmPage;
    int arg5 = totHicmPg;
    
    currentEvent = action;
    Logger.logCr("btnAction() Event: " + currentEvent,"CR");

    if ("listDevices".equals(action)) {
      int sourceNum = 0;
      Logger.log(logIndent + "Calling listDevices to list available TWAIN Imaging Devices.....");
      deviceList = "";

      // The result is a comma-separated list of source names with no trailing comma, or "ERROR"
      // when there are none. The TWAIN manager is closed in both cases.
      twainSources = TwainManager.listSources();
      sourceCount = twainSources.length;
      Logger.log(logIndent + "No. of TWAIN Imaging Devices: " + sourceCount);
      if (sourceCount == 0) {
        deviceList = "ERROR";
        Logger.log(logIndent + "No TWAIN Imaging Devices are available !");
        TwainManager.close();
        Logger.log(logIndent + "listDevices(), TWAIN Manager CLOSED.....");
      }
      else {
        for (int i = 0; i < sourceCount; i++) {
          sourceNum++;
          Logger.log(deepIndent + "Device " + sourceNum + ": " + twainSources[i]);
          deviceList += twainSources[i].toString();
          System.err.println("Device " + sourceNum + ": " + twainSources[i].toString());
          if (i != sourceCount - 1) {
            deviceList += ",";
          }
        }
        TwainManager.close();
        Logger.log(logIndent + "listDevices(), TWAIN Manager CLOSED.....");
      }
    }
    else if ("prev".equals(action)) {
      Logger.log(logIndent + "Navigate to Prev Page, indx: " + currentIndex + ", dispImageList Array Size: " + displayImages.size());
      if (currentIndex == 0) { //already first page
        return;
      }
      if (currentIndex > 0) {
        currentIndex--;
      }
      Logger.log(deepIndent + "Decremented indx: " + currentIndex);
      displayCurrentPage();
    }
    else if ("next".equals(action)) {
      Logger.log(logIndent + "B4 Navigate to Next Page, currExternalPage: " + currentExternalPage + ", indx: " + currentIndex + ", dispImageList Array Size: " + displayImages.size());
      // Forward movement stops when currentExternalPage reaches totalPages, and the index never
      // passes the last element of displayImages.
      if (currentExternalPage == totalPages) { //cannot go further
        Logger.log(deepIndent + "Current Page (currExternalPage): " + currentExternalPage + " = Total Pages (totPages): " + totalPages);
        return;
      }
      if (currentIndex < displayImages.size() - 1) {
        currentIndex++;
      }
      Logger.log(deepIndent + "Incremented indx: " + currentIndex);
      displayCurrentPage();
    }
    else if ("first".equals(action)) {
      currentIndex = 0;
      Logger.log(logIndent + "first(), dispImageList Array Size: " + displayImages.size() + ", indx: " + currentIndex);
      displayCurrentPage();
    }
    else if ("last".equals(action)) {
      currentIndex = displayImages.size() - 1; //set to last object in array
      Logger.log(logIndent + "last(), dispImageList Array Size: " + displayImages.size() + " indx: " + currentIndex);
      displayCurrentPage();
    }
    else if ("goto".equals(action)) {
      // arg4 is a 1-based page number: 0 goes to the first page, totalPages to the last, and page
      // 3 otherwise becomes index 2.
      if (arg4 == 0) {
        action = "first";
        arg4 = arg5 = 0;
        arg1 = arg2 = arg3 = "";
        handleAction(action, arg1, arg2, arg3, arg4, arg5);
      }
      else if (arg4 == totalPages) {
        action = "last";
        arg4 = arg5 = 0;
        arg1 = arg2 = arg3 = "";
        handleAction(action, arg1, arg2, arg3, arg4, arg5);
      }
      else {
        currentIndex = arg4 - 1;
        Logger.log(logIndent + "Navigate to Page No.: " + currentIndex + ", dispImageList Array Size: " + displayImages.size());
        displayCurrentPage();
      }
    }
    else if ("zoomin".equals(action)) { //zoom in
      Logger.log(logIndent + "Zoomin, Processing indx: " + currentIndex);
      // The zoom step is a share of the preview panel less 20 pixels; with scaleFactor 0.3 and a
      // 1000-pixel-wide panel, 280 is added to the stored display width.
      imageWidth = (int) ((scaleFactor * previewPanel.getWidth()) - 20);
      imageHeight2 = (int) ((scaleFactor * previewPanel.getHeight()) - 20);

      // The new size is built from the edited or original full image, not from the image already
      // on display, so repeated zooming starts again from the source each time.
      if (cachedPages.get(currentIndex) != null) { //Use cached image
        currentImage2 = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        currentImage2 = (BufferedImage) originalImages.get(currentIndex);
      }

      // cropLeft and cropHeight hold the target display width and height in the zoom and reset
      // branches.
      cropLeft = (Integer) pageBuffers.get(currentIndex) + imageWidth;
      cropHeight = (Integer) cache.get(currentIndex) + imageHeight2;
      // "tif" is passed when the session has more than one page, "png" otherwise.
      String imageType = totalPages > 1 ? "tif" : "png";
      currentImage2 = resizeImagePage2(currentIndex, currentImage2, cropLeft, cropHeight, imageType, "Y");

      displayImages.set(currentIndex, currentImage2);
      displayCurrentPage();
      // Update ZOOM model set the image; updating the ivars
      pageBuffers.set(currentIndex, cropLeft);
      cache.set(currentIndex, cropHeight);

      currentImage2.flush();
      currentImage2 = null;
    }
    else if ("zoomout".equals(action)) { // Zoom out
      imageWidth = (int) ((scaleFactor * previewPanel.getWidth()) - 20);
      imageHeight2 = (int) ((scaleFactor * previewPanel.getHeight()) - 20);

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        currentImage2 = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        currentImage2 = (BufferedImage) originalImages.get(currentIndex);
      }

      cropLeft = (Integer) pageBuffers.get(currentIndex) - imageWidth;
      cropHeight = (Integer) cache.get(currentIndex) - imageHeight2;
      // Zooming out never goes below 100 pixels; a stored width of 200 minus a step of 280 gives
      // -80, which becomes 100.
      if (cropLeft < 100) {
        cropLeft = 100;
      }
      if (cropHeight < 100) {
        cropHeight = 100;
      }

      String imageType = totalPages > 1 ? "tif" : "png";
      currentImage2 = resizeImagePage2(currentIndex, currentImage2, cropLeft, cropHeight, imageType, "Y");

      displayImages.set(currentIndex, currentImage2);
      displayCurrentPage();
      // Update ZOOM model  set the image; updating the ivars
      pageBuffers.set(currentIndex, cropLeft);
      cache.set(currentIndex, cropHeight);

      currentImage2.flush();
      currentImage2 = null;
    }
    else if ("zoomF".equals(action)) { //Set zoom ratio
      Logger.log(logIndent + "Zoom Ratio: " + arg4);
      // arg4 is read as tenths: 10 gives 1.0, and 3 becomes the string ".3", which is 0.3.
      if (arg4 == 10) {
        scaleFactor = Double.parseDouble("1");
      }
      else {
        scaleFactor = Double.parseDouble("." + arg4);
      }
    }
    else if ("reset".equals(action)) {
      Logger.log(logIndent + "reset, arg: " + arg1);
      fitMode = arg1;

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        currentImage2 = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        currentImage2 = (BufferedImage) originalImages.get(currentIndex);
      }

      if ("FIT_PAGE".equals(arg1)) {
        // Only displayImages is ever rotated; the image taken from cachedPages or originalImages
        // never is. So for a quarter turn (90 or 270 either way) the width and height bounds are
        // swapped to fit the turned page.
        if ((Double) rotations.get(currentIndex) != 0 && (Math.abs((Double) rotations.get(currentIndex)) != 180)) {
          cropLeft = previewPanel.getHeight() - 20; //flip since images are rotated
          cropHeight = previewPanel.getWidth() - 20;
        }
        else {
          cropLeft = previewPanel.getWidth() - 20;
          cropHeight = previewPanel.getHeight() - 20;
        }
        Logger.log(deepIndent + "Fit to Page, W/H: " + cropLeft + "/" + cropHeight);
        String imageType = totalPages > 1 ? "tif" : "png";
        currentImage2 = resizeImagePage2(currentIndex, currentImage2, cropLeft, cropHeight, imageType, "Y");

        displayImages.set(currentIndex, currentImage2); //Store edited image
        displayCurrentPage();
      }
      else if ("ACTUAL_SIZE".equals(arg1)) {
        if ((Double) rotations.get(currentIndex) != 0 && (Math.abs((Double) rotations.get(currentIndex)) != 180)) {
          cropLeft = currentImage2.getHeight(); //flip since the images are rotated
          cropHeight = currentImage2.getWidth();
        }
        else {
          cropLeft = currentImage2.getWidth();
          cropHeight = currentImage2.getHeight();
        }
        Logger.log(deepIndent + "Actual Size, W/H: " + cropLeft + "/" + cropHeight);
        String imageType = totalPages > 1 ? "tif" : "png";
        currentImage2 = resizeImagePage2(currentIndex, currentImage2, cropLeft, cropHeight, imageType, "Y");

        displayImages.set(currentIndex, currentImage2); //Store edited image
        displayCurrentPage();
      }
      else if ("FIT_WIDTH".equals(arg1)) {
        if (((Double) rotations.get(currentIndex) != 0 && (Math.abs((Double) rotations.get(currentIndex)) != 180))) {
          // The height bound is ten times the image height so that in practice only the width
          // limits the fit. With an 800-pixel panel the width bound is 760.
          cropLeft = currentImage2.getHeight() * 10;
          cropHeight = previewPanel.getWidth() - 20 - 20;
        }
        else {
          cropLeft = previewPanel.getWidth() - 20 - 20;
          cropHeight = currentImage2.getHeight() * 10;
        }
        Logger.log(deepIndent + "Fit to Width, W/H: " + cropLeft + "/" + cropHeight);
        String imageType = totalPages > 1 ? "tif" : "png";
        currentImage2 = resizeImagePage2(currentIndex, currentImage2, cropLeft, cropHeight, imageType, "Y");

        displayImages.set(currentIndex, currentImage2); //Store edited image
        displayCurrentPage();
      }
      setCanvasImage(currentImage2);
      // Update RESET model  set the image; updating the ivars
      pageBuffers.set(currentIndex, cropLeft);
      cache.set(currentIndex, cropHeight);

      currentImage2.flush();
      currentImage2 = null;
    }
    else if ("close".equals(action)) {
      // A second close returns at once while docClosed is true.
      Logger.log(logIndent + "close(), docClosed: " + docClosed);
      if (docClosed) {
        return;
      }
      Logger.log(logIndent + "Closing ANY Existing Open Document & initialize variables.");
      docClosed = true;
      totalPages = 0;
      currentIndex = 0;
      pageCount = processedImageCount = 0;
      currentExternalPage = 0;
      cropping = false;

      acquireStarted = false;

      // The list, combo, fields and canvas are reset only in NON-AUTO mode. The page lists below
      // are cleared in every mode.
      if (captureMode.equals("NON-AUTO")) {
        pageCombo.removeAllItems();
        pageListModel.removeAllElements();
        pageCountField.setText("");

        if (magnifierEnabled) {
          imageCanvas.removeMouseListener(eventHandler); //disable magnifier
          imageCanvas.removeMouseMotionListener(eventHandler);
          magnifierEnabled = false;
        }

        // A new canvas replaces the old one, so listeners and crop state on the old canvas are
        // dropped with it.
        imageCanvas = new ImageCropPanel(this);
        previewPanel.removeAll();
        imageScrollPane = new JScrollPane(imageCanvas);
        imageScrollPane.getVerticalScrollBar().setUnitIncrement(100);
        imageScrollPane.getHorizontalScrollBar().setUnitIncrement(100);
        previewPanel.add(imageScrollPane, BorderLayout.CENTER);
        previewPanel.validate();
        previewPanel.repaint();
        pageListScrollPane2.getViewport().setViewPosition(new Point(0, 0));
        pageListScrollPane2.validate();
        pageListScrollPane2.repaint();
        displayWidthField.setText("");
        displayHeightField.setText("");
        actualWidthField.setText("");
        actualHeightField.setText("");
        clearStatusLabel2();
        setButtonsEnabled("OFF", "OFF");
      }

      pageBuffers.clear();
      cache.clear();
      rotations.clear();
      cachedPages.clear();
      displayImages.clear();
      originalImages.clear();
      System.gc();
      long memAvlTot = Runtime.getRuntime().totalMemory();
      long memAvlUsed = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
      Logger.logCr("END: close(), Memory: Total - " + memAvlTot + " / Used - " + memAvlUsed,"CR");

      displayWidthField.setText("");
      displayHeightField.setText("");
      actualWidthField.setText("");
      actualHeightField.setText("");
      clearStatusLabel2();
      setButtonsEnabled("OFF", "OFF");
    }
    else if ("delete".equals(action)) {
      Logger.log(logIndent + "delete, Start Pg: " + arg4 + ", End Page: " + arg5 + ", dispImageList.size(): " + displayImages.size() + ", indx: " + currentIndex);
      // arg4 and arg5 arrive as a 1-based inclusive page range and become 0-based indexes here;
      // for pages 2 to 4 they become 1 and 3.
      arg4--;
      arg5--;
      Logger.log(logIndent + "subtract 1, arg3: " + arg4 + ", arg4: " + arg5);
      for (int index = arg4; index <= arg5; index++) {
        // Each pass removes at arg4, not at index, because later pages shift down after every
        // removal; deleting indexes 1 to 3 removes index 1 three times.
        pageBuffers.remove(arg4);
        cache.remove(arg4);
        displayImages.remove(arg4);
        cachedPages.remove(arg4);
        rotations.remove(arg4);
        originalImages.remove(arg4);

        pageListModel.remove(arg4);
        Logger.log(deepIndent + "remove from JList model, delIndx: " + arg4 + ", New model Size: " + pageListModel.size());

        totalPages--;
        Logger.log(deepIndent + "Removed Page: " + (index + 1) + ", Total Pages: " + totalPages);
      }
      Logger.log(logIndent + "Total Pages: " + totalPages + ", indx: " + currentIndex);
// Determine the new page index.
      if (currentIndex >= arg4 && currentIndex <= arg5) {
        currentIndex = (arg4 - 1);
      }
      else if (currentIndex > (totalPages - 1)) {
        currentIndex -= (arg5 - arg4) + 1;
      }
      // Deleting a range that starts at the first page gives arg4 - 1 = -1, which is raised to 0
      // here.
      if (currentIndex < 0) {
        currentIndex = 0;
      }
      Logger.log(logIndent + "New indx: " + currentIndex);
      resequenceThumbnails2();

      if (totalPages != 0) { //if there are remaining pages to be displayed to prevent index out of bound
        displayCurrentPage();
      }
    }
    else if ("+add".equals(action)) {
      Logger.log(logIndent + "+add(), sType: " + "+add");
      scanType = "+add";
      acquireImage2("Adding New Page(s) Before Current Page. Please Wait.....");
      // lastError is checked after the acquire call, and a "Can't open source" message leads to
      // the offline warning.
      if (lastError.contains("Can't open source")) {
        displayErrMsg2("Device is either OFFLINE OR an Unknown ERROR had occurred. Please resolve issue before you acquire any image(s).");
      }
    }
    else if ("add+".equals(action)) {
      Logger.log(logIndent + "add+(), sType: " + "add+");
      scanType = "add+";
      acquireImage2("Adding New Page(s) After Current Page. Please Wait.....");
      if (lastError.contains("Can't open source")) {
        displayErrMsg2("Device is either OFFLINE OR an Unknown ERROR had occurred. Please resolve issue before you acquire any image(s).");
      }
    }
    else if ("+addO".equals(action)) {
      scanType = "+addO"; //import / insert (+) into current session :-)
      if (totalPages == 0) {
        handleAction("close", "", "", "", 0, 0);
        pageListScrollPane2.setPreferredSize(new Dimension(170, leftPanel.getHeight() - 10));
      }

      int dotIndx = arg1.lastIndexOf(".");
      // The extension is the text after the last dot, or the whole path if there is none.
      // startsWith("tif") matches both tif and tiff but is case-sensitive, so "TIF" goes down the
      // single-image path.
      fileExtension2 = arg1.substring(dotIndx + 1);
      Logger.log(logIndent + "+addO(), existing file ext: " + fileExtension2);

      if (fileExtension2.startsWith("tif")) { //distinguish multi-page TIFF from single-page
        ImageDecoder decoder = null;
        // This stream is opened only to count the TIFF pages. TiffPageAdder is given the path and
        // reads the file itself.
        SeekableStream s = new FileSeekableStream(arg1);
        decoder = ImageCodec.createImageDecoder("tiff", s, null);
        int numPages = decoder.getNumPages();
        Logger.log(logIndent + "Number of images in TIFF file: " + numPages);
        s.close();

        statusLabel.setText("Adding " + numPages + " Page(s) Before Current Page. Please Wait...                              ");
        statusLabel.setIcon(workingIcon);
        statusLabel.setForeground(infoColor);
        statusLabel.revalidate();
        statusLabel.repaint();
        validate();
        repaint();

        TiffPageAdder tiffAdder = new TiffPageAdder(this, numPages, arg1, "before");
        tiffAdder.addPropertyChangeListener(new AddBeforeProgressListener(this, numPages));
        // The method returns while the adder works, and the progress listener takes over the rest
        // of the update.
        tiffAdder.execute();
        return;
      }
      else {
        BufferedImage bufferedImage = null;
        pageAppended = false;

        // Only the first image of the file is used, and transparency is flattened before it
        // reaches the thumbnail list or the page lists.
        bufferedImage = readSingleImage(arg1, 0); //Always the first image in this case for +addO
        bufferedImage = flattenTransparency(bufferedImage);
        // This branch inserts at currentIndex, which places the new page before the current one.
        populateThumbnailsList2(bufferedImage, currentIndex);

        int maxWidth = previewPanel.getWidth() - 20;
        int maxHeight = previewPanel.getHeight() - 20;
        addImage2(bufferedImage, maxWidth, maxHeight, "File");

        Logger.log(logIndent + "+addO(), after addition, currExternalPage: " + currentExternalPage + ", indx: " + currentIndex);
        refreshPageInfo2("AddPage", currentIndex);
        displayCurrentPage();
        pageList.ensureIndexIsVisible(currentIndex);
        bufferedImage.flush();
        scanType = "";
      }
    }
    else if ("addO+".equals(action)) {
      // The index and page count are saved before a possible close resets them, and they are
      // passed to the progress listener.
      int previousIndex = currentIndex; //store for later use
      int previousNumPages = totalPages;
      scanType = "addO+"; //import / append (+) from current session :-)
      
      if (totalPages == 0) {
        handleAction("close","","","",0,0);
        pageListScrollPane2.setPreferredSize(new Dimension(170, (leftPanel.getHeight() - 10)));
      }
      
      int dotIndx = arg1.lastIndexOf(".");
      fileExtension2 = arg1.substring(dotIndx + 1);
      Logger.log(logIndent + "addO+(), existing file ext: " + fileExtension2);

      if (fileExtension2.startsWith("tif")) { //distinguish multi-page TIFF from single-page
        ImageDecoder decoder = null;
        SeekableStream s = new FileSeekableStream(arg1);
        decoder = ImageCodec.createImageDecoder("tiff", s, null);
        int numPages = decoder.getNumPages();
        Logger.log(logIndent + "Number of images in TIFF file: " + numPages);
        s.close();

        statusLabel.setText("Adding " + numPages + " Page(s) After Current Page. Please Wait...                              ");
        statusLabel.setIcon(workingIcon);
        statusLabel.setForeground(infoColor);
        statusLabel.revalidate();
        statusLabel.repaint();
        validate();
        repaint();

        TiffPageAdder tiffAdder = new TiffPageAdder(this, numPages, arg1, "after");
        tiffAdder.addPropertyChangeListener(new AddAfterProgressListener(this, numPages, previousIndex, previousNumPages));
        tiffAdder.execute();
        return;
      }
      else {
        // Buttons stay off while the page is added and are set back to ON/OFF at the end.
        setButtonsEnabled("OFF", "OFF");

        BufferedImage bufferedImage = null;
        int addIndex = 0;
        pageAppended = false;
        bufferedImage = readSingleImage(arg1, 0); //Always the first image here in this case for addO+
        bufferedImage = flattenTransparency(bufferedImage);

        if (totalPages == 0) {
          addIndex = 0;
        }
        else {
          // Inserting at currentExternalPage puts the new page just after the current one; on page
          // 3 it goes in at index 3 and becomes page 4.
          addIndex = currentExternalPage;
        }
        populateThumbnailsList2(bufferedImage, addIndex);

        int maxWidth = previewPanel.getWidth() - 20;
        int maxHeight = previewPanel.getHeight() - 20;
        addImage2(bufferedImage, maxWidth, maxHeight, "File");

        currentExternalPage++;
        Logger.log(logIndent + "addO+(), after addition, currExternalPage: " + currentExternalPage + ", numPages: " + 1);
        refreshPageInfo2("AddPage", currentExternalPage);
        displayCurrentPage();
        pageList.ensureIndexIsVisible(currentIndex);
        scanType = "";
        setButtonsEnabled("ON", "OFF");
        return;
      }
    }
    else if ("rotate".equals(action)) {
      // The angle moves in steps of 90 and is reset to 0 at plus or minus 360, so it stays between
      // -270 and 270; 270 + 90 gives 0.
      Double rotDegree = (Double) rotations.get(currentIndex); //obtains the value from the model
      Logger.log(logIndent + "rotate, " + "rotDeg intial value: " + rotDegree);

      Rotation rotation = null;
      if (arg1.equalsIgnoreCase("true")) { /*Rotate Clockwise*/

        rotation = Rotation.CW_90;
        rotDegree += 90;
      }
      else { /*Rotate Counter Clockwise*/

        rotation = Rotation.CW_270;
        rotDegree += -90;
      }
      if (rotDegree == 360 || rotDegree == -360) {
        rotDegree = 0.0;
      }
      Logger.log(deepIndent + "Rotate Image? " + rotation + ", rotDeg: " + rotDegree + ", indx: " + currentIndex);
      rotations.set(currentIndex, rotDegree);
      currentImage2 = (BufferedImage) displayImages.get(currentIndex);
      // Counter-clockwise is done as a 270-degree clockwise turn. The stored width and height are
      // then taken from the turned image, so they swap.
      currentImage2 = Scalr.rotate(currentImage2, rotation, new BufferedImageOp[0]);
      displayImages.set(currentIndex, currentImage2); //Store edited image
      pageBuffers.set(currentIndex, currentImage2.getWidth()); //Store w,h to update Display preview
      cache.set(currentIndex, currentImage2.getHeight());
      updateThumbnail(currentImage2, currentIndex);

      Logger.log(deepIndent + "after rotate new dispWidth: " + currentImage2.getWidth() + ", dispHeight: " + currentImage2.getHeight());
      displayCurrentPage();
      currentImage2.flush();
      currentImage2 = null;
    }
    else if ("setStartEndPage".equals(action)) {
      startPage = arg4;
      endPage = arg5;
      Logger.log(logIndent + "startPage: " + startPage + ", endPage: " + endPage);
    }
    else if ("setSaveDest".equals(action)) {
      saveDest = arg1;
      Logger.log(logIndent + "save Destination: " + saveDest);
    }
    else if ("setFullFilePath".equals(action)) {
      fullFilePath = arg1;
      Logger.log(logIndent + "Full File Path: " + fullFilePath);
    }
    else if ("setFolder".equals(action)) {
      folderLocation = arg1;
      Logger.log(logIndent + "Folder Location: " + folderLocation);
    }
    else if ("setFilename".equals(action)) {
      fileName = arg1;
      Logger.log(logIndent + "Filename: " + fileName);
    }
    else if ("saveDocument".equals(action)) {
      String folder = "";
      lastError = "";
      saveType = arg1;
      Logger.log(logIndent + "saveDocument Routine, Save Type: " + saveType + ", docOrigin: " + docOrigin);

      if (!(saveDest.equals("FTPSVR"))) { // If saving to ANOTHER Media, perform folder checks

        if ("A".equalsIgnoreCase(saveType) || "P".equalsIgnoreCase(saveType) || "R".equalsIgnoreCase(saveType)) {
          folder = new File(fullFilePath).getParent(); // determine if folder location (for filename) exists
        }
        else if ("I".equalsIgnoreCase(saveType)) {
          folder = folderLocation;
        }
        if (folder == null || folder.trim().isEmpty()) {
          lastError = "Filename's folder has NOT been specified";
          Logger.log(logIndent + lastError);
          return;
        }
        else {
          if (!(new File(folder).exists())) {
            lastError = "Folder Location does NOT Exist!";
            Logger.log(logIndent + lastError);
            return;
          }
        }
      }
      if (!"I".equalsIgnoreCase(saveType)) {
        saveSelection2(fullFilePath);
        if (!lastError.isEmpty()) {
          return;
        }
      }
      if (saveDest.equals("DB")) {
        saveBlob();
      }
    }
    else if ("setScroll".equals(action)) {
      Logger.log(logIndent + "Calling setScroll method, X-Pos: " + arg2 + ", Y-Pos: " + arg3);
      JViewport viewport = imageScrollPane.getViewport();
      ImageCropPanel view = (ImageCropPanel) viewport.getView();
      // arg2 and arg3 carry the coordinates as text; a value that is not a number throws, and that
      // exception goes to rethrow.
      view.scrollRectToVisible(new Rectangle(Integer.parseInt(arg2), Integer.parseInt(arg3), 10, 10));
    }
    else if ("IE_enableCrop".equals(action)) {
      Logger.log(logIndent + "Performing Enable Crop function.....");
      imageCanvas.enableCrop2();
    }
    else if ("IE_cancelCrop".equals(action)) {
      Logger.log(logIndent + "Performing Cancel Crop function.....");
      imageCanvas.disableCrop();
      atEdgePage = false;
      clearStatusLabel2();
    }
    else if ("IE_restoreOrigImage".equals(action)) {
      currentImage2 = (BufferedImage) originalImages.get(currentIndex);
      deviceOffsetX = previewPanel.getWidth() - 20;
      deviceOffsetY = previewPanel.getHeight() - 20;
      // List.set returns the element it replaced, so cropLeft and cropHeight receive the old
      // display size while the lists now hold the panel size less a 20-pixel margin.
      cropLeft = (Integer) pageBuffers.set(currentIndex, deviceOffsetX); // imageWidth
      cropHeight = (Integer) cache.set(currentIndex, deviceOffsetY); // imageHeight
      // Clearing the cache entry and the angle drops all edits for this page.
      cachedPages.set(currentIndex, null);
      rotations.set(currentIndex, 0.0);
      String imageType = totalPages > 1 ? "tif" : "png";
      currentImage2 = resizeImagePage2(currentIndex, currentImage2, deviceOffsetX, deviceOffsetY, imageType, "Y");
      displayImages.set(currentIndex, currentImage2);
      updateThumbnail(currentImage2, currentIndex);
      displayCurrentPage();
    }
    else if ("IE_mirrorImage".equals(action)) {
      Logger.log(logIndent + "Performing Mirror Image function, indx: " + currentIndex);

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        currentImage2 = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        currentImage2 = (BufferedImage) originalImages.get(currentIndex);
      }
      // Scaling by 1.0 keeps the size; only the flip filter changes the image. The result goes to
      // cachedPages so the next edit builds on it.
      currentImage2 = Thumbnails.of(currentImage2).addFilter(Flip.HORIZONTAL).scale(1.0).asBufferedImage();

      cachedPages.set(currentIndex, currentImage2); //Store edited image to cache

      cropLeft = (Integer) pageBuffers.get(currentIndex);
      cropHeight = (Integer) cache.get(currentIndex);
      Logger.log(logIndent + "Display W/H: " + cropLeft + "/" + cropHeight);
      String imageType = totalPages > 1 ? "tif" : "png";
      resizedImage = resizeImagePage2(currentIndex, currentImage2, cropLeft, cropHeight, imageType, "Y");
      Logger.log(logIndent + "Resized Img Pg W/H: " + resizedImage.getWidth() + "/" + resizedImage.getHeight());
      updateThumbnail(resizedImage, currentIndex);
      displayImages.set(currentIndex, resizedImage); //Store resized / edited image
      displayCurrentPage();
    }
    else if ("IE_flipImage".equals(action)) {
      Logger.log(logIndent + "Performing Flip Image function, indx: " + currentIndex);

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        currentImage2 = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        currentImage2 = (BufferedImage) originalImages.get(currentIndex);
      }
      currentImage2 = Thumbnails.of(currentImage2).addFilter(Flip.VERTICAL).scale(1.0).asBufferedImage();

      cachedPages.set(currentIndex, currentImage2); //Store edited image to cache

      cropLeft = (Integer) pageBuffers.get(currentIndex);
      cropHeight = (Integer) cache.get(currentIndex);
      Logger.log(logIndent + "Display W/H: " + cropLeft + "/" + cropHeight);
      String imageType = totalPages > 1 ? "tif" : "png";
      resizedImage = resizeImagePage2(currentIndex, currentImage2, cropLeft, cropHeight, imageType, "Y");
      Logger.log(logIndent + "Resized Img Pg W/H: " + resizedImage.getWidth() + "/" + resizedImage.getHeight());
      updateThumbnail(resizedImage, currentIndex);
      displayImages.set(currentIndex, resizedImage);
      displayCurrentPage();
    }
    else if ("IE_convGrayscale".equals(action)) {
      if (cachedPages.get(currentIndex) != null) { //Use cached image
        currentImage2 = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        currentImage2 = (BufferedImage) originalImages.get(currentIndex);
      }
      Logger.log(logIndent + "Performing Convert Image to Grayscale function.....");

      currentImage2 = Scalr.apply(currentImage2, Scalr.OP_GRAYSCALE);
      cachedPages.set(currentIndex, currentImage2); //Store edited image to cache

      cropLeft = (Integer) pageBuffers.get(currentIndex);
      cropHeight = (Integer) cache.get(currentIndex);
      Logger.log(logIndent + "Display W/H: " + cropLeft + "/" + cropHeight);
      String imageType = totalPages > 1 ? "tif" : "png";
      resizedImage = resizeImagePage2(currentIndex, currentImage2, cropLeft, cropHeight, imageType, "Y");
      Logger.log(logIndent + "Resized Img Pg W/H: " + resizedImage.getWidth() + "/" + resizedImage.getHeight());
      updateThumbnail(resizedImage, currentIndex);
      displayImages.set(currentIndex, resizedImage);
      displayCurrentPage();
      return;
    }
    else if ("IE_scaleImage".equals(action)) {
      String scalingMethod = arg1;
      String resizeMode = arg2;

      Method lstrScaleMethod = null;
      Mode lstrResizeMode = null;

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        currentImage2 = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        currentImage2 = (BufferedImage) originalImages.get(currentIndex);
      }
      Logger.log(logIndent + "Performing Resize Image function. Scaling Method: " + scalingMethod + ", Resize Mode: " + resizeMode + ", indx: " + currentIndex);
      Logger.log(logIndent + "Orig Width: " + currentImage2.getWidth() + ", Orig Height: " + currentImage2.getHeight() + ", New Width: " + arg4 + ", New Height: " + arg5);

      if (scalingMethod.equalsIgnoreCase("AUTOMATIC")) {
        lstrScaleMethod = Method.AUTOMATIC;
      }
      else if (scalingMethod.equalsIgnoreCase("BALANCED")) {
        lstrScaleMethod = Method.BALANCED;
      }
      else if (scalingMethod.equalsIgnoreCase("QUALITY")) {
        lstrScaleMethod = Method.QUALITY;
      }
      else if (scalingMethod.equalsIgnoreCase("SPEED")) {
        lstrScaleMethod = Method.SPEED;
      }
      else if (scalingMethod.equalsIgnoreCase("ULTRA_QUALITY")) {
        lstrScaleMethod = Method.ULTRA_QUALITY;
      }

      if (resizeMode.equalsIgnoreCase("AUTOMATIC")) {
        lstrResizeMode = Mode.AUTOMATIC;
      }
      if (resizeMode.equalsIgnoreCase("FIT_EXACT")) {
        lstrResizeMode = Mode.FIT_EXACT;
      }
      if (resizeMode.equalsIgnoreCase("FIT_TO_HEIGHT")) {
        lstrResizeMode = Mode.FIT_TO_HEIGHT;
      }
      if (resizeMode.equalsIgnoreCase("FIT_TO_WIDTH")) {
        lstrResizeMode = Mode.FIT_TO_WIDTH;
      }
      currentImage2 = Scalr.resize(currentImage2, lstrScaleMethod, lstrResizeMode, arg4, arg5, new BufferedImageOp[0]);

      // dateFormatText holds the pad flag and batchSize the pad size, both set by
      // IE_setImagePadding.
      if (dateFormatText.equals("Y")) { //Add image padding
        Class clazz = Class.forName("java.awt.Color");
        // padColorName must name a public static Color field. "light gray" is stored as
        // "LIGHT_GRAY" and resolves to Color.LIGHT_GRAY; an unknown name throws, and that
        // exception goes to rethrow.
        Field colorName = clazz.getField(padColorName);
        Color colorFill = (Color) colorName.get(null);
        currentImage2 = Scalr.pad(currentImage2, batchSize, colorFill, new BufferedImageOp[0]);
      }
      cachedPages.set(currentIndex, currentImage2); //Store edited image to cache

      Logger.log(logIndent + "Image Resized Successfully, editImage W/H: " + currentImage2.getWidth() + "/" + currentImage2.getHeight());
      String imageType = totalPages > 1 ? "tif" : "png";
      // After scaling, the display copy is fitted to the panel again and its size becomes the
      // stored display size.
      resizedImage = resizeImagePage2(currentIndex, currentImage2, previewPanel.getWidth() - 20, previewPanel.getHeight() - 20, imageType, "Y");
      updateThumbnail(resizedImage, currentIndex);
      displayImages.set(currentIndex, resizedImage); //Store resized / edited image
      pageBuffers.set(currentIndex, resizedImage.getWidth());
      cache.set(currentIndex, resizedImage.getHeight());
      displayCurrentPage();
    }
    else if ("IE_setImagePadding".equals(action)) { //IE parameter setting
      dateFormatText = arg1;
      String string = arg2.toUpperCase();
      // "dark gray" becomes "DARK_GRAY" so that it matches a Color field name.
      padColorName = string.replace(" ", "_"); //Replace the space with underscore in Padding color
      batchSize = arg4;
      Logger.log(logIndent + "Setting Image Padding. Pad Flag: " + dateFormatText + ", Pad Color: " + padColorName + ", Pad Size: " + batchSize);
    }
    else if ("setAutoCropOnAcquire".equals(action)) { //Set auto crop for capture
      // Only the exact text "true" selects AUTOCROP; anything else selects PAGESIZE.
      if ("true".equals(arg1)) {
        captureFrameOption = "AUTOCROP";
      }
      else {
        captureFrameOption = "PAGESIZE";
      }
      Logger.log(logIndent + "Image Capture Frame Option: " + captureFrameOption);
    }
    else if ("useMagnifier".equals(action)) { //Toggle magnifier function
      // "true" must match exactly, while "false" ignores case; any other value changes nothing.
      if (arg1.equals("true")) {
        Logger.log(logIndent + "Magnifier has been selected");
        imageCanvas.enableMagnifier();
        setButtonsEnabled("OFF", "OFF");
        magnifierButton.setEnabled(true);
        magnifierButton.setToolTipText("Hide Magnifier");
        URL imageURL = PdfCapturePanel.class.getResource("/icons/hideMagnifier.gif");
        magnifierButton.setIcon(new ImageIcon(imageURL));
        comboFormat.setEnabled(true);
        blendCombo.setEnabled(true);
        // The extra buttons are disabled only when their flags are "Y", and the false branch
        // re-enables the same set.
        if (devMgrVisible.equals("Y")) {
          addButton2.setEnabled(false);
        }
        if (cropFlag.equals("Y")) {
          addLabel.setEnabled(false);
          addButton.setEnabled(false);
        }
      }
      else if (arg1.equalsIgnoreCase("false")) {
        Logger.log(logIndent + "Magnifier has been deselected");
        imageCanvas.disableMagnifier();
        setButtonsEnabled("ON", "OFF");
        initMagnifierButton();
        if (devMgrVisible.equals("Y")) {
          addButton2.setEnabled(true);
        }
        if (cropFlag.equals("Y")) {
          addLabel.setEnabled(true);
          addButton.setEnabled(true);
        }
      }
      Logger.log(logIndent + "Use Magnifier: " + magnifierEnabled);
    }
    else if ("setMagnifierScale".equals(action)) { //Magnifier Scale setting
      magnifierScale = Float.parseFloat(arg1);
      Logger.log(logIndent + "Magnifier Scale: " + arg1);
      imageCanvas.setScale(magnifierScale);
    }
    else if ("setMagnifierSize".equals(action)) {
      magnifierSize = Integer.parseInt(arg1);
      Logger.log(logIndent + "Magnifier Size: " + magnifierSize);
      // The view is reset first and then the current scale is applied again.
      imageCanvas.resetView();
      imageCanvas.setScale(magnifierScale);
    }
   } catch (Throwable thrown) {
     // Every Throwable, checked or not, goes to rethrow, so the codec and reflection calls need no
     // throws clause on this method.
     throw rethrow(thrown);
   }
 }
}
