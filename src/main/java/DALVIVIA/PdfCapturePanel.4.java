package DALVIVIA;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Capture panel with a toolbar laid out vertically or horizontally. It listens for item changes on
 * the crop-on-release check box.
 */
public final class PdfCapturePanel extends javax.swing.JPanel implements java.awt.event.ItemListener {
  // Instance fields
  public static String baseText = "";

  private java.util.ArrayList pageBuffers = new java.util.ArrayList();

  java.util.ArrayList displayImages = new java.util.ArrayList();

  private javax.swing.JScrollPane thumbnailScrollPane;

  int deviceOffsetX;

  int deviceOffsetY;

  private int imageWidth;

  private int imageHeight2;

  /**
   * 0 means no document is loaded, and checkDocumentExists rejects it.
   */
  int totalPages = 0;

  /**
   * 1-based number of the page to select in the go-to-page combo.
   */
  int currentExternalPage = 0;

  private String tempDir = System.getProperty("java.io.tmpdir");

  private String deviceList;

  int acquireCount = 0;

  String deviceName = "";

  String logIndent = "     ";

  String deepIndent = "           ";

  String cropError;

  ImageCropPanel imageCanvas = new ImageCropPanel(this);

  String lastError = "";

  private boolean isScanner = true;

  javax.swing.JCheckBox autoCropCheckBox;

  private javax.swing.JCheckBox autoContrastCheckBox;

  private javax.swing.JCheckBox smartScanCheckBox;

  private javax.swing.JCheckBox autoBrightBox;

  javax.swing.JCheckBox cbCropOnRelease;

  javax.swing.JComboBox imageTypeCombo;

  javax.swing.JComboBox resolutionCombo;

  javax.swing.JComboBox pageSizeCombo;

  javax.swing.JComboBox comboFormat;

  javax.swing.JComboBox blendCombo;

  boolean magnifierEnabled = false;

  DragHandler eventHandler;

  // Toolbar panel and borders
  private javax.swing.JPanel bottomPanel;

  private javax.swing.border.Border emptyBorderThin = javax.swing.BorderFactory
      .createEmptyBorder(2,0,2,0);

  private javax.swing.border.Border emptyBorderMedium = javax.swing.BorderFactory
      .createEmptyBorder(3,0,3,0);

  // Toolbar buttons
  private javax.swing.JButton acquireButton = null;

  private javax.swing.JButton browseButton = null;

  private javax.swing.JButton clearDocButton = null;

  private javax.swing.JButton previewButton = null;

  private javax.swing.JButton printButton = null;

  private javax.swing.JButton downButton = null;

  private javax.swing.JButton clearButton = null;

  private javax.swing.JButton fitPageButton = null;

  private javax.swing.JButton actualSizeButton = null;

  private javax.swing.JButton cutButton = null;

  private javax.swing.JButton copyButton = null;

  private javax.swing.JButton deletePageButton = null;

  private javax.swing.JButton deleteButton = null;

  private javax.swing.JButton addDocBeforeButton = null;

  private javax.swing.JButton addDocAfterButton = null;

  private javax.swing.JButton addBeforeButton = null;

  private javax.swing.JButton addAfterButton = null;

  private javax.swing.JButton prevPageButton = null;

  private javax.swing.JButton firstPageButton = null;

  private javax.swing.JButton nextPageButton = null;

  private javax.swing.JButton lastPageButton = null;

  private javax.swing.JButton cropImageButton = null;

  private javax.swing.JButton firstPageButton2 = null;

  private javax.swing.JButton connectButton = null;

  private javax.swing.JButton grayscaleButton = null;

  private javax.swing.JButton cancelButton = null;

  private javax.swing.JButton okButton = null;

  javax.swing.JButton magnifierButton = null;

  javax.swing.JButton enableCropButton = null;

  /**
   * setScannerControls enables the device controls only while this is "ENABLE".
   */
  String cropState = "ENABLE";

  /**
   * Cleared while the go-to-page combo is changed in code, and set again afterwards.
   */
  boolean cropping = false;

  // Go-to-page combo box
  javax.swing.JComboBox pageCombo;

  // Zoom step combo box
  javax.swing.JComboBox comboProfile;

  // ImageIcon for display info messages
  javax.swing.ImageIcon infoIcon = new javax.swing.ImageIcon(getClass().getResource(
      "/icons/infoStatus.gif"));

  static java.net.URL errorIconUrl;

  private javax.swing.JTextField pageCountField;

  private javax.swing.Action browseAction;

  String actualScanner;

  java.awt.Font comboFont;

  // Labels and separator fields, used depending on the toolbar orientation
  private javax.swing.JLabel pageLabel;

  private javax.swing.JLabel layerLabel;

  private javax.swing.JLabel layerNameLabel;

  private javax.swing.JTextField pageField;

  private javax.swing.JTextField saveDocPlaceholder;

  private javax.swing.JTextField topField;

  private javax.swing.JTextField bottomField;

  private javax.swing.JTextField leftField;

  private javax.swing.JTextField deletePlaceholder;

  private javax.swing.JTextField addDocPlaceholder;

  private javax.swing.JTextField magnifierPlaceholder;

  private javax.swing.JTextField offsetXField;

  private javax.swing.JTextField offsetYField;

  private javax.swing.JTextField cropPlaceholder;

  private javax.swing.JTextField cropMseField;

  private javax.swing.JTextField blendField;

  private javax.swing.JTextField restorePlaceholder;

  private javax.swing.JLabel saveDocSpacer;

  private javax.swing.JLabel bottomLabel;

  private javax.swing.JLabel fitSpacer;

  private javax.swing.JLabel rightLabel;

  private javax.swing.JLabel centerLabel;

  private javax.swing.JLabel addDocSpacer;

  private javax.swing.JLabel magnifierSpacer;

  private javax.swing.JLabel cropSpacer;

  private javax.swing.JLabel flipSpacer;

  String devMgrVisible;

  private String orientation;

  private String infoEnabledA;

  private String infoEnabledB;

  private String assistMsgVisible;

  /**
   * True when showPageMessage last found the first, last or only page.
   */
  boolean atEdgePage;

  java.awt.Color infoColor;

  boolean acquireStarted;

  boolean pageAppended;

  // Builds the toolbar; vertical layouts use text-field separators, horizontal ones use labels
  private void buildToolbar() {

    // Vertical layouts use fixed-width, read-only grey text fields as separators and labels. Other
    // orientations add the spacer labels from fields as they stand, so those must exist before
    // this runs.
    if (orientation.equalsIgnoreCase("VERTICAL")) {
      saveDocPlaceholder = new javax.swing.JTextField(12);
      saveDocPlaceholder.setBorder(emptyBorderThin);
      saveDocPlaceholder.setEditable(false);
      saveDocPlaceholder.setMaximumSize(saveDocPlaceholder.getPreferredSize());
      saveDocPlaceholder.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      saveDocPlaceholder.setText("--------");
      saveDocPlaceholder.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(saveDocPlaceholder);
      bottomPanel.validate();
      bottomPanel.repaint();
    }
    previewButton = createButton("saveDoc", "saveDoc", 'S', "Save Document");
    bottomPanel.add(previewButton);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      topField = new javax.swing.JTextField(12);
      topField.setBorder(emptyBorderThin);
      topField.setEditable(false);
      topField.setMaximumSize(topField.getPreferredSize());
      topField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      topField.setText("--------");
      topField.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(topField);
    } else {
      bottomPanel.add(saveDocSpacer);
    }
    // Zoom step combo box
    comboProfile = new javax.swing.JComboBox();
    // The prototype sizes the combo to a three-character value, and the maximum size caps it there
    // so the layout does not stretch it.
    comboProfile.setPrototypeDisplayValue("100");
    comboProfile.setMaximumSize(comboProfile.getPreferredSize());
    // i and j advance together, so the items are 1 to 10 in order.
    final int[] pageNumbers = {1,2,3,4,5,6,7,8,9,10};
    int i = 0;
    for (int j = 0; j < pageNumbers.length; j++) {
      final int pageCount = pageNumbers[i++];
      comboProfile.addItem(pageCount);
    }
    // limit display size of combo box
    comboProfile.setMaximumRowCount(10);
    comboProfile.setFont(comboFont);
    // add label to inform purpose of the combobox
    if (orientation.equalsIgnoreCase("VERTICAL")) {
      pageField = new javax.swing.JTextField(5);
      pageField.setBorder(emptyBorderMedium);
      pageField.setEditable(false);
      pageField.setMaximumSize(pageField.getPreferredSize());
      pageField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      pageField.setText("Zoom By");
      bottomPanel.add(pageField);
    } else {
      pageLabel = new javax.swing.JLabel("Zoom By:");
      bottomPanel.add(pageLabel);
    }
    bottomPanel.add(comboProfile);
    if (orientation.equalsIgnoreCase("VERTICAL")) {
      bottomPanel.add(javax.swing.Box.createRigidArea(new java.awt.Dimension(0,5)));
    } else if (orientation.equalsIgnoreCase("HORIZONTAL")) {
      bottomPanel.add(new javax.swing.JLabel(" "));
    }
    // The default selection is made before the listener is attached, so building the toolbar never
    // fires ScaleChangeListener. Index 2 holds the value 3.
    comboProfile.setSelectedIndex(2);
    comboProfile.addActionListener(new ScaleChangeListener(this));

    // printButton holds the zoom-in button and downButton the zoom-out button. setButtonsEnabled
    // switches them under those names.
    printButton = createButton("zoomIn", "zoomin", KeyEvent.VK_PLUS, "Zoom In");
    bottomPanel.add(printButton);

    downButton = createButton("zoomOut", "zoomout", KeyEvent.VK_MINUS, "Zoom Out");
    bottomPanel.add(downButton);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      bottomField = new javax.swing.JTextField(12);
      bottomField.setBorder(emptyBorderThin);
      bottomField.setEditable(false);
      bottomField.setMaximumSize(bottomField.getPreferredSize());
      bottomField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      bottomField.setText("--------");
      bottomField.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(bottomField);
    } else {
      bottomPanel.add(bottomLabel);
    }
    clearButton = createButton("fitWidth", "fitWidth", 'W', "Fit to Width");
    bottomPanel.add(clearButton);

    fitPageButton = createButton("fitPage", "fitPage", KeyEvent.VK_H, "Fit to Page");
    bottomPanel.add(fitPageButton);

    actualSizeButton = createButton("actualSize", "actualSize", 'A', "Display Actual Size");
    bottomPanel.add(actualSizeButton);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      leftField = new javax.swing.JTextField(12);
      leftField.setBorder(emptyBorderThin);
      leftField.setEditable(false);
      leftField.setMaximumSize(leftField.getPreferredSize());
      leftField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      leftField.setText("--------");
      leftField.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(leftField);
    } else {
      bottomPanel.add(fitSpacer);
    }
    cutButton = createButton("rotateACW", "rotateACW", -1, "Rotate Anti-Clockwise");
    bottomPanel.add(cutButton);

    copyButton = createButton("rotateCW", "rotateCW", -1, "Rotate Clockwise");
    bottomPanel.add(copyButton);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      deletePlaceholder = new javax.swing.JTextField(12);
      deletePlaceholder.setBorder(emptyBorderThin);
      deletePlaceholder.setEditable(false);
      deletePlaceholder.setMaximumSize(deletePlaceholder.getPreferredSize());
      deletePlaceholder.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      deletePlaceholder.setText("--------");
      deletePlaceholder.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(deletePlaceholder);
    } else {
      bottomPanel.add(rightLabel);
    }
    deletePageButton = createButton("deletePage", "delCurrPage", KeyEvent.VK_DELETE,
        "Delete Current Page");
    bottomPanel.add(deletePageButton);

    deleteButton = createButton("deletePages", "delPages", -1, "Delete Pages");
    bottomPanel.add(deleteButton);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      addDocPlaceholder = new javax.swing.JTextField(12);
      addDocPlaceholder.setBorder(emptyBorderThin);
      addDocPlaceholder.setEditable(false);
      addDocPlaceholder.setMaximumSize(addDocPlaceholder.getPreferredSize());
      addDocPlaceholder.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      addDocPlaceholder.setText("--------");
      addDocPlaceholder.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(addDocPlaceholder);
    } else {
      bottomPanel.add(centerLabel);
    }
    addDocBeforeButton = createButton("addDocBefore", "+addO", -1,
        "Add Page(s) Before Current Page from Document");
    bottomPanel.add(addDocBeforeButton);

    addDocAfterButton = createButton("addDocAfter", "addO+", -1,
        "Add Page(s) After Current Page from Document");
    bottomPanel.add(addDocAfterButton);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      magnifierPlaceholder = new javax.swing.JTextField(12);
      magnifierPlaceholder.setBorder(emptyBorderThin);
      magnifierPlaceholder.setEditable(false);
      magnifierPlaceholder.setMaximumSize(magnifierPlaceholder.getPreferredSize());
      magnifierPlaceholder.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      magnifierPlaceholder.setText("--------");
      magnifierPlaceholder.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(magnifierPlaceholder);
    } else {
      bottomPanel.add(addDocSpacer);
    }
    magnifierButton = createButton("useMagnifier", "useMagnifier", -1, "Use Magnifier");

    bottomPanel.add(magnifierButton);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      offsetXField = new javax.swing.JTextField(4);
      offsetXField.setBorder(emptyBorderMedium);
      offsetXField.setEditable(false);
      // Uses the size of pageField, which is built earlier in the vertical branch, so that block
      // must stay ahead of this one.
      offsetXField.setMaximumSize(pageField.getPreferredSize());
      offsetXField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      offsetXField.setText("Size");
      bottomPanel.add(offsetXField);
    } else {
      layerLabel = new javax.swing.JLabel(" Size:");
      bottomPanel.add(layerLabel);
    }
    // this small combo box is for the magnifier size
    final String[] magnSize = {"200", "250", "300", "350", "400"};
    comboFormat = new javax.swing.JComboBox(magnSize);
    // Selecting before the listener is added keeps the build from firing an action. Index 2 is
    // "300".
    comboFormat.setSelectedIndex(2);
    comboFormat.addActionListener(browseAction);
    comboFormat.setActionCommand("setMagnifierSize");
    // The prototype is wider than any item, so the combo keeps a fixed width.
    comboFormat.setPrototypeDisplayValue("2000");
    comboFormat.setMaximumSize(comboFormat.getPreferredSize());
    comboFormat.setFont(comboFont);
    bottomPanel.add(comboFormat);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      offsetYField = new javax.swing.JTextField(4);
      offsetYField.setBorder(emptyBorderMedium);
      offsetYField.setEditable(false);
      offsetYField.setMaximumSize(pageField.getPreferredSize());
      offsetYField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      offsetYField.setText("Scale");
      bottomPanel.add(offsetYField);
    } else {
      layerNameLabel = new javax.swing.JLabel(" Scale:");
      bottomPanel.add(layerNameLabel);
    }
    // this small combo box is for the magnifier scale
    final String[] magnScale = {"1.5", "2.0", "2.5", "3.0", "3.5", "4.0"};
    blendCombo = new javax.swing.JComboBox(magnScale);
    // Index 1 is "2.0". It is selected before the listener is added, like the size combo above.
    blendCombo.setSelectedIndex(1);
    blendCombo.addActionListener(browseAction);
    blendCombo.setActionCommand("setMagnifierScale");
    blendCombo.setPrototypeDisplayValue("1.50");
    blendCombo.setMaximumSize(blendCombo.getPreferredSize());
    blendCombo.setFont(comboFont);
    bottomPanel.add(blendCombo);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      cropPlaceholder = new javax.swing.JTextField(12);
      cropPlaceholder.setBorder(emptyBorderThin);
      cropPlaceholder.setEditable(false);
      cropPlaceholder.setMaximumSize(cropPlaceholder.getPreferredSize());
      cropPlaceholder.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      cropPlaceholder.setText("--------");
      cropPlaceholder.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(cropPlaceholder);
    } else {
      bottomPanel.add(magnifierSpacer);
    }
    // Enable crop button and checkbox
    enableCropButton = createButton("enableCrop", "IE_enableCrop", -1, "Enable Crop");
    bottomPanel.add(enableCropButton);

    // Create label for checkbox
    if (orientation.equalsIgnoreCase("VERTICAL")) {
      cropMseField = new javax.swing.JTextField(10);
      cropMseField.setBorder(emptyBorderMedium);
      cropMseField.setEditable(false);
      cropMseField.setMaximumSize(cropMseField.getPreferredSize());
      cropMseField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      cropMseField.setText("Crop Mse Rel");
      bottomPanel.add(cropMseField);

      cbCropOnRelease = new javax.swing.JCheckBox();
      cbCropOnRelease.setToolTipText("Crop on Mouse Released?");
      cbCropOnRelease.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
      cbCropOnRelease.setBorder(emptyBorderMedium);
      cbCropOnRelease.setIcon(null);
      cbCropOnRelease.setIconTextGap(0);
    } else {
      cbCropOnRelease = new javax.swing.JCheckBox("Crop on Mouse Released?");
    }
    // The crop-on-release box starts unselected and disabled. It is set before the item listener
    // is added, so no event fires during the build, and only setButtonsEnabled with cropToolsOn
    // "ON" enables it.
    cbCropOnRelease.setSelected(false);
    cbCropOnRelease.setEnabled(false);
    cbCropOnRelease.addItemListener(this);
    bottomPanel.add(cbCropOnRelease);

    cropImageButton = createButton("cropImage", "IE_cropImage", -1, "Crop Image");
    // Stays disabled until the crop tools are switched on.
    cropImageButton.setEnabled(false);
    bottomPanel.add(cropImageButton);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      blendField = new javax.swing.JTextField(12);
      blendField.setBorder(emptyBorderThin);
      blendField.setEditable(false);
      blendField.setMaximumSize(blendField.getPreferredSize());
      blendField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      blendField.setText("--------");
      blendField.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(blendField);

    } else {
      bottomPanel.add(cropSpacer);
    }
    // Image editing buttons
    firstPageButton2 = createButton("mirrorImage", "IE_mirrorImage", KeyEvent.VK_H,
        "Flip Image Horizontally");
    bottomPanel.add(firstPageButton2);

    connectButton = createButton("flipImage", "IE_flipImage", KeyEvent.VK_V, "Flip Image Vertically");
    bottomPanel.add(connectButton);

    grayscaleButton = createButton("convGrayscale", "IE_convGrayscale", KeyEvent.VK_G,
        "Convert to Grayscale");
    bottomPanel.add(grayscaleButton);

    cancelButton = createButton("resizeImage", "IE_scaleImage", KeyEvent.VK_Z, "Resize Image");
    bottomPanel.add(cancelButton);

    okButton = createButton("restoreImage", "IE_restoreOrigImage", -1, "Restore Original Image");
    bottomPanel.add(okButton);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      restorePlaceholder = new javax.swing.JTextField(12);
      restorePlaceholder.setBorder(emptyBorderThin);
      restorePlaceholder.setEditable(false);
      restorePlaceholder.setMaximumSize(restorePlaceholder.getPreferredSize());
      restorePlaceholder.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      restorePlaceholder.setText("--------");
      restorePlaceholder.setForeground(java.awt.Color.LIGHT_GRAY);
      bottomPanel.add(restorePlaceholder);
    } else {
      bottomPanel.add(flipSpacer);
    }
    clearDocButton = createButton("clearDoc", "close", KeyEvent.VK_C, "Close Document");
    bottomPanel.add(clearDocButton);
  }

  // Enables or disables the page navigation buttons for the current page
  final void updatePageNavigation(String option) {
    TraceLog.log(deepIndent + "pageNavigation(), Setting pageNavigation buttons, totPages: "
        + totalPages);
    // A single page, or the "OFF" option, disables all four navigation buttons whatever page is
    // selected.
    if (totalPages == 1 || option == "OFF") {
      prevPageButton.setEnabled(false);
      firstPageButton.setEnabled(false);
      nextPageButton.setEnabled(false);
      lastPageButton.setEnabled(false);
    } else {
      // The last-page button is only ever switched on once acquireStarted is true. In the
      // first-page and middle-page cases it is otherwise left as it was.
      if (totalPages > 1 && pageCombo.getSelectedIndex() == 0) {
        prevPageButton.setEnabled(false);
        firstPageButton.setEnabled(false);
        nextPageButton.setEnabled(true);
        if (acquireStarted == true) {
          lastPageButton.setEnabled(true);
        }
      } else if (pageCombo.getSelectedIndex() == (totalPages - 1) && totalPages > 0) {
        prevPageButton.setEnabled(true);
        firstPageButton.setEnabled(true);
        nextPageButton.setEnabled(false);
        lastPageButton.setEnabled(false);
      } else {
        prevPageButton.setEnabled(true);
        firstPageButton.setEnabled(true);
        nextPageButton.setEnabled(true);
        if (acquireStarted == true) {
          lastPageButton.setEnabled(true);
        }
      }
    }
  }

  // Refreshes page count, go-to-page list and navigation after a page action
  private void refreshPageInfo2(String task, int pageCount) {
    TraceLog.log(logIndent + "refreshPageInfo(), action: " + task + ", PageVal: " + pageCount);

    // refresh totPages
    pageCountField.setText(Integer.toString(totalPages));

    // The go-to-page list is rebuilt only for a Delete that leaves pages, for any AddPage task,
    // and for Acquire.
    if ((task.equals("Delete") && totalPages > 0) || (task.startsWith("AddPage"))
        || (task.equals("Acquire"))) {
      // Refresh the GoToPage field
      populatePageList();
    }
    // A Delete that leaves no pages closes the document and returns before any selection or
    // navigation change. The Delete test at the list refresh above excludes this case, so
    // totalPages is still 0 here.
    if (totalPages == 0 && task.equalsIgnoreCase("Delete")) {
      pageCountField.setText("");
      handleAction("close", "", "", "", 0, 0);
      return;
    }
    // no page message for this action
    if (task.equals("AddPageTIFF")) {
      return;
    }
    TraceLog.logCr("Setting navPageAction to false and setting GoToPage: " + pageCount
        + ", currExternalPage: " + currentExternalPage, "CR");

    // select the current external page while the flag is off
    cropping = false;
    // currentExternalPage counts from 1 and the combo index from 0. Example: external page 3
    // selects index 2.
    int displayPage = currentExternalPage - 1;
    pageCombo.setSelectedIndex(displayPage);
    cropping = true;

    // Acquire sets the selection but leaves the navigation buttons and the status message as they
    // are.
    if (!(task.equals("Acquire"))) {
      // Set all page navigation buttons enabled or disabled based on current
      // page
      TraceLog.log(deepIndent + "Calling pageNavigation from refreshPageInfo");
      updatePageNavigation("ON");
      TraceLog.log(deepIndent + "END of refreshPageInfo\n");

      showPageMessage(displayPage);
    }
  }

  // Shows a status message when at the first, last or only page
  private void showPageMessage(int pageToDisplay) {

    // Once a page has been appended, no edge-page message is shown.
    if (pageAppended) {
      return;
    }

    String messageInformer;
    javax.swing.ImageIcon imgIcon;
    // The single-page case is tested first, so "At first page." only appears when there are two or
    // more pages.
    if ((pageToDisplay == 0) && totalPages == 1) {
      messageInformer = "This is the ONLY page.";
      imgIcon = infoIcon;
      atEdgePage = true;
    } else if (pageToDisplay == 0 && totalPages != 1) {
      messageInformer = "At first page.";
      imgIcon = infoIcon;
      atEdgePage = true;
    } else if (pageToDisplay == (totalPages - 1)) {
      messageInformer = "At last page.";
      imgIcon = infoIcon;
      atEdgePage = true;
    } else {
      messageInformer = " ";
      imgIcon = null;
      atEdgePage = false;
    }

    // Reset status bar with the appropriate message
    if (infoEnabledA.equalsIgnoreCase("Y") && infoEnabledB.equalsIgnoreCase("Y")
        && assistMsgVisible.equalsIgnoreCase("Y")) {
      refreshStatusLabel2(infoColor, messageInformer, imgIcon);
    } else {
      clearStatusLabel2();
    }
  }

  // Shows an error and returns false when no document has been captured
  final boolean checkDocumentExists() {
    // Zero pages means no document. The error is shown and kept in lastError, and callers get
    // false.
    if (totalPages == 0) {
      cropError = "No Document has been captured yet.";
      JOptionPane.showMessageDialog(null, cropError, "ERROR", JOptionPane.ERROR_MESSAGE,
          new ImageIcon(errorIconUrl));
      lastError = cropError;
      return false;
    } else {
      return true;
    }
  }

  // Fills the go-to-page combo with the page numbers
  private void populatePageList() {
    TraceLog.log(logIndent + "poplGoToPageFldList(), totPages: " + totalPages);
    cropping = false;
    // Raises a zero page count to one before filling the list, so the combo always has at least
    // one entry and totalPages never stays 0 after this call. Example: 0 pages gives the single
    // item 1.
    if (totalPages == 0) {
      totalPages = 1;
    }
    pageCombo.removeAllItems();
    for (int i = 0; i < totalPages; i++) {
      pageCombo.addItem(i + 1);
    }
    cropping = true;
  }

  // Enables or disables the device manager controls
  final void setScannerControls() {
    TraceLog.log(logIndent + "setDevMgrControls(), useMagnifier: " + magnifierEnabled
        + ", IE_CropAction: " + cropState + ", scannerName: " + deviceName);
    // these buttons are always enabled, even without a scanner
    addDocBeforeButton.setEnabled(true);
    addDocAfterButton.setEnabled(true);

    // Device controls open only when a device name is set, the magnifier is off and no image edit
    // is in progress (cropState is "ENABLE").
    if (!deviceName.isEmpty() && !magnifierEnabled && cropState == "ENABLE") {
      browseButton.setEnabled(true);
      autoBrightBox.setEnabled(true);
      autoCropCheckBox.setEnabled(true);
      autoContrastCheckBox.setEnabled(true);
      smartScanCheckBox.setEnabled(true);
      imageTypeCombo.setEnabled(true);
      resolutionCombo.setEnabled(true);
      pageSizeCombo.setEnabled(true);
      // do not enable the scan button when the device is not a scanner
      if (actualScanner == "FALSE" && isScanner) {
        acquireButton.setEnabled(false);
      } else if (actualScanner == "FALSE" && !isScanner) {
        acquireButton.setEnabled(false);
        imageTypeCombo.setEnabled(false);
        resolutionCombo.setEnabled(false);
        pageSizeCombo.setEnabled(false);
      } else {
        acquireButton.setEnabled(true);
      }
    } else {
      // everything should be disabled, until a scanner is selected
      // everything should be disabled if magnifier is in use
      // everything should be disabled while image editing is going on
      browseButton.setEnabled(false);
      autoBrightBox.setEnabled(false);
      autoCropCheckBox.setEnabled(false);
      autoContrastCheckBox.setEnabled(false);
      smartScanCheckBox.setEnabled(false);
      imageTypeCombo.setEnabled(false);
      resolutionCombo.setEnabled(false);
      pageSizeCombo.setEnabled(false);
      acquireButton.setEnabled(false);
    }
  }

  // Enables or disables the standard and crop toolbar controls
  final void setButtonsEnabled(String btnsOnOff, String cropToolsOn) {
    TraceLog.log(logIndent + "btnsEnableDisable(), stdBtnsOnOff: " + btnsOnOff + ", cropOnOff: "
        + cropToolsOn);

    // disable all but the add-document buttons
    if (btnsOnOff == "OFF") {
      clearDocButton.setEnabled(false);
      previewButton.setEnabled(false);
      printButton.setEnabled(false);
      downButton.setEnabled(false);
      clearButton.setEnabled(false);
      fitPageButton.setEnabled(false);
      actualSizeButton.setEnabled(false);
      cutButton.setEnabled(false);
      copyButton.setEnabled(false);
      deletePageButton.setEnabled(false);
      deleteButton.setEnabled(false);
      // add-document buttons stay available unless the magnifier is on
      if (!magnifierEnabled) {
        addDocBeforeButton.setEnabled(true);
        addDocAfterButton.setEnabled(true);
      } else {
        addDocBeforeButton.setEnabled(false);
        addDocAfterButton.setEnabled(false);
      }
      addBeforeButton.setEnabled(false);
      addAfterButton.setEnabled(false);
      prevPageButton.setEnabled(false);
      firstPageButton.setEnabled(false);
      nextPageButton.setEnabled(false);
      lastPageButton.setEnabled(false);
      cropImageButton.setEnabled(false);
      firstPageButton2.setEnabled(false);
      connectButton.setEnabled(false);
      grayscaleButton.setEnabled(false);
      cancelButton.setEnabled(false);
      okButton.setEnabled(false);
      magnifierButton.setEnabled(false);
      enableCropButton.setEnabled(false);
      comboProfile.setEnabled(false);
      comboFormat.setEnabled(false);
      blendCombo.setEnabled(false);
    } else if (btnsOnOff == "ON") {
      // enable all buttons etc...
      clearDocButton.setEnabled(true);
      previewButton.setEnabled(true);
      printButton.setEnabled(true);
      downButton.setEnabled(true);
      clearButton.setEnabled(true);
      fitPageButton.setEnabled(true);
      actualSizeButton.setEnabled(true);
      cutButton.setEnabled(true);
      copyButton.setEnabled(true);
      deletePageButton.setEnabled(true);
      deleteButton.setEnabled(true);
      addDocBeforeButton.setEnabled(true);
      addDocAfterButton.setEnabled(true);
      prevPageButton.setEnabled(true);
      firstPageButton.setEnabled(true);
      nextPageButton.setEnabled(true);
      firstPageButton2.setEnabled(true);
      connectButton.setEnabled(true);
      grayscaleButton.setEnabled(true);
      cancelButton.setEnabled(true);
      magnifierButton.setEnabled(true);
      enableCropButton.setEnabled(true);
      okButton.setEnabled(true);
      comboProfile.setEnabled(true);
      comboFormat.setEnabled(true);
      blendCombo.setEnabled(true);
      addBeforeButton.setEnabled(true);
      addAfterButton.setEnabled(true);
      if (acquireStarted == true) {
        lastPageButton.setEnabled(true);
      }
    }

    // crop tools
    if (cropToolsOn == "ON") {
      cbCropOnRelease.setEnabled(true);
      cropImageButton.setEnabled(true);
    } else if (cropToolsOn == "OFF") {
      cbCropOnRelease.setEnabled(false);
      cropImageButton.setEnabled(false);
    }
    // refresh the device manager controls when it is visible
    if (devMgrVisible.equals("Y")) {
      TraceLog.log(deepIndent + "Calling setDevMgrControls() from btnsEnableDisable()...");
      setScannerControls();
    }
  }

  // Reattaches the magnifier listeners and re-centres the image on the canvas
  private void setCanvasImage(BufferedImage imageToAdd) {

    // Does nothing unless the magnifier is on. The listeners are removed before being added, so
    // repeated calls never register the handler twice.
    if (magnifierEnabled) {
      imageCanvas.removeMouseListener(eventHandler);
      imageCanvas.removeMouseMotionListener(eventHandler);
      imageCanvas.addMouseListener(eventHandler);
      imageCanvas.addMouseMotionListener(eventHandler);
      // The image rectangle keeps the current top-left and takes the new image's size before it is
      // centred. Example: an 800x600 image gives (imageLeft, imageTop, 800, 600).
      imageCanvas.imageRect = new java.awt.Rectangle(imageCanvas.imageLeft,
          imageCanvas.imageTop, imageToAdd.getWidth(), imageToAdd.getHeight());
      imageCanvas.centerImage();

      revalidate();
      repaint();
    }
  }

}// end PdfCapturePanel
