package DALVIVIA;

import SK.gnome.morena.MorenaImage;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * Scanning panel that drives a TWAIN source through the Morena library and keeps the captured
 * pages for viewing and saving. The static helpers below take the panel as an argument and work on
 * its fields directly.
 */
public final class DocumentCapturePanel extends JPanel implements ItemListener {
  public static String baseText = "";
  private ArrayList pageBuffers = new ArrayList();
  private ArrayList cache = new ArrayList();
  ArrayList displayImages = new ArrayList();
  ArrayList cachedPages = new ArrayList();
  static Dimension panelSize;
  private static final Insets zeroInsets = new Insets(0, 0, 0, 0);
  int currentIndex;
  private JScrollPane thumbnailScrollPane;
  String scanType;
  int deviceOffsetX;
  int deviceOffsetY;
  int totalPages = 0;
  int currentExternalPage = 0;
  static String tempDir2 = DALVIVIA.DocumentCapturePanel.appDataDir + "/tempfiles/";
  private String storedText;
  private boolean active = true;
  boolean busy = false;
  double resolution = 200.0D;
  int imageType = 2;
  int acquireCount = 0;
  int pageCount = 0;
  String deviceName = "";
  String logIndent = "     ";
  String appServerBaseUrl;
  String rootFolder;
  String saveUrlFilePath;
  String saveType = "A";
  String fileExtension = "pdf";
  String lastError = "";
  TwainSource[] twainSources;
  static TwainSource selectedSource;
  String autoBorderDetect = "N";
  String captureFrameOption = "PAGESIZE";
  int autoContrastCount = 0;
  JComboBox pageSizeCombo;
  String captureState = "";
  JPanel imagePanel;
  ImageIcon warnIcon = new ImageIcon(getClass().getResource("/icons/warnStatus.gif"));
  static URL errorIconUrl;
  static URL cancelIconUrl;
  String actualScannerDevice;
  boolean adfEnabled;
  boolean discardBlankPages;
  boolean duplexScan;
  boolean autoBrightness;
  boolean autoRotate;
  boolean correctSkew;
  Color statusColor;
  boolean captureOk;
  boolean acquireStarted;
  String appSvrFilePath;
  String serverRoot;
  File uploadFile;
  String ftpFilePath;
  double progressValue;
  JProgressBar progressBar;
  String captureMode;
  JLabel statusLabel;
  boolean multiPageFinished;
  String appSvrTmpFilePath;
  BufferedImage scannedImage;
  String processInBackground;
  boolean acquiring;

  /** Saves the current document to a temporary file destined for the application server. */
  static void genAppSvrTmpFile(DocumentCapturePanel panel, String urlPath, String fileName) {
    panel.progressBar.setValue(0);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    panel.lastError = "";
    panel.setServerLocation(panel.serverRoot.trim(), urlPath.trim());
    // The save writes to "<name>_tmp.<ext>" next to the final "<name>.<ext>". Example: fileName
    // "doc1" with extension "PDF" gives "doc1_tmp.pdf" and "doc1.pdf" in tempDir2.
    String tmpFilePath = tempDir2 + fileName + "_tmp." + panel.fileExtension.toLowerCase();
    panel.appSvrTmpFilePath = tmpFilePath;
    panel.appSvrFilePath = tempDir2 + fileName + "." + panel.fileExtension.toLowerCase();
    // Every occurrence of rootFolder is removed, not only a leading one. Example: rootFolder
    // "/docs", urlPath "/docs/a\b" gives "/a\b", normalized to "/a/b/", so the URL ends in "/a/b/"
    // + fileName + ".pdf".
    String subFolder = urlPath.replace(panel.rootFolder, "");
    EpcLog.write("genAppSvrTmpFile(), URL subFolder: " + subFolder, "CR");
    if (!subFolder.isEmpty()) {
      String normalized = subFolder.replace("\\", "/").replace("//", "/");
      // The trailing slash keeps the file name from being glued onto the last folder name.
      // normalized cannot be empty here because subFolder is not empty.
      if (!Character.toString(normalized.charAt(normalized.length() - 1)).equals("/")) {
        normalized = normalized + "/";
      }
      panel.saveUrlFilePath = panel.appServerBaseUrl + normalized + fileName + "." + panel.fileExtension.toLowerCase();
    } else {
      panel.saveUrlFilePath = panel.appServerBaseUrl + fileName + "." + panel.fileExtension.toLowerCase();
    }
    if (EpcLog.debugFlag.equalsIgnoreCase("Y")) {
      EpcLog.write(panel.logIndent + "genAppSvrTmpFile(), saveURLFilePath: " + panel.saveUrlFilePath);
    }
    try {
      // Clears "pdf" temp files whatever fileExtension is. A failure is only logged and the save
      // still runs.
      panel.clearTempFiles(tempDir2, "pdf");
    } catch (Exception e) {
      EpcLog.write(panel.logIndent + "Exception: " + e);
    }
    panel.progressBar.setValue(10);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    // currentIndex is put back after the save commands, which may move it. The early error return
    // skips the restore.
    int savedIndex = panel.currentIndex;
    // Destination and path have to be set before saveDocument, which writes to them.
    panel.invokeCommand("setSaveDest", "APPSVR", "", "", 0, 0);
    panel.invokeCommand("setFullFilePath", tmpFilePath, "", "", 0, 0);
    panel.invokeCommand("saveDocument", panel.saveType, "", "", 0, 0);
    // lastError was cleared at the start, so any text here came from the save commands.
    if (!panel.lastError.trim().isEmpty()) {
      if (panel.captureMode.equals("NON-AUTO")) {
        panel.showErrorStatus(panel.lastError);
      } else {
        JOptionPane.showMessageDialog(null, panel.lastError, "Save Document", 0, new ImageIcon(errorIconUrl));
        EpcLog.write(panel.logIndent + panel.lastError);
      }
      // Processing is flagged complete even on failure, so waiting callers are released.
      EPC_Bean.isProcessComplete = "Y";
      return;
    }
    // progressValue may have been advanced by the save commands. In the FTP variant it is first
    // set to 10 so the bar does not fall back below that.
    panel.progressBar.setValue((int) panel.progressValue);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    panel.currentIndex = savedIndex;
  }

  /** Saves the current document to a temporary file that is then uploaded to the FTP server. */
  static void genFTPSvrTmpFile(DocumentCapturePanel panel, String fileName) {
    panel.progressBar.setValue(0);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    panel.lastError = "";
    String tmpFilePath = tempDir2 + fileName + "_tmp." + panel.fileExtension.toLowerCase();
    panel.ftpFilePath = tempDir2 + fileName + "." + panel.fileExtension.toLowerCase();
    try {
      panel.clearTempFiles(tempDir2, "pdf");
    } catch (Exception e) {
      EpcLog.write(panel.logIndent + "Exception: " + e);
    }
    panel.progressBar.setValue(10);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    panel.progressValue = 10.0D;
    int savedIndex = panel.currentIndex;
    panel.invokeCommand("setSaveDest", "FTPSVR", "", "", 0, 0);
    panel.invokeCommand("setFullFilePath", tmpFilePath, "", "", 0, 0);
    panel.invokeCommand("saveDocument", panel.saveType, "", "", 0, 0);
    EpcLog.write(panel.logIndent + "after saveDocument, ProcErrMsg: " + panel.lastError);
    if (!panel.lastError.trim().isEmpty()) {
      if (panel.captureMode.equals("NON-AUTO")) {
        panel.showErrorStatus(panel.lastError);
      } else {
        JOptionPane.showMessageDialog(null, panel.lastError, "Save Document", 0, new ImageIcon(errorIconUrl));
        EpcLog.write(panel.logIndent + panel.lastError);
      }
      EPC_Bean.isProcessComplete = "Y";
      return;
    }
    panel.progressBar.setValue((int) panel.progressValue);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    // Called with the temporary path and the final path. uploadFile is built from the final path
    // only after this call.
    panel.finalizeTempFile(tmpFilePath, panel.ftpFilePath);
    if (EpcLog.debugFlag.equalsIgnoreCase("Y")) {
      EpcLog.write(panel.logIndent + "genFTPSvrTmpFile(), Document has been temporarily saved to " + panel.ftpFilePath);
    }
    panel.currentIndex = savedIndex;
    panel.uploadFile = new File(panel.ftpFilePath);
    EpcLog.write(panel.logIndent + "uploadFile: " + panel.uploadFile.getName());
  }

  /** Configures the selected TWAIN source and acquires all pages it delivers. */
  static void doAcquireImageProcess(DocumentCapturePanel panel) {
    // Marks acquisition in progress; the finally block resets it to "".
    panel.captureState = "ACQUIRE";
    panel.acquiring = false;
    try {
      panel.pageCount = 0;
      panel.autoContrastCount = 0;
      // Image offsets are kept 20 px inside the current panel size.
      panel.deviceOffsetX = panel.imagePanel.getWidth() - 20;
      panel.deviceOffsetY = panel.imagePanel.getHeight() - 20;
      if (panel.captureMode.equals("NON-AUTO")) {
        panel.clearViewer();
        panel.clearStatus();
      }
      // reselect the last used device
      try {
        // A failed close is only logged; listing the sources still goes ahead.
        TwainManager.close();
        EpcLog.write(panel.logIndent + "TWAIN Manager CLOSED.....");
      } catch (Exception e) {
        EpcLog.write("setLastSelectedDevice() EXCEPTION: " + e.getMessage());
      }
      try {
        panel.twainSources = TwainManager.listSources();
        // The device is matched by its toString() text. If nothing matches, selectedSource keeps
        // whatever the static field already held.
        for (TwainSource source : panel.twainSources) {
          if (source.toString().equals(panel.deviceName)) {
            selectedSource = source;
            panel.deviceName = selectedSource.toString();
            EpcLog.write(panel.logIndent + "Setting Current Device as: " + panel.deviceName);
            break;
          }
        }
      } catch (Exception e) {
        EpcLog.write(panel.logIndent + "Exception setLastSelectedDevice(): " + e);
      }
      EpcLog.write(panel.logIndent + "actualScannerDevice: " + panel.actualScannerDevice + ", showDevUI: " + panel.busy);
      // Capabilities are set when the device is not an actual scanner or when busy is false.
      // Otherwise the settings are left as the source already has them.
      if ("FALSE".equals(panel.actualScannerDevice) || !panel.busy) {
        EpcLog.write(panel.logIndent + "Setting properties for Scanner Device...");
        try {
          panel.lastError = "";
          EpcLog.write(panel.logIndent + "setImageTypeSetting(), imageType: " + panel.imageType);
          selectedSource.setPixelType(panel.imageType);
        } catch (Exception e) {
          panel.lastError = e.getMessage();
          EpcLog.write(panel.logIndent + "setImageTypeSetting(), EXCEPTION: " + panel.lastError);
        }
        // A pixel-type failure stops acquisition. The return still runs the finally block below.
        if (!panel.lastError.isEmpty()) {
          if (panel.captureMode.equals("NON-AUTO") && panel.totalPages > 0) {
            panel.setButtonStates("ON", "OFF");
          }
          return;
        }
        panel.applyPageSize((String) panel.pageSizeCombo.getSelectedItem());
        try {
          EpcLog.write(panel.logIndent + "Page Size set to: " + panel.acquireCount);
          selectedSource.setSupportedSizes(panel.acquireCount);
        } catch (Exception e) {
          EpcLog.write(panel.logIndent + "setPageSizeSetting() EXCEPTION: " + e.getMessage());
        }
        // Resolution failures are ignored without logging; the remaining capabilities are still
        // set.
        try {
          selectedSource.setXResolution(panel.resolution);
          selectedSource.setYResolution(panel.resolution);
          EpcLog.write(panel.logIndent + "Resolution set to: " + panel.resolution);
        } catch (Exception e) {
        }
        try {
          // Each capability has its own try, so one the source rejects does not stop the rest. On
          // failure the matching flag is cleared to record that it did not take effect.
          if (!panel.adfEnabled) {
            selectedSource.setFeederEnabled(false);
            EpcLog.write(panel.logIndent + "Set ADF to false");
          } else {
            selectedSource.setFeederEnabled(true);
            selectedSource.setAutoFeed(true);
            EpcLog.write(panel.logIndent + "Set ADF & Auto-Feed to true");
          }
        } catch (Exception e) {
          EpcLog.write(panel.logIndent + "setADFCap() EXCEPTION: " + e.getMessage());
          panel.adfEnabled = false;
        }
        try {
          if (panel.discardBlankPages) {
            EpcLog.write(panel.logIndent + "Set Auto Discard Blank Pages to AUTO");
            selectedSource.setIntCapability("Auto Discard Blank Pages", 4404, 1, -1);
          } else {
            EpcLog.write(panel.logIndent + "Set Auto Discard Blank Pages to DISABLE");
            selectedSource.setIntCapability("Auto Discard Blank Pages", 4404, 1, -2);
          }
        } catch (Exception e) {
          EpcLog.write(panel.logIndent + "setDiscardBlankPagesCap() EXCEPTION: " + e.getMessage());
          panel.discardBlankPages = false;
        }
        try {
          if (!panel.duplexScan) {
            selectedSource.setDuplexEnabled(false);
            EpcLog.write(panel.logIndent + "Set Duplex Scan to false");
          } else {
            selectedSource.setDuplexEnabled(true);
            EpcLog.write(panel.logIndent + "Set Duplex Scan to true");
          }
        } catch (Exception e) {
          EpcLog.write(panel.logIndent + "setDuplexScanCap() EXCEPTION: " + e.getMessage());
          panel.duplexScan = false;
        }
        try {
          if (!panel.autoBrightness) {
            selectedSource.setAutoBright(false);
            EpcLog.write(panel.logIndent + "Set Auto Brightness to false");
          } else {
            selectedSource.setAutoBright(true);
            EpcLog.write(panel.logIndent + "Set Auto Brightness to true");
          }
        } catch (Exception e) {
          EpcLog.write(panel.logIndent + "setAutoBrightnessCap() EXCEPTION: " + e.getMessage());
          panel.autoBrightness = false;
        }
        try {
          if (!panel.autoRotate) {
            selectedSource.setAutomaticRotate(false);
            EpcLog.write(panel.logIndent + "Set Auto Rotate Image to false");
          } else {
            selectedSource.setAutomaticRotate(true);
            EpcLog.write(panel.logIndent + "Set Auto Rotate Image to true");
          }
        } catch (Exception e) {
          EpcLog.write(panel.logIndent + "setAutoRotateImageCap() EXCEPTION: " + e.getMessage());
          panel.autoRotate = false;
        }
        try {
          if (!panel.correctSkew) {
            selectedSource.setAutomaticDeskew(false);
            EpcLog.write(panel.logIndent + "Set Correct Document Skew to false");
          } else {
            selectedSource.setAutomaticDeskew(true);
            EpcLog.write(panel.logIndent + "Set Correct Document Skew to true");
          }
        } catch (Exception e) {
          EpcLog.write(panel.logIndent + "setCorrectDocumentSkewCap() EXCEPTION: " + e.getMessage());
          panel.correctSkew = false;
        }
      }
      // The device's own UI is always shown when the device is not an actual scanner. Otherwise
      // busy decides.
      if ("FALSE".equals(panel.actualScannerDevice)) {
        selectedSource.setVisible(true);
      } else {
        selectedSource.setVisible(panel.busy);
      }
      EpcLog.write(panel.logIndent + "Physical H/W: " + selectedSource.getPhysicalHeight() + "/"
          + selectedSource.getPhysicalWidth() + ", Image Capture Frame Option: " + panel.captureFrameOption);
      if (panel.captureFrameOption.equals("AUTOCROP")) {
        EpcLog.write(panel.logIndent + "Image will be auto-cropped after capture");
      } else if (panel.captureFrameOption.equals("PAGESIZE")) {
        EpcLog.write(panel.logIndent + "Image Frame will be according to Page Size");
      }
      try {
        if (panel.autoBorderDetect.equals("Y")) {
          EpcLog.write(panel.logIndent + "Setting Automatic Border Detection to true");
          selectedSource.setAutomaticBorderDetection(true);
        }
      } catch (Exception e) {
        panel.autoBorderDetect = "N";
      }
      selectedSource.setUnits(0);
      // -1 asks the source for as many pages as it can deliver, not a fixed count.
      selectedSource.setTransferCount(-1);
      EpcLog.write(panel.logIndent + "Device Status: " + selectedSource.getDeviceOnLine());
      // do-while, so at least one image is requested even if the source reports none pending.
      do {
        panel.lastError = "";
        panel.pageCount++;
        EpcLog.write("Scanning image(s), scanImgCounter: " + panel.pageCount + ", sType: " + panel.scanType
            + ", currExternalPage: " + panel.currentExternalPage + ", multiPgScanFinished: " + panel.multiPageFinished, "CR");
        panel.statusLabel.setText("Please Wait..... Scanning Page: " + panel.pageCount);
        panel.statusLabel.revalidate();
        panel.statusLabel.repaint();
        MorenaImage image = new MorenaImage(selectedSource);
        int status = image.getStatus();
        EpcLog.write(panel.logIndent + "Image Status: " + status);
        // Only status 3 yields a page. Status 4 is handled as a user cancel and 1 as an error. Any
        // other status adds nothing and falls through to the hasMoreImages check.
        if (status == 3) {
          Image awtImage = Toolkit.getDefaultToolkit().createImage(image);
          // Type 1 is BufferedImage.TYPE_INT_RGB. The source image is drawn into it so later steps
          // work on a plain RGB copy.
          panel.scannedImage = new BufferedImage(awtImage.getWidth(null), awtImage.getHeight(null), 1);
          panel.scannedImage.createGraphics().drawImage(awtImage, 0, 0, null);
          if (selectedSource.hasMoreImages()) {
            panel.multiPageFinished = false;
          } else {
            panel.multiPageFinished = true;
            // A single page never goes to a background thread, even when background processing was
            // requested.
            if (panel.pageCount == 1 && "Y".equals(panel.processInBackground)) {
              panel.processInBackground = "N";
            }
          }
          // position at which the scanned page is inserted, depending on the scan type
          int pageIndex = 0;
          // Insert position by scan type. Example with currentIndex 2 and totalPages 5: "new"
          // gives 3 (after the current page), "+add"/"+addO" gives 2 (before it), "add+"/"addO+"
          // gives currentExternalPage, or 0 when the document is empty. Any other type, or "new"
          // on an empty document, inserts at 0.
          if (!panel.scanType.equals("add+") && !panel.scanType.equals("addO+")) {
            if (!panel.scanType.equals("+add") && !panel.scanType.equals("+addO")) {
              if (panel.scanType.equals("new") && panel.currentIndex >= 0 && panel.totalPages > 0) {
                pageIndex = panel.currentIndex + 1;
              }
            } else {
              pageIndex = panel.currentIndex;
            }
          } else if (panel.totalPages == 0) {
            pageIndex = 0;
          } else {
            pageIndex = panel.currentExternalPage;
          }
          panel.insertPage(panel.scannedImage, pageIndex);
          if (panel.processInBackground.equals("Y")) {
            // The reference is handed to the thread before the field is flushed and set to null
            // below, so the next page never reuses the field.
            BufferedImage scanned = panel.scannedImage;
            new ImageProcessThread(panel, scanned).start();
          } else {
            panel.processImage(panel.scannedImage);
          }
          panel.scannedImage.flush();
          panel.scannedImage = null;
        } else if (status == 4) {
          panel.captureOk = false;
          panel.lastError = "Document Capture operation has been CANCELLED.";
          panel.multiPageFinished = true;
          EpcLog.write(panel.logIndent + panel.lastError);
          if (panel.captureMode.equals("NON-AUTO")) {
            panel.setStatus(panel.statusColor, panel.lastError, panel.warnIcon);
            if (panel.pageCount > 0 && panel.lastError.isEmpty() || panel.totalPages > 0 && !panel.lastError.isEmpty()) {
              panel.setButtonStates("ON", "OFF");
            } else {
              panel.setButtonStates("OFF", "OFF");
            }
          } else {
            JOptionPane.showMessageDialog(null, "Operation has been CANCELLED.", "Document Capture", 2,
                new ImageIcon(cancelIconUrl));
          }
        } else if (status == 1) {
          panel.captureOk = false;
          panel.lastError = "Unusual Error occurred during Document Capture operation. Please try again after resolving the issue.";
          panel.multiPageFinished = true;
          EpcLog.write(panel.logIndent + panel.lastError);
          if (panel.captureMode.equals("NON-AUTO")) {
            panel.showErrorStatus(panel.lastError);
            if (panel.pageCount > 0 && panel.lastError.isEmpty() || panel.totalPages > 0 && !panel.lastError.isEmpty()) {
              panel.setButtonStates("ON", "OFF");
            } else {
              panel.setButtonStates("OFF", "OFF");
            }
          } else {
            panel.lastError = "Unusual Error occurred during Document Capture operation.\nPlease try again after resolving the issue.";
            JOptionPane.showMessageDialog(null, panel.lastError, "Document Capture", 0, new ImageIcon(errorIconUrl));
          }
        }
      } while (selectedSource.hasMoreImages());
    } catch (Exception e) {
      panel.captureOk = false;
      panel.lastError = e.getMessage();
      panel.multiPageFinished = true;
      EpcLog.write(panel.logIndent + "MorenaImage Acquire EXCEPTION: " + panel.lastError);
      System.err.println("MorenaImage Acquire EXCEPTION: " + panel.lastError);
      e.printStackTrace();
    } finally {
      try {
        EpcLog.write("finally() block, scanImgCounter: " + panel.pageCount + ", totPages: " + panel.totalPages
            + ", ProcErrMsg: " + panel.lastError, "CR");
        if (!panel.multiPageFinished) {
          // multiPageFinished is still false here only if the loop was left while the source
          // reported more pages. That happens when an Error such as OutOfMemoryError escapes,
          // since the catch above takes only Exception. This is why the message points at memory,
          // resolution and page count.
          panel.captureOk = false;
          panel.lastError = new StringBuilder()
              .append("Unexpected Termination with capture process as too many pages being scanned. ")
              .append("\n")
              .append("Increase JVM Memory, reduce resolution or number of pages to be scanned.")
              .toString();
          JOptionPane.showMessageDialog(null, panel.lastError, "Document Capture", 2, new ImageIcon(cancelIconUrl));
        }
        panel.captureState = "";
        // Runs on every exit path, including the early return after a pixel-type failure, so the
        // TWAIN session is always closed once acquisition ends.
        TwainManager.close();
        EpcLog.write(panel.logIndent + "doAcquireImageProcess(), TWAIN Manager Closed.....");
      } catch (Exception e) {
        panel.lastError = e.getMessage();
        EpcLog.write(panel.logIndent + "doAcquireImageProcess(), TwainManager.close() EXCEPTION: " + panel.lastError);
      }
    }
  }
}
