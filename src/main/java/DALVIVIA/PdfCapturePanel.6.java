package DALVIVIA;

import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import org.imgscalr.Scalr;

public final class PdfCapturePanel extends JPanel
        implements ItemListener {

    public static String globalStatus = "";
    /**
     * The per-page lists are indexed in step by page position. set() at currentIndex requires
     * every list to already hold that index.
     */
    private ArrayList pageBuffers = new ArrayList();
    private ArrayList cache = new ArrayList();
    ArrayList rotations = new ArrayList();
    ArrayList displayImages = new ArrayList();
    ArrayList pageItems = new ArrayList();
    ArrayList cachedPages = new ArrayList();
    int currentIndex;
    private JScrollPane imageScrollPane, thumbnailScrollPane;
    String scanType;
    int deviceOffsetX;
    int deviceOffsetY;
    private int counter;
    BufferedImage currentImage2;
    int totalPages = 0;
    int currentExternalPage = 0;
    Double scaleFactor = Double.parseDouble("0.3");
    static String tempFilesDir = baseDir + "/tempfiles/";
    int captureCount = 0;
    String adfSupported = "N'";
    String autoDiscardSupported = "N";
    String duplexSupported = "N";
    String autoBrightSupported = "N";
    String autoRotateSupported = "N";
    String autoDeskewSupported = "N";
    private String pageSizeCodes = "";
    private String author = "";
    private String deviceStatus = "OFFLINE";
    int acquireRetryCount = 0;
    private int processedImageCount = 0;
    String deviceName = "";
    String logIndent = "     ";
    String deepIndent = "           ";
    String cropError;
    ImageCropPanel imageCanvas = new ImageCropPanel(this);
    BufferedImage resizedImage;
    String lastError = "";
    private int sourceIndex = 0;
    private String pendingAction = "";
    private String ocrLanguage;
    private String ocrEngine;
    private int dpiChoice;
    private int watermarkOpacity;
    TwainSource twainSources[];
    static TwainSource twainSource = null;
    private boolean isScanner = true;
    String autoBorderDetect = "N";
    String captureFrameOption = "PAGESIZE";
    int autoContrastCount = 0;
    JComboBox pageSizeCombo;
    private JFileChooser fileChooser;
    JList pageList;
    JPanel leftPanel;
    JPanel previewPanel;
    JScrollPane pageListScrollPane;
    JLabel statusLabel;
    ImageIcon infoIcon = new ImageIcon(getClass().getResource("/icons/infoStatus.gif"));
    private FileNameExtensionFilter imageFilter;
    private FileNameExtensionFilter imageFilter2;
    private int cropLeft;
    private int cropHeight;
    String actualScanner;
    CapabilitiesDialog currentJob;
    private String currentEvent;
    private String cropOnReleaseFlag;
    boolean atEdgePage;
    Color infoColor;
    boolean captureOk;
    boolean acquireStarted;
    private ArrayList pageSizeValues;
    private ArrayList pageSizeNames;
    private boolean loadingSizes = false;
    private static String preferredPageSize;
    String captureMode;
    private String resizeEnabled;
    private int resizeWidth;
    private int resizeHeight;
    boolean multiPageFinished;
    private String autoAddPage;
    String smartScanFlag;
    boolean acquiring;
    

    private void processScannedImage2(BufferedImage img) {

    Color color;

    Logger.log(logIndent + "processScannedImage(), smartScan: " + smartScanFlag 
         + ", currExternalPage: " + currentExternalPage + ", indx: " + currentIndex 
         +  ", sType: " + scanType + ", dfltDevAutoType: " + captureMode, "CR"); 
        
    // The list's scroll position is saved here and restored after addImage2, so adding a page does
    // not move the thumbnail view.
    Point view = pageListScrollPane.getViewport().getViewPosition();

    lastError = "";
    
    // The else pairs with the inner if. For example, currentExternalPage 3 gives 3 for "+add" and
    // 4 otherwise. Other capture modes leave the count unchanged.
    if (captureMode.equals("NON-AUTO"))
        if (scanType.equals("+add"))
            processedImageCount = currentExternalPage;
        else
            processedImageCount = currentExternalPage + 1; 

    Logger.log(logIndent + "processImgCounter: " + processedImageCount + ", actualScannerDevice: " + actualScanner);

    if (actualScanner.equals("TRUE")) {

        // For physical scanners, auto-crop or auto-contrast the page unless
        // the device does its own border detection.
            
        if (captureFrameOption.equals("AUTOCROP") && autoBorderDetect.equals("N")) {    
            if (captureMode.equals("NON-AUTO")) {
                statusLabel.setText("Auto-Cropping & applying Auto-Contrast to captured page. Please Wait.....");
                statusLabel.revalidate();
                statusLabel.repaint();
            }
                
            // The crop colour is sampled from the bottom-centre pixel. For example, a 2480x3508
            // page samples x=1240, y=3507. The image must be at least 1x1.
            color = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() - 1));  
            Logger.log(logIndent + "Color to crop: " + color 
                  + " from X/Y Coords: " + img.getWidth() / 2 + "/" + (img.getHeight() - 1));
                
            img = getCroppedImage2(img, color);          
                
        } else if (captureFrameOption.equals("PAGESIZE") && autoBorderDetect.equals("N") && autoAddPage.equals("Y")) {      
                
            if (captureMode.equals("NON-AUTO")) {
                statusLabel.setText("Applying Auto-Contrast to captured page. Please Wait.....");
                statusLabel.revalidate();
                statusLabel.repaint();
            }

            // The counter is incremented before the call, so the first page passed to autoCrop2
            // gets 1.
            autoContrastCount++;           
            img = autoCrop2(autoContrastCount, img, null);
        }
    }
        
    // If the Scanned Image is to be Resized from its original size (including Cropped Images),
    // then do that here

    if (resizeEnabled.equals("Y")) {            
        Logger.log(logIndent 
           + "Image has been requested to be RESIZED to Width/Height (Pixels): " 
           + resizeWidth + " / " + resizeHeight);
            
        // Resizing runs after any crop. Scalr's AUTOMATIC mode keeps the aspect ratio and fits one
        // side, so the result may match only one of resizeWidth or resizeHeight. That is why the
        // new size is logged.
        img = Scalr.resize(img, Scalr.Method.ULTRA_QUALITY, Scalr.Mode.AUTOMATIC, 
                            resizeWidth, resizeHeight);

        Logger.log(logIndent + "New Resized Image Width/Height (Pixels): " 
            + img.getWidth() + " / " + img.getHeight());
    }    

    // Only NON-AUTO mode adds the page to the buffer and touches the list and status line here.
    if (captureMode.equals("NON-AUTO")) {

        Logger.log(logIndent + "Calling addImage routine.....");

        addImage2(img, deviceOffsetX, deviceOffsetY, "Device"); // add page to buffer
            
        pageListScrollPane.getViewport().setViewPosition(view);
            
        pageList.ensureIndexIsVisible(currentIndex);
            
         clearStatusLabel2();  
             
        // This is the flag the polling loop in the "acquire" branch of handleButtonAction waits
        // on, so it releases that caller only once a multi-page capture has finished.
        if (multiPageFinished)
            acquiring = true;           
    }

}

   /**
    * resizeEnabled starts with no value, so processScannedImage2 relies on this or
    * unsetResizeImage having been called first.
    */
   public final void setResizeImage(int w, int h) {
        resizeWidth = w;
        resizeHeight = h;
        resizeEnabled = "Y";
        Logger.log(logIndent + "setResizeImage: ON");
    }
    
    public final void unsetResizeImage() {
        resizeEnabled = "N";
        Logger.log(logIndent + "unsetResizeImage: OFF");
    }




   /**
    * Dispatches on type. The remaining parameters mean different things per type. For
    * "setImageWatermark", args is the watermark path, watermarkNeeded goes to sourceIndex, crop
    * and lang go to ocrLanguage and ocrEngine, and wmSize goes to dpiChoice. The method returns
    * error text or "", except "selectFile", which returns a path or null. An unrecognised type
    * returns "".
    */
   public final String handleButtonAction(String type, String args, String crop,
                                          String lang, int watermarkNeeded, int wmSize, int wmOpac) {

        String fname = null;
                
        currentEvent = type;

        Logger.log("btnActionMsg(), Event: " + currentEvent, "CR");
        
        if ("acquire".equals(type)) {

            lastError = "";
            
            scanType = args;
            acquireRetryCount = 0;

            // Only the exact string "true" selects AUTOCROP. Any other value gives PAGESIZE.
            if (crop.equals("true"))
                captureFrameOption = "AUTOCROP";
            else
                captureFrameOption = "PAGESIZE";
            
            Logger.log(logIndent + "acquire, Scan Type: " + scanType + ", Image Capture Frame Option: " + captureFrameOption);

            captureOk = false;
            handleAction("close", "", "", "", 0, 0);

            if (captureMode.equals("NON-AUTO"))
                pageListScrollPane.setPreferredSize(new Dimension(170, leftPanel.getHeight() - 10));

            acquireImage2("Scanning New Page(s). Please Wait.....");

            // Every non-empty error is returned unchanged. Only the open-source failure also shows
            // a message.
            if (lastError.contains("Can't open source")) {
                displayErrMsg2("Device is either OFFLINE OR an Unknown ERROR had occurred. Please resolve issue before you acquire any image(s).");
                return lastError;
            }    
           
            if (lastError.contains("CANCELLED")) {
               return lastError;
            }    

            if (!lastError.isEmpty())
               return lastError;
            
            // This point is reached only when acquireImage2 left lastError empty.
            acquireStarted = true;
            captureOk = false;
            
            if (captureMode.equals("NON-AUTO") && cropOnReleaseFlag.equalsIgnoreCase("Y")) {
                // Blocks the calling thread, polling every 500 ms, until processScannedImage2 sets
                // acquiring. An interrupt is swallowed and the loop keeps waiting.
                while(!acquiring) { 
                    try {
                        Thread.sleep(500);
                    }
                    catch(InterruptedException ie) {}
                }
        
                atEdgePage = false;
                Toolkit.getDefaultToolkit().beep();
                enableCropAfterAcquire2();
                setScannerControls();  
                refreshStatusLabel2(infoColor, "Draw rectangular area while dragging mouse to end point "
                        + "and then release the left mouse button to crop it.", infoIcon);
            }         

            return lastError;            

        }  else if ("selectFile".equals(type)) {

            Logger.log(logIndent + "selectFile: " + args);

            fname = null;

            // These settings persist on the shared chooser. An args value not listed here reuses
            // whatever the previous call set, including a disabled accept-all filter.
            if ("dir".equals(args)) {
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setFileFilter(null);
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setDialogTitle("Select Folder");
            } else if ("nonPDFImageFiles".equals(args)) {
                fileChooser.setFileFilter(imageFilter);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setDialogTitle("Select Image File to Add Page(s) From");
            } else if ("WMImageFiles".equals(args)) {
                fileChooser.setFileFilter(imageFilter2);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setDialogTitle("Select Image File to Add a Watermark to Page(s)");
            }
            
            int returnVal = fileChooser.showOpenDialog(null);

            // fname stays null when the dialog is cancelled or closed.
            if (returnVal == JFileChooser.APPROVE_OPTION)
                fname = fileChooser.getSelectedFile().toString();

            Logger.log(logIndent + "Selected File/Folder: " + fname);

            return fname;

        } else if ("getDeviceCaps".equals(type)) {

            lastError = "";

            Logger.log(logIndent + "getDeviceCaps, Scanner: " + deviceName.toUpperCase());

            // check if scanner is online, else bubble msg to user

            try {

               // Devices named with the WIA- prefix skip the online check.
               if (!deviceName.startsWith("WIA-")) {
                   if (!twainSource.getDeviceOnLine()) {
                      lastError = "Device is either OFFLINE OR an Unknown ERROR has occurred";
                      deviceStatus = "OFFLINE";     
                   }    
               }

            } catch (Exception e) {
               Logger.log(logIndent + "EXCEPTION: " + e.toString());
               lastError = "Device is either OFFLINE OR an Unknown ERROR has occurred";
               deviceStatus = "OFFLINE";
            } finally {
               // Because this return sits in finally, any error from the online check ends the
               // method here, whether it came from getDeviceOnLine or from an exception.
               if (!lastError.trim().isEmpty()) {
                   Logger.log(deepIndent + lastError);
                   return lastError;
               }    
            }

            // Non-scanner devices stop here with "", and the message is shown only on the status
            // line. WIA scanners at the next check get the same notice but continue probing.
            if (actualScanner == "FALSE" && isScanner == false) {
               lastError = "INFO: Non-WIA Scanner, Video or Camera Device does not need its Capabilities to be set.";
               Logger.log(logIndent + lastError);
               refreshStatusLabel2(infoColor, lastError, infoIcon);
               return "";
            }    

            if (actualScanner == "FALSE" && isScanner == true) {
               lastError = "INFO: WIA Scanner does not need its Capabilities to be set.";
               Logger.log(logIndent + lastError);
               refreshStatusLabel2(infoColor, lastError, infoIcon);
            }    
            
            try {
                Logger.log(deepIndent + "Trying to set Auto Discard Blank Pages to AUTO...");
                // The discard capability is probed by writing -1 and reading it back. A read of -1
                // counts as supported, and the value is then overwritten with -2. Only a "Can't
                // open source" TwainException ends the probing. Any other TwainException is
                // ignored and the next block decides support.
                twainSource.setIntCapability("Auto Discard Blank Pages", 4404, 1, -1); 
            } catch (TwainException te) {
                if (te.toString().contains("Can't open source")) {
                   lastError = "Device is either OFFLINE OR an Unknown ERROR has occurred";
                   deviceStatus = "OFFLINE";
                   return lastError;
                }
            } catch (Exception ee) {
                autoDiscardSupported = "N";
                Logger.log(logIndent + "EXCEPTION setting Discard Blank Pages to AUTO: " + ee);
            }
            
            try {
                if (twainSource.getIntCapability("Auto Discard Blank Pages", 4404, 1) == -1) {
                    autoDiscardSupported = "Y";
                    Logger.log(deepIndent + "Auto Discard Blank Pages Capability is Supported");
                    twainSource.setIntCapability("Auto Discard Blank Pages", 4404, 1, -2);  // switch it off again
                } else {
                    autoDiscardSupported = "N";
                    Logger.log(deepIndent + "Auto Discard Blank Pages Capability is NOT Supported");
                }
            } catch (Exception e) {
                autoDiscardSupported = "N";
                Logger.log(deepIndent + "Auto Discard Blank Pages Capability is NOT Supported");
            }

           // Each feature below is probed the same way: switch it on, read it back, and if it
           // stuck, record "Y" and switch it off again. A device that supports these features is
           // therefore left with all of them off. Any exception records "N".
           try {
               twainSource.setFeederEnabled(true);
               boolean feederEnabled = twainSource.getFeederEnabled();
               Logger.log(deepIndent + "Feeder Enabled? " + feederEnabled);

               // if the feeder can be enabled then this device has an ADF

               if (feederEnabled) {
                   adfSupported = "Y";
                   Logger.log(deepIndent + "ADF Capability is Supported");
                   twainSource.setFeederEnabled(false);
               } else {
                   adfSupported = "N";
                   Logger.log(deepIndent + "ADF Capability is NOT Supported");
               }

           } catch (Exception e) {
               adfSupported = "N";
               Logger.log(deepIndent + "ADF Capability is NOT Supported");
           }

           try {
               twainSource.setDuplexEnabled(true);
               boolean duplexEnabled = twainSource.getDuplexEnabled();
               Logger.log(deepIndent + "Duplex Enabled? " + duplexEnabled);
               if (duplexEnabled) {
                   duplexSupported = "Y";
                   Logger.log(deepIndent + "Duplex Scan Capability is Supported");
                   twainSource.setDuplexEnabled(false);
               } else {
                   duplexSupported = "N";
                   Logger.log(deepIndent + "Duplex Scan Capability is NOT Supported");
               }
           } catch (Exception e) {
               duplexSupported = "N";
               Logger.log(deepIndent + "Duplex Scan Capability is NOT Supported!");
           } 

           try {
               twainSource.setAutoBright(true);
               boolean autoBright = twainSource.getAutoBright();
               Logger.log(deepIndent + "Auto Bright? " + autoBright);
               if (autoBright) {
                   autoBrightSupported = "Y";
                   Logger.log(deepIndent + "Auto Brightness Capability is Supported");
                   twainSource.setAutoBright(false);
               } else {
                   autoBrightSupported = "N";
                   Logger.log(deepIndent + "Auto Brightness Capability is NOT Supported");
               }
           } catch (Exception e) {
               autoBrightSupported = "N";
               Logger.log(deepIndent + "Auto Brightness Capability is NOT Supported");
           }
          
           try {
               twainSource.setAutomaticRotate(true);
               boolean rotate = twainSource.getAutomaticRotate();
               Logger.log(deepIndent + "Auto Rotate? " + rotate);
               if (rotate) {
                   autoRotateSupported = "Y";
                   Logger.log(deepIndent + "Auto Rotate Image Capability is Supported");
                   twainSource.setAutomaticRotate(false);
               } else {
                   autoRotateSupported = "N";
                   Logger.log(deepIndent + "Auto Rotate Image Capability is NOT Supported");
               }
           } catch (Exception e) {
               autoRotateSupported = "N";
               Logger.log(deepIndent + "Auto Rotate Image Capability is NOT Supported");
           }

           try {
               twainSource.setAutomaticDeskew(true);
               boolean autoDeskew = twainSource.getAutomaticDeskew();
               Logger.log(deepIndent + "Auto Document Skew? " + autoDeskew);
               if (autoDeskew) {
                   autoDeskewSupported = "Y";
                   Logger.log(deepIndent + "Auto Document Skew Capability is Supported");
                   twainSource.setAutomaticDeskew(false);
               } else {
                   autoDeskewSupported = "N";
                   Logger.log(deepIndent + "Auto Document Skew Capability is NOT Supported");
               }
           } catch (Exception e) {
               autoDeskewSupported = "N";
               Logger.log(deepIndent + "Auto Document Skew Capability is NOT Supported");
           }

            // The AutoScan result is only logged. No flag records it, and the setting is not
            // switched back.
            try {
                twainSource.setAutoScan(true);
                boolean bAuto = twainSource.getAutoScan(); 
                Logger.log(deepIndent + "Auto Scan? " + bAuto);
                if (bAuto) 
                    Logger.log(deepIndent + "AutoScan Capability is Supported");
                 else 
                   Logger.log(deepIndent + "AutoScan Capability is NOT Supported");
            } catch (Exception e) {
                Logger.log(deepIndent + "AutoScan Capability is NOT Supported");
            }
           
           // This is reset first so a "Y" from a previously probed device does not carry over.
           // When it is "Y", processScannedImage2 skips its own crop and contrast steps. Border
           // detection is only read, never switched on, and is switched off when supported.
           autoBorderDetect = "N";
           try {
               boolean bAuto = twainSource.getAutomaticBorderDetection();
               if (bAuto) {
                   autoBorderDetect = "Y";
                   Logger.log(deepIndent + "Automatic Border Detection is Supported");
                   twainSource.setAutomaticBorderDetection(false);
               } else {
                 Logger.log(deepIndent + "Automatic Border Detection is NOT Supported");
               }
           } catch (Exception e) {
               Logger.log(deepIndent + "Automatic Border Detection is NOT Supported");
           }   

           try {
            pageSizeCodes = "";
            author = "";
            loadingSizes = false;
            // The combo and both lists are emptied first, so they hold only the current device's
            // sizes.
            pageSizeCombo.removeAllItems();
            pageSizeValues.clear();
            pageSizeNames.clear();
            int[] pageSizes = twainSource.getSupportedSupportedSizes();
            int sc = pageSizes.length;
            Logger.log(deepIndent + "No. of Page Sizes: " + sc);
            if (sc == 0)  {
                pageSizeCombo.addItem("N/A");
                pageSizeCombo.setSelectedItem("N/A");
                Logger.log(deepIndent + "Page Sizes Capability is NOT Supported");
            } else {
                for (int j=0; j<pageSizes.length; j++) {
                    String ps = "";
                    int ecode = pageSizes[j];
                    
                    if (ecode == 0)        ps = "None";
                    else if (ecode == 1)   ps = "A4";
                    else if (ecode == 2)   ps = "B5";
                    else if (ecode == 3)   ps = "Letter";
                    else if (ecode == 4)   ps = "Legal";
                    else if (ecode == 5)   ps = "A5";
                    else if (ecode == 6)   ps = "B4";
                    else if (ecode == 7)   ps = "B6";
                    else if (ecode == 9)   ps = "Ledger";
                    else if (ecode == 10)  ps = "Executive";
                    else if (ecode == 11)  ps = "A3";
                    else if (ecode == 12)  ps = "B3"; 
                    else if (ecode == 13)  ps = "A6";
                    else if (ecode == 14)  ps = "C4";
                    else if (ecode == 15)  ps = "C5";
                    else if (ecode == 16)  ps = "C6";
                    else if (ecode == 17)  ps = "4A0";
                    else if (ecode == 18)  ps = "2A0";
                    else if (ecode == 19)  ps = "A0";
                    else if (ecode == 20)  ps = "A1";
                    else if (ecode == 21)  ps = "A2";
                    else if (ecode == 22)  ps = "A7";
                    else if (ecode == 23)  ps = "A8";
                    else if (ecode == 24)  ps = "A9";
                    else if (ecode == 25)  ps = "A10";
                    else if (ecode == 26)  ps = "ISO B0";
                    else if (ecode == 27)  ps = "ISO B1";
                    else if (ecode == 28)  ps = "ISO B2";
                    else if (ecode == 29)  ps = "ISO B5";
                    else if (ecode == 30)  ps = "ISO B7";
                    else if (ecode == 31)  ps = "ISO B8";
                    else if (ecode == 32)  ps = "ISO B9";
                    else if (ecode == 33)  ps = "ISO B10";
                    else if (ecode == 34)  ps = "JIS B0";
                    else if (ecode == 35)  ps = "JIS B1";
                    else if (ecode == 36)  ps = "JIS B2";
                    else if (ecode == 37)  ps = "JIS B3";
                    else if (ecode == 38)  ps = "JIS B4";
                    else if (ecode == 39)  ps = "JIS B6";
                    else if (ecode == 40)  ps = "JIS B7";
                    else if (ecode == 41)  ps = "JIS B8";
                    else if (ecode == 42)  ps = "JIS B9";
                    else if (ecode == 43)  ps = "JIS B10";
                    else if (ecode == 44)  ps = "C0";
                    else if (ecode == 45)  ps = "C1";
                    else if (ecode == 46)  ps = "C2";
                    else if (ecode == 47)  ps = "C3";
                    else if (ecode == 48)  ps = "C7";
                    else if (ecode == 49)  ps = "C8";
                    else if (ecode == 50)  ps = "C9";
                    else if (ecode == 51)  ps = "C10";
                
                    else if (ecode == 52)  ps = "Duplicate";
                    else if (ecode == 53)  ps = "Business Card";
                    else                   ps = "None";

                    // Code 52 is dropped entirely. Codes with no entry above, such as 8 or
                    // anything past 53, map to "None". Only the first of several codes with the
                    // same name is kept.
                    if (ps.equals("Duplicate")) continue;
                    if (!pageSizeNames.contains(ps)) {
                        author+= ps;
                        pageSizeCodes += pageSizes[j];
                        pageSizeNames.add(ps);
                        pageSizeValues.add(pageSizes[j]);
                        // A comma follows each kept name unless it came from the last code in the
                        // array. For example, codes {1, 3, 52} give author "A4,Letter," and
                        // pageSizeCodes "1,3,".
                        if (j != sc - 1) {
                            author+=",";
                            pageSizeCodes+=",";
                        }    
                    }    
                }
                
                Logger.log(deepIndent + "Page Sizes String: " + author);
                Logger.log(deepIndent + "Page Sizes: " + pageSizeCodes);

                Iterator it = pageSizeNames.iterator();

                while (it.hasNext())
                    pageSizeCombo.addItem(it.next());
 
                // loadingSizes is true only while setPreferredPageSize2 selects the stored size.
                // It is false while the combo is being filled, and it is set true again once
                // probing ends.
                if (!preferredPageSize.isEmpty()) {
                    loadingSizes = true;
                    setPreferredPageSize2(preferredPageSize);
                    loadingSizes = false;
                } else {
                    // With no stored preference, A4 is chosen when offered, otherwise the first
                    // listed size.
                    if (author.contains("A4"))
                        pageSizeCombo.setSelectedItem("A4");
                    else    
                        pageSizeCombo.setSelectedIndex(0);
                }
            }   
           } catch (Exception e) {
               Logger.log(deepIndent + "Page Sizes Capability is NOT Supported");
           }
           
           loadingSizes = true;
           
           // ONLINE is set even when the page-size query failed. It is reached only if no earlier
           // branch returned.
           deviceStatus = "ONLINE";
            
            return lastError;
        } else if ("IE_cropImage".equals(type)) {
            
            Logger.log(logIndent + "IE_cropImage(), rectDrawn: " + imageCanvas.rectDrawn);
           
            // A rectangle must have been drawn first. Otherwise nothing is changed.
            if (!imageCanvas.rectDrawn) {
                lastError = "Rectangular Area for Cropping Image has not been drawn yet.";
                return lastError;
            }
            
            imageCanvas.crop();
            
            cropError = imageCanvas.message;
            
            // A non-empty message from the canvas means the crop failed, and the page is left as
            // it was.
            if (!cropError.equals("")) {
                Logger.log(logIndent + "Error during Cropping Image action: " + cropError);
                return cropError;
            }
            
            currentImage2 = imageCanvas.croppedImage;
            
            // The fit box is the preview panel less 20 pixels each way. For example, an 820x620
            // panel gives 800x600.
            cropLeft = previewPanel.getWidth() - 20;
            cropHeight = previewPanel.getHeight() - 20;
            
            // Save the cropped page into the page cache
            
            cachedPages.set(currentIndex, currentImage2);
    
            // The selection state is cleared so the next drag starts a new rectangle.
            imageCanvas.selecting = false;
            imageCanvas.dragging = false;
            imageCanvas.dragStep = 0;

            // Resize the cropped image to fit the preview panel
            resizedImage = resizeImagePage2(currentIndex, currentImage2, cropLeft, cropHeight, 
                    (totalPages > 1? "tif": "png"), "N");
            
            // Update the page display array, the page sizes array and thumbnail
            
            displayImages.set(currentIndex, resizedImage); 
            // The page lists share the same index. Here, pageBuffers holds the display width and
            // cache holds the display height. The rotation resets to 0 because the new image
            // replaces the rotated one.
            pageBuffers.set(currentIndex, resizedImage.getWidth());
            cache.set(currentIndex, resizedImage.getHeight());
            rotations.set(currentIndex, new Double(0));

            // Create thumbnail for this page!
            
            updateThumbnail(resizedImage, currentIndex);
            
            Logger.log(logIndent + "Resized Cropped Image W/H: " 
                + resizedImage.getWidth() + "/" + resizedImage.getHeight());
            
            // Display the newly-created CROPPED Image onto the preview panel
            
            displayCurrentPage();
            
            return "";
            
        } else if ("setImageWatermark".equals(type)) {

            Logger.log(logIndent + "setImageWatermark, Watermark Needed: " + watermarkNeeded);

            lastError = "";
            
            pendingAction = args;
            sourceIndex = watermarkNeeded;
        
            File f = new File(pendingAction);
            // A missing file is rejected only when sourceIndex is 1. Any other value accepts the
            // path unchecked.
            if (!f.exists() && sourceIndex == 1) {
               lastError = "Watermark File does NOT Exist.";
               Logger.log(logIndent + lastError);
               return lastError;     
            }    
            
            ocrLanguage = crop;
            ocrEngine = lang;
            dpiChoice = wmSize;
            watermarkOpacity = wmOpac;

            Logger.log(logIndent + "setImageWatermark, Watermark File: " + args 
                  + ", VP: " + crop + ", HP: " + lang
                  + ", WM Size: " + wmSize  
                  + ", Opacity: " + wmOpac);
        }
            return "";
    }
    
    private boolean isScannerDevice2() {
          // This strips the "WIA-" prefix, so deviceName needs at least four characters.
          String twainName = deviceName.substring(4);
                
          Logger.log(deepIndent + "Device Name without WIA-: " + twainName); 
          
          try {
            // The flag is cleared first, so it stays false when listing fails or no source's
            // toString() matches.
            isScanner = false;
            
            twainSources = TwainManager.listSources();

            for (TwainSource source : twainSources) {
                if (source.toString().equals(twainName)) {
                    isScanner = true;
                    break;
                }    
            }
          } catch(Exception e) {
            Logger.log(logIndent + "Exception in isScannerDevice(): " + e);
          }

        return isScanner;
    }    
    
    public final void launchViewer() {
        
        // Each call builds a new dialog and replaces the one held in currentJob.
        currentJob = new CapabilitiesDialog(this);
        
        currentJob.doDialog();
    }
}
