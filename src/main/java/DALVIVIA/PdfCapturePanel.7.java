package DALVIVIA;
import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// Device selection, the visibility settings for the image manager controls, and the page size,
// image type and option setters.
public final class PdfCapturePanel extends JPanel implements ItemListener {
    public static String baseText = "";
    private ArrayList pageBuffers = new ArrayList<>();
    private ArrayList cache = new ArrayList<>();
    ArrayList rotations = new ArrayList<>();
    ArrayList displayImages = new ArrayList<>();
    ArrayList originalImages = new ArrayList<>();
    ArrayList cachedPages = new ArrayList<>();

    static Dimension panelSize;
    private static final Insets zeroInsets = new Insets(0, 0, 0, 0);
    private JScrollPane imageScrollPane;
    private JScrollPane thumbnailScrollPane;

    String scanType;
    private int imageHeight2;
    private String deviceList;
    private boolean active = true;
    boolean busy = false;
    double resolution = 200.0;
    int imageType = 2;
    int acquireCount = 0;
    private String deviceStatus = "OFFLINE";
    String deviceName = "";
    /**
     * Holds the name of the last selected device and is compared in selectDevice2 to detect a
     * device change.
     */
    private String password = "";
    String logIndent = "     ";
    String deepIndent = "           ";
    String lastError = "";
    private int sourceCount = 0;
    static TwainSource twainSource;
    private boolean isScanner = true;
    JCheckBox autoCropCheckBox;

    private JCheckBox autoContrastCheckBox;
    private JCheckBox smartScanCheckBox;
    private JCheckBox autoBrightBox;
    JCheckBox cbCropOnRelease;
    JComboBox imageTypeCombo;
    JComboBox resolutionCombo;
    JComboBox pageSizeCombo;
    JButton addButton2 = null;
    private JButton browseButton = null;
    private JButton addDocBeforeButton = null;
    private JButton addDocAfterButton = null;
    String cropState = "ENABLE"; // default

    static URL errorIconUrl;
    private javax.swing.JTextField deviceField;
    String actualScanner;
    String colorChoice;
    boolean adfEnabled;
    boolean autoDiscardBlank;
    boolean capSmartScan;
    boolean autoBrightness;
    boolean autoRotate;
    boolean autoDeskew;
    private String lastAction;

    // Interface Parm Variables
    String devMgrVisible;
    private String deviceNameVisible;
    private String devPropsVisible;
    String cropFlag;
    private String imageTypeVisible;
    private String resolutionVisible;
    private String pageSizeVisible;
    private String hideDeviceUiSetting;
    private String autoCropSetting;
    private String autoContrastSetting;
    private String showLeftOptionI;
    private String addPgDevVisible;
    private String bottomToolbarVisible;
    private String bottomOptionB;
    private String bottomOptionC;
    private String bottomOptionD;
    private String bottomOptionE;
    private String bottomOptionF;
    private String addPgDocVisible;
    private String bottomOptionH;
    private String bottomOptionI;
    private String bottomOptionJ;
    private String bottomOptionK;
    private String bottomOptionL;
    private String bottomOptionM;
    private String cropOnReleaseFlag;
    private String docPanelVisible;
    private String docStatusFlag;
    private String pageNavVisible;
    private String docInfoVisible;
    private String infoEnabledB;
    private String assistMsgVisible;
    private String showSideToolbar;
    private String lastErrorMessage;
    private boolean imageTypeSet;    // to control setting of color choice
    private ArrayList pageSizeValues;   // page dimension values for pages sizes supported
    private ArrayList pageSizeNames;
    private boolean loadingSizes;
    private static String preferredPageSize;
    String captureMode;
    private static DateFormat dateFormat;

    /**
     * Sets one (or more) of the image manager controls
     */
    public final void applyImgMgrConfig(String control, String configVal) {
        Logger.log(logIndent + "setImgMgrConfig, imgMgrControl: " + control + ", configVal: " + configVal);
        lastAction = "";

        if ("showDevMgrCtrls".equals(control)) {
            devMgrVisible = (configVal == null) ? devMgrVisible : configVal;
            Logger.log(logIndent + "showDevMgrCtrls: " + devMgrVisible);
        } else if ("showDeviceName".equals(control)) {
            deviceNameVisible = (configVal == null) ? deviceNameVisible : configVal;
            Logger.log(logIndent + "showDeviceName: " + deviceNameVisible);
        } else if ("showDevPropsBtn".equals(control)) {
            devPropsVisible = (configVal == null) ? devPropsVisible : configVal;
            Logger.log(logIndent + "showDevPropsBtn: " + devPropsVisible);
        } else if ("showImageType".equals(control)) {
            imageTypeVisible = (configVal == null) ? imageTypeVisible : configVal;
            Logger.log(logIndent + "showImageType: " + imageTypeVisible);
        } else if ("showResolution".equals(control)) {
            resolutionVisible = (configVal == null) ? resolutionVisible : configVal;
            Logger.log(logIndent + "showResolution: " + resolutionVisible);
        } else if ("showPageSize".equals(control)) {
            pageSizeVisible = (configVal == null) ? pageSizeVisible : configVal;
            Logger.log(logIndent + "showPageSize: " + pageSizeVisible);
        } else if ("showHideDeviceUI".equals(control)) {
            hideDeviceUiSetting = (configVal == null) ? hideDeviceUiSetting : configVal;
            Logger.log(logIndent + "showDeviceUI: " + hideDeviceUiSetting);
        } else if ("showAutoCropOnAcquire".equals(control)) {
            autoCropSetting = (configVal == null) ? autoCropSetting : configVal;
            Logger.log(logIndent + "showAutoCropOnAcquire: " + autoCropSetting);
        } else if ("showAutoContrast".equals(control)) {
            autoContrastSetting = (configVal == null) ? autoContrastSetting : configVal;
            Logger.log(logIndent + "showAutoContrast: " + autoContrastSetting);
        } else if ("showSmartScan".equals(control)) {
            showLeftOptionI = (configVal == null) ? showLeftOptionI : configVal;
            Logger.log(logIndent + "showSmartScan: " + showLeftOptionI);
        } else if ("showAddPgDevCtrls".equals(control)) {
            addPgDevVisible = (configVal == null) ? addPgDevVisible : configVal;
            Logger.log(logIndent + "showAddPgDevCtrls: " + addPgDevVisible);
        } else if ("showCustomWMBtn".equals(control)) {
            cropFlag = (configVal == null) ? cropFlag : configVal;
            Logger.log(logIndent + "showCustomWMBtn: " + cropFlag);
        } else if ("showBottomToolbar".equals(control)) {
            bottomToolbarVisible = (configVal == null) ? bottomToolbarVisible : configVal;
            Logger.log(logIndent + "showBottomToolbar: " + bottomToolbarVisible);
        } else if ("showSaveDocBtn".equals(control)) {
            bottomOptionB = (configVal == null) ? bottomOptionB : configVal;
            Logger.log(logIndent + "showSaveDocBtn: " + bottomOptionB);
        } else if ("showZoomCtrls".equals(control)) {
            bottomOptionC = (configVal == null) ? bottomOptionC : configVal;
            Logger.log(logIndent + "showZoomCtrls: " + bottomOptionC);
        } else if ("showPageDispCtrls".equals(control)) {
            bottomOptionD = (configVal == null) ? bottomOptionD : configVal;
            Logger.log(logIndent + "showPageDispCtrls: " + bottomOptionD);
        } else if ("showRotationCtrls".equals(control)) {
            bottomOptionE = (configVal == null) ? bottomOptionE : configVal;
            Logger.log(logIndent + "showRotationCtrls: " + bottomOptionE);
        } else if ("showDelPageCtrls".equals(control)) {
            bottomOptionF = (configVal == null) ? bottomOptionF : configVal;
            Logger.log(logIndent + "showDelPageCtrls: " + bottomOptionF);
        } else if ("showAddPgDocCtrls".equals(control)) {
            addPgDocVisible = (configVal == null) ? addPgDocVisible : configVal;
            Logger.log(logIndent + "showAddPgDocCtrls: " + addPgDocVisible);
        } else if ("showMagnifierCtrls".equals(control)) {
            bottomOptionH = (configVal == null) ? bottomOptionH : configVal;
            Logger.log(logIndent + "showMagnifierCtrls: " + bottomOptionH);
        } else if ("showCropCtrls".equals(control)) {
            bottomOptionI = (configVal == null) ? bottomOptionI : configVal;
            Logger.log(logIndent + "showCropCtrls: " + bottomOptionI);
        } else if ("showCropWhenMouseRel".equals(control)) {
            bottomOptionJ = (configVal == null) ? bottomOptionJ : configVal;
            Logger.log(logIndent + "showCropWhenMouseRel: " + bottomOptionJ);
        } else if ("showImageEditCtrls".equals(control)) {
            bottomOptionK = (configVal == null) ? bottomOptionK : configVal;
            Logger.log(logIndent + "showImageEditCtrls: " + bottomOptionK);
        } else if ("showRestoreOrigBtn".equals(control)) {
            bottomOptionL = (configVal == null) ? bottomOptionL : configVal;
            Logger.log(logIndent + "showRestoreOrigBtn: " + bottomOptionL);
        } else if ("showClearDocBtn".equals(control)) {
            bottomOptionM = (configVal == null) ? bottomOptionM : configVal;
            Logger.log(logIndent + "showClearDocBtn: " + bottomOptionM);
        } else if ("showThumbnails".equals(control)) {
            showSideToolbar = (configVal == null) ? showSideToolbar : configVal;
            Logger.log(logIndent + "showThumbnails: " + showSideToolbar);
        } else if ("showDocPanel".equals(control)) {
            docPanelVisible = (configVal == null) ? docPanelVisible : configVal;
            Logger.log(logIndent + "showDocPanel: " + docPanelVisible);
            // Hiding the document panel, in any case of "N", also hides the status, page
            // navigation and document info. Other values do not restore them, and a later
            // showPageNavCtrls or showDocInfo call can turn those back on.
            if ("N".equalsIgnoreCase(configVal)) {
                docStatusFlag = "N";
                pageNavVisible = "N";
                docInfoVisible = "N";
            }
        } else if ("showPageNavCtrls".equals(control)) {
            pageNavVisible = (configVal == null) ? pageNavVisible : configVal;
            Logger.log(logIndent + "showPageNavCtrls: " + pageNavVisible);
            lastAction = "showPageNavCtrls";
        } else if ("showDocInfo".equals(control)) {
            docInfoVisible = (configVal == null) ? docInfoVisible : configVal;
            Logger.log(logIndent + "showDocInfo: " + docInfoVisible);
        } else if ("showInfoWarnMsg".equals(control)) {
            infoEnabledB = (configVal == null) ? infoEnabledB : configVal;
            Logger.log(logIndent + "showInfoWarnMsg: " + infoEnabledB);
        } else if ("showAssistMsg".equals(control)) {
            assistMsgVisible = (configVal == null) ? assistMsgVisible : configVal;
            Logger.log(logIndent + "showAssistMsg: " + assistMsgVisible);
        }
    }

    /**
     * The mode is stored before selecting so that selectDevice2 sees it. Passing "Y" means the
     * default source is used without a chooser.
     */
    public final void setAutoDeviceType(String captureMode) {
        this.captureMode = captureMode;
        selectDevice2("Y");
    }

    /**
     * Selects a (source) Device
     */
    public final void selectDevice2(String getDefault) {
        Logger.log(logIndent + "selectDevice(), getDefault: " + getDefault);
        lastErrorMessage = "";
        // sourceCount is checked before captureMode is read, so this message always appears as a
        // dialog, whatever the mode.
        if (sourceCount == 0) {
            lastError = "No TWAIN Data Source(s) installed";
            System.err.println(dateFormat.format(new Date()) + ": " + lastError);
            javax.swing.JOptionPane.showMessageDialog(null,
                    lastError, "Imaging Devices ERROR", javax.swing.JOptionPane.ERROR_MESSAGE,
                    new javax.swing.ImageIcon(errorIconUrl));
            return;
        }

        // captureMode must be set before this method is called. "NON-AUTO" re-enables cropping and
        // clears the status label, and it also enables the add button when the device manager
        // controls are visible.
        if (captureMode.equals("NON-AUTO")) {
            cropState = "ENABLE";
            clearStatusLabel2();

            if (devMgrVisible.equals("Y")) {
                addButton2.setEnabled(true);
            }

        }
        // Closing first means a session left open by an earlier call cannot carry into this
        // selection. If the close itself fails, the error is shown and the selection is abandoned
        // before any source is touched.
        try { // ensure closed
            TwainManager.close();
        } catch (Exception err) {
            lastErrorMessage = err.getMessage();
            Logger.log(logIndent + "Device Error: " + lastErrorMessage);
            displayErrMsg2(lastErrorMessage);
            return;
        }

        try {
            lastError = "";
            // With "Y" the default source is taken without a chooser. Any other value goes through
            // TwainManager.selectSource, starting from the current source.
            if (getDefault.equalsIgnoreCase("Y")) {
                // In AUTO mode errors appear in a modal dialog; in any other mode they are shown
                // through displayErrMsg2.
                if (captureMode.equals("AUTO")) {
                    if (TwainManager.listSources().length == 0) {
                        lastError = "No TWAIN Data Source(s) installed";
                        javax.swing.JOptionPane.showMessageDialog(null,
                                lastError, "Ezy PDF Capture - ERROR", javax.swing.JOptionPane.ERROR_MESSAGE,
                                new javax.swing.ImageIcon(errorIconUrl));
                        return;
                    }
                } else {
                    if (TwainManager.listSources().length == 0) {
                        displayErrMsg2("No TWAIN Data Source(s) installed");
                        return;
                    }
                }
                twainSource = TwainManager.getDefaultSource();
                Logger.log(logIndent + "twainSrc Default Device: " + twainSource.toString() + ", dfltDevAutoType: " + captureMode);
            } else {
                if (TwainManager.listSources().length == 0) {
                    if (captureMode.equals("AUTO")) {
                        javax.swing.JOptionPane.showMessageDialog(null, "No TWAIN Data Source(s) installed", "Ezy PDF Capture - ERROR", javax.swing.JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
                        return;
                    } else {
                        displayErrMsg2("No TWAIN Data Source(s) installed");
                        return;
                    }
                }
                twainSource = TwainManager.selectSource(twainSource);
            }

            // Reset checkboxes to FALSE for different ScannerDevice
            if (!twainSource.toString().equals(deviceName) || password.isEmpty()) {
                if (password.isEmpty() || password != twainSource.toString()) {
                    Logger.log(logIndent + "Previous Device: " + password + ", Selected Device: " + twainSource.toString() + ", Setting ALL Capabilities checkboxes to FALSE");
                    adfEnabled = false;
                    capSmartScan = false;
                    autoDiscardBlank = false;
                    autoBrightness = false;
                    autoRotate = false;
                    autoDeskew = false;
                    password = twainSource.toString();
                }

                adfEnabled = adfEnabled;
                capSmartScan = capSmartScan;
                autoDiscardBlank = autoDiscardBlank;
                autoBrightness = autoBrightness;
                autoRotate = autoRotate;
                autoDeskew = autoDeskew;
                // imageTypeSet is set only by setImageType2, so an explicit colour choice survives
                // a change of device. Otherwise the choice falls back to "C".
                if (!imageTypeSet) {
                    colorChoice = "C";
                }
                deviceName = twainSource.toString();
                Logger.log(logIndent + "Selected Device: " + deviceName);
            }

            if (!captureMode.equals("AUTO")) {
                deviceField.setText(deviceName);
            }

            // A name containing VIDEO or CAMERA in any case, or starting with WIA, marks the
            // device as not an actual scanner. For example, "WIA-Flatbed" gives "FALSE".
            if ((!deviceName.toUpperCase().contains("VIDEO")
                    && !deviceName.toUpperCase().contains("CAMERA"))
                    && !deviceName.toUpperCase().startsWith("WIA")) {
                actualScanner = "TRUE";
            } else {
                actualScanner = "FALSE";
            }

            // Only names starting with exactly "WIA-" are probed. Other devices keep whatever
            // isScanner already holds, which starts as true.
            if (deviceName.startsWith("WIA-")) {
                isScanner = isScannerDevice2();
                if (isScanner) {
                    Logger.log(deepIndent + "Device: " + deviceName + " is of type Scanner");
                } else {
                    Logger.log(deepIndent + "Device: " + deviceName + " is NOT a Scanner");
                }
            }

            // setting the resolution fails when the device is offline
            try {
                Logger.log(logIndent + "Trying to establish ONLINE status.....");
                twainSource.setXResolution(resolution);
                Logger.log(logIndent + "Device is ONLINE");
            } catch (TwainException err) {
                lastErrorMessage = err.getMessage();
                Logger.log(logIndent + "EXCEPTION detecting Device Status: " + lastErrorMessage);

                if (captureMode.equals("NON-AUTO")) {
                    displayErrMsg2(deviceName + " is OFFLINE. Please select an ONLINE device.");
                } else {
                    lastError = "Default Device: " + deviceName + " is OFFLINE. Ensure it is turned ON.";
                    javax.swing.JOptionPane.showMessageDialog(null,
                            lastError, "Ezy PDF Capture - ERROR", javax.swing.JOptionPane.ERROR_MESSAGE,
                            new javax.swing.ImageIcon(errorIconUrl));
                }

                deviceField.setText("-- Select from Device Manager --");
                deviceName = "";
                setScannerControls();
                addDocBeforeButton.setEnabled(true);
                addDocAfterButton.setEnabled(true);
                return;
            }

            // A newly selected online device starts with acquireCount at zero.
            acquireCount = 0;
            if (!captureMode.equals("AUTO")) {
                setScannerControls();
            }

            if (isScanner || lastError.trim().isEmpty()) {
                handleButtonAction("getDeviceCaps", "", "", "", 0, 0, 0);
            }
        } catch (Exception err) {
            lastErrorMessage = err.getMessage();
            Logger.log(logIndent + "selectDevice(), EXCEPTION: " + lastErrorMessage);
            // Exceptions whose message starts with "Failed to select DS" are only logged. The
            // device field, deviceName and the controls keep their previous state in that case.
            if (!lastErrorMessage.startsWith("Failed to select DS")) {
                displayErrMsg2(lastErrorMessage);
                browseButton.setEnabled(false);
                deviceField.setText("-- Select from Device Manager --");
                deviceName = "";
                setScannerControls();
            }
        } finally {
            // This runs after every return inside the try block as well, including the early
            // returns for no sources and for an offline device, so the manager is always closed on
            // the way out. Errors from this close are swallowed so they cannot replace the outcome
            // already reported.
            try {
                TwainManager.close();
                Logger.log(logIndent + "selectDevice(), TwainManager CLOSED..., Scanner Name: " + deviceName);
            } catch (Exception err2) { // ignore
            }
        }
    }

    /**
     * The value is parsed before the combo changes, so a non-numeric value throws and leaves the
     * combo untouched. Only the exact strings map to indexes 0 to 4; any other value selects index
     * 5. For example, "300" and "200.0" both select index 5, while resolution becomes 300.0 or
     * 200.0.
     */
    public final void setResolution(String value) {
        resolution = Double.parseDouble(value);
        if (value.equalsIgnoreCase("72")) {
            resolutionCombo.setSelectedIndex(0);
        } else if (value.equalsIgnoreCase("100")) {
            resolutionCombo.setSelectedIndex(1);
        } else if (value.equalsIgnoreCase("150")) {
            resolutionCombo.setSelectedIndex(2);
        } else if (value.equalsIgnoreCase("200")) {
            resolutionCombo.setSelectedIndex(3);
        } else if (value.equalsIgnoreCase("250")) {
            resolutionCombo.setSelectedIndex(4);
        } else {
            resolutionCombo.setSelectedIndex(5);
        }
    }

    /**
     * preferredPageSize is static, so it is shared by every panel.
     */
    public final void setPreferredPageSize2(String size) {
        Logger.log(logIndent + "setPreferredPageSize(), arg: " + size);
        preferredPageSize = size;
        setPageSize2(size);
    }

    final void setPageSize2(String pageSize) {
        // Nothing is selected unless loadingSizes is true.
        if (!loadingSizes) {
            return;
        }

        Logger.log(logIndent + "setPageSize(), arg: " + pageSize);
        // -1 marks "not found". pageSizeNames and pageSizeValues must line up index by index, and
        // names are matched case-sensitively.
        acquireCount = -1;
// find and select from page size list
        for (int index = 0; index < pageSizeValues.size(); index++) {
            if (pageSize.equals(pageSizeNames.get(index))) {
                acquireCount = (Integer) pageSizeValues.get(index);
                pageSizeCombo.setSelectedItem(pageSize);
                break;
            }
        }

        // if preferred page size not found in list for scanner select first option
        if (acquireCount == -1) {
            Logger.log(logIndent + "Preferred Page Size NOT FOUND! Set to 1st Page Size for Scanner.");
            if (pageSizeCombo.getItemCount() > 0) {
                pageSizeCombo.setSelectedIndex(0);
            }
        }

        Logger.log(logIndent + "setPageSize(), pageSize set to: " + this.acquireCount);
    }

    /**
     * Setting imageTypeSet stops selectDevice2 from resetting colorChoice to "C" on a device
     * change.
     */
    public final void setImageType2(String colorChoice) {
        Logger.log(logIndent + "setImageType, arg: " + colorChoice);
        this.colorChoice = colorChoice;
        imageTypeSet = true;
        applyImageType(this.colorChoice);
    }

    final void applyImageType(String type) {
        // The mapping is C to 2 at index 0, G to 1 at index 1 and BW to 0 at index 2, ignoring
        // case. Any other value leaves both imageType and the combo unchanged.
        if ("C".equalsIgnoreCase(type)) {
            imageType = 2;
            imageTypeCombo.setSelectedIndex(0);
        } else if ("G".equalsIgnoreCase(type)) {
            imageType = 1;
            imageTypeCombo.setSelectedIndex(1);
        } else if ("BW".equalsIgnoreCase(type)) {
            imageType = 0;
            imageTypeCombo.setSelectedIndex(2);
        }

        Logger.log(logIndent + "setImageType(), arg: " + type
                + ", imageType: " + imageType + ", imageTypSel: " + this.colorChoice);
    }

    public final void setHideDeviceUI2(String value) {
        // Only "N", in any case, clears active. busy is always the opposite of active, and the
        // checkbox mirrors active.
        if (value.equalsIgnoreCase("N")) {
            active = false;
            busy = true;
        } else {
            active = true;
            busy = false;
        }
        autoBrightBox.setSelected(active);
        Logger.log(logIndent + "setHideDeviceUI(), Hide Device UI: " + value + "/" + active + ", showDevUI: " + busy);
    }

    public final void setAutoCropOnAcquire2(String value) {
        Logger.log(logIndent + "setAutoCropOnAcquire(), arg: " + value);
        if (value.equalsIgnoreCase("Y")) {
            autoCropCheckBox.setSelected(true);
        } else {
            autoCropCheckBox.setSelected(false);
        }
    }

    public final void setAutoContrast2(String value) {
        Logger.log(logIndent + "setAutoContrast(), arg: " + value);
        if (value.equalsIgnoreCase("Y")) {
            autoContrastCheckBox.setSelected(true);
        } else {
            autoContrastCheckBox.setSelected(false);
        }
    }

    public final void setSmartScan2(String value) {
        Logger.log(logIndent + "setSmartScan(), arg: " + value);
        // Unlike the other setters this comparison is case-sensitive, so "y" deselects smart scan.
        if (value.equals("Y")) {
            smartScanCheckBox.setSelected(true);
        } else {
            smartScanCheckBox.setSelected(false);
        }
    }

    public final void setCropWhenMouseReleased2(String value) {
        Logger.log(logIndent + "setCropWhenMouseReleased(), arg: " + value);
        if (value.equalsIgnoreCase("Y")) {
            cbCropOnRelease.setSelected(true);
            // The flag is stored in normalised form, as "Y" or "N", whatever case was passed in.
            cropOnReleaseFlag = "Y";
        } else {
            cbCropOnRelease.setSelected(false);
            cropOnReleaseFlag = "N";
        }
    }

    public final void autoStartCapture(String autoStart) {
        Logger.log(logIndent + "autoStartCapture, deviceStatus: " + deviceStatus + ", AutoStart: " + autoStart);
        // Capture starts only for "Y" with deviceStatus exactly "ONLINE". The auto-crop state is
        // passed as the string "true" or "false". Any status other than ONLINE or OFFLINE does
        // nothing.
        if (autoStart.equalsIgnoreCase("Y") && deviceStatus.equals("ONLINE")) {
            String autoCrop = autoCropCheckBox.isSelected() ? "true" : "false";
            Logger.log(logIndent + "cb autoCrop: " + autoCrop);
            handleButtonAction("acquire", "new", autoCrop, "", 0, 0, 0);
        } else if (autoStart.equalsIgnoreCase("Y") && deviceStatus.equals("OFFLINE")) {
            lastError = "Unable to Auto-Start Document Capture operation due to OFFLINE Device";
            Logger.log(logIndent + lastError);
        }
    }

}
