/*
 * Swing panel that builds a multi-page document from TWAIN scans or image files, shows one page at
 * a time beside a thumbnail list, lets the user zoom, rotate, crop and edit pages, and writes
 * chosen pages as an A4 PDF to a local or shared folder or prepares the PDF for URL, FTP or
 * database delivery. Each page sits at the same index in six parallel lists: original image,
 * edited image or null, display copy, display width, display height and rotation. currentIndex is
 * zero-based and currentExternalPage is one-based. After construction, initialize builds the
 * components, and configureToolbar applies the Y/N flags stored by applyImgMgrConfig. handleAction
 * and handleButtonAction dispatch string commands, the static helpers at the end run acquisition,
 * temporary saves and database inserts for other classes, and errors come back through lastError.
 */
package DALVIVIA;
import SK.gnome.twain.TwainSource;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.filechooser.FileNameExtensionFilter;
import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import java.awt.Image;
import java.awt.Point;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.ItemSelectable;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImageOp;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.resizers.configurations.Antialiasing;
import net.coobird.thumbnailator.resizers.configurations.Rendering;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.imgscalr.Scalr;
import java.util.Date;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import javax.swing.JViewport;
import net.coobird.thumbnailator.filters.Flip;
import org.imgscalr.Scalr.Method;
import org.imgscalr.Scalr.Mode;
import org.imgscalr.Scalr.Rotation;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.awt.Graphics;
import java.text.DecimalFormat;
import net.coobird.thumbnailator.geometry.Positions;
import SK.gnome.morena.MorenaImage;

public final class PdfCapturePanel extends JPanel implements ItemListener {

    public static String uploadResult = "";

    /**
     * Display width of each page in pixels, as an Integer at the same index as the page in
     * displayHeights, rotations, displayImages, originalImages and cachedPages. Zoom, reset and
     * rotate read and rewrite the entry for currentIndex, and delete removes it together with the
     * entries in the other five lists.
     */
    ArrayList displayWidths = new ArrayList();
    private ArrayList displayHeights = new ArrayList();

    /**
     * Rotation of each page in degrees, stored as a Double and unboxed by savePDF, resizeImagePage
     * and displayCurrentPage, so every entry must be non-null. The rotate action moves it in
     * 90-degree steps and wraps ±360 to 0, so it stays within -270 to 270. Crop and restore set it
     * back to 0.
     */
    ArrayList rotations = new ArrayList();

    /**
     * Scaled copy of each page as it is shown. displayCurrentPage reads the entry at currentIndex,
     * and zoom, reset, rotate and the edit actions replace it.
     */
    ArrayList displayImages = new ArrayList();

    /**
     * Page image as it first arrived from the device or file. Readers fall back to it when
     * cachedPages holds null, and IE_restoreOrigImage brings it back.
     */
    ArrayList originalImages = new ArrayList();

    /**
     * Full-size edited image for each page, or null while the page is unedited. Crop, mirror,
     * flip, grayscale and resize store their result here, so each later edit builds on the
     * previous one, and savePDF prefers it over the original.
     */
    ArrayList cachedPages = new ArrayList();

    static Dimension panelSize;

    private static final Insets zeroInsets = new Insets(0, 0, 0, 0);
    /**
     * Zero-based index of the page being shown. displayCurrentPage sets currentExternalPage to
     * currentIndex + 1, so page 1 is index 0.
     */
    int currentIndex;
    private JScrollPane imageScrollPane;

    private JScrollPane sideToolbarScrollPane;


    String scanType;

    String docOrigin;

    /**
     * Box that scanned pages are fitted into: the preview size less 20 pixels.
     * doAcquireImageProcess sets it before the first page, and processScannedImage passes it to
     * addImage.
     */
    int fitBoxWidth;

    int fitBoxHeight;


    /**
     * Pixels added or removed per zoom click: scaleFactor times the preview width or height, less
     * 20. With scaleFactor 0.3 and an 800-pixel-wide preview, the width step is 220.
     */
    private int zoomStepWidth;

    private int zoomStepHeight;

    /**
     * Scratch image shared by the edit, zoom and save paths. rotateImage works on this field in
     * place, so savePDF loads the page into it before calling rotateImage.
     */
    BufferedImage editImage;

    /**
     * Number of pages in the document. addImage raises it and delete lowers it, and the page
     * actions index the six lists on the assumption that they hold this many entries.
     */
    int totalPages = 0;

    /**
     * One-based number of the shown page. getIntProperty("currentPage") reports it, and add+ and
     * addO+ use it as the insert index.
     */
    int currentExternalPage = 0;

    /**
     * Zoom step as a fraction of the preview size. The zoomF action sets it from the zoom combo,
     * so 3 gives 0.3 and 10 gives 1.0.
     */
    Double scaleFactor = 0.3;
    /**
     * java.io.tmpdir is per JVM. tempFilesDir is the folder under the user's home instead.
     */
    private String tempDir = System.getProperty("java.io.tmpdir");
    private static String userHome = System.getProperty("user.home");
    /**
     * Static fields initialize in textual order, so userHome must stay above appDataDir and
     * appDataDir above tempFilesDir. Otherwise the path would begin with "null". With a home of
     * /home/u, tempFilesDir is /home/u/.EPC/tempfiles/.
     */
    private static String appDataDir = userHome + "/.EPC";

    /**
     * The trailing slash lets a file name be appended directly, as in tempFilesDir + "scan1.pdf".
     */
    static String tempFilesDir = appDataDir + "/tempfiles/";
    /**
     * Comma-joined names of the TWAIN sources found by listDevices, or ERROR when none are
     * installed.
     */
    private String deviceList;
    /**
     * hideDeviceUi and showDeviceUi are set together as opposites, by itemStateChanged and by
     * setHideDeviceUI. doAcquireImageProcess reads showDeviceUi to decide whether the device shows
     * its own dialog.
     */
    private boolean hideDeviceUi = true;
    boolean showDeviceUi = false;

    /**
     * Scan resolution in dots per inch. It is sent to the source as the X and Y resolution,
     * chooses the thresholds in getCroppedImage, and is passed to the PDF rewrite command in
     * optimizePdf.
     */
    double resolution = 200;
    /**
     * Pixel type sent to the source by doAcquireImageProcess. applyImageType sets 2 for C, 1 for G
     * and 0 for BW.
     */
    int imageType = 2;
    /**
     * Code of the selected page size, as the source reported it. setPageSize finds it from the
     * size name and leaves -1 when the name is not in the device's list.
     */
    int pageSizeCode = 0;

    /**
     * Y/N results of the capability probe in handleButtonAction("getDeviceCaps"). Each starts as N
     * and becomes Y only when the device reads the feature back as on.
     */
    String adfSupported = "N";
    String autoDiscardSupported = "N";
    String duplexSupported = "N";
    String autoBrightSupported = "N";
    String autoRotateSupported = "N";
    String autoDeskewSupported = "N";
    /**
     * Comma-joined codes and names of the page sizes the device offers, rebuilt by each capability
     * probe. pageSizeNamesText is also searched for A4 to choose the default selection.
     */
    private String pageSizeCodes = "";
    private String pageSizeNamesText = "";
    /**
     * ONLINE or OFFLINE. selectDevice sets it from whether setting the X resolution succeeds, the
     * capability probe can set it back to OFFLINE, and autoStartCapture starts a capture only when
     * it reads ONLINE.
     */
    private String deviceStatus = "OFFLINE";
    /**
     * Pages delivered in the current acquisition. doAcquireImageProcess resets it to 0 and raises
     * it before each transfer, and in AUTO mode an ALL range ends at this number.
     */
    int pageCount = 0;

    /**
     * Page number of the scan being processed. In NON-AUTO mode processScannedImage sets it to
     * currentExternalPage for an insert before the current page, and to one more than that for any
     * other scan type.
     */
    private int processedImageCount = 0;
    /**
     * One-based, inclusive page range that savePDF writes. The setStartEndPage action sets it, and
     * saveSelection sets it for single-page saves.
     */
    private int startPage = 0;
    private int endPage = 0;
    String deviceName = "";
    /**
     * Device for which the capability choices were last reset. Selecting a device with a different
     * name clears the choices again.
     */
    private String previousDevice = "";
    String logIndent = "     ";

    String deepIndent = "           ";
    /**
     * Last crop or no-document message. After IE_cropImage, an empty value from the canvas means
     * the crop succeeded.
     */
    String cropError;

    /**
     * Virtual URL root and local parent folder, both forced to end in a slash by setParentFolder.
     * genAppSvrTmpFile removes parentFolderUrl from a folder path and appends the remainder to
     * saveRoot to form the URL of the saved file.
     */
    String saveRoot;
    String parentFolderUrl;
    private String saveDest;
    private String fullFilePath;

    /**
     * Destination paths of the last URL, FTP and local save, returned by getStringProperty.
     */
    String saveUrlFilePath;
    String ftpFilePath;
    String lfSnfFilePath;
    private String folderLocation;
    private String fileName;
    String saveType = "A";
    /**
     * Extension of the saved document. setSaveDocValues copies it from defaultType or
     * fallbackType, which both hold pdf, and the save paths lower-case it when building file
     * names.
     */
    String fileExtension = "pdf";
    private String defaultType = "pdf";

    private String fallbackType = "pdf";


    /**
     * Canvas that shows the current page. displayCurrentPage and close each replace it with a new
     * instance, so a reference kept to the old canvas no longer shows the page.
     */
    ImageCropPanel imageCanvas = new ImageCropPanel(this);

    /**
     * True while the shown page is larger than the preview less 20 pixels in either direction; the
     * canvas then gets the hand cursor.
     */
    boolean pannable = false;

    /**
     * Extension of the last file added through +addO or addO+, taken as the text after the last
     * dot. autoCrop sets it to png after writing its temporary file.
     */
    private String imageFileExtension;

    /**
     * Last display-sized image. getIntProperty reports its width and height, so those queries need
     * a page to have been shown first.
     */
    BufferedImage resizedImage;

    /**
     * Padding settings read by IE_scaleImage and set by IE_setImagePadding, which must run first
     * because padFlag starts as null. padColorName must name a static field of java.awt.Color,
     * such as LIGHT_GRAY.
     */
    private String padFlag;

    private String padColorName;

    private int padSize;

    /**
     * Error text of the last operation, empty on success. Most public methods clear it on entry
     * and callers test it afterwards; getStringProperty("getProcErrMsg") returns it.
     */
    String lastError = "";

    String ftpErrorMessage = "";

    /**
     * Custom watermark settings from setImageWatermark. savePDF stamps the custom watermark only
     * when useWatermark is 1 and includeWatermark is true.
     */
    private int useWatermark = 0;

    private String watermarkFile = "";
    private String watermarkVP;
    private String watermarkHP;
    private int watermarkSize;
    private int watermarkOpacity;
    /**
     * Sources returned by the last TwainManager.listSources call.
     */
    TwainSource[] twainSources;
    /**
     * Number of sources found by listDevices. selectDevice stops with an error while it is 0, so
     * listDevices (which detectDefaultSource calls) must run before any selection.
     */
    private int sourceCount = 0;
    /**
     * Selected source. The field is static, so every panel in the JVM shares it;
     * doAcquireImageProcess and the capability probe both work on it.
     */
    static TwainSource twainSource;
    /**
     * For names beginning with WIA-, records whether the rest of the name matches a listed TWAIN
     * source, as decided by isScannerDevice. Other devices keep the initial value true.
     */
    private boolean isScanner = true;
    /**
     * Y when the capability probe found that the device does its own border detection.
     * doAcquireImageProcess then switches that feature on, and processScannedImage skips its own
     * crop and contrast steps.
     */
    String autoBorderDetect = "N";

    /**
     * AUTOCROP or PAGESIZE. It is set by the auto-crop checkbox, the crop argument of acquire and
     * the setAutoCropOnAcquire action. AUTOCROP makes processScannedImage crop each scanned page.
     */
    String captureFrameOption = "PAGESIZE";

    /**
     * Number used to name the temporary files of autoCrop, for example autocrop_image_3.png.
     * doAcquireImageProcess resets it to 0 for each acquisition.
     */
    int autoContrastCount = 0;
    JCheckBox autoCropCheckBox;
    JCheckBox autoContrastCheckBox;
    JCheckBox smartScanCheckBox;
    JCheckBox hideDeviceUiCheckBox;

    JCheckBox cbCropOnRelease;

    /**
     * Colour-distance threshold from 0 to 1, and the level handed to the external crop command.
     * getCroppedImage sets both from the resolution before it scans the pixels.
     */
    private double cropThreshold = 0.1;
    private double autoCropLevel = 50;

    private JCheckBox changedCheckBox;
    private JComboBox changedComboBox;

    JComboBox imageTypeCombo;

    JComboBox resolutionCombo;

    JComboBox pageSizeCombo;
    JComboBox magnifierSizeCombo;
    JComboBox magnifierScaleCombo;
    /**
     * True while crop-on-release is ticked; the crop button stays hidden meanwhile.
     */
    boolean cropOnRelease = false;
    /**
     * True while the magnifier is in use. While it is set, setScannerControls keeps the capture
     * controls off and setButtonsEnabled("OFF", ...) keeps the add-document buttons off.
     */
    boolean magnifierEnabled = false;

    /**
     * Mouse handler for the magnifier, created in initialize. close and setCanvasImage detach it
     * from the canvas and attach it again.
     */
    DragHandler eventHandler;
    /**
     * Fit mode last passed to the reset action: FIT_PAGE, ACTUAL_SIZE or FIT_WIDTH.
     * resizeViewerPanels uses it to refit the page after display changes.
     */
    String fitMode = "FIT_PAGE";

    /**
     * Marks the panel's current activity, such as ACQUIRE during capture or NAVPAGE during
     * navigation. itemStateChanged ignores page-combo events while the value starts with DELPAGE
     * or ACQUIRE, or equals SELTHUMB.
     */
    String captureState = "";

    int selectedThumbnail = 0;
    private JFileChooser fileChooser;

    private JPanel topPanel;
    private JPanel centerPanel;
    private JPanel bottomPanel;
    /**
     * Thumbnail list. Each element is a JPanel holding one inner panel, whose child 0 carries the
     * page-number label and whose child 1 carries the thumbnail. resequenceThumbnails and
     * updateThumbnail reach into this nesting by index.
     */
    JList pageList;
    private JPanel sidePanel;

    JPanel viewerPanel;

    JPanel previewPanel;

    private JPanel pageListPanel;
    private JPanel middleToolbar;
    private JPanel buttonPanel;
    private JPanel footerPanel;
    private JPanel sideToolbarPanel;
    JScrollPane pageListScrollPane;
    private DefaultListModel pageListModel;

    /**
     * Status bar text. initialize pads it with spaces to a fixed width; refreshStatusLabel,
     * displayErrMsg and clearStatusLabel write to it.
     */
    JLabel statusLabel;
    private Border emptyBorderWide = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    private Border emptyBorderThin = BorderFactory.createEmptyBorder(2, 0, 2, 0);
    private Border emptyBorderMedium = BorderFactory.createEmptyBorder(3, 0, 3, 0);
    private Border emptyBorderSmall = BorderFactory.createEmptyBorder(3, 3, 3, 3);
    private Border etchedBorder = BorderFactory.createEtchedBorder();

    JButton selectDeviceButton = null;
    JButton capabilitiesButton = null;
    JButton captureButton = null;
    private JButton clearDocButton = null;
    private JButton saveDocButton = null;
    private JButton zoomInButton = null;
    private JButton zoomOutButton = null;
    private JButton fitWidthButton = null;

    private JButton fitPageButton = null;
    private JButton actualSizeButton = null;
    private JButton rotateAntiClockwiseButton = null;
    private JButton rotateClockwiseButton = null;
    private JButton deletePageButton = null;
    private JButton deletePagesButton = null;
    private JButton addDocBeforeButton = null;
    private JButton addDocAfterButton = null;
    private JButton addBeforeButton = null;
    private JButton addAfterButton = null;

    private JButton firstPageButton = null;
    private JButton prevPageButton = null;
    private JButton nextPageButton = null;
    private JButton lastPageButton = null;

    private JButton cropImageButton = null;
    private JButton mirrorButton = null;

    private JButton flipButton = null;
    private JButton grayscaleButton = null;

    private JButton resizeButton = null;
    private JButton restoreButton = null;


    JButton watermarkButton = null;
    JButton magnifierButton = null;
    JButton enableCropButton = null;
    /**
     * ENABLE while no crop is in progress and CANCEL after enableCropAfterAcquire.
     * setScannerControls enables the capture controls only in the ENABLE state, and
     * resetCropButton sets it back to ENABLE.
     */
    String cropState = "ENABLE";
    /**
     * Cleared while the page combo is refilled or set from code, and set again afterwards.
     */
    boolean pageComboActive = false;
    JComboBox pageCombo;
    JComboBox zoomByCombo;
    /**
     * Magnifier scale from the scale combo. It starts at 2.0 to match the combo's default entry.
     */
    float magnifierScale = 2.0f;

    ImageIcon workingIcon = new ImageIcon(getClass().getResource("/icons/working.gif"));
    ImageIcon infoIcon = new ImageIcon(getClass().getResource("/icons/infoStatus.gif"));

    ImageIcon warnIcon = new ImageIcon(getClass().getResource("/icons/warnStatus.gif"));
    ImageIcon errorIcon = new ImageIcon(getClass().getResource("/icons/errorStatus.gif"));
    private static String infoIconPath = "/icons/infoStatus.gif";
    private static URL infoIconUrl = PdfCapturePanel.class.getResource(infoIconPath);
    private static String errorIconPath = "/icons/errorStatus.gif";
    static URL errorIconUrl = PdfCapturePanel.class.getResource(errorIconPath);

    private static String warnIconPath = "/icons/warnStatus.gif";
    /**
     * cancelIconUrl points at warnStatus.gif; the cancel and early-termination dialogs in
     * doAcquireImageProcess use it.
     */
    static URL cancelIconUrl = PdfCapturePanel.class.getResource(warnIconPath);
    private JTextField pageCountField;
    private JTextField deviceField;
    private JTextField displayWidthField;
    private JTextField displayHeightField;
    private JTextField actualWidthField;
    private JTextField actualHeightField;
    /**
     * Single ActionListener for the toolbar buttons and most combos; it dispatches on each
     * component's action command. It is created in the constructor because initialize and
     * createButton attach it.
     */
    private Action browseAction;


    static {

        // Creates a LicenseBean once, when the class is loaded.
        LicenseBean lb = new LicenseBean();
        String[] imageTypes = {"BMP", "GIF", "JPG", "JPEG", "PNG"};
    }

    private FileNameExtensionFilter imageFilter;
    private FileNameExtensionFilter watermarkFilter;

    {
        new FileNameExtensionFilter("PDF files", "pdf");
        // imageFilter is used when selectFile is called with nonPDFImageFiles, and watermarkFilter
        // when it is called with WMImageFiles.
        imageFilter = new FileNameExtensionFilter(
            "Non-PDF Image files", "jpg", "jpeg", "gif", "bmp", "png", "tif", "tiff");
        new FileNameExtensionFilter(
            "Single Page Image files", "jpg", "jpeg", "gif", "bmp", "png");
        watermarkFilter = new FileNameExtensionFilter(
            "Watermark Image files", "jpg", "jpeg", "gif", "bmp", "png");
    }
    /**
     * Size computed by the last resizeImagePage call from its scale factor; it is only logged.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Display size of the current page in pixels. It is worked out before each resize and then
     * written into displayWidths and displayHeights.
     */
    private int displayWidth;
    private int displayHeight;
    private double colorDiff;
    /**
     * TRUE unless the device name, in upper case, contains VIDEO or CAMERA or starts with WIA.
     * selectDevice sets it, and processScannedImage and doAcquireImageProcess read it.
     */
    String actualScanner = "";

    Font comboFont = new Font("Tahoma", Font.BOLD, 12);

    {
        String[] fileTypes = new String[1];
        fileTypes[0] = "pdf";
        String[] profiles = {"None", "Default", "Full"};
    }

    Cursor customCursor;
    /**
     * Database holder used by saveBlob and insertTempBlob. It supplies the connection, the table
     * and column names, and the file paths.
     */
    DbConnection dbSession;
    String wmHorizontalChoice = "C";
    String wmVerticalChoice = "C";
    boolean includeWatermark = false;
    int wmSizeChoice = 1;
    int wmOpacityChoice = 4;
    String wmFileChoice = "";
    CapabilitiesDialog capabilitiesDialog = null;

    /**
     * Colour choice: C, G or BW. selectDevice resets it to C on a device change unless
     * setImageType has been called.
     */
    String colorChoice = "C";

    /**
     * Capability choices applied by doAcquireImageProcess. Each is cleared when applying it fails,
     * and selectDevice clears all of them when a different device is chosen.
     */
    boolean adfEnabled = false;
    boolean autoDiscardBlank = false;

    boolean duplexScan = false;

    boolean autoBrightness = false;

    boolean autoRotate = false;

    boolean autoDeskew = false;

    private String currentEvent;

    /**
     * These labels and fields start as placeholders. initialize and buildToolbar replace most of
     * them, and in the vertical layout the text fields serve as separators between control groups.
     */
    private JLabel deviceLabel = new JLabel(" ");

    private JLabel pageSizeLabel = new JLabel(" ");

    private JLabel imageTypeLabel = new JLabel(" ");

    private JLabel resolutionLabel = new JLabel(" ");

    private JLabel cropLabel = new JLabel(" ");

    private JLabel zoomByLabel = new JLabel(" ");

    private JLabel lockLabel = new JLabel(" ");

    private JLabel magnifierSizeLabel = new JLabel(" ");

    private JLabel magnifierScaleLabel = new JLabel(" ");

    private JLabel lockOptionLabel = new JLabel(" ");

    private JLabel pageNumberLabel = new JLabel(" ");

    private JLabel pageOfLabel = new JLabel(" ");

    private JLabel displayWidthLabel = new JLabel(" ");

    private JLabel displayHeightLabel = new JLabel(" ");

    private JLabel displayWidthPixelsLabel = new JLabel(" ");

    private JLabel displayHeightPixelsLabel = new JLabel(" ");

    private JLabel actualWidthLabel = new JLabel(" ");

    private JLabel actualHeightLabel = new JLabel(" ");

    private JLabel actualWidthPixelsLabel = new JLabel(" ");

    private JLabel actualHeightPixelsLabel = new JLabel(" ");

    private JTextField zoomByField = new JTextField(" ");

    private JTextField saveDocPlaceholder = new JTextField(" ");

    private JTextField topField = new JTextField(" ");

    private JTextField bottomField = new JTextField(" ");

    private JTextField leftField = new JTextField(" ");

    private JTextField deletePlaceholder = new JTextField(" ");

    private JTextField addDocPlaceholder = new JTextField(" ");

    private JTextField magnifierPlaceholder = new JTextField(" ");

    private JTextField magnifierSizeField = new JTextField(" ");

    private JTextField magnifierScaleField = new JTextField(" ");

    private JTextField cropPlaceholder = new JTextField(" ");

    private JTextField cropMseField = new JTextField(" ");

    private JTextField blendField = new JTextField(" ");

    private JTextField restorePlaceholder = new JTextField(" ");

    private String vertSepPath = "/icons/vertSep.gif";

    private URL vertSepUrl = PdfCapturePanel.class.getResource(vertSepPath);

    private ImageIcon vertSepIcon = new ImageIcon(vertSepUrl);

    /**
     * Labels showing the vertical-separator icon. In the horizontal layout buildToolbar puts them
     * between control groups, and configureToolbar shows or hides each one with its group.
     */
    private JLabel titleLabel = new JLabel(vertSepIcon);

    JLabel watermarkSpacer = new JLabel(vertSepIcon);

    private JLabel saveDocSpacer = new JLabel(vertSepIcon);

    private JLabel bottomLabel = new JLabel(vertSepIcon);

    private JLabel fitSpacer = new JLabel(vertSepIcon);

    private JLabel rightLabel = new JLabel(vertSepIcon);

    private JLabel centerLabel = new JLabel(vertSepIcon);

    private JLabel addDocSpacer = new JLabel(vertSepIcon);

    private JLabel magnifierSpacer = new JLabel(vertSepIcon);

    private JLabel cropSpacer = new JLabel(vertSepIcon);

    private JLabel flipSpacer = new JLabel(vertSepIcon);

    /**
     * Last configuration action. applyImgMgrConfig clears it and sets it to showPageNavCtrls for
     * that control; resizeViewerPanels refits the page when it names a display toggle and pages
     * exist.
     */
    private String lastAction = "None";

    private JSeparator firstSeparator;
    private JSeparator rightSeparator;

    private boolean topToolbarHidden = false;

    /**
     * Y/N flags that configureToolbar turns into component visibility. applyImgMgrConfig sets most
     * of them, and each is named after the control group it governs.
     */
    private String showTopToolbar = "Y";

    private String showBottomToolbarA = "N";

    String devMgrVisible = "Y";

    private String deviceNameVisible = "Y";

    private String devPropsVisible = "Y";

    String customWmVisible = "Y";

    private String imageTypeVisible = "Y";

    private String resolutionVisible = "Y";

    private String pageSizeVisible = "Y";

    private String hideDeviceUiSetting = "Y";

    private String autoCropSetting = "Y";

    private String autoContrastSetting = "Y";

    private String smartScanVisible = "Y";

    private String addPgDevVisible = "Y";

    private int toolbarWidth;

    private int toolbarHeight;

    /**
     * Width chosen for the vertical toolbar column by resizeViewerPanels: 130 or 90 pixels.
     */
    private int thumbnailWidth;

    /**
     * Sum of the preferred heights, plus gaps, of the controls visible in the vertical toolbar.
     * configureToolbar builds it and resizeViewerPanels sizes the column from it.
     */
    private int panelHeight = 0;

    /**
     * HORIZONTAL puts the second toolbar under the first; VERTICAL puts it in a scrolling column
     * to the left of the preview. initialize and buildToolbar build the layout from this value
     * once, so it must be set before initialize runs.
     */
    private String orientation = "HORIZONTAL";

    private boolean bottomToolbarHidden = false;

    private String bottomToolbarVisible = "Y";

    private String bottomOptionA = "N";

    private String saveDocVisible = "Y";

    private String zoomVisible = "Y";

    private String pageDispVisible = "Y";

    private String rotationVisible = "Y";

    private String delPageVisible = "Y";

    private String addPgDocVisible = "Y";

    private String magnifierVisible = "Y";

    private String cropVisible = "Y";

    private String cropWhenMouseRelVisible = "Y";

    private String imageEditVisible = "Y";

    private String restoreOrigVisible = "Y";

    private String clearDocVisible = "Y";

    private String bottomOptionN = "N";

    private String cropOnReleaseFlag = "N";

    private String docPanelVisible = "Y";

    private String docStatusFlag = "N";

    private String pageNavVisible = "Y";

    private String docInfoVisible = "Y";

    private String statusBarVisible = "Y";

    private String infoWarnMsgVisible = "Y";

    private String assistMsgVisible = "Y";

    /**
     * True for position hints such as "At first page.". refreshStatusLabel drops info messages
     * with this flag set when assist messages are switched off.
     */
    boolean assistMessage = false;

    private String thumbnailsVisible = "Y";
    /**
     * Key and document name of the temporary BLOB; insertTempBlob derives both from
     * blobPrimaryKey.
     */
    String tempBlobId = "";
    String tempDocName = "";
    /**
     * Pan offset, reset to 0 by each page-navigation helper.
     */
    int navOffsetX = 0;

    int navOffsetY = 0;

    /**
     * Magnifier size in pixels. It starts at 300 to match the size combo's default entry.
     */
    int magnifierSize = 300;

    /**
     * Status colours. refreshStatusLabel filters messages shown in infoColor and, when the status
     * bar is hidden, opens dialogs only for errorColor and infoColor. statusColor is used for the
     * cancel message.
     */
    Color infoColor = Color.BLUE;

    Color errorColor = new Color(0x99, 0x0, 0x0);

    Color statusColor = new Color(0xA6, 0x53, 0x0);

    /**
     * Set by close once the document has been cleared, so a second close returns at once. Captures
     * and file adds clear it so that the next close runs.
     */
    boolean docClosed = false;

    String tableName;
    String idColumn;
    String dataColumn;
    private String lastErrorMessage = "";

    /**
     * Set only by setImageType; it keeps the chosen colour across device changes.
     */
    private boolean imageTypeSet = false;

    /**
     * Set after a successful acquire and cleared by close. The last-page button is enabled only
     * while it is true.
     */
    boolean acquireStarted = false;
    /**
     * Codes and names of the page sizes the device offers, at matching indices and without
     * duplicate names. setPageSize maps a name to its code through the shared index.
     */
    private ArrayList pageSizeValues = new ArrayList();
    private ArrayList pageSizeNames = new ArrayList();
    private boolean loadingSizes = false;
    /**
     * Page-size name from setPreferredPageSize. The field is static, so it applies to every panel,
     * and each capability probe selects it when it is set.
     */
    private static String preferredPageSize = "";

    /**
     * URL of /icons/EPC_WM.png. The constructor sets it, and it is passed to Logger.addWatermark
     * and Logger.readImage.
     */
    private static URL iccProfileUrl;
    String appSvrFilePath = "";
    String uploadUrl = "";
    String uploadDestFolder = "";
    File uploadFile = null;
    String ftpSvrFilePath = "";
    /**
     * Worker whose progress bar savePDF updates for DB saves when autoLoadOption is N.
     */
    InsertBlobWorker insertBlobWorker;
    /**
     * Save progress in percent. savePDF, insertTempBlob and the temporary-file helpers share it to
     * drive the progress bars.
     */
    double progressValue = 0.0;
    String blobPrimaryKey = "";
    /**
     * Y makes insertBlobPages start the database upload straight away; any other value asks first
     * through UploadConfirmDialog.
     */
    String autoLoadOption = "Y";
    String autoUploadOption = "Y";
    String ftpAutoUploadFlag = "Y";
    JProgressBar progressBar = new JProgressBar(0, 100);
    /**
     * Page range as text. setStartEndPage sets it from ALL, FIRST or LAST, and the page-range save
     * methods receive it.
     */
    private String strStartPage = "";
    private String strEndPage = "";
    /**
     * Largest document, in bytes, that insertTempBlob stores; 0 or less means no limit.
     */
    int blobMaxSize = 0;
    /**
     * True while pages are being added from a file. showPageMessage stays silent meanwhile, and
     * finishPageAdd ends the step only when its adder reports that it is done.
     */
    boolean addingPages = false;
    // The parent of the message dialogs that other classes show; null, like the dialogs of this class
    static JFrame frame;
    /**
     * NON-AUTO for the interactive panel, AUTO for unattended capture. In AUTO mode errors appear
     * in dialogs and scanned pages are stored without display scaling.
     */
    String captureMode = "NON-AUTO";
    JLabel scanStatusLabel = new JLabel();
    /**
     * FTP settings from setFtpServer; uploadPdfFtpPages refuses to start while any of them is
     * empty.
     */
    String ftpHost = "";
    String ftpUser = "";
    String ftpPassword = "";
    String ftpPort = "";
    String ftpProtocol = "FTP";
    long uploadSize;
    /**
     * N refuses to save over an existing local file; set by setOverwriteSave.
     */
    String overwriteFlag = "Y";
    /**
     * Resize settings for scanned pages, set by setResizeImage and unsetResizeImage.
     */
    private String resizeEnabled = "N";
    private int resizeWidth;
    private int resizeHeight;
    /**
     * makeTransparent Y recolours pure-white pixels of the autoCrop output; colorizeScan Y tints
     * that output blue.
     */
    private String makeTransparent = "N";
    private String colorizeScan = "N";
    private Color colorizeColor = Color.BLUE;
    private static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * False until detectDefaultSource finishes; getStringProperty("getDefaultDevice") waits for
     * it.
     */
    private boolean deviceReady = false;
    /**
     * True once the source reports no more images, or after a cancel, an error or an exception.
     * doAcquireImageProcess shows a warning if it is still false at the end.
     */
    boolean multiPageFinished = false;
    String tempFilePath;
    JLabel workingLabel = new JLabel();
    private int previousPages;
    JLabel saveStatusLabel = new JLabel();

    /**
     * RGB copy of the page just received from the source; it is cleared after being handed on.
     */
    BufferedImage currentImage = null;
    private String autoContrastFlag = "N";
    /**
     * Y hands each scanned page to an ImageSaveThread instead of processing it inline; a scan that
     * delivers only one page sets it back to N.
     */
    String smartScanFlag = "N";
    /**
     * Set by processScannedImage after the last page in NON-AUTO mode; the acquire path polls it
     * when crop-on-release is on.
     */
    boolean captureDone = false;

    /**
     * Builds only the outer frame: separators, border, database holder, watermark URL and the
     * shared action listener. The toolbars, page list and preview do not exist until initialize is
     * called, so every method that touches those components needs initialize to have run.
     */
    public PdfCapturePanel(DbConnection dbSession) {
        super(new BorderLayout());
        firstSeparator = (JSeparator) createVerticalSeparator();
        rightSeparator = (JSeparator) createVerticalSeparator();
        try
        {
          // If the system look and feel cannot be set, the failure is ignored and Swing keeps its
          // default look.
          UIManager.setLookAndFeel(
            UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex) { }
        setBorder(BorderFactory.createLineBorder(Color.GRAY));

        this.dbSession = dbSession;

        try {
            // getResource returns null rather than throwing when the icon is absent, so the catch
            // only covers unexpected failures.
            iccProfileUrl = getClass().getResource("/icons/EPC_WM.png");
        } catch (Exception e) {

            Logger.log(logIndent + "WatermarkImage URL Creation EXCEPTION: \n\t" + e.getMessage());
        }
        validate();
        repaint();
        // browseAction must exist before initialize, because createButton and the combos attach
        // it.
        browseAction = new ActionHandler(this);
    }

    /**
     * Switches off every control, including the device, capture and add-document controls that
     * setButtonsEnabled("OFF", ...) leaves on or turns back on through setScannerControls. It
     * therefore runs setButtonsEnabled first and the explicit disables afterwards; reversing the
     * order would let the add-document buttons end up enabled. All of these components come from
     * initialize.
     */
    final void disableControls() {
        setButtonsEnabled("OFF", "OFF");
        selectDeviceButton.setEnabled(false);
        captureButton.setEnabled(false);
        hideDeviceUiCheckBox.setEnabled(false);
        autoCropCheckBox.setEnabled(false);
        autoContrastCheckBox.setEnabled(false);
        smartScanCheckBox.setEnabled(false);

        imageTypeCombo.setEnabled(false);
        resolutionCombo.setEnabled(false);
        pageSizeCombo.setEnabled(false);
        capabilitiesButton.setEnabled(false);
        watermarkButton.setEnabled(false);
        addDocBeforeButton.setEnabled(false);
        addDocAfterButton.setEnabled(false);
    }
    /**
     * Pixels scrolled per scroll-bar unit in the preview, the page list and the vertical toolbar
     * as built here; close and displayCurrentPage build new preview panes that use 100 instead.
     */
    private static final int SCROLL_INCREMENT = 50;

    private int pageListHeight;

    /**
     * Builds the image manager panel: viewer toolbar, preview, page list,
     * status bar and device toolbar.
     **/
    public final void initialize() {

        Logger.log(logIndent + "imageMgr_init()");

        // This command ensures that javax.imageio.*
        // can find any plugin jars within the resource path.
        ImageIO.scanForPlugins();

        // Init file chooser.
        fileChooser = new JFileChooser();
        // A single chooser is reused; handleButtonAction("selectFile") reconfigures its mode,
        // filter and title on each call.
        fileChooser.setMultiSelectionEnabled(false);

        // Create the page list model.
        pageListModel = new DefaultListModel();

        // Create the page list.
        pageList = new JList(pageListModel);
        // List elements are the JPanels built by populateThumbnailsList, and PageCellRenderer
        // draws them.
        pageList.setCellRenderer(new PageCellRenderer(this));
        pageList.setOpaque(true);

        // Watch for page selection events.
        ThumbnailSelectionListener thumbnailListener = new ThumbnailSelectionListener(this);
        // Clicking a thumbnail reaches ThumbnailSelectionListener, which is how selections in the
        // list change the shown page.
        pageList.addListSelectionListener(thumbnailListener);

        viewerPanel = new JPanel(new BorderLayout());
        viewerPanel.setBorder(BorderFactory.createEtchedBorder());

        pageListPanel = new JPanel(new BorderLayout());
        pageListPanel.setBorder(BorderFactory.createCompoundBorder(etchedBorder, emptyBorderSmall));
        pageListPanel.setBackground(Color.WHITE);

        // Create the viewer toolbar.
        middleToolbar = new JPanel(new FlowLayout(FlowLayout.CENTER));
        middleToolbar.setBackground(Color.WHITE);
        middleToolbar.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        // Create display width/height fields
        displayWidthLabel = new JLabel("Display Image Width:", SwingConstants.LEFT);
        middleToolbar.add(displayWidthLabel);

        displayWidthField = new JTextField(4);
        displayWidthField.setEditable(false);
        Dimension size3 = displayWidthField.getPreferredSize();
        displayWidthField.setMaximumSize(size3);
        displayWidthField.setHorizontalAlignment(JTextField.CENTER);
        displayWidthField.setFont(comboFont);
        middleToolbar.add(displayWidthField);

        displayWidthPixelsLabel = new JLabel("pixels  ", SwingConstants.LEFT);
        middleToolbar.add(displayWidthPixelsLabel);

        displayHeightLabel = new JLabel("Height:", SwingConstants.LEFT);
        middleToolbar.add(displayHeightLabel);

        displayHeightField = new JTextField(4);
        displayHeightField.setEditable(false);
        Dimension size5 = displayHeightField.getPreferredSize();
        displayHeightField.setMaximumSize(size5);
        displayHeightField.setHorizontalAlignment(JTextField.CENTER);
        displayHeightField.setFont(comboFont);
        middleToolbar.add(displayHeightField);

        displayHeightPixelsLabel = new JLabel("pixels     ", SwingConstants.LEFT);
        middleToolbar.add(displayHeightPixelsLabel);

        // firstSeparator, rightSeparator and watermarkSpacer must be non-null before initialize runs,
        // because adding null to a container throws.
        middleToolbar.add(firstSeparator);

        // Create first, previous, page selection, next, last buttons.
        JLabel filler17 = new JLabel("     ");
        middleToolbar.add(filler17);

        firstPageButton = createButton("goFirst", "first", KeyEvent.VK_HOME, "First Page (home)");
        middleToolbar.add(firstPageButton);

        // Create previous button.
        prevPageButton = createButton("prev", "prev", KeyEvent.VK_PAGE_UP, "Previous Page (pgup)");
        middleToolbar.add(prevPageButton);

        // Page
        pageNumberLabel = new JLabel(" Page: ");
        middleToolbar.add(pageNumberLabel);

        pageCombo = new JComboBox();
        // The prototype value sizes the combo for up to four digits before any page exists.
        pageCombo.setPrototypeDisplayValue("1000");
        size3 = pageCombo.getPreferredSize();
        pageCombo.setMaximumSize(size3);
        // A single empty item keeps the combo non-empty until populatePageList refills it with
        // page numbers.
        pageCombo.addItem("");
        pageCombo.setMaximumRowCount(10);
        pageCombo.setFont(comboFont);

        middleToolbar.add(pageCombo);

        pageComboActive = false;
        pageCombo.setActionCommand("goto");
        // The combo fires both the goto action through browseAction and item events that
        // itemStateChanged uses to highlight the matching thumbnail.
        pageCombo.addActionListener(browseAction);
        pageCombo.addItemListener(this);

        // of
        pageOfLabel = new JLabel(" of ");
        middleToolbar.add(pageOfLabel);

        pageCountField = new JTextField(4);
        pageCountField.setEditable(false);
        Dimension size2 = pageCountField.getPreferredSize();
        pageCountField.setMaximumSize(size2);
        pageCountField.setHorizontalAlignment(JTextField.CENTER);
        pageCountField.setFont(comboFont);

        middleToolbar.add(pageCountField);

        JLabel filler13 = new JLabel(" ");
        middleToolbar.add(filler13);

        // Create next and last buttons.
        nextPageButton = createButton("next", "next", KeyEvent.VK_PAGE_DOWN, "Next Page (pgdn)");
        middleToolbar.add(nextPageButton);

        lastPageButton = createButton("goLast", "last", KeyEvent.VK_END, "Last Page (end)");
        middleToolbar.add(lastPageButton);

        JLabel filler6 = new JLabel("     ");
        middleToolbar.add(filler6);

        // Vertical rule
        middleToolbar.add(rightSeparator);

        // Width
        JLabel filler7 = new JLabel("     ");
        middleToolbar.add(filler7);

        actualWidthLabel = new JLabel("Actual Image Width:", SwingConstants.LEFT);
        middleToolbar.add(actualWidthLabel);

        actualWidthField = new JTextField(4);
        actualWidthField.setEditable(false);
        Dimension size6 = actualWidthField.getPreferredSize();
        actualWidthField.setMaximumSize(size6);
        actualWidthField.setHorizontalAlignment(JTextField.CENTER);
        actualWidthField.setFont(comboFont);
        middleToolbar.add(actualWidthField);

        actualWidthPixelsLabel = new JLabel("pixels  ", SwingConstants.LEFT);
        middleToolbar.add(actualWidthPixelsLabel);


        // Actual height
        actualHeightLabel = new JLabel("Height:", SwingConstants.LEFT);
        middleToolbar.add(actualHeightLabel);

        actualHeightField = new JTextField(4);
        actualHeightField.setEditable(false);
        Dimension size7 = actualHeightField.getPreferredSize();
        actualHeightField.setMaximumSize(size7);
        actualHeightField.setHorizontalAlignment(JTextField.CENTER);
        actualHeightField.setFont(comboFont);
        middleToolbar.add(actualHeightField);

        actualHeightPixelsLabel = new JLabel("pixels", SwingConstants.LEFT);
        middleToolbar.add(actualHeightPixelsLabel);

        middleToolbar.setVisible(true);

        // Create image scroll panel view.

        previewPanel = new JPanel();
        previewPanel.setLayout(new BorderLayout());

        // The canvas sits inside a scroll pane so that pages larger than the preview can be
        // scrolled; displayCurrentPage later swaps in a new pane for each page.
        imageScrollPane = new JScrollPane(imageCanvas,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        imageScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        imageScrollPane.getHorizontalScrollBar().setUnitIncrement(SCROLL_INCREMENT);

        previewPanel.add(imageScrollPane, BorderLayout.CENTER);

        // Create page list scroll panel view.
        pageListScrollPane = new JScrollPane(pageList,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pageListScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        pageListScrollPane.setBorder(BorderFactory.createEmptyBorder());
        // The height of 0 is temporary. The list height is set from viewerPanel once the panel is
        // laid out, near the end of initialize.
        pageListScrollPane.setPreferredSize(new Dimension(170, 0));
        pageListScrollPane.setVisible(true);
        pageListPanel.add(pageListScrollPane, BorderLayout.NORTH);

        pageListPanel.setVisible(true);

        // Create status panel
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.setBackground(new Color(230, 230, 230)); // Light Grey
        buttonPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        buttonPanel.setVisible(true);

        // Add status area.
        statusLabel = new JLabel();
        statusLabel.setForeground(Color.BLUE);
        statusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        // The padding of spaces sets the label's preferred width, so the status bar keeps its
        // width while empty. clearStatusLabel writes the same string and must stay in step with
        // it.
        statusLabel.setText("                                                                                                                           ");
        statusLabel.setIcon(null);
        buttonPanel.add(statusLabel);

        sideToolbarPanel = new JPanel();
        sideToolbarPanel.setLayout(new BoxLayout(sideToolbarPanel, BoxLayout.Y_AXIS));

        viewerPanel.add(middleToolbar, BorderLayout.NORTH);
        viewerPanel.add(previewPanel, BorderLayout.CENTER);
        viewerPanel.add(sideToolbarPanel, BorderLayout.WEST);
        viewerPanel.add(buttonPanel, BorderLayout.SOUTH);
        viewerPanel.setVisible(true);

        // Product footer
        if (LicenseManager.getProductType().equals("TV")) {
            // The footer is built only for product type TV. The same test below decides whether it
            // is added to the panel, so the two tests must stay in agreement.
            footerPanel = new JPanel();
            footerPanel.setBorder(BorderFactory.createEtchedBorder());
            footerPanel.setLayout(new BorderLayout());
            footerPanel.setBackground(Color.WHITE);

            JLabel footerText = new JLabel();
            footerText.setFont(new Font("Tahoma", Font.BOLD, 12));
            footerText.setForeground(Color.DARK_GRAY);
            footerText.setHorizontalAlignment(SwingConstants.RIGHT);
            footerText.setText("Ezy PDF Capture " + LicenseManager.getProductName() + ", " + LicenseManager.getVersion() + " ");
            footerPanel.add(footerText);
        }

        sideToolbarPanel.validate();
        sideToolbarPanel.repaint();
        viewerPanel.validate();
        viewerPanel.repaint();

        // The side column is shown only in the VERTICAL orientation; configureToolbar may change
        // this later.
        if (orientation.equals("VERTICAL")) {
            sideToolbarPanel.setVisible(true);
        } else {
            sideToolbarPanel.setVisible(false);
        }

        // Create the toolbars.
        Logger.log(logIndent + "createToolbars()");
        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        centerPanel = new JPanel();
        centerPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        bottomPanel = new JPanel();
        bottomPanel.setVisible(true);
        // HORIZONTAL lays the second toolbar out in a flowing row. Any other orientation stacks it
        // in a column inside a scroll pane 130 pixels wide.
        if (orientation.equals("HORIZONTAL")) {
            bottomPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        } else {
            bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
            bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            sideToolbarScrollPane = new JScrollPane(bottomPanel,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            sideToolbarScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
            sideToolbarScrollPane.setPreferredSize(new Dimension(130, 10));
            // 130 matches the wide column width used by resizeViewerPanels.
            sideToolbarPanel.setPreferredSize(new Dimension(130, 10));
        }
        // The 130-pixel minimum keeps the toolbar column from collapsing.
        bottomPanel.setMinimumSize(new Dimension(130, 10));

        // Device
        deviceLabel = new JLabel("Device:");
        centerPanel.add(deviceLabel);
        deviceField = new JTextField(22);
        deviceField.setEditable(false);
        deviceField.setMaximumSize(deviceField.getPreferredSize());
        deviceField.setHorizontalAlignment(JTextField.LEFT);
        deviceField.setFont(comboFont);
        // The placeholder text stays until selectDevice writes a device name, and it is put back
        // whenever selection fails.
        deviceField.setText("-- Select from Device Manager --");
        centerPanel.add(deviceField);

        selectDeviceButton = new JButton("Select... ");
        // Each device button carries an action command that browseAction dispatches on, plus a
        // greyed icon that is shown while the button is disabled.
        selectDeviceButton.setActionCommand("selectDevice");
        selectDeviceButton.setToolTipText("Device Manager");
        selectDeviceButton.setMnemonic(KeyEvent.VK_D);
        selectDeviceButton.setIconTextGap(5);
        selectDeviceButton.setMargin(zeroInsets);
        selectDeviceButton.setBackground(new Color(233, 233, 233));
        selectDeviceButton.setForeground(Color.DARK_GRAY);
        URL selectIconUrl = PdfCapturePanel.class.getResource("/icons/selectDevice.gif");
        selectDeviceButton.setIcon(new ImageIcon(selectIconUrl));
        URL selectOffIconUrl = PdfCapturePanel.class.getResource("/icons/selectDevice_off.gif");
        selectDeviceButton.setDisabledIcon(new ImageIcon(selectOffIconUrl));
        selectDeviceButton.addActionListener(browseAction);
        centerPanel.add(selectDeviceButton);

        capabilitiesButton = new JButton("Capabilities... ");
        capabilitiesButton.setActionCommand("setDevProps");
        capabilitiesButton.setToolTipText("Set Device Capabilities");
        capabilitiesButton.setIconTextGap(5);
        capabilitiesButton.setMargin(zeroInsets);
        capabilitiesButton.setBackground(new Color(233, 233, 233));
        capabilitiesButton.setForeground(Color.DARK_GRAY);
        URL propsIconUrl = PdfCapturePanel.class.getResource("/icons/setProps.gif");
        capabilitiesButton.setIcon(new ImageIcon(propsIconUrl));
        URL propsOffIconUrl = PdfCapturePanel.class.getResource("/icons/setProps_off.gif");
        capabilitiesButton.setDisabledIcon(new ImageIcon(propsOffIconUrl));
        capabilitiesButton.addActionListener(browseAction);
        centerPanel.add(capabilitiesButton);

        captureButton = new JButton("Capture... ");
        captureButton.setToolTipText("Acquire Image(s)");
        captureButton.setActionCommand("acquire");
        captureButton.setIconTextGap(5);
        captureButton.setMargin(zeroInsets);
        captureButton.setBackground(new Color(233, 233, 233));
        captureButton.setForeground(Color.DARK_GRAY);
        URL acquireIconUrl = PdfCapturePanel.class.getResource("/icons/acquireImage.gif");
        captureButton.setIcon(new ImageIcon(acquireIconUrl));
        URL acquireOffIconUrl = PdfCapturePanel.class.getResource("/icons/acquireImage_off.gif");
        captureButton.setDisabledIcon(new ImageIcon(acquireOffIconUrl));
        captureButton.addActionListener(browseAction);
        centerPanel.add(captureButton);

        // Image type
        imageTypeLabel = new JLabel(" Image Type:");
        centerPanel.add(imageTypeLabel);
        // The order matters: applyImageType selects index 0, 1 or 2 for C, G and BW.
        String[] imageTypes = {"Color", "Grayscale", "Black & White"};
        imageTypeCombo = new JComboBox(imageTypes);
        imageTypeCombo.setSelectedIndex(0);
        imageTypeCombo.setActionCommand("setImageTypeSel");
        imageTypeCombo.addActionListener(browseAction);
        imageTypeCombo.setPrototypeDisplayValue("Black & Whitexxx");
        imageTypeCombo.setMaximumSize(imageTypeCombo.getPreferredSize());
        imageTypeCombo.setFont(comboFont);
        centerPanel.add(imageTypeCombo);

        // Resolution
        resolutionLabel = new JLabel(" Resolution:");
        centerPanel.add(resolutionLabel);
        // setResolution selects entries by index in this order, so the values must stay aligned
        // with it. Index 3 is 200, which matches the initial resolution field.
        String[] resolutions = {"72", "100", "150", "200", "250", "300"};
        resolutionCombo = new JComboBox(resolutions);
        resolutionCombo.setSelectedIndex(3);
        resolutionCombo.setActionCommand("setResolution");
        resolutionCombo.addActionListener(browseAction);
        resolutionCombo.setPrototypeDisplayValue("1000");
        resolutionCombo.setMaximumSize(resolutionCombo.getPreferredSize());
        resolutionCombo.setFont(comboFont);
        centerPanel.add(resolutionCombo);

        // Page size
        pageSizeLabel = new JLabel(" Page Size:");
        centerPanel.add(pageSizeLabel);
        // These starting sizes are replaced by the device's own list when its capabilities are
        // probed.
        String[] pageSizes = {"None", "A4", "Letter"};
        pageSizeCombo = new JComboBox(pageSizes);
        pageSizeCombo.setSelectedItem("A4");
        pageSizeCombo.setActionCommand("setPageSize");
        pageSizeCombo.addActionListener(browseAction);
        pageSizeCombo.setPrototypeDisplayValue("Business Card ");
        pageSizeCombo.setMaximumSize(pageSizeCombo.getPreferredSize());
        pageSizeCombo.setFont(comboFont);
        centerPanel.add(pageSizeCombo);

        cropLabel = new JLabel(" ", SwingConstants.CENTER);
        centerPanel.add(cropLabel);

        // Capture options
        hideDeviceUiCheckBox = new JCheckBox("Hide UI?");
        // Starts ticked to match hideDeviceUi = true and showDeviceUi = false.
        hideDeviceUiCheckBox.setSelected(true);
        showDeviceUi = false;
        hideDeviceUiCheckBox.addItemListener(this);
        centerPanel.add(hideDeviceUiCheckBox);

        autoCropCheckBox = new JCheckBox("Auto Crop?");
        autoCropCheckBox.setSelected(false);
        autoCropCheckBox.addItemListener(this);
        centerPanel.add(autoCropCheckBox);

        autoContrastCheckBox = new JCheckBox("Auto Contrast?");
        autoContrastCheckBox.setSelected(false);
        autoContrastCheckBox.addItemListener(this);
        centerPanel.add(autoContrastCheckBox);

        smartScanCheckBox = new JCheckBox("Smart Scan?");
        smartScanCheckBox.setSelected(false);
        smartScanCheckBox.addItemListener(this);
        centerPanel.add(smartScanCheckBox);

        // createButton takes the icon name, the action command, a mnemonic (-1 for none) and the
        // tool tip.
        addBeforeButton = createButton("addDeviceBefore", "+add", -1, "Add Page(s) Before Current Page from Device");
        centerPanel.add(addBeforeButton);
        addAfterButton = createButton("addDeviceAfter", "add+", -1, "Add Page(s) After Current Page from Device");
        centerPanel.add(addAfterButton);
        centerPanel.add(watermarkSpacer);

        watermarkButton = new JButton("Watermark... ");
        watermarkButton.setToolTipText("Set/Clear Custom Watermark");
        watermarkButton.setActionCommand("customWM");
        watermarkButton.setIconTextGap(5);
        watermarkButton.setMargin(zeroInsets);
        watermarkButton.setBackground(new Color(233, 233, 233));
        watermarkButton.setForeground(Color.DARK_GRAY);
        URL watermarkIconUrl = PdfCapturePanel.class.getResource("/icons/imageWM.gif");
        watermarkButton.setIcon(new ImageIcon(watermarkIconUrl));
        URL watermarkOffIconUrl = PdfCapturePanel.class.getResource("/icons/imageWM_off.gif");
        watermarkButton.setDisabledIcon(new ImageIcon(watermarkOffIconUrl));
        watermarkButton.addActionListener(browseAction);
        centerPanel.add(watermarkButton);

        // From here on setPageSize is allowed to select sizes; it returns at once while
        // loadingSizes is false.
        loadingSizes = true;

        // buildToolbar fills bottomPanel with the page tools. It reads orientation and uses the
        // separator labels created with the fields.
        buildToolbar();

        bottomPanel.setVisible(true);

        topPanel.add(centerPanel);

        PdfCapturePanel.this.add(topPanel, BorderLayout.NORTH);

        // This must match the branch above: sideToolbarScrollPane exists only when orientation is
        // not "HORIZONTAL".
        if (orientation.equals("HORIZONTAL")) {
            topPanel.add(bottomPanel, BorderLayout.SOUTH);
        } else {
            sideToolbarPanel.add(sideToolbarScrollPane);
        }

        bottomPanel.validate();
        bottomPanel.repaint();
        sideToolbarPanel.validate();
        sideToolbarPanel.repaint();
        viewerPanel.validate();
        viewerPanel.repaint();
        this.validate();
        this.repaint();

        // These sizes are read before the panel has been shown, so they can be 0; they are only
        // logged.
        toolbarWidth = bottomPanel.getWidth();
        toolbarHeight = bottomPanel.getHeight();

        Logger.log(logIndent + "END of createToolbars() Full ImgVwrTBar W/H: " + toolbarWidth + "/" + toolbarHeight);

        // The magnifier handler must exist before the magnifier is first turned on, because
        // setCanvasImage and close attach and detach it.
        eventHandler = new DragHandler(this);

        PdfCapturePanel.this.add(pageListPanel, BorderLayout.WEST);
        PdfCapturePanel.this.add(viewerPanel, BorderLayout.CENTER);

        if (LicenseManager.getProductType().equals("TV")) {
            PdfCapturePanel.this.add(footerPanel, BorderLayout.SOUTH);
        }

        PdfCapturePanel.this.setVisible(true);

        // This is 15 pixels less than the viewer panel, for example 600 gives 585. If viewerPanel has
        // not been sized yet, its height is 0 and this gives -15.
        pageListHeight = viewerPanel.getHeight() - 15;
        pageListScrollPane.setPreferredSize(new Dimension(170, pageListHeight));
        this.validate();
        this.repaint();
        // Page tools start disabled until a document exists; setButtonsEnabled also refreshes the
        // device controls when they are visible.
        setButtonsEnabled("OFF", "OFF");

        // Tells EPC_Bean that the panel has been built.
        EPC_Bean.EPC_BeanConfigured = true;

    }

    // Detects the default TWAIN source.
    public final void detectDefaultSource() {

        // deviceReady is cleared first, so getStringProperty("getDefaultDevice") keeps waiting
        // until the finally block sets it again.
        deviceReady = false;
        // listDevices fills sourceCount, which selectDevice checks before doing anything.
        handleAction("listDevices", "", "", "", 0, 0);

        try {
            twainSource = TwainManager.getDefaultSource();
            // If getDefaultSource throws, deviceName keeps its earlier value, which is empty at
            // start, and getDefaultDevice then reports "- None -".
            deviceName = twainSource.toString();
            Logger.log(logIndent + "Default Imaging Device: " + deviceName);
        } catch (TwainException e) {
            Logger.log(logIndent + "TwainManager.getDefaultSource() EXCEPTION: " + e.getMessage());
        } finally {
            try {
                // deviceReady is set before close, so a failure in close cannot leave callers of
                // getDefaultDevice waiting.
                deviceReady = true;
                TwainManager.close();
                Logger.log(logIndent + "TwainManager.getDefaultSource(), TwainManager CLOSED.");
            } catch (Exception e) {
                // ignored
            }
        }

    } // end detect default

    // Creates a vertical separator.
    private static JComponent createVerticalSeparator() {

        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        // The 5x25 preferred size gives the separator a visible height inside a FlowLayout row.
        separator.setPreferredSize(new Dimension(5, 25));
        return separator;
    }

    /** Sets URL Parent Folder (and virtual path URL) */
    public final void setParentFolder(String URLparentFolder, String virtualPathURL) {

        // Both paths end with a slash.
        saveRoot = virtualPathURL;
        // The last character is read directly, so virtualPathURL must be non-empty. Example:
        // "/app" becomes "/app/", while "/app/" stays as it is.
        String checkVirtual = Character.toString(saveRoot.charAt(saveRoot.length() - 1));

        if (!checkVirtual.equals("/")) {
            saveRoot = saveRoot + "/";
        }

        Logger.log(logIndent + "setURLParentFolder_VirtualPath(), set virtualPathURL: " + virtualPathURL);

        // A path that is not UNC has its backslashes turned into slashes and doubled slashes
        // collapsed; a UNC path keeps its backslashes. Example: "C:\docs\in" becomes
        // "C:/docs/in/", and "\\srv\share" becomes "\\srv\share/".
        parentFolderUrl = URLparentFolder;

        if (!parentFolderUrl.startsWith("\\\\")) //if not unc path, replace backslashes with forward
        {
            parentFolderUrl = parentFolderUrl.replace("\\", "/"); // replace all backward slashes with forward slashes
            parentFolderUrl = parentFolderUrl.replace("//", "/"); // collapse double slashes
        }

        String checkParent = Character.toString(parentFolderUrl.charAt(parentFolderUrl.length() - 1));
        if (!checkParent.equals("/")) {
            parentFolderUrl = parentFolderUrl + "/";
        }

        Logger.log(logIndent + "setURLParentFolder_VirtualPath(), set URLparentFolder: " + parentFolderUrl);

    } // end setParentFolder

    /**
     * Only the VERTICAL layout resizes the thumbnail column. Other orientations just revalidate
     * the preview. This also depends on sideToolbarScrollPane, which initialize creates only when
     * orientation is not "HORIZONTAL".
     */
    public final void resizeViewerPanels(String option) {

        // In the VERTICAL layout the column width follows panelHeight, which configureToolbar
        // computes; other layouts go straight to refreshing the preview.
        Logger.log(logIndent + "resizeViewerPanels(), origin: " + option + ", imgVwrToolbarPlacement: " + orientation);

        if (orientation.equals("VERTICAL")) {
            // The column is 130 wide when panelHeight is greater than the scroll pane's current
            // height, otherwise 90. bottomPanel is kept one pixel shorter than sideToolbarPanel. For
            // example, with panelHeight 800 the sizes are 130x799 and 130x800.
            if (panelHeight > sideToolbarScrollPane.getHeight()) {
                thumbnailWidth = 130;
                Logger.log(logIndent + "Adjusting to New W/H: " + thumbnailWidth + "/" + panelHeight);
                bottomPanel.setPreferredSize(new Dimension(thumbnailWidth, panelHeight - 1));
                sideToolbarPanel.setPreferredSize(new Dimension(thumbnailWidth, panelHeight));
            } else {
                thumbnailWidth = 90;
                bottomPanel.setPreferredSize(new Dimension(90, panelHeight - 1));
                sideToolbarPanel.setPreferredSize(new Dimension(90, panelHeight));
            }

            // revalidate and validate are both called so the new preferred sizes take effect now
            // rather than at the next layout pass.
            bottomPanel.revalidate();
            bottomPanel.validate();
            sideToolbarScrollPane.revalidate();
            sideToolbarScrollPane.validate();
            sideToolbarPanel.revalidate();
            sideToolbarPanel.validate();

            bottomPanel.repaint();
            sideToolbarScrollPane.repaint();
            sideToolbarPanel.repaint();

            Logger.log(logIndent + "Adjusted ImgVwrPanel W/H: " + thumbnailWidth + "/" + panelHeight);

        }

        // The preview is refreshed in every orientation, since showing or hiding toolbars changes
        // the space left for it.
        previewPanel.revalidate();
        previewPanel.validate();
        previewPanel.repaint();
        this.validate();
        this.repaint();

        // did an image action precede this one?
        Logger.log(logIndent + "lastImgMgrAction: " + lastAction + ", totPages: " + totalPages);
        // When the last configuration action was a display toggle and pages exist, the current
        // page is refitted with the last fitMode because the preview size has changed.
        if ((lastAction == "showThumbnails" || lastAction == "showPageNavCtrls" || lastAction == "showStatusBar") && totalPages > 0) {
            handleAction("reset", fitMode, "", "", 0, 0);
        }

    } // end resizeViewerPanels

    /** Enables cropping after an image is acquired. */
    final void enableCropAfterAcquire() {

        // Called once a crop-on-release capture has finished, so the user can crop the new page
        // straight away.
        Logger.log(logIndent + "enableCropAfterAcquire()");

        // The canvas enters crop mode first. Then the page tools go off and only the crop tools
        // (the crop-on-release box and the crop button) stay on.
        handleAction("IE_enableCrop", "", "", "", 0, 0);
        // turn off buttons
        setButtonsEnabled("OFF", "ON");
        // devMgrVisible and customWmVisible must be non-null here, or equals throws.
        if (devMgrVisible.equals("Y")) {
            selectDeviceButton.setEnabled(false);
        }
        if (customWmVisible.equals("Y")) {
            watermarkSpacer.setEnabled(false);
            watermarkButton.setEnabled(false);
        }
        // CANCEL makes the same button cancel the crop, and it keeps setScannerControls from
        // enabling capture while the crop is pending.
        cropState = "CANCEL";
        if (enableCropButton.isVisible()) {
            enableCropButton.setEnabled(true);
            enableCropButton.setToolTipText("Cancel Crop");
            URL bitmapURL = PdfCapturePanel.class.getResource("/icons/cancelCrop.gif");
            enableCropButton.setIcon(new ImageIcon(bitmapURL));
        }

    } //end enableCropAfterAcquire

    /** Shows an error message in the status bar. */
    final void displayErrMsg(String msg) {

        // msg must be non-null. A blank message returns before the beep, so nothing sounds and the
        // status is left unchanged.
        if (msg.trim().isEmpty()) {
            return;
        }

        Logger.log(logIndent + "displayErrMsg(), Msg: " + msg);
        Toolkit.getDefaultToolkit().beep();
        refreshStatusLabel(errorColor, " " + msg, errorIcon);

    } // end displayErrMsg

    /** Clears notice line */
    final void clearStatusLabel() {

        Logger.log(logIndent + "clearStatusLabel()");
        statusLabel.setText("                                                                                                                           ");
        // The colour returns to infoColor, so the next message written without an explicit colour
        // shows as info.
        statusLabel.setForeground(infoColor);
        statusLabel.setIcon(null);
        statusLabel.revalidate();
        statusLabel.repaint();
        this.revalidate();
        this.repaint();

    }
  
  /**
   * Sends a message to the status label, or to a modal dialog when the status bar is off. With the
   * bar on, info-coloured messages are dropped when info messages are switched off, or when assist
   * messages are off and assistMessage is set. Every other colour, including null, is shown.
   */
  void refreshStatusLabel(Color color, String statusMsg, Icon errorIcon) 
  {
    Logger.log(logIndent + "refreshStatusLabel(), color: " + color + ", statusMsg: " + statusMsg + ", showStatusBar: " + statusBarVisible);
    
    if (statusBarVisible.equalsIgnoreCase("Y"))
    {
      // skip info messages when they are switched off
      if (color != null && color.equals(infoColor)) 
      {
        if ((infoWarnMsgVisible.equalsIgnoreCase("N")) || (assistMsgVisible.equalsIgnoreCase("N") && assistMessage))
        {
          return;
        }
      } 
      // A null colour is passed on to setForeground, which then falls back to the inherited
      // foreground.
      statusLabel.setForeground(color);
      statusLabel.setText(statusMsg);
    
      if (errorIcon != null) {
        statusLabel.setIcon(errorIcon);
      } else {
        statusLabel.setIcon(null);
      }
    
      statusLabel.validate();
      statusLabel.repaint();
      revalidate();
      repaint();

    } // end if
    else 
    {
      // Blank text never opens a dialog. Non-blank text is routed by its colour below.
      if (statusMsg.trim().isEmpty() || statusMsg == " " || statusMsg == "  ")
      {
        return;
      }
      else
      {
        Logger.log(logIndent + "showAssistMsg: " + assistMsgVisible + ", showInfoWarnMsg: " + infoWarnMsgVisible + ", isItAssistMsg: " + assistMessage);
      
        // Colours are matched by RGB value, so any Color with the same value as errorColor counts
        // as an error. Errors always open a dialog, info messages only when assistMessage is false,
        // and any other colour is dropped silently.
        if (color != null && color.getRGB() == errorColor.getRGB())  // for errors always show
        {
          JOptionPane.showMessageDialog(null, statusMsg, "ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
        }
        else if (color != null && color.getRGB() == infoColor.getRGB() && assistMessage == false) // info, check AssistMsgFlag
        {
          JOptionPane.showMessageDialog(null, statusMsg, "INFO", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(infoIconUrl));
        }
        else
        {
          return;
        }
      }
    } // end else
  } // end refreshStatusLabel
 
  /**
   * Builds a cursor from /icons/<cursorImage>.gif with its hot spot at the top-left corner, keeps
   * it in customCursor and returns it.
   */
  Cursor loadCursor(String cursorImage)
  {
    Image image = null;
    
    String path = "/icons/" + cursorImage + ".gif"; // cursor must be in the jars
    URL url = DALVIVIA.PdfCapturePanel.class.getResource(path);

    try {
      image = Toolkit.getDefaultToolkit().getImage(url);
    } catch (Exception e) {
      Logger.log(logIndent + "Error loading image from JAR: " + e.toString());
    }
    customCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), cursorImage);
    return customCursor;
  }

  /**
   * True only when Integer.parseInt accepts s. "12" passes, while " 12", "1.0", "" and values
   * above 2147483647 fail; null also fails, because parseInt throws NumberFormatException for it.
   */
  static boolean isInteger(String s) 
  {
    try {
      Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return false;
    }
    return true;
  }

  /**
   * Rewrites each thumbnail's number label to its one-based position after inserts or deletes
   * shift the entries. It walks panel, inner panel, number panel and label, the nesting built by
   * populateThumbnailsList, so the two methods must change together. Elements that are not JPanels
   * are skipped.
   */
  private void resequenceThumbnails() 
  {
    Logger.log(logIndent + "resequenceThumbnails(), No. of Images: " + displayImages.size());

    for (int i = 0; i < pageListModel.size(); i++) 
    {
      Object object;

      if ((object = pageList.getModel().getElementAt(i)) instanceof JPanel) {
      
        JPanel pagePanel = (JPanel) object;
        JPanel pagePanel2 = (JPanel) pagePanel.getComponent(0);
        JPanel pagePanel3 = (JPanel) pagePanel2.getComponent(0);
        JLabel pageLabel3 = (JLabel) pagePanel3.getComponent(0);
        pageLabel3.setText(Integer.toString(i + 1));
        pageLabel3.revalidate();
        pageLabel3.repaint();
      }
    }
  }

  /**
   * Removes topPanel from this panel and, in the VERTICAL layout, also hides the side column. Both
   * hidden flags are set so that configureToolbar can later restore the toolbars.
   */
  private void hideBothToolbars() 
  {
    Logger.log(logIndent + "Hide Both Toolbars");
    remove(topPanel);
      
    if (orientation.equals("VERTICAL")) 
    {
      sideToolbarPanel.setVisible(false);
    }
    viewerPanel.validate();
    viewerPanel.repaint();
    validate();
    repaint();
    topToolbarHidden = true;
    bottomToolbarHidden = true;
  }
  
// actual menu configuration
  public final void configureToolbar() 
  {
    Logger.log(logIndent + "configureToolbar()");
    // panelHeight is rebuilt from zero on each call. The visibility flags are applied in order:
    // middle toolbar, status bar, thumbnails, top toolbar, bottom toolbar and their controls, then
    // page navigation and document info; resizeViewerPanels runs at the end.
    panelHeight = 0;
    
    // Hide center toolbar if settings demands 
    if (docPanelVisible.equalsIgnoreCase("N") || (docStatusFlag.equalsIgnoreCase("N") && pageNavVisible.equalsIgnoreCase("N") && docInfoVisible.equalsIgnoreCase("N")))
    {
      // The middle toolbar hides when the document panel is off, or when its status, navigation
      // and info groups are all off.
      middleToolbar.setVisible(false);
    }
    else { // show it if any settings value is 'Y'
      if (docStatusFlag.equalsIgnoreCase("Y") || pageNavVisible.equalsIgnoreCase("Y") || docInfoVisible.equalsIgnoreCase("Y"))
      {
        middleToolbar.setVisible(true);
      }
    }
    // show the status bar panel only if the status bar is enabled
    if (statusBarVisible.equals("Y")) 
    {
      // The status bar panel follows statusBarVisible exactly; refreshStatusLabel turns messages
      // into dialogs when it is off.
      buttonPanel.setVisible(true);
    }
    else 
    {
      buttonPanel.setVisible(false);
    }

    // hide or show the page list
    if (thumbnailsVisible.equals("Y")) {
      pageListPanel.setVisible(true);
    }
    else {
      pageListPanel.setVisible(false);
    }

    // With both toolbars switched off everything is hidden and the method stops; the early return
    // is described further down.
    if (showTopToolbar.equals("N") && bottomToolbarVisible.equals("N")) 
    {
      hideBothToolbars();
      // This early return, like the one after the second hideBothToolbars call, skips the height
      // sum and resizeViewerPanels.
      return;
    }

    // The top toolbar is removed when it is switched off, or when the device controls, the
    // watermark button and showBottomToolbarA are all off.
    if ((showBottomToolbarA.equals("N") && devMgrVisible.equals("N") && customWmVisible.equals("N")) || showTopToolbar.equals("N")) 
    {
      topPanel.remove(centerPanel);
      topPanel.remove(bottomPanel);
      remove(topPanel);
      validate();
      repaint();
      topToolbarHidden = true;
    }
    
    // While the top toolbar remains, each device control is shown only when devMgrVisible and its
    // own flag are both Y. The first block sets the whole group and the later tests refine each
    // control.
    if (!topToolbarHidden) 
    {
      if (devMgrVisible.equals("Y")) 
      {
        deviceLabel.setVisible(true);
        deviceField.setVisible(true);
        selectDeviceButton.setVisible(true);
        capabilitiesButton.setVisible(true);
        captureButton.setVisible(true);
        imageTypeLabel.setVisible(true);
        imageTypeCombo.setVisible(true);
        resolutionLabel.setVisible(true);
        resolutionCombo.setVisible(true);
        pageSizeCombo.setVisible(true);
        cropLabel.setVisible(true);
        hideDeviceUiCheckBox.setVisible(true);
        autoCropCheckBox.setVisible(true);
        autoContrastCheckBox.setVisible(true);
        smartScanCheckBox.setVisible(true);
        addBeforeButton.setVisible(true);
        addAfterButton.setVisible(true);
      }
      
      else 
      {
        titleLabel.setVisible(false);
        deviceLabel.setVisible(false);
        deviceField.setVisible(false);
        selectDeviceButton.setVisible(false);
        capabilitiesButton.setVisible(false);
        captureButton.setVisible(false);
        imageTypeLabel.setVisible(false);
        imageTypeCombo.setVisible(false);
        resolutionLabel.setVisible(false);
        resolutionCombo.setVisible(false);
        pageSizeCombo.setVisible(false);
        hideDeviceUiCheckBox.setVisible(false);
        cropLabel.setVisible(false);
        autoCropCheckBox.setVisible(false);
        autoContrastCheckBox.setVisible(false);
        smartScanCheckBox.setVisible(false);
        addBeforeButton.setVisible(false);
        addAfterButton.setVisible(false);
      }
      
      // configure devMgr options
      if (devMgrVisible.equals("Y") && deviceNameVisible.equals("Y")) 
      {
        // The name field is hidden along with its label, so the device name never shows without
        // its caption.
        deviceLabel.setVisible(true);
        deviceField.setVisible(true);
      } 
      else 
      {
        deviceLabel.setVisible(false);
        deviceField.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && devPropsVisible.equals("Y")) 
      {
        capabilitiesButton.setVisible(true);
      } 
      else 
      {
        capabilitiesButton.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && imageTypeVisible.equals("Y")) 
      {
        imageTypeLabel.setVisible(true);
        imageTypeCombo.setVisible(true);
      } 
      else 
      {
        imageTypeLabel.setVisible(false);
        imageTypeCombo.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && resolutionVisible.equals("Y")) 
      {
        resolutionLabel.setVisible(true);
        resolutionCombo.setVisible(true);
      } 
      else 
      {
        resolutionLabel.setVisible(false);
        resolutionCombo.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && pageSizeVisible.equals("Y")) 
      {
        pageSizeLabel.setVisible(true);
        pageSizeCombo.setVisible(true);
      } 
      else 
      {
        pageSizeLabel.setVisible(false);
        pageSizeCombo.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && hideDeviceUiSetting.equals("Y")) 
      {
        hideDeviceUiCheckBox.setVisible(true);
        cropLabel.setVisible(true);
      } 
      else
      {
        hideDeviceUiCheckBox.setVisible(false);
        cropLabel.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && autoCropSetting.equals("Y")) 
      {
        autoCropCheckBox.setVisible(true);
      } 
      else 
      {
        autoCropCheckBox.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && autoContrastSetting.equals("Y")) 
      {
        autoContrastCheckBox.setVisible(true);
      } 
      else 
      {
        autoContrastCheckBox.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && smartScanVisible.equals("Y")) 
      {
        smartScanCheckBox.setVisible(true);
      } 
      else 
      {
        smartScanCheckBox.setVisible(false);
      }
      
      // Show Add buttons depending on settings
      if (devMgrVisible.equals("Y") && addPgDevVisible.equals("Y"))
      {
        addBeforeButton.setVisible(true);
        addAfterButton.setVisible(true);
      }
      else
      {
        addBeforeButton.setVisible(false);
        addAfterButton.setVisible(false);
      }
      
      // handle watermarkSpacer
      if (customWmVisible.equals("Y")) 
      {
        // The watermark button and its spacer depend only on customWmVisible, not on
        // devMgrVisible.
        watermarkSpacer.setVisible(true);
        watermarkButton.setVisible(true);
      }
      else
      {
        watermarkSpacer.setVisible(false);
        watermarkButton.setVisible(false);
      }
      
      // Hide or Show the page list
      if (thumbnailsVisible.equals("Y")) 
      {
        pageListPanel.setVisible(true);
      }
      else
      {
        pageListPanel.setVisible(false);
      }
    }

    Logger.log(logIndent + "topToolBarRemoved: " + topToolbarHidden + ", showTopToolbar: " + showTopToolbar);

    // The top toolbar goes back when it had been removed but device or watermark controls are now
    // wanted. In the horizontal layout bottomPanel is removed first so that the placement code
    // below can put it back in the right slot.
    if ((devMgrVisible.equals("Y") || customWmVisible.equals("Y")) && topToolbarHidden && showTopToolbar.equals("Y")) 
    {
      if (orientation.equals("HORIZONTAL")) 
      {
        topPanel.remove(centerPanel);
        topPanel.remove(bottomPanel);
        topPanel.add(centerPanel);
      }
      add(topPanel, BorderLayout.NORTH);
      topPanel.validate();
      topPanel.repaint();
      validate();
      repaint();
      topToolbarHidden = false;
    }
    
    // The bottom toolbar counts as hidden only when every bottom-control flag is N.
    if (bottomOptionA.equals("N") && saveDocVisible.equals("N") && zoomVisible.equals("N") && pageDispVisible.equals("N") && rotationVisible.equals("N") && delPageVisible.equals("N") && addPgDocVisible.equals("N") &&
        magnifierVisible.equals("N") && magnifierVisible.equals("N") && cropVisible.equals("N")
        && imageEditVisible.equals("N") && restoreOrigVisible.equals("N") && clearDocVisible.equals("N") && bottomOptionN.equals("N")) 
    {
      bottomToolbarHidden = true;
      Logger.log(logIndent + "bottomToolBarRemoved: " + bottomToolbarHidden);
    }
    else bottomToolbarHidden = false;
    // After this chain, each of the four combinations of top and bottom toolbar has been placed,
    // or the method has returned.
    if (topToolbarHidden && bottomToolbarHidden) 
    { // hide both
      hideBothToolbars();
      return;
    }
    else if (!topToolbarHidden && (bottomToolbarVisible.equals("N") || bottomToolbarHidden)) 
    { // hide the bottom toolbar
      // Top shown, bottom off. Horizontal layout drops bottomPanel from topPanel, and vertical
      // layout hides sideToolbarPanel, which carries the bottom toolbar in that layout.
      if (orientation.equals("HORIZONTAL")) 
      {
        topPanel.remove(bottomPanel);
      }
      else 
      {
        sideToolbarPanel.setVisible(false);
      }
    }
    
    else if (topToolbarHidden && (bottomToolbarVisible.equals("Y") || !bottomToolbarHidden)) 
    { // show the bottom toolbar
      // Top hidden but bottom wanted: in the horizontal layout topPanel is re-added carrying only
      // bottomPanel, so the page tools keep their row at the top.
      if (orientation.equals("HORIZONTAL")) 
      {
        remove(topPanel);
        topPanel.add(bottomPanel);
        add(topPanel, BorderLayout.NORTH);
      }
      else 
      {
        sideToolbarPanel.setVisible(true);
        sideToolbarPanel.validate();
        sideToolbarPanel.repaint();
      }
    }
    else if (orientation.equals("HORIZONTAL"))
    { // both shown: the bottom toolbar goes back under the top one
      // With both toolbars shown, the bottom toolbar goes back under the top one.
      topPanel.add(bottomPanel, BorderLayout.SOUTH);
    }
    
    viewerPanel.validate();
    viewerPanel.repaint();
    validate();
    repaint();
    // hide all unnecessary buttons
    
    if (!bottomToolbarHidden) 
    {
      // From here each visible control adds its preferred height plus a small gap to panelHeight.
      // Example: a 24-pixel save button adds 25.
      if (saveDocVisible.equals("Y")) 
      {
        saveDocButton.setVisible(true);
        // One button adds its height plus 1; groups of n buttons further down add n heights plus
        // n.
        panelHeight = panelHeight + saveDocButton.getPreferredSize().height + 1;
      }
      else if (saveDocVisible.equals("N")) 
      {
        saveDocButton.setVisible(false);
      }
      
      if (saveDocVisible.equals("N")) 
      {
        saveDocSpacer.setVisible(false);
        topField.setVisible(false);
      }
      else if (saveDocVisible.equals("Y")) 
      {
        if (orientation.equals("HORIZONTAL")) 
        {
          saveDocSpacer.setVisible(true);
        } 
        else 
        {
          topField.setVisible(true);
          // Separator fields exist only in the vertical layout, so only there do they add height.
          panelHeight = panelHeight + topField.getPreferredSize().height + 2;
        }
      }
      
      if (zoomVisible.equals("Y")) 
      {
        zoomByCombo.setVisible(true);
        panelHeight = panelHeight + zoomByCombo.getPreferredSize().height + 6;
        zoomInButton.setVisible(true);
        zoomOutButton.setVisible(true);
        // Zoom In and Zoom Out add two button heights plus 2.
        panelHeight = panelHeight + 2 * zoomInButton.getPreferredSize().height + 2;
        
        if (orientation.equals("HORIZONTAL")) 
        {
          zoomByLabel.setVisible(true);
          bottomLabel.setVisible(true);
        } 
        else 
        {
          zoomByField.setVisible(true);
          panelHeight = panelHeight + zoomByField.getPreferredSize().height + 1;
          bottomField.setVisible(true);
          panelHeight = panelHeight + bottomField.getPreferredSize().height + 2;
        }
      }
      else if (zoomVisible.equals("N")) 
      {
        zoomByLabel.setVisible(false);
        zoomByField.setVisible(false);
        zoomByCombo.setVisible(false);
        zoomInButton.setVisible(false);
        zoomOutButton.setVisible(false);
        bottomLabel.setVisible(false);
        bottomField.setVisible(false);
      }
      
      if (pageDispVisible.equals("Y")) 
      {
        fitWidthButton.setVisible(true);
        fitPageButton.setVisible(true);
        actualSizeButton.setVisible(true);
        // The three fit buttons add three heights plus 3.
        panelHeight = panelHeight + 3 * fitWidthButton.getPreferredSize().height + 3;
        
        if (orientation.equals("HORIZONTAL")) 
        {
          fitSpacer.setVisible(true);
        } 
        else 
        {
          leftField.setVisible(true);
          panelHeight = panelHeight + leftField.getPreferredSize().height + 2;
        }
      }
      
      else if (pageDispVisible.equals("N")) 
      {
        fitWidthButton.setVisible(false);
        fitPageButton.setVisible(false);
        actualSizeButton.setVisible(false);
        fitSpacer.setVisible(false);
        leftField.setVisible(false);
      }
      
      if (rotationVisible.equals("Y")) 
      {
        rotateAntiClockwiseButton.setVisible(true);
        rotateClockwiseButton.setVisible(true);
        panelHeight = panelHeight + 2 * rotateAntiClockwiseButton.getPreferredSize().height + 2;
        
        if (orientation.equals("HORIZONTAL")) {
          rightLabel.setVisible(true);
        } 
        else 
        {
          deletePlaceholder.setVisible(true);
          panelHeight = panelHeight + deletePlaceholder.getPreferredSize().height + 2;
        }
      }
      
      else if (rotationVisible.equals("N")) 
      {
        rotateAntiClockwiseButton.setVisible(false);
        rotateClockwiseButton.setVisible(false);
        rightLabel.setVisible(false);
        deletePlaceholder.setVisible(false);
      }
      
      if (delPageVisible.equals("Y")) 
      {
        deletePageButton.setVisible(true);
        deletePagesButton.setVisible(true);
        panelHeight = panelHeight + 2 * deletePageButton.getPreferredSize().height + 2;
        
        if (orientation.equals("HORIZONTAL"))
        {
          centerLabel.setVisible(true);
        } 
        else
        {
          addDocPlaceholder.setVisible(true);
          panelHeight = panelHeight + addDocPlaceholder.getPreferredSize().height + 2;
        }
      } 
      else if (delPageVisible.equals("N")) 
      {
        deletePageButton.setVisible(false);
        deletePagesButton.setVisible(false);
        centerLabel.setVisible(false);
        addDocPlaceholder.setVisible(false);
      }
      
      // Show Add Before and After buttons
      if (addPgDocVisible.equals("Y"))
      {
        addDocBeforeButton.setVisible(true);
        addDocAfterButton.setVisible(true);
        panelHeight = panelHeight + 2 * addDocBeforeButton.getPreferredSize().height + 2;
        
        if (orientation.equals("HORIZONTAL")) 
        {
          addDocSpacer.setVisible(true);
        } 
        else 
        {
          magnifierPlaceholder.setVisible(true);
        }
      } 
      else if (addPgDocVisible.equals("N")) 
      {
        addDocBeforeButton.setVisible(false);
        addDocAfterButton.setVisible(false);
        addDocSpacer.setVisible(false);
        magnifierPlaceholder.setVisible(false);
      }
      
      if (magnifierVisible.equals("Y")) 
      {
        magnifierButton.setVisible(true);
        panelHeight = panelHeight + magnifierButton.getPreferredSize().height + 1;
        
        magnifierSizeCombo.setVisible(true);
        magnifierScaleCombo.setVisible(true);
        
        panelHeight = panelHeight + 2 * magnifierSizeCombo.getPreferredSize().height + 2;
        
        if (orientation.equals("HORIZONTAL")) 
        {
          magnifierSizeLabel.setVisible(true);
          magnifierScaleLabel.setVisible(true);
          magnifierSpacer.setVisible(true);
        } 
        else 
        {
          magnifierSizeField.setVisible(true);
          magnifierScaleField.setVisible(true);
          panelHeight = panelHeight + 2 * magnifierSizeField.getPreferredSize().height + 2;
          cropPlaceholder.setVisible(true);
          panelHeight = panelHeight + cropPlaceholder.getPreferredSize().height + 2;
        }
      } 
      else if (magnifierVisible.equals("N")) 
      {
        magnifierButton.setVisible(false);
        magnifierSizeLabel.setVisible(false);
        magnifierScaleLabel.setVisible(false);
        magnifierSizeField.setVisible(false);
        magnifierScaleField.setVisible(false);
        magnifierSizeCombo.setVisible(false);
        magnifierScaleCombo.setVisible(false);
        magnifierSpacer.setVisible(false);
        cropPlaceholder.setVisible(false);
      }
      
      if (cropVisible.equals("Y")) 
      {
        enableCropButton.setVisible(true);
        cbCropOnRelease.setVisible(true);
        cropImageButton.setVisible(true);
        
        panelHeight = panelHeight + 2 * enableCropButton.getPreferredSize().height + 2;
        panelHeight = panelHeight + cbCropOnRelease.getPreferredSize().height + 1;
        
        if (orientation.equals("HORIZONTAL")) 
        {
          lockLabel.setVisible(true);
          lockOptionLabel.setVisible(true);
          cropSpacer.setVisible(true);
        } 
        else 
        {
          cropMseField.setVisible(true);
          blendField.setVisible(true);
        }
      } 
      else if (cropVisible.equals("N")) 
      {
        lockLabel.setVisible(false);
        lockOptionLabel.setVisible(false);
        cropMseField.setVisible(false);
        
        enableCropButton.setVisible(false);
        cbCropOnRelease.setVisible(false);
        cropImageButton.setVisible(false);

        cropSpacer.setVisible(false);
        blendField.setVisible(false);
      }
      
      // The crop-on-release controls show only when the crop controls are on as well; in the
      // vertical layout their caption field adds to the height.
      if (cropVisible.equals("Y") && cropWhenMouseRelVisible.equals("Y")) 
      {
        if (orientation.equals("HORIZONTAL")) 
        {
          lockOptionLabel.setVisible(true);
        } 
        else 
        {
          cropMseField.setVisible(true);
          panelHeight = panelHeight + cropMseField.getPreferredSize().height + 1;
        }
        cbCropOnRelease.setVisible(true);
      } 
      else if (cropVisible.equals("Y") && cropWhenMouseRelVisible.equals("N")) 
      {
        lockOptionLabel.setVisible(false);
        cropMseField.setVisible(false);
        cbCropOnRelease.setVisible(false);
      }
      
      if (imageEditVisible.equals("Y")) 
      {
        mirrorButton.setVisible(true);
        flipButton.setVisible(true);
        grayscaleButton.setVisible(true);
        resizeButton.setVisible(true);
        restoreButton.setVisible(true);
        // restoreButton is also governed by restoreOrigVisible below. That test runs later, so it
        // decides the button's final visibility.
        panelHeight = panelHeight + 4 * mirrorButton.getPreferredSize().height + 4;
        
        if (orientation.equals("HORIZONTAL")) 
        {
          flipSpacer.setVisible(true);
        } 
        else 
        {
          restorePlaceholder.setVisible(true);
          panelHeight = panelHeight + restorePlaceholder.getPreferredSize().height + 2;
        }
      } 
      else if (imageEditVisible.equals("N")) 
      {
        mirrorButton.setVisible(false);
        flipButton.setVisible(false);
        grayscaleButton.setVisible(false);
        resizeButton.setVisible(false);
        restoreButton.setVisible(false);
        
        flipSpacer.setVisible(false);
        restorePlaceholder.setVisible(false);
      }
      
      // Because this follows the image-edit block, restoreOrigVisible N hides the restore button
      // even when the edit buttons are shown.
      if (restoreOrigVisible.equals("Y")) 
      {
        restoreButton.setVisible(true);
        panelHeight = panelHeight + restoreButton.getPreferredSize().height + 1;
      } 
      else if (restoreOrigVisible.equals("N")) 
      {
        restoreButton.setVisible(false);
      }
      
      if (clearDocVisible.equals("Y")) 
      {
        clearDocButton.setVisible(true);
        panelHeight = panelHeight + clearDocButton.getPreferredSize().height + 1;
      }
      else
      {
        clearDocButton.setVisible(false);
      }
      
    }
    
    // Page navigation and document info sit in the middle toolbar, so they apply whether or not
    // the bottom toolbar is hidden.
    if (pageNavVisible.equals("Y")) 
    {
      firstPageButton.setVisible(true);
      prevPageButton.setVisible(true);
      nextPageButton.setVisible(true);
      lastPageButton.setVisible(true);
      pageCombo.setVisible(true);
      pageNumberLabel.setVisible(true);
      pageOfLabel.setVisible(true);
      pageCountField.setVisible(true);
    } // end if
    else 
    {
      firstPageButton.setVisible(false);
      prevPageButton.setVisible(false);
      nextPageButton.setVisible(false);
      lastPageButton.setVisible(false);
      pageCombo.setVisible(false);
      pageNumberLabel.setVisible(false);
      pageOfLabel.setVisible(false);
      pageCountField.setVisible(false);
    }
    
    if (docInfoVisible.equals("Y")) 
    {
      displayWidthLabel.setVisible(true);
      displayWidthField.setVisible(true);
      displayWidthPixelsLabel.setVisible(true);
      displayHeightLabel.setVisible(true);
      displayHeightField.setVisible(true);
      displayHeightPixelsLabel.setVisible(true);
      actualWidthLabel.setVisible(true);
      actualWidthField.setVisible(true);
      actualWidthPixelsLabel.setVisible(true);
      actualHeightLabel.setVisible(true);
      actualHeightField.setVisible(true);
      actualHeightPixelsLabel.setVisible(true);
      firstSeparator.setVisible(true);
      rightSeparator.setVisible(true);
    }
    
    else 
    {
      displayWidthLabel.setVisible(false);
      displayWidthField.setVisible(false);
      displayWidthPixelsLabel.setVisible(false);
      displayHeightLabel.setVisible(false);
      displayHeightField.setVisible(false);
      displayHeightPixelsLabel.setVisible(false);
      actualWidthLabel.setVisible(false);
      actualWidthField.setVisible(false);
      actualWidthPixelsLabel.setVisible(false);
      actualHeightLabel.setVisible(false);
      actualHeightField.setVisible(false);
      actualHeightPixelsLabel.setVisible(false);
      firstSeparator.setVisible(false);
      rightSeparator.setVisible(false);
    }
    
    // sideToolbarPanel is shown only in vertical layout with the bottom toolbar on. Horizontal layout
    // always keeps it hidden.
    if (orientation.equals("VERTICAL") && !bottomToolbarHidden) 
    {
      // Validation here lets the column pick up the visibility changes made above before
      // resizeViewerPanels reads the sizes.
      sideToolbarPanel.setVisible(true);
      bottomPanel.validate();
      bottomPanel.repaint();
      sideToolbarPanel.validate();
      sideToolbarPanel.repaint();
    }
    
    else 
    {
      sideToolbarPanel.setVisible(false);
    }
    
    // One pixel is added before the total is handed to resizeViewerPanels, which sizes the
    // vertical column from it.
    panelHeight++;
    Logger.log(logIndent + "Actual VertTbar Height of shown controls: " + panelHeight);
    resizeViewerPanels("configureToolbar()");
  } // end configure toolbar

/**
 * Builds an icon-only toolbar button wired to browseAction. The normal icon is
 * /icons/<gifName>.gif and the disabled one /icons/<gifName>_off.gif; both must exist, since
 * ImageIcon is built from the URL getResource returns. A mnemonic of -1 leaves the button without
 * one.
 */
private JButton createButton(String gifName, String command, int mnemonic, String tip) 
{
  JButton button;

  button = new JButton();
  button.setActionCommand(command);
  button.setToolTipText(tip);
  button.setMargin(zeroInsets);
  // An X alignment of 0.5 centres the button within the vertical BoxLayout column.
  button.setAlignmentX(0.5f);
  
  if (mnemonic != -1) 
  {
    button.setMnemonic(mnemonic);
  }
  
  button.addActionListener(browseAction);
  String path = "/icons/" + gifName + ".gif";
  URL url = DALVIVIA.PdfCapturePanel.class.getResource(path);
  button.setIcon(new ImageIcon(url));
  String path2 = "/icons/" + gifName + "_off.gif";
  URL url2 = DALVIVIA.PdfCapturePanel.class.getResource(path2);
  button.setDisabledIcon(new ImageIcon(url2));

  return button;
}

  // Builds the toolbar; vertical layouts use text-field separators, horizontal ones use labels
  private void buildToolbar() {

    // The vertical layout gets a dashed, non-editable text field as each group separator, and the
    // horizontal layout a separator-icon label. configureToolbar shows and hides these fields and
    // labels along with their groups.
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
    // The char 'S' doubles as the key code, since KeyEvent codes for upper-case letters equal
    // their characters.
    saveDocButton = createButton("saveDoc", "saveDoc", 'S', "Save Document");
    bottomPanel.add(saveDocButton);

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
    zoomByCombo = new javax.swing.JComboBox();
    zoomByCombo.setPrototypeDisplayValue("100");
    zoomByCombo.setMaximumSize(zoomByCombo.getPreferredSize());
    // The zoomF action turns step n into the scale factor 0.n, and step 10 into 1.0.
    for (int step = 1; step <= 10; step++) {
      zoomByCombo.addItem(step);
    }
    // limit display size of combo box
    zoomByCombo.setMaximumRowCount(10);
    zoomByCombo.setFont(comboFont);
    // add label to inform purpose of the combobox
    if (orientation.equalsIgnoreCase("VERTICAL")) {
      zoomByField = new javax.swing.JTextField(5);
      zoomByField.setBorder(emptyBorderMedium);
      zoomByField.setEditable(false);
      zoomByField.setMaximumSize(zoomByField.getPreferredSize());
      zoomByField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      zoomByField.setText("Zoom By");
      bottomPanel.add(zoomByField);
    } else {
      zoomByLabel = new javax.swing.JLabel("Zoom By:");
      bottomPanel.add(zoomByLabel);
    }
    bottomPanel.add(zoomByCombo);
    if (orientation.equalsIgnoreCase("VERTICAL")) {
      bottomPanel.add(javax.swing.Box.createRigidArea(new java.awt.Dimension(0,5)));
    } else if (orientation.equalsIgnoreCase("HORIZONTAL")) {
      bottomPanel.add(new javax.swing.JLabel(" "));
    }
    // Index 2 selects step 3, matching the initial scaleFactor of 0.3. It is set before
    // ScaleChangeListener is added, so no change event fires for this default.
    zoomByCombo.setSelectedIndex(2);
    zoomByCombo.addActionListener(new ScaleChangeListener(this));

    zoomInButton = createButton("zoomIn", "zoomin", KeyEvent.VK_PLUS, "Zoom In");
    bottomPanel.add(zoomInButton);

    zoomOutButton = createButton("zoomOut", "zoomout", KeyEvent.VK_MINUS, "Zoom Out");
    bottomPanel.add(zoomOutButton);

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
    fitWidthButton = createButton("fitWidth", "fitWidth", 'W', "Fit to Width");
    bottomPanel.add(fitWidthButton);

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
    rotateAntiClockwiseButton = createButton("rotateACW", "rotateACW", -1, "Rotate Anti-Clockwise");
    bottomPanel.add(rotateAntiClockwiseButton);

    rotateClockwiseButton = createButton("rotateCW", "rotateCW", -1, "Rotate Clockwise");
    bottomPanel.add(rotateClockwiseButton);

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

    deletePagesButton = createButton("deletePages", "delPages", -1, "Delete Pages");
    bottomPanel.add(deletePagesButton);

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
      magnifierSizeField = new javax.swing.JTextField(4);
      magnifierSizeField.setBorder(emptyBorderMedium);
      magnifierSizeField.setEditable(false);
      // Uses the size of zoomByField, which is built earlier in the vertical branch, so that block
      // must stay ahead of this one.
      magnifierSizeField.setMaximumSize(zoomByField.getPreferredSize());
      magnifierSizeField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      magnifierSizeField.setText("Size");
      bottomPanel.add(magnifierSizeField);
    } else {
      magnifierSizeLabel = new javax.swing.JLabel(" Size:");
      bottomPanel.add(magnifierSizeLabel);
    }
    // this small combo box is for the magnifier size
    final String[] magnSize = {"200", "250", "300", "350", "400"};
    magnifierSizeCombo = new javax.swing.JComboBox(magnSize);
    // Index 2 selects 300, matching the initial magnifierSize.
    magnifierSizeCombo.setSelectedIndex(2);
    magnifierSizeCombo.addActionListener(browseAction);
    magnifierSizeCombo.setActionCommand("setMagnifierSize");
    magnifierSizeCombo.setPrototypeDisplayValue("2000");
    magnifierSizeCombo.setMaximumSize(magnifierSizeCombo.getPreferredSize());
    magnifierSizeCombo.setFont(comboFont);
    bottomPanel.add(magnifierSizeCombo);

    if (orientation.equalsIgnoreCase("VERTICAL")) {
      magnifierScaleField = new javax.swing.JTextField(4);
      magnifierScaleField.setBorder(emptyBorderMedium);
      magnifierScaleField.setEditable(false);
      magnifierScaleField.setMaximumSize(zoomByField.getPreferredSize());
      magnifierScaleField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      magnifierScaleField.setText("Scale");
      bottomPanel.add(magnifierScaleField);
    } else {
      magnifierScaleLabel = new javax.swing.JLabel(" Scale:");
      bottomPanel.add(magnifierScaleLabel);
    }
    // this small combo box is for the magnifier scale
    final String[] magnScale = {"1.5", "2.0", "2.5", "3.0", "3.5", "4.0"};
    magnifierScaleCombo = new javax.swing.JComboBox(magnScale);
    // Index 1 selects 2.0, matching the initial magnifierScale.
    magnifierScaleCombo.setSelectedIndex(1);
    magnifierScaleCombo.addActionListener(browseAction);
    magnifierScaleCombo.setActionCommand("setMagnifierScale");
    magnifierScaleCombo.setPrototypeDisplayValue("1.50");
    magnifierScaleCombo.setMaximumSize(magnifierScaleCombo.getPreferredSize());
    magnifierScaleCombo.setFont(comboFont);
    bottomPanel.add(magnifierScaleCombo);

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

      // In the vertical layout the checkbox has no text of its own, because cropMseField above it
      // serves as its caption.
      cbCropOnRelease = new javax.swing.JCheckBox();
      cbCropOnRelease.setToolTipText("Crop on Mouse Released?");
      cbCropOnRelease.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
      cbCropOnRelease.setBorder(emptyBorderMedium);
      cbCropOnRelease.setIcon(null);
      cbCropOnRelease.setIconTextGap(0);
    } else {
      cbCropOnRelease = new javax.swing.JCheckBox("Crop on Mouse Released?");
    }
    cbCropOnRelease.setSelected(false);
    // The box and the crop button start disabled; setButtonsEnabled turns them on through its
    // second argument.
    cbCropOnRelease.setEnabled(false);
    cbCropOnRelease.addItemListener(this);
    bottomPanel.add(cbCropOnRelease);

    cropImageButton = createButton("cropImage", "IE_cropImage", -1, "Crop Image");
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
    mirrorButton = createButton("mirrorImage", "IE_mirrorImage", KeyEvent.VK_H,
        "Flip Image Horizontally");
    bottomPanel.add(mirrorButton);

    flipButton = createButton("flipImage", "IE_flipImage", KeyEvent.VK_V, "Flip Image Vertically");
    bottomPanel.add(flipButton);

    grayscaleButton = createButton("convGrayscale", "IE_convGrayscale", KeyEvent.VK_G,
        "Convert to Grayscale");
    bottomPanel.add(grayscaleButton);

    resizeButton = createButton("resizeImage", "IE_scaleImage", KeyEvent.VK_Z, "Resize Image");
    bottomPanel.add(resizeButton);

    restoreButton = createButton("restoreImage", "IE_restoreOrigImage", -1, "Restore Original Image");
    bottomPanel.add(restoreButton);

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
    Logger.log(deepIndent + "pageNavigation(), Setting pageNavigation buttons, totPages: "
        + totalPages);
    // With one page or the OFF option all four buttons go off. At combo index 0 the back buttons
    // are off, at the last index the forward buttons are off, and in between all are on. The
    // last-page button is turned on here only while acquireStarted is true.
    if (totalPages == 1 || option == "OFF") {
      prevPageButton.setEnabled(false);
      firstPageButton.setEnabled(false);
      nextPageButton.setEnabled(false);
      lastPageButton.setEnabled(false);
    } else {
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
  void refreshPageInfo(String task, int pageCount) {
    // Refreshes the page count, refills the combo after a delete that leaves pages, an add or an
    // acquisition, then selects the current page. If a delete removed the last page, the document
    // is closed instead. AddPageTIFF stops after the refill, and Acquire skips the buttons and the
    // page message.
    Logger.log(logIndent + "refreshPageInfo(), action: " + task + ", PageVal: " + pageCount);

    // refresh totPages
    pageCountField.setText(Integer.toString(totalPages));

    if ((task.equals("Delete") && totalPages > 0) || (task.startsWith("AddPage"))
        || (task.equals("Acquire"))) {
      // Refresh the GoToPage field
      populatePageList();
    }
    if (totalPages == 0 && task.equalsIgnoreCase("Delete")) {
      pageCountField.setText("");
      handleAction("close", "", "", "", 0, 0);
      return;
    }
    // no page message for this action
    if (task.equals("AddPageTIFF")) {
      return;
    }
    Logger.logCr("Setting navPageAction to false and setting GoToPage: " + pageCount
        + ", currExternalPage: " + currentExternalPage, "CR");

    // select the current external page while the flag is off
    pageComboActive = false;
    // currentExternalPage is one-based, so page 3 selects combo index 2. The pageCount argument is
    // only logged.
    int displayPage = currentExternalPage - 1;
    pageCombo.setSelectedIndex(displayPage);
    pageComboActive = true;

    if (!(task.equals("Acquire"))) {
      // Set all page navigation buttons enabled or disabled based on current
      // page
      Logger.log(deepIndent + "Calling pageNavigation from refreshPageInfo");
      updatePageNavigation("ON");
      Logger.log(deepIndent + "END of refreshPageInfo\n");

      showPageMessage(displayPage);
    }
  }

  // Shows a status message when at the first, last or only page
  void showPageMessage(int pageToDisplay) {

    if (addingPages) {
      return;
    }

    // Chooses a hint from the position. Index 0 of a one-page document gives "This is the ONLY
    // page.", index 0 otherwise "At first page.", the last index "At last page.", and any other
    // index a blank with assistMessage cleared. The status is cleared unless the status bar, info
    // messages and assist messages are all on.
    String messageInformer;
    javax.swing.ImageIcon imgIcon;
    if ((pageToDisplay == 0) && totalPages == 1) {
      messageInformer = "This is the ONLY page.";
      imgIcon = infoIcon;
      assistMessage = true;
    } else if (pageToDisplay == 0 && totalPages != 1) {
      messageInformer = "At first page.";
      imgIcon = infoIcon;
      assistMessage = true;
    } else if (pageToDisplay == (totalPages - 1)) {
      messageInformer = "At last page.";
      imgIcon = infoIcon;
      assistMessage = true;
    } else {
      messageInformer = " ";
      imgIcon = null;
      assistMessage = false;
    }

    // Reset status bar with the appropriate message
    if (statusBarVisible.equalsIgnoreCase("Y") && infoWarnMsgVisible.equalsIgnoreCase("Y")
        && assistMsgVisible.equalsIgnoreCase("Y")) {
      refreshStatusLabel(infoColor, messageInformer, imgIcon);
    } else {
      clearStatusLabel();
    }
  }

  // Shows an error and returns false when no document has been captured
  final boolean checkDocumentExists() {
    // Guards every navigation helper. The dialog opens whatever the status-bar setting, and
    // lastError is set as well.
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
    Logger.log(logIndent + "poplGoToPageFldList(), totPages: " + totalPages);
    pageComboActive = false;
    // A count of 0 is raised to 1 first, which changes totalPages itself, so the combo holds at
    // least one entry.
    if (totalPages == 0) {
      totalPages = 1;
    }
    pageCombo.removeAllItems();
    for (int i = 0; i < totalPages; i++) {
      pageCombo.addItem(i + 1);
    }
    pageComboActive = true;
  }

  // Enables or disables the device manager controls
  final void setScannerControls() {
    Logger.log(logIndent + "setDevMgrControls(), useMagnifier: " + magnifierEnabled
        + ", IE_CropAction: " + cropState + ", scannerName: " + deviceName);
    // these buttons are always enabled, even without a scanner
    addDocBeforeButton.setEnabled(true);
    addDocAfterButton.setEnabled(true);

    // Capture controls are on only when a device is selected, the magnifier is off and no crop is
    // pending. Within that, a device marked FALSE keeps the capabilities button off, and a FALSE
    // device that is not a scanner also loses image type, resolution and page size.
    if (!deviceName.isEmpty() && !magnifierEnabled && cropState == "ENABLE") {
      captureButton.setEnabled(true);
      hideDeviceUiCheckBox.setEnabled(true);
      autoCropCheckBox.setEnabled(true);
      autoContrastCheckBox.setEnabled(true);
      smartScanCheckBox.setEnabled(true);
      imageTypeCombo.setEnabled(true);
      resolutionCombo.setEnabled(true);
      pageSizeCombo.setEnabled(true);
      // do not enable the scan button when the device is not a scanner
      if (actualScanner == "FALSE" && isScanner) {
        capabilitiesButton.setEnabled(false);
      } else if (actualScanner == "FALSE" && !isScanner) {
        capabilitiesButton.setEnabled(false);
        imageTypeCombo.setEnabled(false);
        resolutionCombo.setEnabled(false);
        pageSizeCombo.setEnabled(false);
      } else {
        capabilitiesButton.setEnabled(true);
      }
    } else {
      // everything should be disabled, until a scanner is selected
      // everything should be disabled if magnifier is in use
      // everything should be disabled while image editing is going on
      captureButton.setEnabled(false);
      hideDeviceUiCheckBox.setEnabled(false);
      autoCropCheckBox.setEnabled(false);
      autoContrastCheckBox.setEnabled(false);
      smartScanCheckBox.setEnabled(false);
      imageTypeCombo.setEnabled(false);
      resolutionCombo.setEnabled(false);
      pageSizeCombo.setEnabled(false);
      capabilitiesButton.setEnabled(false);
    }
  }

  // Enables or disables the standard and crop toolbar controls
  final void setButtonsEnabled(String btnsOnOff, String cropToolsOn) {
    // OFF disables the page tools and ON enables them, with the last-page button only after an
    // acquire. The crop pair follows the second argument independently, and a group given neither
    // ON nor OFF is left unchanged. It ends by refreshing the device controls when they are
    // visible, which can turn the add-document buttons back on.
    Logger.log(logIndent + "btnsEnableDisable(), stdBtnsOnOff: " + btnsOnOff + ", cropOnOff: "
        + cropToolsOn);

    // disable all but the add-document buttons
    if (btnsOnOff == "OFF") {
      clearDocButton.setEnabled(false);
      saveDocButton.setEnabled(false);
      zoomInButton.setEnabled(false);
      zoomOutButton.setEnabled(false);
      fitWidthButton.setEnabled(false);
      fitPageButton.setEnabled(false);
      actualSizeButton.setEnabled(false);
      rotateAntiClockwiseButton.setEnabled(false);
      rotateClockwiseButton.setEnabled(false);
      deletePageButton.setEnabled(false);
      deletePagesButton.setEnabled(false);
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
      mirrorButton.setEnabled(false);
      flipButton.setEnabled(false);
      grayscaleButton.setEnabled(false);
      resizeButton.setEnabled(false);
      restoreButton.setEnabled(false);
      magnifierButton.setEnabled(false);
      enableCropButton.setEnabled(false);
      zoomByCombo.setEnabled(false);
      magnifierSizeCombo.setEnabled(false);
      magnifierScaleCombo.setEnabled(false);
    } else if (btnsOnOff == "ON") {
      // enable all buttons etc...
      clearDocButton.setEnabled(true);
      saveDocButton.setEnabled(true);
      zoomInButton.setEnabled(true);
      zoomOutButton.setEnabled(true);
      fitWidthButton.setEnabled(true);
      fitPageButton.setEnabled(true);
      actualSizeButton.setEnabled(true);
      rotateAntiClockwiseButton.setEnabled(true);
      rotateClockwiseButton.setEnabled(true);
      deletePageButton.setEnabled(true);
      deletePagesButton.setEnabled(true);
      addDocBeforeButton.setEnabled(true);
      addDocAfterButton.setEnabled(true);
      prevPageButton.setEnabled(true);
      firstPageButton.setEnabled(true);
      nextPageButton.setEnabled(true);
      mirrorButton.setEnabled(true);
      flipButton.setEnabled(true);
      grayscaleButton.setEnabled(true);
      resizeButton.setEnabled(true);
      magnifierButton.setEnabled(true);
      enableCropButton.setEnabled(true);
      restoreButton.setEnabled(true);
      zoomByCombo.setEnabled(true);
      magnifierSizeCombo.setEnabled(true);
      magnifierScaleCombo.setEnabled(true);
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
      Logger.log(deepIndent + "Calling setDevMgrControls() from btnsEnableDisable()...");
      setScannerControls();
    }
  }

  // Reattaches the magnifier listeners and re-centres the image on the canvas
  private void setCanvasImage(BufferedImage imageToAdd) {

    if (magnifierEnabled) {
      // Removing the handler before adding it keeps it from being registered twice on the canvas.
      imageCanvas.removeMouseListener(eventHandler);
      imageCanvas.removeMouseMotionListener(eventHandler);
      imageCanvas.addMouseListener(eventHandler);
      imageCanvas.addMouseMotionListener(eventHandler);
      // The magnifier bounds follow the new image size at the canvas's current offset, and
      // centerMagnifier then places the lens inside them.
      imageCanvas.imageRect = new java.awt.Rectangle(imageCanvas.imageLeft,
          imageCanvas.imageTop, imageToAdd.getWidth(), imageToAdd.getHeight());
      imageCanvas.centerMagnifier();

      revalidate();
      repaint();
    }
  }

   public static String sharedText = "";

   /**
    * Handles checkbox and page-combo item events. Each checkbox updates its flag on every state
    * change. On a selection, the page combo highlights the matching thumbnail, unless captureState
    * shows a delete, an acquisition or a thumbnail click in progress.
    */
   @Override
   public final void itemStateChanged(ItemEvent e) {
      ItemSelectable ie = e.getItemSelectable();
//  A checkbox has been changed
      if (ie instanceof JCheckBox) {
         this.changedCheckBox = (JCheckBox) e.getSource();
         if (this.changedCheckBox == this.autoCropCheckBox) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
               this.captureFrameOption = "PAGESIZE";
            } else {
               this.captureFrameOption = "AUTOCROP";
            }
            Logger.log(this.logIndent + "AutoCrop Checkbox set to: " + this.captureFrameOption);
         } else if (this.changedCheckBox == this.autoContrastCheckBox) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
               this.autoContrastFlag = "N";
            } else {
               this.autoContrastFlag = "Y";
            }
            Logger.log(this.logIndent + "Auto Contrast set to: " + this.autoContrastFlag);

         } else if (this.changedCheckBox == this.smartScanCheckBox) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
               this.smartScanFlag = "N";
            } else {
               this.smartScanFlag = "Y";
            }
            Logger.log(this.logIndent + "Smart Scan set to: " + this.smartScanFlag);
         } else if (this.changedCheckBox == this.hideDeviceUiCheckBox) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
               this.hideDeviceUi = false;
               this.showDeviceUi = true;
            } else {
               this.hideDeviceUi = true;
               this.showDeviceUi = false;
            }
            Logger.log(this.logIndent + "Hide Device UI set to: " + this.hideDeviceUi);
         } else if (this.changedCheckBox == this.cbCropOnRelease) {
            Logger.log(this.logIndent + "Crop when Mouse Release Selected? " + this.cbCropOnRelease.isSelected());
            if (e.getStateChange() == ItemEvent.DESELECTED) {
               this.cropOnRelease = false;
               // Ticking the box hides the crop button and clearing it shows the button again. The
               // check below repeats this while the enable-crop button is visible, then the
               // toolbar is laid out again.
               this.cropImageButton.setVisible(true);
            } else {
               this.cropOnRelease = true;
               this.cropImageButton.setVisible(false);
            }
            Logger.log(this.logIndent + "setCropImageButtonVisibility(), enableCropBtn Visible: " + this.enableCropButton.isVisible() + ", cb_cropMouseRelease Selected: " + this.cbCropOnRelease.isSelected());
            if (this.enableCropButton.isVisible()) {
               if (this.cbCropOnRelease.isSelected()) {
                  this.cropImageButton.setVisible(false);
               } else {
                  this.cropImageButton.setVisible(true);
               }
            }
            this.bottomPanel.revalidate();
            this.bottomPanel.validate();
            this.bottomPanel.repaint();
            Logger.log(this.logIndent + "Crop when Mouse Released set to: " + this.cropOnRelease);
            return;
         } else {
            return;
         }
      } else //  ComboBox value for selected page has been changed, highlight the matching thumbnail
      if (ie instanceof JComboBox) {
         this.changedComboBox = (JComboBox) e.getSource();
         Logger.log(this.logIndent + "itemStateChanged() Listener firing, changeImageAction: " + this.captureState + ", Item State Change: " + e.getStateChange() + ", indx: " + this.currentIndex);
         if (!this.captureState.startsWith("DELPAGE") && !this.captureState.startsWith("ACQUIRE")) {
            if (this.changedComboBox == this.pageCombo && e.getStateChange() == ItemEvent.SELECTED && !this.captureState.equals("SELTHUMB")) {
//    Get the currently selected combo index and listItem.
               int selectedIndx = this.pageCombo.getSelectedIndex();
               Logger.log(this.logIndent + "itemStateChanged() Listener firing value change in gotoPageFld (indx): " + this.pageCombo.getSelectedIndex() + " and highlighting imageList Thumbnail, changeImageAction: " + this.captureState + ", sType: " + this.scanType);
               this.pageList.setSelectedIndex(selectedIndx);
               // For file inserts (addO types) the list is not scrolled to the selection.
               if (!this.scanType.contains("addO")) {
                  this.pageList.ensureIndexIsVisible(selectedIndx);
               }
            }

         }
      }
   }

   static BufferedImage flattenTransparency(BufferedImage image) {
      BufferedImage newImage = image;
      // Translucent images are drawn over a filled TYPE_INT_RGB copy, which drops the alpha
      // channel. Opaque and bitmask images come back as the same instance.
      if (image.getTransparency() == Transparency.TRANSLUCENT) {
         newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
         Graphics2D g = (Graphics2D) newImage.getGraphics();
         // Transparent areas take the graphics' default colour, because fillRect runs without a
         // colour being set.
         g.fillRect(0, 0, image.getWidth(), image.getHeight());
         g.drawImage(image, null, 0, 0);
         newImage.flush();
         g.dispose();
      }

      return newImage;
   }

   /**
    * N makes saveLocalPdfPages refuse to replace an existing file.
    */
   public final void setOverwriteSave(String oFlag) {
      Logger.log(this.logIndent + "overwriteSaveDoc(), overwrite: " + oFlag);
      this.overwriteFlag = oFlag;
   }

   /**
    * For a single-page save (P) the range becomes the current page, so currentIndex 4 saves page 5
    * only; the other save types keep the range already set.
    */
   private void saveSelection(String savePath) {
      Logger.log(this.logIndent + "saveSelection(), saveType: " + this.saveType + ", Save File Format: " + this.fileExtension + ", indx: " + this.currentIndex);
      int startNdx;
      int endNdx;
      if (this.saveType.equalsIgnoreCase("P")) {
         startNdx = this.currentIndex + 1;
         this.startPage = startNdx;
         endNdx = this.currentIndex + 1;
         this.endPage = endNdx;
         Logger.log(this.logIndent + "startPage: " + this.startPage + ", endPage: " + this.endPage);
      }

      this.savePDF(savePath);
   }

   /**
    * Builds an A4 PDF from the pages in the range. Each page starts from its cached edit, or the
    * original, then gets a watermark and its stored rotation, and is scaled to fit a 10-point
    * margin and centred. LF and SNF write into tempFilesDir and DB writes to <name>_tmp.pdf, then
    * optimizePdf produces filePath. Any other origin writes filePath directly and returns.
    */
   final void savePDF(String filePath) {
      System.gc();
      long totalMem = Runtime.getRuntime().totalMemory();
      long usedMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
      Logger.logCr("savePDF(), Memory: Total - " + totalMem + " / Used - " + usedMem, "CR");
      String tmpFilePath = filePath;
      if (!this.docOrigin.equals("LF") && !this.docOrigin.equals("SNF")) {
         if (this.docOrigin.equals("DB")) {
            tmpFilePath = filePath.replace(".pdf", "_tmp.pdf");
         }
      } else {
         File fileName = new File(filePath);
         tmpFilePath = PdfCapturePanel.tempFilesDir + fileName.getName();
      }

      try {
         Logger.log(this.logIndent + "savePDF(), saveType: " + this.saveType + ", startPage: " + this.startPage + ", endPage: " + this.endPage + ", totPages: " + this.totalPages + ", tmpfile: " + tmpFilePath + ", docOrigin: " + this.docOrigin);
         int totalPagesToSave = this.totalPages;
         Double pagePct = 0.0;
         if (this.saveType.equals("R")) {
            totalPagesToSave = this.endPage - this.startPage + 1;
         } else if (this.saveType.equals("P")) {
            totalPagesToSave = 1;
         }

         if (!this.docOrigin.equals("URL") && !this.docOrigin.equals("FTP")) {
            // Progress runs from 20 to 80 for local and DB saves (60 points split over the pages)
            // and from 20 to 50 otherwise. Example: four pages saved locally add 15 each, ending
            // at 80.
            pagePct = 60.0 / (double) totalPagesToSave;
         } else {
            pagePct = 30.0 / (double) totalPagesToSave;
         }

         this.progressValue = 20.0;
         Logger.log(this.logIndent + "Ind Page Pct: " + pagePct + ", totalPages to Save: " + totalPagesToSave);
         PDDocument pdfDoc = new PDDocument();

         // The loop visits every page. For P and R it skips pages outside startPage..endPage, but
         // a one-page document is always saved.
         for (int cp = 0; cp < this.totalPages; ++cp) {
            Logger.log(this.logIndent + "Write PDF Page: " + (cp + 1));
            if (this.saveType.equalsIgnoreCase("P") || this.saveType.equalsIgnoreCase("R")) {
               if (this.totalPages > 1 && (cp < this.startPage - 1 || cp > this.endPage - 1)) {
                  continue;
               }
            }

            if (this.cachedPages.get(cp) != null) {
               this.editImage = (BufferedImage) this.cachedPages.get(cp);
            } else {
               this.editImage = (BufferedImage) this.originalImages.get(cp);
            }

            if (this.useWatermark == 1 && this.includeWatermark) {
               // The custom watermark is used when it is enabled; otherwise Logger.addWatermark is
               // applied with iccProfileUrl.
               this.editImage = this.addWatermark(this.editImage);
            } else {
               this.editImage = Logger.addWatermark(this.editImage, PdfCapturePanel.iccProfileUrl);
            }

            // Unboxing needs a non-null Double for every page. rotateImage replaces editImage,
            // so it must run after the watermark step and before the size is measured.
            if ((Double) this.rotations.get(cp) != 0.0) {
               this.rotateImage((Double) this.rotations.get(cp));
               Logger.log(this.deepIndent + "Image Rotation? " + this.rotations.get(cp));
            }

//  Use an A4 page and scale the image to fit inside a 10pt margin
            PDRectangle pageSize = PDRectangle.A4;
            int iW = this.editImage.getWidth();
            int iH = this.editImage.getHeight();
            float aW = pageSize.getWidth() - 20.0F;
            float aH = pageSize.getHeight() - 20.0F;
            // A4 is about 595x842 points, which leaves a 575x822 box. A 1700x2200 scan gets scale
            // min(0.338, 0.374) = 0.338, giving about 575x744 drawn at x 10, y 49.
            float scale = Math.min(aW / (float) iW, aH / (float) iH);
            float finalW = (float) iW * scale;
            float finalH = (float) iH * scale;
            float x = (aW - finalW) / 2.0F + 10.0F;
            float y = (aH - finalH) / 2.0F + 10.0F;
            PDPage page = new PDPage(pageSize);
            pdfDoc.addPage(page);
            // LosslessFactory stores the pixels without lossy compression; optimizePdf rewrites
            // the file afterwards for local and DB saves.
            PDImageXObject pdfImage = LosslessFactory.createFromImage(pdfDoc, this.editImage);
            PDPageContentStream contentStream = new PDPageContentStream(pdfDoc, page, PDPageContentStream.AppendMode.APPEND, true);
            contentStream.drawImage(pdfImage, x, y, finalW, finalH);
            Logger.log(this.logIndent + "Orig W/H: " + iW + "/" + iH + ", Page W/H: " + aW + "/" + aH + ", Scaled W/H: " + finalW + "/" + finalH + ", x/y: " + x + "/" + y);
            contentStream.close();
            this.progressValue += pagePct;
            Logger.log(this.logIndent + "Page: " + cp + ", % Completed: " + this.progressValue);
            // A DB save without auto-load reports progress on the worker's bar instead of the
            // panel's own bar.
            if (this.docOrigin.equals("DB") && this.autoLoadOption.equals("N")) {
               insertBlobWorker.progressBar.setValue((int) this.progressValue);
               insertBlobWorker.progressBar.revalidate();
               insertBlobWorker.progressBar.repaint();
            } else {
               this.progressBar.setValue((int) this.progressValue);
               this.progressBar.revalidate();
               this.progressBar.repaint();
            }
         }

         pdfDoc.save(tmpFilePath);
         pdfDoc.close();
         if (!this.docOrigin.equals("LF") && !this.docOrigin.equals("SNF") && !this.docOrigin.equals("DB")) {
            return;
         }

         this.saveStatusLabel.setText("Optimizing PDF File. Please Wait.....");
         this.saveStatusLabel.revalidate();
         this.saveStatusLabel.repaint();
         // optimizePdf runs the external rewrite command, which reads the temporary file and
         // writes filePath at the scan resolution.
         this.optimizePdf(tmpFilePath, filePath);
         if (this.docOrigin.equals("LF") || this.docOrigin.equals("SNF")) {
            try {
               // Only PDF files in tempFilesDir are removed, and that includes the temporary file
               // just rewritten.
               this.deleteFilesInFolder(PdfCapturePanel.tempFilesDir, "pdf");
            } catch (Exception e) {
               Logger.log("Exception: " + e);
            }
         }
      } catch (IOException e) {
         // Callers read lastError after the save, so a failed save is not taken for a saved one.
         this.lastError = "savePDF EXCEPTION: " + e.getMessage();
         Logger.log(this.logIndent + this.lastError);
      }

   }

   /**
    * Maps 90 or -270 to CW_90, 180 or -180 to CW_180, and 270 or -90 to CW_270, then rotates
    * editImage with imgscalr. Callers must pass one of these six values; savePDF skips the call
    * when the rotation is 0.
    */
   void rotateImage(Double imageRotation) {
      Logger.log(this.logIndent + "setRotatedImage, rot: " + imageRotation);
      Scalr.Rotation rot = null;
      if (imageRotation != 90.0 && imageRotation != -270.0) {
         if (imageRotation != 180.0 && imageRotation != -180.0) {
            if (imageRotation == 270.0 || imageRotation == -90.0) {
               rot = Scalr.Rotation.CW_270;
            }
         } else {
            rot = Scalr.Rotation.CW_180;
         }
      } else {
         rot = Scalr.Rotation.CW_90;
      }

      this.editImage = Scalr.rotate(this.editImage, rot, new BufferedImageOp[0]);
   }

   /**
    * Reads image 0 of the file through the first ImageIO reader that accepts it, whatever pageNdx
    * says. Any failure, including a format no reader handles, returns null.
    */
   private BufferedImage readSingleImage(String fName, int pageNdx) {
      Logger.log(this.logIndent + "getSingleImage(), filename: " + fName + ", Page to Read: " + 0);
      BufferedImage tmpImage = null;

      try {
         FileInputStream in = new FileInputStream(fName);
         ImageInputStream iis = ImageIO.createImageInputStream(in);
         Iterator readers = ImageIO.getImageReaders(iis);
         ImageReader reader = (ImageReader) readers.next();
         reader.setInput(iis);
         tmpImage = reader.read(0);
      } catch (Exception e) {
      }

      return tmpImage;
   }

   /**
    * Finds the bounding box of pixels whose colour differs from the bottom-centre pixel, crops to
    * it, then passes the result through autoCrop. The distance is the Euclidean RGB distance
    * divided by 510, and a pixel counts when it exceeds cropThreshold. Example: white against
    * black gives 441.7 / 510 = 0.87.
    */
   private BufferedImage getCroppedImage(BufferedImage sourceImg, Color baseColor) {
      Logger.log(this.logIndent + "getCroppedImage(), Color to Crop: " + baseColor);
      int width = sourceImg.getWidth();
      int height = sourceImg.getHeight();
      int targetRGB = sourceImg.getRGB(width / 2, height - 1);
      Logger.log(this.logIndent + "baseColor: " + targetRGB);
      int topX = width;
      int topY = height;
      int bottomX = 0;
      int bottomY = 0;
      // The resolution chooses both the threshold and the level passed to the external command: 75
      // dpi gives 0.1 and 80, rising in steps to 0.15 and 128 at 300 dpi. Any other resolution
      // keeps the previous settings.
      if (this.resolution == 75.0) {
         this.cropThreshold = 0.1;
         this.autoCropLevel = 80.0;
      } else if (this.resolution == 100.0) {
         this.cropThreshold = 0.11;
         this.autoCropLevel = 90.0;
      } else if (this.resolution == 150.0) {
         this.cropThreshold = 0.12;
         this.autoCropLevel = 100.0;
      } else if (this.resolution == 200.0) {
         this.cropThreshold = 0.13;
         this.autoCropLevel = 110.0;
      } else if (this.resolution == 250.0) {
         this.cropThreshold = 0.14;
         this.autoCropLevel = 120.0;
      } else if (this.resolution == 300.0) {
         this.cropThreshold = 0.15;
         this.autoCropLevel = 128.0;
      }

      for (int y = 0; y < height; ++y) {
         for (int x = 0; x < width; ++x) {
            int rgb = sourceImg.getRGB(x, y);
            int r = targetRGB >>> 16 & 255;
            int g = targetRGB >>> 8 & 255;
            int b = targetRGB >>> 0 & 255;
            int rx = rgb >>> 16 & 255;
            int gx = rgb >>> 8 & 255;
            int bx = rgb >>> 0 & 255;
            this.colorDiff = Math.sqrt((double) ((r - rx) * (r - rx) + (g - gx) * (g - gx) + (b - bx) * (b - bx))) / 510.0D; //  range 0-1
            if (this.colorDiff > this.cropThreshold) {

               if (x < topX) {
                  topX = x;
               }

               if (y < topY) {
                  topY = y;
               }

               if (x > bottomX) {
                  bottomX = x;
               }

               if (y > bottomY) {
                  bottomY = y;
               }
            }
         }
      }

      // If no differing pixel is found beyond column or row 0, the bounds fall back to the full
      // image size.
      if (bottomX == 0) {
         topX = 0;
         bottomX = width;
      }

      if (bottomY == 0) {
         topY = 0;
         bottomY = height;
      }

      Logger.log(this.logIndent + "TopX: " + topX + ", TopY: " + topY + ", BottomX: " + bottomX + ", BottomY: " + bottomY);
      // drawImage copies the source rectangle topX..bottomX by topY..bottomY into the new image at
      // the same size.
      BufferedImage tmpImage2 = new BufferedImage(bottomX - topX, bottomY - topY, BufferedImage.TYPE_INT_RGB);
      Logger.log(this.logIndent + "New Image W/H: " + tmpImage2.getWidth() + "/" + tmpImage2.getHeight());
      tmpImage2.getGraphics().drawImage(sourceImg, 0, 0, tmpImage2.getWidth(), tmpImage2.getHeight(), topX, topY, bottomX, bottomY, null);

//  Write the cropped image to a temp file and run the auto-contrast / auto-crop pass on it
      BufferedImage tmpImage3 = tmpImage2;

      try {
         // The counter is raised before the call, so each temporary file gets a fresh number.
         ++this.autoContrastCount;
         tmpImage3 = this.autoCrop(this.autoContrastCount, tmpImage2, baseColor);
      } catch (Exception acEx) {
         Logger.log(this.logIndent + "EXCEPTION - autoCrop call: \n\t" + acEx);
         Logger.log(this.logIndent + "Unable to create AutoCrop Image File!");
      }

      return tmpImage3;
   }

   /**
    * Saves the image as a PNG in tempFilesDir and runs an external command from appDataDir on it:
    * contrast, levels, noise reduction and blur, plus its own crop in AUTOCROP mode. It reads the
    * result back, optionally recolours or tints it, and deletes the PNG. If the PNG cannot be
    * written, the input is returned unchanged. The command is started through cmd /c.
    */
   private BufferedImage autoCrop(int fCntr, BufferedImage sourceImage, Color baseColor) {
      Logger.log(this.logIndent + "autoCrop()...., fileCntr: " + fCntr);
//  Create Temp Image File
      String tmpImagePath = PdfCapturePanel.tempFilesDir + "autocrop_image_" + fCntr + ".png";

      try {
         Thumbnails.of(new BufferedImage[]{sourceImage}).outputFormat("png").antialiasing(Antialiasing.ON).scale(1.0D)
                 .rendering(Rendering.QUALITY).toFile(tmpImagePath);
         Logger.log(this.logIndent + "Temp Image File Created Successfully");
         this.imageFileExtension = "png";
      } catch (Exception e) {
         Logger.log(this.logIndent + "EXCEPTION - Create Error: \n\t" + e);
         this.lastError = "Unable to create Temp Image File in AutoCrop Temp Folder Location.";
         return sourceImage;
      }

//  Run the command line program NCONVERT on the temp PNG file, overwriting it
      try {
         String cmdString;
         if (this.captureFrameOption.equals("AUTOCROP")) {
            // The AUTOCROP command reads baseColor, so a caller passing null must be in PAGESIZE
            // mode; processScannedImage passes null only from its PAGESIZE branch.
            cmdString = "cmd /c \" \"" + PdfCapturePanel.appDataDir + "/nconvert.run\" " + " -autocontrast -autolevels -noise reduce -blur 25 -autocrop " + this.autoCropLevel + " " + baseColor.getRed() + " " + baseColor.getGreen() + " " + baseColor.getBlue() + " -overwrite \"" + tmpImagePath + "\" \"";
         } else {
            cmdString = "cmd /c \" \"" + PdfCapturePanel.appDataDir + "/nconvert.run\" " + " -autocontrast -autolevels -noise reduce -blur 25 -overwrite \"" + tmpImagePath + "\" \"";
         }

         // waitFor blocks until the command finishes. A failure to start it is ignored, and the
         // PNG is then read back as it was written.
         Process p = Runtime.getRuntime().exec(cmdString);
         p.waitFor();
      } catch (Exception ee) {
      }

//  Read the PNG file processed by the previous step
      Logger.log(this.logIndent + "Reading AutoContrast Image....");
      // A PNG reader is taken from ImageIO; next throws when none is registered.
      ImageReader reader = ImageIO.getImageReadersByFormatName("PNG").next();
      ImageInputStream iis = null;
      BufferedImage img = null;

      try {
         iis = ImageIO.createImageInputStream(new File(tmpImagePath));
         reader.setInput(iis, true);
         img = reader.read(0);
      } catch (Exception readEx) {
         Logger.log(this.deepIndent + "Error in reader.read(0): " + readEx);
      } finally {
         try {
            iis.close();
         } catch (IOException closeEx) {
            Logger.log(this.deepIndent + "iis.close): " + closeEx);
         }

      }

      reader.dispose();
      // Pixels that are exactly white are replaced with a fixed colour, img becomes the ARGB copy,
      // and a GIF copy is written to tempFilesDir.
      if (this.makeTransparent.equalsIgnoreCase("Y")) {
         BufferedImage bi = null;

         try {
            bi = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = bi.createGraphics();
            // AlphaComposite.Src copies the pixels exactly, alpha included.
            g2d.setComposite(AlphaComposite.Src);
            g2d.drawImage(img, null, 0, 0);
            g2d.dispose();

            for (int y = 0; y < bi.getHeight(); ++y) {
               for (int x = 0; x < bi.getWidth(); ++x) {
                  if (bi.getRGB(x, y) == Color.WHITE.getRGB()) {
                     bi.setRGB(x, y, 9378844);
                  }
               }
            }

            img = bi;
            File file = new File(PdfCapturePanel.tempFilesDir + "autocrop_image_trans" + fCntr + ".gif");

            try {
               ImageIO.write(bi, "gif", file);
            } catch (IOException writeEx) {
               Logger.log(this.logIndent + "Write err: " + writeEx.getMessage());
            }
         } catch (Exception e) {
         }
      }

      if (this.colorizeScan.equalsIgnoreCase("Y")) {
         Logger.log(this.logIndent + "transformScanImageColor: " + this.colorizeScan + ", Change Color to: " + this.colorizeColor);
         int w = img.getWidth();
         int h = img.getHeight();
         BufferedImage bi2 = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
         Graphics2D g2d = bi2.createGraphics();
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         g2d.drawImage(img, 0, 0, null);
         // SrcAtop paints the translucent blue only where the image is opaque, so the tint keeps
         // the image's shape.
         g2d.setComposite(AlphaComposite.SrcAtop);
         g2d.setColor(new Color(0, 0, 255, 96));
         g2d.fillRect(0, 0, w, h);
         g2d.dispose();
         img = bi2;
         File file = new File(PdfCapturePanel.tempFilesDir + "autocrop_image_blue" + fCntr + ".gif");

         try {
            ImageIO.write(bi2, "gif", file);
         } catch (IOException writeEx) {
         }
      }

//  Delete temp file of orig image
      try {
         File file = new File(tmpImagePath);
         // Only the main PNG is deleted; the GIF copies stay in tempFilesDir.
         if (file.delete()) {
            Logger.log(this.logIndent + file.getName() + " is deleted!");
         } else {
            Logger.log(this.logIndent + "Delete operation failed.");
         }
      } catch (Exception e) {
      }

      return img;
   }

   /**
    * Clears lastError and opens a ScanningDialog with the given status text. handleButtonAction
    * and the add actions read lastError as soon as this returns.
    */
   private void acquireImage(String captureState) {
      Logger.log(this.logIndent + "acquireImage(), Device: " + this.deviceName + ", actualScannerDevice: " + this.actualScanner + ", hideDeviceUI: " + this.hideDeviceUi + ", dfltDevAutoType: " + this.captureMode + ", statusMsg: " + captureState);
      this.lastError = "";
      new ScanningDialog(this, captureState);
   }

    public static String globalStatus = "";
    ArrayList pageItems = new ArrayList();
    private int counter;
    int captureCount = 0;
    

    /**
     * Post-processes one scanned page and, in NON-AUTO mode, adds it at the position scanType
     * selects. For physical scanners without their own border detection, AUTOCROP crops around the
     * bottom-centre colour, while PAGESIZE with auto contrast runs only the contrast pass.
     * Resizing follows when setResizeImage has switched it on.
     */
    void processScannedImage(BufferedImage img) {

    Color color;

    Logger.logCr(logIndent + "processScannedImage(), smartScan: " + smartScanFlag 
         + ", currExternalPage: " + currentExternalPage + ", indx: " + currentIndex 
         +  ", sType: " + scanType + ", dfltDevAutoType: " + captureMode, "CR"); 
        
    // The list's scroll position is saved here and restored after addImage, so adding a page does
    // not move the thumbnail view.
    Point view = pageListScrollPane.getViewport().getViewPosition();

    lastError = "";
    
    // The inner if/else is nested under the NON-AUTO test, so processedImageCount changes only in
    // that mode.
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
                
            // The reference is the bottom-centre pixel, the same one getCroppedImage samples.
            // Example: for a 1700x2200 page it is (850, 2199).
            color = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() - 1));  
            Logger.log(logIndent + "Color to crop: " + color 
                  + " from X/Y Coords: " + img.getWidth() / 2 + "/" + (img.getHeight() - 1));
                
            img = getCroppedImage(img, color);          
                
        } else if (captureFrameOption.equals("PAGESIZE") && autoBorderDetect.equals("N") && autoContrastFlag.equals("Y")) {      
                
            if (captureMode.equals("NON-AUTO")) {
                statusLabel.setText("Applying Auto-Contrast to captured page. Please Wait.....");
                statusLabel.revalidate();
                statusLabel.repaint();
            }

            // The counter is incremented before the call, so the first page passed to autoCrop
            // gets 1.
            autoContrastCount++;           
            img = autoCrop(autoContrastCount, img, null);
        }
    }
        
    // If the Scanned Image is to be Resized from its original size (including Cropped Images),
    // then do that here

    if (resizeEnabled.equals("Y")) {            
        Logger.log(logIndent 
           + "Image has been requested to be RESIZED to Width/Height (Pixels): " 
           + resizeWidth + " / " + resizeHeight);
            
        // imgscalr's AUTOMATIC mode keeps the aspect ratio, so only one of resizeWidth and
        // resizeHeight is met exactly.
        img = Scalr.resize(img, Scalr.Method.ULTRA_QUALITY, Scalr.Mode.AUTOMATIC, 
                            resizeWidth, resizeHeight);

        Logger.log(logIndent + "New Resized Image Width/Height (Pixels): " 
            + img.getWidth() + " / " + img.getHeight());
    }    

    if (captureMode.equals("NON-AUTO")) {

        Logger.log(logIndent + "Calling addImage routine.....");

        // fitBoxWidth and fitBoxHeight come from doAcquireImageProcess, which sets them before the
        // first page arrives.
        addImage(img, fitBoxWidth, fitBoxHeight, "Device"); // add page to buffer
            
        pageListScrollPane.getViewport().setViewPosition(view);
            
        pageList.ensureIndexIsVisible(currentIndex);
            
         clearStatusLabel();  
             
        // captureDone releases the wait loop in handleButtonAction("acquire") once the last page
        // has been added.
        if (multiPageFinished)
            captureDone = true;           
    }

}

   /**
    * Turns on resizing of the pages scanned from now on; resizeEnabled starts as "N".
    */
   public final void setResizeImage(int w, int h) {
        resizeWidth = w;
        resizeHeight = h;
        resizeEnabled = "Y";
        Logger.log(logIndent + "setResizeImage: ON");
    }
    
    /**
     * Later scans keep the size the device delivers; the stored width and height stay for the next
     * setResizeImage.
     */
    public final void unsetResizeImage() {
        resizeEnabled = "N";
        Logger.log(logIndent + "unsetResizeImage: OFF");
    }




   /**
    * Dispatches on type. The remaining parameters mean different things per type. For
    * "setImageWatermark", args is the watermark path, watermarkNeeded goes to useWatermark, crop
    * and lang go to watermarkVP and watermarkHP, and wmSize goes to watermarkSize. The method returns
    * error text or "", except "selectFile", which returns a path or null. An unrecognised type
    * returns "".
    */
   public final String handleButtonAction(String type, String args, String crop,
                                          String lang, int watermarkNeeded, int wmSize, int wmOpac) {

        String fname = null;
                
        currentEvent = type;

        Logger.logCr("btnActionMsg(), Event: " + currentEvent, "CR");
        
        if ("acquire".equals(type)) {

            lastError = "";
            
            // scanType decides where addImage inserts the pages: new, +add or add+ for device
            // scans, +addO or addO+ for files.
            scanType = args;
            pageCount = 0;

            // crop is compared with "true" exactly, so it must be non-null, and any other text
            // selects PAGESIZE.
            if (crop.equals("true"))
                captureFrameOption = "AUTOCROP";
            else
                captureFrameOption = "PAGESIZE";
            
            Logger.log(logIndent + "acquire, Scan Type: " + scanType + ", Image Capture Frame Option: " + captureFrameOption);

            // docClosed is cleared so that close really runs and discards the current document
            // before the new capture.
            docClosed = false;
            handleAction("close", "", "", "", 0, 0);

            // The page list is resized to the viewer height less 10 pixels before scanning begins.
            if (captureMode.equals("NON-AUTO"))
                pageListScrollPane.setPreferredSize(new Dimension(170, viewerPanel.getHeight() - 10));

            acquireImage("Scanning New Page(s). Please Wait.....");

            // A source that cannot be opened also gets an explanation in the status bar, besides
            // the returned error.
            if (lastError.contains("Can't open source")) {
                displayErrMsg("Device is either OFFLINE OR an Unknown ERROR had occurred. Please resolve issue before you acquire any image(s).");
                return lastError;
            }    
           
            if (lastError.contains("CANCELLED")) {
               return lastError;
            }    

            if (!lastError.isEmpty())
               return lastError;
            
            // This point is reached only when acquireImage left lastError empty.
            acquireStarted = true;
            docClosed = false;
            
            if (captureMode.equals("NON-AUTO") && cropOnReleaseFlag.equalsIgnoreCase("Y")) {
                // Blocks the calling thread, polling every 500 ms, until processScannedImage sets
                // captureDone. An interrupt is swallowed and the loop keeps waiting.
                while(!captureDone) { 
                    try {
                        Thread.sleep(500);
                    }
                    catch(InterruptedException ie) {}
                }
        
                // assistMessage is cleared so the crop hint shows even when assist messages are
                // switched off.
                assistMessage = false;
                Toolkit.getDefaultToolkit().beep();
                enableCropAfterAcquire();
                setScannerControls();  
                refreshStatusLabel(infoColor, "Draw rectangular area while dragging mouse to end point "
                        + "and then release the left mouse button to crop it.", infoIcon);
            }         

            return lastError;            

        }  else if ("selectFile".equals(type)) {

            Logger.log(logIndent + "selectFile: " + args);

            fname = null;

            // Any other args value reuses the chooser exactly as it was last set.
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
                fileChooser.setFileFilter(watermarkFilter);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setDialogTitle("Select Image File to Add a Watermark to Page(s)");
            }
            
            // showOpenDialog blocks until the user picks or cancels; cancelling leaves fname null.
            int returnVal = fileChooser.showOpenDialog(null);

            if (returnVal == JFileChooser.APPROVE_OPTION)
                fname = fileChooser.getSelectedFile().toString();

            Logger.log(logIndent + "Selected File/Folder: " + fname);

            return fname;

        } else if ("getDeviceCaps".equals(type)) {

            // Probes the source one capability at a time. Most probes switch the feature on, read
            // it back, record Y or N and switch it off again, and a failure in one probe marks
            // only that feature as N. Page sizes are then rebuilt from the device's list.
            lastError = "";

            Logger.log(logIndent + "getDeviceCaps, Scanner: " + deviceName.toUpperCase());

            // check if scanner is online, else bubble msg to user

            try {

               // Devices named WIA- skip the online check.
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
               // The return inside finally runs after either path, so an offline device ends the
               // probe here.
               if (!lastError.trim().isEmpty()) {
                   Logger.log(deepIndent + lastError);
                   return lastError;
               }    
            }

            // A FALSE device that is not a scanner needs no capabilities; the message goes to the
            // status bar and the call returns empty text without probing.
            if (actualScanner == "FALSE" && isScanner == false) {
               lastError = "INFO: Non-WIA Scanner, Video or Camera Device does not need its Capabilities to be set.";
               Logger.log(logIndent + lastError);
               refreshStatusLabel(infoColor, lastError, infoIcon);
               return "";
            }    

            // A FALSE scanner gets the same kind of message, but probing carries on.
            if (actualScanner == "FALSE" && isScanner == true) {
               lastError = "INFO: WIA Scanner does not need its Capabilities to be set.";
               Logger.log(logIndent + lastError);
               refreshStatusLabel(infoColor, lastError, infoIcon);
            }    
            
            // Only a failure to open the source stops the probe here. Any other TwainException is
            // ignored, and the read-back below decides support.
            try {
                Logger.log(deepIndent + "Trying to set Auto Discard Blank Pages to AUTO...");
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
                // The capability counts as supported when it reads back the value just written.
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
           // When it is "Y", processScannedImage skips its own crop and contrast steps. Border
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
            // All page-size state is cleared first, so sizes from a previous device never carry
            // over.
            pageSizeCodes = "";
            pageSizeNamesText = "";
            loadingSizes = false;
            pageSizeCombo.removeAllItems();
            pageSizeValues.clear();
            pageSizeNames.clear();
            int[] pageSizes = twainSource.getSupportedSupportedSizes();
            int sizeCount = pageSizes.length;
            Logger.log(deepIndent + "No. of Page Sizes: " + sizeCount);
            // A device that reports no sizes gets a single N/A entry.
            if (sizeCount == 0)  {
                pageSizeCombo.addItem("N/A");
                pageSizeCombo.setSelectedItem("N/A");
                Logger.log(deepIndent + "Page Sizes Capability is NOT Supported");
            } else {
                for (int j=0; j<pageSizes.length; j++) {
                    String ps = "";
                    int sizeCode = pageSizes[j];
                    
                    // This table turns codes into names; code 8 and any code not listed become
                    // None, and code 52 is dropped by the check below.
                    if (sizeCode == 0)        ps = "None";
                    else if (sizeCode == 1)   ps = "A4";
                    else if (sizeCode == 2)   ps = "B5";
                    else if (sizeCode == 3)   ps = "Letter";
                    else if (sizeCode == 4)   ps = "Legal";
                    else if (sizeCode == 5)   ps = "A5";
                    else if (sizeCode == 6)   ps = "B4";
                    else if (sizeCode == 7)   ps = "B6";
                    else if (sizeCode == 9)   ps = "Ledger";
                    else if (sizeCode == 10)  ps = "Executive";
                    else if (sizeCode == 11)  ps = "A3";
                    else if (sizeCode == 12)  ps = "B3"; 
                    else if (sizeCode == 13)  ps = "A6";
                    else if (sizeCode == 14)  ps = "C4";
                    else if (sizeCode == 15)  ps = "C5";
                    else if (sizeCode == 16)  ps = "C6";
                    else if (sizeCode == 17)  ps = "4A0";
                    else if (sizeCode == 18)  ps = "2A0";
                    else if (sizeCode == 19)  ps = "A0";
                    else if (sizeCode == 20)  ps = "A1";
                    else if (sizeCode == 21)  ps = "A2";
                    else if (sizeCode == 22)  ps = "A7";
                    else if (sizeCode == 23)  ps = "A8";
                    else if (sizeCode == 24)  ps = "A9";
                    else if (sizeCode == 25)  ps = "A10";
                    else if (sizeCode == 26)  ps = "ISO B0";
                    else if (sizeCode == 27)  ps = "ISO B1";
                    else if (sizeCode == 28)  ps = "ISO B2";
                    else if (sizeCode == 29)  ps = "ISO B5";
                    else if (sizeCode == 30)  ps = "ISO B7";
                    else if (sizeCode == 31)  ps = "ISO B8";
                    else if (sizeCode == 32)  ps = "ISO B9";
                    else if (sizeCode == 33)  ps = "ISO B10";
                    else if (sizeCode == 34)  ps = "JIS B0";
                    else if (sizeCode == 35)  ps = "JIS B1";
                    else if (sizeCode == 36)  ps = "JIS B2";
                    else if (sizeCode == 37)  ps = "JIS B3";
                    else if (sizeCode == 38)  ps = "JIS B4";
                    else if (sizeCode == 39)  ps = "JIS B6";
                    else if (sizeCode == 40)  ps = "JIS B7";
                    else if (sizeCode == 41)  ps = "JIS B8";
                    else if (sizeCode == 42)  ps = "JIS B9";
                    else if (sizeCode == 43)  ps = "JIS B10";
                    else if (sizeCode == 44)  ps = "C0";
                    else if (sizeCode == 45)  ps = "C1";
                    else if (sizeCode == 46)  ps = "C2";
                    else if (sizeCode == 47)  ps = "C3";
                    else if (sizeCode == 48)  ps = "C7";
                    else if (sizeCode == 49)  ps = "C8";
                    else if (sizeCode == 50)  ps = "C9";
                    else if (sizeCode == 51)  ps = "C10";
                
                    else if (sizeCode == 52)  ps = "Duplicate";
                    else if (sizeCode == 53)  ps = "Business Card";
                    else                   ps = "None";

                    if (ps.equals("Duplicate")) continue;
                    // Each name is kept once, so a later code with the same name, such as a second
                    // None, is skipped and pageSizeValues keeps the first code seen.
                    if (!pageSizeNames.contains(ps)) {
                        pageSizeNamesText+= ps;
                        pageSizeCodes += pageSizes[j];
                        pageSizeNames.add(ps);
                        pageSizeValues.add(pageSizes[j]);
                        // A comma follows each kept name unless it came from the last code in the
                        // array. For example, codes {1, 3, 52} give pageSizeNamesText "A4,Letter," and
                        // pageSizeCodes "1,3,".
                        if (j != sizeCount - 1) {
                            pageSizeNamesText+=",";
                            pageSizeCodes+=",";
                        }    
                    }    
                }
                
                Logger.log(deepIndent + "Page Sizes String: " + pageSizeNamesText);
                Logger.log(deepIndent + "Page Sizes: " + pageSizeCodes);

                Iterator it = pageSizeNames.iterator();

                while (it.hasNext())
                    pageSizeCombo.addItem(it.next());
 
                // loadingSizes is true only while setPreferredPageSize selects the stored size.
                // It is false while the combo is being filled, and it is set true again once
                // probing ends.
                if (!preferredPageSize.isEmpty()) {
                    loadingSizes = true;
                    setPreferredPageSize(preferredPageSize);
                    loadingSizes = false;
                } else {
                    // Without a preferred size, A4 is chosen when the device offers it, otherwise
                    // the first entry.
                    if (pageSizeNamesText.contains("A4"))
                        pageSizeCombo.setSelectedItem("A4");
                    else    
                        pageSizeCombo.setSelectedIndex(0);
                }
            }   
           } catch (Exception e) {
               Logger.log(deepIndent + "Page Sizes Capability is NOT Supported");
           }
           
           loadingSizes = true;
           
           // ONLINE is recorded only when probing gets this far; the early returns above leave
           // OFFLINE or the previous value.
           deviceStatus = "ONLINE";
            
            return lastError;
        } else if ("IE_cropImage".equals(type)) {
            
            Logger.log(logIndent + "IE_cropImage(), rectDrawn: " + imageCanvas.rectDrawn);
           
            // The user must have drawn a rectangle on the canvas first.
            if (!imageCanvas.rectDrawn) {
                lastError = "Rectangular Area for Cropping Image has not been drawn yet.";
                return lastError;
            }
            
            // saveTmpCropImg leaves the result in croppedImage and any error text in message.
            imageCanvas.saveTmpCropImg();
            
            cropError = imageCanvas.message;
            
            if (!cropError.equals("")) {
                Logger.log(logIndent + "Error during Cropping Image action: " + cropError);
                return cropError;
            }
            
            // The crop replaces the page's cached edit, so later edits and saves start from it.
            editImage = imageCanvas.croppedImage;
            
            displayWidth = previewPanel.getWidth() - 20;
            displayHeight = previewPanel.getHeight() - 20;
            
            // Save the cropped page into the page cache
            
            cachedPages.set(currentIndex, editImage);
    
            // The canvas's crop state is reset, so another crop needs a new rectangle.
            imageCanvas.rectDrawn = false;
            imageCanvas.cropActionValid = false;
            imageCanvas.dragStatus = 0;

            // Resize the cropped image to fit the preview panel
            resizedImage = resizeImagePage(currentIndex, editImage, displayWidth, displayHeight, 
                    (totalPages > 1? "tif": "png"), "N");
            
            // Update the page display array, the page sizes array and thumbnail
            
            displayImages.set(currentIndex, resizedImage); 
            // The page lists share the same index. The rotation resets to 0 because the new image
            // replaces the rotated one.
            displayWidths.set(currentIndex, resizedImage.getWidth());
            displayHeights.set(currentIndex, resizedImage.getHeight());
            rotations.set(currentIndex, new Double(0));

            // Create thumbnail for this page!
            
            updateThumbnail(resizedImage, currentIndex);
            
            Logger.log(logIndent + "Resized Cropped Image W/H: " 
                + resizedImage.getWidth() + "/" + resizedImage.getHeight());
            
            // Display the newly-created CROPPED Image onto the preview panel
            
            displayCurrentPage();
            
            // Success returns empty text; every error returns before the page lists are touched.
            return "";
            
        } else if ("setImageWatermark".equals(type)) {

            Logger.log(logIndent + "setImageWatermark, Watermark Needed: " + watermarkNeeded);

            lastError = "";
            
            watermarkFile = args;
            useWatermark = watermarkNeeded;
        
            File f = new File(watermarkFile);
            // A missing file is rejected only when useWatermark is 1. Any other value accepts the
            // path unchecked.
            if (!f.exists() && useWatermark == 1) {
               lastError = "Watermark File does NOT Exist.";
               Logger.log(logIndent + lastError);
               return lastError;     
            }    
            
            // crop and lang carry the vertical (T, C, B) and horizontal (L, C, R) positions that
            // addWatermark maps to a Positions value.
            watermarkVP = crop;
            watermarkHP = lang;
            watermarkSize = wmSize;
            watermarkOpacity = wmOpac;

            Logger.log(logIndent + "setImageWatermark, Watermark File: " + args 
                  + ", VP: " + crop + ", HP: " + lang
                  + ", WM Size: " + wmSize  
                  + ", Opacity: " + wmOpac);
        }
            // Every type except acquire, selectFile, getDeviceCaps and IE_cropImage ends here with
            // empty text.
            return "";
    }
    
    /**
     * Drops the first four characters, the WIA- prefix, and reports whether the rest equals the
     * name of any listed TWAIN source. The name must be at least four characters long;
     * selectDevice calls this only for names starting with WIA-. isScanner is cleared before the
     * search, so a failed listing leaves it false.
     */
    private boolean isScannerDevice() {
          String twainName = deviceName.substring(4);
                
          Logger.log(deepIndent + "Device Name without WIA-: " + twainName); 
          
          try {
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
    
    public final void showDeviceCapsDialog() {
        
        // Each call builds a new dialog and replaces the one held in capabilitiesDialog.
        capabilitiesDialog = new CapabilitiesDialog(this);
        
        CapabilitiesDialog.showDialog(capabilitiesDialog);
    }

    /**
     * Sets one (or more) of the image manager controls
     */
    public final void applyImgMgrConfig(String control, String configVal) {
        Logger.log(logIndent + "setImgMgrConfig, imgMgrControl: " + control + ", configVal: " + configVal);
        lastAction = "";

        if ("showDevMgrCtrls".equals(control)) {
            // A null configVal keeps each flag as it was; any other text is stored as given, and
            // configureToolbar mostly compares it with Y and N.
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
            smartScanVisible = (configVal == null) ? smartScanVisible : configVal;
            Logger.log(logIndent + "showSmartScan: " + smartScanVisible);
        } else if ("showAddPgDevCtrls".equals(control)) {
            addPgDevVisible = (configVal == null) ? addPgDevVisible : configVal;
            Logger.log(logIndent + "showAddPgDevCtrls: " + addPgDevVisible);
        } else if ("showCustomWMBtn".equals(control)) {
            customWmVisible = (configVal == null) ? customWmVisible : configVal;
            Logger.log(logIndent + "showCustomWMBtn: " + customWmVisible);
        } else if ("showBottomToolbar".equals(control)) {
            bottomToolbarVisible = (configVal == null) ? bottomToolbarVisible : configVal;
            Logger.log(logIndent + "showBottomToolbar: " + bottomToolbarVisible);
        } else if ("showSaveDocBtn".equals(control)) {
            saveDocVisible = (configVal == null) ? saveDocVisible : configVal;
            Logger.log(logIndent + "showSaveDocBtn: " + saveDocVisible);
        } else if ("showZoomCtrls".equals(control)) {
            zoomVisible = (configVal == null) ? zoomVisible : configVal;
            Logger.log(logIndent + "showZoomCtrls: " + zoomVisible);
        } else if ("showPageDispCtrls".equals(control)) {
            pageDispVisible = (configVal == null) ? pageDispVisible : configVal;
            Logger.log(logIndent + "showPageDispCtrls: " + pageDispVisible);
        } else if ("showRotationCtrls".equals(control)) {
            rotationVisible = (configVal == null) ? rotationVisible : configVal;
            Logger.log(logIndent + "showRotationCtrls: " + rotationVisible);
        } else if ("showDelPageCtrls".equals(control)) {
            delPageVisible = (configVal == null) ? delPageVisible : configVal;
            Logger.log(logIndent + "showDelPageCtrls: " + delPageVisible);
        } else if ("showAddPgDocCtrls".equals(control)) {
            addPgDocVisible = (configVal == null) ? addPgDocVisible : configVal;
            Logger.log(logIndent + "showAddPgDocCtrls: " + addPgDocVisible);
        } else if ("showMagnifierCtrls".equals(control)) {
            magnifierVisible = (configVal == null) ? magnifierVisible : configVal;
            Logger.log(logIndent + "showMagnifierCtrls: " + magnifierVisible);
        } else if ("showCropCtrls".equals(control)) {
            cropVisible = (configVal == null) ? cropVisible : configVal;
            Logger.log(logIndent + "showCropCtrls: " + cropVisible);
        } else if ("showCropWhenMouseRel".equals(control)) {
            cropWhenMouseRelVisible = (configVal == null) ? cropWhenMouseRelVisible : configVal;
            Logger.log(logIndent + "showCropWhenMouseRel: " + cropWhenMouseRelVisible);
        } else if ("showImageEditCtrls".equals(control)) {
            imageEditVisible = (configVal == null) ? imageEditVisible : configVal;
            Logger.log(logIndent + "showImageEditCtrls: " + imageEditVisible);
        } else if ("showRestoreOrigBtn".equals(control)) {
            restoreOrigVisible = (configVal == null) ? restoreOrigVisible : configVal;
            Logger.log(logIndent + "showRestoreOrigBtn: " + restoreOrigVisible);
        } else if ("showClearDocBtn".equals(control)) {
            clearDocVisible = (configVal == null) ? clearDocVisible : configVal;
            Logger.log(logIndent + "showClearDocBtn: " + clearDocVisible);
        } else if ("showThumbnails".equals(control)) {
            thumbnailsVisible = (configVal == null) ? thumbnailsVisible : configVal;
            Logger.log(logIndent + "showThumbnails: " + thumbnailsVisible);
        } else if ("showDocPanel".equals(control)) {
            docPanelVisible = (configVal == null) ? docPanelVisible : configVal;
            Logger.log(logIndent + "showDocPanel: " + docPanelVisible);
            // Turning the document panel off also turns off its three groups, so switching the
            // panel back on leaves them off until they are set again.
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
            infoWarnMsgVisible = (configVal == null) ? infoWarnMsgVisible : configVal;
            Logger.log(logIndent + "showInfoWarnMsg: " + infoWarnMsgVisible);
        } else if ("showAssistMsg".equals(control)) {
            assistMsgVisible = (configVal == null) ? assistMsgVisible : configVal;
            Logger.log(logIndent + "showAssistMsg: " + assistMsgVisible);
        }
    }

    /**
     * The mode is stored before selecting so that selectDevice sees it. Passing "Y" means the
     * default source is used without a chooser.
     */
    public final void setAutoDeviceType(String captureMode) {
        this.captureMode = captureMode;
        selectDevice("Y");
    }

    /**
     * Selects a (source) Device
     */
    public final void selectDevice(String getDefault) {
        Logger.log(logIndent + "selectDevice(), getDefault: " + getDefault);
        lastErrorMessage = "";
        // sourceCount comes from listDevices. Until that has run it is 0, and selection stops here
        // with a dialog.
        if (sourceCount == 0) {
            lastError = "No TWAIN Data Source(s) installed";
            System.err.println(dateFormat.format(new Date()) + ": " + lastError);
            javax.swing.JOptionPane.showMessageDialog(null,
                    lastError, "Imaging Devices ERROR", javax.swing.JOptionPane.ERROR_MESSAGE,
                    new javax.swing.ImageIcon(errorIconUrl));
            return;
        }

        if (captureMode.equals("NON-AUTO")) {
            cropState = "ENABLE";
            clearStatusLabel();

            if (devMgrVisible.equals("Y")) {
                selectDeviceButton.setEnabled(true);
            }

        }
        try { // ensure closed
            TwainManager.close();
        } catch (Exception err) {
            lastErrorMessage = err.getMessage();
            Logger.log(logIndent + "Device Error: " + lastErrorMessage);
            displayErrMsg(lastErrorMessage);
            return;
        }

        try {
            lastError = "";
            if (getDefault.equalsIgnoreCase("Y")) {
                // In AUTO mode errors appear in a modal dialog; in any other mode they are shown
                // through displayErrMsg.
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
                        displayErrMsg("No TWAIN Data Source(s) installed");
                        return;
                    }
                }
                // With getDefault Y the system default source is taken without asking; otherwise
                // selectSource shows the chooser, starting from the current source.
                twainSource = TwainManager.getDefaultSource();
                Logger.log(logIndent + "twainSrc Default Device: " + twainSource.toString() + ", dfltDevAutoType: " + captureMode);
            } else {
                if (TwainManager.listSources().length == 0) {
                    if (captureMode.equals("AUTO")) {
                        javax.swing.JOptionPane.showMessageDialog(null, "No TWAIN Data Source(s) installed", "Ezy PDF Capture - ERROR", javax.swing.JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
                        return;
                    } else {
                        displayErrMsg("No TWAIN Data Source(s) installed");
                        return;
                    }
                }
                twainSource = TwainManager.selectSource(twainSource);
            }

            // Reset checkboxes to FALSE for different ScannerDevice
            if (!twainSource.toString().equals(deviceName) || previousDevice.isEmpty()) {
                // The capability choices are cleared only when the device differs from
                // previousDevice, so reselecting the same device keeps them.
                if (previousDevice.isEmpty() || !previousDevice.equals(twainSource.toString())) {
                    Logger.log(logIndent + "Previous Device: " + previousDevice + ", Selected Device: " + twainSource.toString() + ", Setting ALL Capabilities checkboxes to FALSE");
                    adfEnabled = false;
                    duplexScan = false;
                    autoDiscardBlank = false;
                    autoBrightness = false;
                    autoRotate = false;
                    autoDeskew = false;
                    previousDevice = twainSource.toString();
                }

                // imageTypeSet is set only by setImageType, so an explicit colour choice survives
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

            // The tests use upper case, so names such as "Video", "camera" or "wia-..." count as
            // well.
            if ((!deviceName.toUpperCase().contains("VIDEO")
                    && !deviceName.toUpperCase().contains("CAMERA"))
                    && !deviceName.toUpperCase().startsWith("WIA")) {
                actualScanner = "TRUE";
            } else {
                actualScanner = "FALSE";
            }

            if (deviceName.startsWith("WIA-")) {
                isScanner = isScannerDevice();
                if (isScanner) {
                    Logger.log(deepIndent + "Device: " + deviceName + " is of type Scanner");
                } else {
                    Logger.log(deepIndent + "Device: " + deviceName + " is NOT a Scanner");
                }
            }

            // setting the resolution fails when the device is offline
            try {
                Logger.log(logIndent + "Trying to establish ONLINE status.....");
                // Setting the X resolution serves as the online test. A TwainException marks the
                // device OFFLINE, clears the selection, re-enables the add-document buttons and
                // ends the method.
                twainSource.setXResolution(resolution);
                Logger.log(logIndent + "Device is ONLINE");
                deviceStatus = "ONLINE";
            } catch (TwainException err) {
                deviceStatus = "OFFLINE";
                lastErrorMessage = err.getMessage();
                Logger.log(logIndent + "EXCEPTION detecting Device Status: " + lastErrorMessage);

                if (captureMode.equals("NON-AUTO")) {
                    displayErrMsg(deviceName + " is OFFLINE. Please select an ONLINE device.");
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

            // A newly selected online device starts with pageSizeCode at zero.
            pageSizeCode = 0;
            if (!captureMode.equals("AUTO")) {
                setScannerControls();
            }

            // Capabilities are probed when the device is a scanner or no error is pending.
            if (isScanner || lastError.trim().isEmpty()) {
                handleButtonAction("getDeviceCaps", "", "", "", 0, 0, 0);
            }
        } catch (Exception err) {
            lastErrorMessage = err.getMessage() != null ? err.getMessage() : err.toString();
            Logger.log(logIndent + "selectDevice(), EXCEPTION: " + lastErrorMessage);
            // A message starting with "Failed to select DS" is only logged, and the current
            // selection and controls are left as they are.
            if (!lastErrorMessage.startsWith("Failed to select DS")) {
                displayErrMsg(lastErrorMessage);
                captureButton.setEnabled(false);
                deviceField.setText("-- Select from Device Manager --");
                deviceName = "";
                setScannerControls();
            }
        } finally {
            try {
                // The manager is closed at the end, whichever path was taken.
                TwainManager.close();
                Logger.log(logIndent + "selectDevice(), TwainManager CLOSED..., Scanner Name: " + deviceName);
            } catch (Exception err2) { // ignore
            }
        }
    }

    /**
     * Parses value into resolution, so value must parse as a number, then selects the matching
     * combo entry. Any value other than 72, 100, 150, 200 or 250 selects the last entry.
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
     * Stores the name, so each later capability probe selects it for the device, then applies it
     * to the current list now.
     */
    public final void setPreferredPageSize(String size) {
        Logger.log(logIndent + "setPreferredPageSize(), arg: " + size);
        preferredPageSize = size;
        setPageSize(size);
    }

    /**
     * Looks the name up in pageSizeNames and takes the code at the same index in pageSizeValues.
     * An unknown name leaves pageSizeCode at -1 and selects the first combo entry. Nothing happens
     * while loadingSizes is false.
     */
    final void setPageSize(String pageSize) {
        if (!loadingSizes) {
            return;
        }

        Logger.log(logIndent + "setPageSize(), arg: " + pageSize);
        pageSizeCode = -1;
// find and select from page size list
        for (int index = 0; index < pageSizeValues.size(); index++) {
            if (pageSize.equals(pageSizeNames.get(index))) {
                pageSizeCode = (Integer) pageSizeValues.get(index);
                pageSizeCombo.setSelectedItem(pageSize);
                break;
            }
        }

        // if preferred page size not found in list for scanner select first option
        if (pageSizeCode == -1) {
            Logger.log(logIndent + "Preferred Page Size NOT FOUND! Set to 1st Page Size for Scanner.");
            if (pageSizeCombo.getItemCount() > 0) {
                pageSizeCombo.setSelectedIndex(0);
            }
        }

        Logger.log(logIndent + "setPageSize(), pageSize set to: " + this.pageSizeCode);
    }

    /**
     * Setting imageTypeSet stops selectDevice from resetting colorChoice to "C" on a device
     * change.
     */
    public final void setImageType(String colorChoice) {
        Logger.log(logIndent + "setImageType, arg: " + colorChoice);
        this.colorChoice = colorChoice;
        imageTypeSet = true;
        applyImageType(this.colorChoice);
    }

    /**
     * Maps C, G and BW, in any case, to pixel types 2, 1 and 0 and to combo indices 0, 1 and 2;
     * any other value changes nothing.
     */
    final void applyImageType(String type) {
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

    public final void setHideDeviceUI(String value) {
        // Only "N", in any case, clears hideDeviceUi. showDeviceUi is always its opposite, and the
        // checkbox mirrors hideDeviceUi.
        if (value.equalsIgnoreCase("N")) {
            hideDeviceUi = false;
            showDeviceUi = true;
        } else {
            hideDeviceUi = true;
            showDeviceUi = false;
        }
        // When the selection actually changes, the checkbox fires itemStateChanged, which sets the
        // same two flags again.
        hideDeviceUiCheckBox.setSelected(hideDeviceUi);
        Logger.log(logIndent + "setHideDeviceUI(), Hide Device UI: " + value + "/" + hideDeviceUi + ", showDevUI: " + showDeviceUi);
    }

    /**
     * Only ticks or clears the checkbox; when its state changes, itemStateChanged sets
     * captureFrameOption.
     */
    public final void setAutoCropOnAcquire(String value) {
        Logger.log(logIndent + "setAutoCropOnAcquire(), arg: " + value);
        if (value.equalsIgnoreCase("Y")) {
            autoCropCheckBox.setSelected(true);
        } else {
            autoCropCheckBox.setSelected(false);
        }
    }

    public final void setAutoContrast(String value) {
        Logger.log(logIndent + "setAutoContrast(), arg: " + value);
        if (value.equalsIgnoreCase("Y")) {
            autoContrastCheckBox.setSelected(true);
        } else {
            autoContrastCheckBox.setSelected(false);
        }
    }

    /**
     * Unlike the other setters, this one compares case-sensitively, so only "Y" ticks the box.
     */
    public final void setSmartScan(String value) {
        Logger.log(logIndent + "setSmartScan(), arg: " + value);
        if (value.equals("Y")) {
            smartScanCheckBox.setSelected(true);
        } else {
            smartScanCheckBox.setSelected(false);
        }
    }

    /**
     * cropOnReleaseFlag Y makes an interactive acquire wait for the capture to finish and then
     * enter crop mode.
     */
    public final void setCropWhenMouseReleased(String value) {
        Logger.log(logIndent + "setCropWhenMouseReleased(), arg: " + value);
        if (value.equalsIgnoreCase("Y")) {
            cbCropOnRelease.setSelected(true);
            cropOnReleaseFlag = "Y";
        } else {
            cbCropOnRelease.setSelected(false);
            cropOnReleaseFlag = "N";
        }
    }

    /**
     * Starts a new capture only for "Y" with the device ONLINE, passing the auto-crop checkbox
     * state as the crop argument. With the device OFFLINE it only records an error; any other
     * combination does nothing.
     */
    public final void autoStartCapture(String autoStart) {
        Logger.log(logIndent + "autoStartCapture, deviceStatus: " + deviceStatus + ", AutoStart: " + autoStart);
        if (autoStart.equalsIgnoreCase("Y") && deviceStatus.equals("ONLINE")) {
            String autoCrop = autoCropCheckBox.isSelected() ? "true" : "false";
            Logger.log(logIndent + "cb autoCrop: " + autoCrop);
            handleButtonAction("acquire", "new", autoCrop, "", 0, 0, 0);
        } else if (autoStart.equalsIgnoreCase("Y") && deviceStatus.equals("OFFLINE")) {
            lastError = "Unable to Auto-Start Document Capture operation due to OFFLINE Device";
            Logger.log(logIndent + lastError);
        }
    }

  /**
   * Performs the UI action named by {@code action}.
   */
  public final void handleAction(String action, String elStyle, String msgClass, String msgText, int currHicmPage, int totHicmPg) {
   // Every Throwable, checked ones included, is rethrown unchanged through rethrow, so the method
   // declares nothing for the file and TWAIN calls below.
   try {
    
    // The arguments are copied into locals so that the goto branch can reassign them before
    // calling itself.
    String arg1 = elStyle;
    String arg2 = msgClass;
    String arg3 = msgText;
    int arg4 = currHicmPage;
    int arg5 = totHicmPg;
    
    currentEvent = action;
    Logger.logCr("btnAction() Event: " + currentEvent,"CR");

    // Builds deviceList and sourceCount; the manager is closed on both paths.
    if ("listDevices".equals(action)) {
      int sourceNum = 0;
      Logger.log(logIndent + "Calling listDevices to list available TWAIN Imaging Devices.....");
      deviceList = "";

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
      // prev does nothing on the first page; next does nothing when the shown page is the last.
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
      // next compares the one-based page number with totalPages, then moves the zero-based index.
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
      // last relies on displayImages holding one entry per page.
      currentIndex = displayImages.size() - 1; //set to last object in array
      Logger.log(logIndent + "last(), dispImageList Array Size: " + displayImages.size() + " indx: " + currentIndex);
      displayCurrentPage();
    }
    else if ("goto".equals(action)) {
      // goto takes a one-based page in currHicmPage. 0 is routed to first and totalPages to last,
      // and any other n shows index n - 1. Example: 3 shows index 2.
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
      // The display size grows by a step based on the preview size, and the page is re-rendered
      // from its full-size image rather than from the previous display copy. Example: scaleFactor
      // 0.3 and an 800x600 preview give a 220x160 step.
      zoomStepWidth = (int) ((scaleFactor * previewPanel.getWidth()) - 20);
      zoomStepHeight = (int) ((scaleFactor * previewPanel.getHeight()) - 20);

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        editImage = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        editImage = (BufferedImage) originalImages.get(currentIndex);
      }

      displayWidth = (Integer) displayWidths.get(currentIndex) + zoomStepWidth;
      displayHeight = (Integer) displayHeights.get(currentIndex) + zoomStepHeight;
      // tif sends resizeImagePage to imgscalr for multi-page documents; png sends it to
      // Thumbnailator.
      String imageType = totalPages > 1 ? "tif" : "png";
      editImage = resizeImagePage(currentIndex, editImage, displayWidth, displayHeight, imageType, "Y");

      displayImages.set(currentIndex, editImage);
      displayCurrentPage();
      // Update ZOOM model set the image; updating the ivars
      displayWidths.set(currentIndex, displayWidth);
      displayHeights.set(currentIndex, displayHeight);

      editImage.flush();
      editImage = null;
    }
    else if ("zoomout".equals(action)) { // Zoom out
      zoomStepWidth = (int) ((scaleFactor * previewPanel.getWidth()) - 20);
      zoomStepHeight = (int) ((scaleFactor * previewPanel.getHeight()) - 20);

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        editImage = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        editImage = (BufferedImage) originalImages.get(currentIndex);
      }

      displayWidth = (Integer) displayWidths.get(currentIndex) - zoomStepWidth;
      displayHeight = (Integer) displayHeights.get(currentIndex) - zoomStepHeight;
      // Zooming out stops at 100 pixels in each direction.
      if (displayWidth < 100) {
        displayWidth = 100;
      }
      if (displayHeight < 100) {
        displayHeight = 100;
      }

      String imageType = totalPages > 1 ? "tif" : "png";
      editImage = resizeImagePage(currentIndex, editImage, displayWidth, displayHeight, imageType, "Y");

      displayImages.set(currentIndex, editImage);
      displayCurrentPage();
      // Update ZOOM model  set the image; updating the ivars
      displayWidths.set(currentIndex, displayWidth);
      displayHeights.set(currentIndex, displayHeight);

      editImage.flush();
      editImage = null;
    }
    else if ("zoomF".equals(action)) { //Set zoom ratio
      Logger.log(logIndent + "Zoom Ratio: " + arg4);
      // The combo passes a step from 1 to 10. Step 10 becomes 1.0 and any other n becomes 0.n; for
      // example 5 gives 0.5.
      if (arg4 == 10) {
        scaleFactor = Double.parseDouble("1");
      }
      else {
        scaleFactor = Double.parseDouble("." + arg4);
      }
    }
    else if ("reset".equals(action)) {
      Logger.log(logIndent + "reset, arg: " + arg1);
      // reset refits the current page from its full-size image for the given mode and stores the
      // result as the display copy.
      fitMode = arg1;

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        editImage = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        editImage = (BufferedImage) originalImages.get(currentIndex);
      }

      if ("FIT_PAGE".equals(arg1)) {
        // For 90 and 270 degree rotations the box is swapped, because resizeImagePage rotates
        // after scaling.
        if ((Double) rotations.get(currentIndex) != 0 && (Math.abs((Double) rotations.get(currentIndex)) != 180)) {
          displayWidth = previewPanel.getHeight() - 20; //flip since images are rotated
          displayHeight = previewPanel.getWidth() - 20;
        }
        else {
          displayWidth = previewPanel.getWidth() - 20;
          displayHeight = previewPanel.getHeight() - 20;
        }
        Logger.log(deepIndent + "Fit to Page, W/H: " + displayWidth + "/" + displayHeight);
        String imageType = totalPages > 1 ? "tif" : "png";
        editImage = resizeImagePage(currentIndex, editImage, displayWidth, displayHeight, imageType, "Y");

        displayImages.set(currentIndex, editImage); //Store edited image
        displayCurrentPage();
      }
      else if ("ACTUAL_SIZE".equals(arg1)) {
        if ((Double) rotations.get(currentIndex) != 0 && (Math.abs((Double) rotations.get(currentIndex)) != 180)) {
          displayWidth = editImage.getHeight(); //flip since the images are rotated
          displayHeight = editImage.getWidth();
        }
        else {
          displayWidth = editImage.getWidth();
          displayHeight = editImage.getHeight();
        }
        Logger.log(deepIndent + "Actual Size, W/H: " + displayWidth + "/" + displayHeight);
        String imageType = totalPages > 1 ? "tif" : "png";
        editImage = resizeImagePage(currentIndex, editImage, displayWidth, displayHeight, imageType, "Y");

        displayImages.set(currentIndex, editImage); //Store edited image
        displayCurrentPage();
      }
      else if ("FIT_WIDTH".equals(arg1)) {
        if (((Double) rotations.get(currentIndex) != 0 && (Math.abs((Double) rotations.get(currentIndex)) != 180))) {
          // FIT_WIDTH makes the box 10 times the image height, so only the preview width, less 40
          // pixels, limits the scale.
          displayWidth = editImage.getHeight() * 10;
          displayHeight = previewPanel.getWidth() - 20 - 20;
        }
        else {
          displayWidth = previewPanel.getWidth() - 20 - 20;
          displayHeight = editImage.getHeight() * 10;
        }
        Logger.log(deepIndent + "Fit to Width, W/H: " + displayWidth + "/" + displayHeight);
        String imageType = totalPages > 1 ? "tif" : "png";
        editImage = resizeImagePage(currentIndex, editImage, displayWidth, displayHeight, imageType, "Y");

        displayImages.set(currentIndex, editImage); //Store edited image
        displayCurrentPage();
      }
      // setCanvasImage does something only while the magnifier is on.
      setCanvasImage(editImage);
      // Update RESET model  set the image; updating the ivars
      displayWidths.set(currentIndex, displayWidth);
      // The stored size is the box that was requested, not necessarily the size of the image
      // produced.
      displayHeights.set(currentIndex, displayHeight);

      editImage.flush();
      editImage = null;
    }
    else if ("close".equals(action)) {
      Logger.log(logIndent + "close(), captureOk: " + docClosed);
      // close runs once per document: docClosed stays set until a capture or file add clears it.
      if (docClosed) {
        return;
      }
      Logger.log(logIndent + "Closing ANY Existing Open Document & initialize variables.");
      docClosed = true;
      totalPages = 0;
      currentIndex = 0;
      pageCount = processedImageCount = 0;
      currentExternalPage = 0;
      pageComboActive = false;

      acquireStarted = false;

      // In NON-AUTO mode the UI is reset as well: list, combo, magnifier, and a fresh canvas in a
      // new scroll pane.
      if (captureMode.equals("NON-AUTO")) {
        pageCombo.removeAllItems();
        pageListModel.removeAllElements();
        pageCountField.setText("");

        if (magnifierEnabled) {
          imageCanvas.removeMouseListener(eventHandler); //disable magnifier
          imageCanvas.removeMouseMotionListener(eventHandler);
          magnifierEnabled = false;
        }

        imageCanvas = new ImageCropPanel(this);
        previewPanel.removeAll();
        imageScrollPane = new JScrollPane(imageCanvas);
        imageScrollPane.getVerticalScrollBar().setUnitIncrement(100);
        imageScrollPane.getHorizontalScrollBar().setUnitIncrement(100);
        previewPanel.add(imageScrollPane, BorderLayout.CENTER);
        previewPanel.validate();
        previewPanel.repaint();
        pageListScrollPane.getViewport().setViewPosition(new Point(0, 0));
        pageListScrollPane.validate();
        pageListScrollPane.repaint();
        displayWidthField.setText("");
        displayHeightField.setText("");
        actualWidthField.setText("");
        actualHeightField.setText("");
        clearStatusLabel();
        setButtonsEnabled("OFF", "OFF");
      }

      // The six page lists are cleared together, which keeps their indices in step.
      displayWidths.clear();
      displayHeights.clear();
      rotations.clear();
      cachedPages.clear();
      displayImages.clear();
      originalImages.clear();
      System.gc();
      long memAvlTot = Runtime.getRuntime().totalMemory();
      long memAvlUsed = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
      Logger.logCr("END: close(), Memory: Total - " + memAvlTot + " / Used - " + memAvlUsed,"CR");

      // These UI resets repeat those above and also run in AUTO mode.
      displayWidthField.setText("");
      displayHeightField.setText("");
      actualWidthField.setText("");
      actualHeightField.setText("");
      clearStatusLabel();
      setButtonsEnabled("OFF", "OFF");
    }
    else if ("delete".equals(action)) {
      Logger.log(logIndent + "delete, Start Pg: " + arg4 + ", End Page: " + arg5 + ", dispImageList.size(): " + displayImages.size() + ", indx: " + currentIndex);
      // delete takes a one-based, inclusive range. After conversion to zero-based, the same index
      // is removed on every pass because later pages shift down. Example: pages 2..4 remove index
      // 1 three times.
      arg4--;
      arg5--;
      Logger.log(logIndent + "subtract 1, arg3: " + arg4 + ", arg4: " + arg5);
      for (int index = arg4; index <= arg5; index++) {
        displayWidths.remove(arg4);
        displayHeights.remove(arg4);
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
        // If the current page was deleted, the page before the range becomes current; if it lay
        // after the range, its index drops by the length of the range. Example: deleting 2..4 with
        // index 6 gives 3, and with index 2 gives 0.
        currentIndex = (arg4 - 1);
      }
      else if (currentIndex > arg5) {
        currentIndex -= (arg5 - arg4) + 1;
      }
      // A negative result, from deleting the first page, is raised to 0.
      if (currentIndex < 0) {
        currentIndex = 0;
      }
      Logger.log(logIndent + "New indx: " + currentIndex);
      resequenceThumbnails();

      if (totalPages != 0) { //if there are remaining pages to be displayed to prevent index out of bound
        displayCurrentPage();
      }
    }
    else if ("+add".equals(action)) {
      Logger.log(logIndent + "+add(), sType: " + "+add");
      // +add and add+ only set scanType and start a capture; processScannedImage and addImage
      // place the pages using scanType.
      scanType = "+add";
      acquireImage("Adding New Page(s) Before Current Page. Please Wait.....");
      if (lastError.contains("Can't open source")) {
        displayErrMsg("Device is either OFFLINE OR an Unknown ERROR had occurred. Please resolve issue before you acquire any image(s).");
      }
    }
    else if ("add+".equals(action)) {
      Logger.log(logIndent + "add+(), sType: " + "add+");
      scanType = "add+";
      acquireImage("Adding New Page(s) After Current Page. Please Wait.....");
      if (lastError.contains("Can't open source")) {
        displayErrMsg("Device is either OFFLINE OR an Unknown ERROR had occurred. Please resolve issue before you acquire any image(s).");
      }
    }
    else if ("+addO".equals(action)) {
      scanType = "+addO"; //import / insert (+) into current session :-)
      // With no pages yet, the document is closed first so that the lists start empty.
      if (totalPages == 0) {
        handleAction("close", "", "", "", 0, 0);
        pageListScrollPane.setPreferredSize(new Dimension(170, viewerPanel.getHeight() - 10));
      }

      // The extension is everything after the last dot; a name without a dot yields the whole
      // name.
      int dotIndx = arg1.lastIndexOf(".");
      imageFileExtension = arg1.substring(dotIndx + 1);
      Logger.log(logIndent + "+addO(), existing file ext: " + imageFileExtension);

      if (imageFileExtension.startsWith("tif")) { //distinguish multi-page TIFF from single-page
        ImageDecoder decoder = null;
        // The TIFF is opened here only to count its pages. TiffPageAdder then reads and inserts
        // them in the background while the progress listener follows it.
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
        // Returns at once; the adder finishes the insert later, and finishPageAdd ends the step.
        tiffAdder.execute();
        return;
      }
      else {
        BufferedImage bufferedImage = null;
        // For single-image files addingPages is cleared, so page messages are shown.
        addingPages = false;

        bufferedImage = readSingleImage(arg1, 0); //Always the first image in this case for +addO
        bufferedImage = flattenTransparency(bufferedImage);
        // The thumbnail goes in at currentIndex, the same index addImage uses for +addO, so the
        // pages and the list stay aligned.
        populateThumbnailsList(bufferedImage, currentIndex);

        int maxWidth = previewPanel.getWidth() - 20;
        int maxHeight = previewPanel.getHeight() - 20;
        // addImage stores the page sized to the preview less 20 pixels.
        addImage(bufferedImage, maxWidth, maxHeight, "File");

        Logger.log(logIndent + "+addO(), after addition, currExternalPage: " + currentExternalPage + ", indx: " + currentIndex);
        refreshPageInfo("AddPage", currentIndex);
        displayCurrentPage();
        pageList.ensureIndexIsVisible(currentIndex);
        bufferedImage.flush();
        scanType = "";
      }
    }
    else if ("addO+".equals(action)) {
      // previousIndex and previousNumPages let AddAfterProgressListener place the TIFF pages after
      // the page that was current when the add began.
      int previousIndex = currentIndex; //store for later use
      int previousNumPages = totalPages;
      scanType = "addO+"; //import / append (+) from current session :-)
      
      if (totalPages == 0) {
        handleAction("close","","","",0,0);
        pageListScrollPane.setPreferredSize(new Dimension(170, (viewerPanel.getHeight() - 10)));
      }
      
      int dotIndx = arg1.lastIndexOf(".");
      imageFileExtension = arg1.substring(dotIndx + 1);
      Logger.log(logIndent + "addO+(), existing file ext: " + imageFileExtension);

      if (imageFileExtension.startsWith("tif")) { //distinguish multi-page TIFF from single-page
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
        setButtonsEnabled("OFF", "OFF");

        BufferedImage bufferedImage = null;
        int addIndex = 0;
        addingPages = false;
        bufferedImage = readSingleImage(arg1, 0); //Always the first image here in this case for addO+
        bufferedImage = flattenTransparency(bufferedImage);

        if (totalPages == 0) {
          addIndex = 0;
        }
        else {
          // Appending after page n inserts at index n, because currentExternalPage is one-based.
          // Example: after page 2 of 5 the new page becomes index 2, page 3.
          addIndex = currentExternalPage;
        }
        populateThumbnailsList(bufferedImage, addIndex);

        int maxWidth = previewPanel.getWidth() - 20;
        int maxHeight = previewPanel.getHeight() - 20;
        addImage(bufferedImage, maxWidth, maxHeight, "File");

        // addImage has already moved currentIndex forward for addO+; this moves
        // currentExternalPage with it.
        currentExternalPage++;
        Logger.log(logIndent + "addO+(), after addition, currExternalPage: " + currentExternalPage + ", numPages: " + 1);
        refreshPageInfo("AddPage", currentExternalPage);
        displayCurrentPage();
        pageList.ensureIndexIsVisible(currentIndex);
        scanType = "";
        setButtonsEnabled("ON", "OFF");
        return;
      }
    }
    else if ("rotate".equals(action)) {
      // Turns the display copy by 90 degrees and adds ±90 to the stored rotation, wrapping ±360 to
      // 0. The full-size image is left as it is; savePDF applies the stored rotation when saving.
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
      editImage = (BufferedImage) displayImages.get(currentIndex);
      editImage = Scalr.rotate(editImage, rotation, new BufferedImageOp[0]);
      displayImages.set(currentIndex, editImage); //Store edited image
      // The stored display size follows the rotated copy, so width and height swap.
      displayWidths.set(currentIndex, editImage.getWidth()); //Store w,h to update Display preview
      displayHeights.set(currentIndex, editImage.getHeight());
      updateThumbnail(editImage, currentIndex);

      Logger.log(deepIndent + "after rotate new dispWidth: " + editImage.getWidth() + ", dispHeight: " + editImage.getHeight());
      displayCurrentPage();
      editImage.flush();
      editImage = null;
    }
    else if ("setStartEndPage".equals(action)) {
      // Stores the one-based range that savePDF reads.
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
          // getParent returns null for a bare file name, which is then reported as an unspecified
          // folder.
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
        saveSelection(fullFilePath);
        if (!lastError.isEmpty()) {
          return;
        }
      }
      // For DB destinations the saved file is then stored through saveBlob.
      if (saveDest.equals("DB")) {
        saveBlob();
      }
    }
    else if ("setScroll".equals(action)) {
      Logger.log(logIndent + "Calling setScroll method, X-Pos: " + arg2 + ", Y-Pos: " + arg3);
      JViewport viewport = imageScrollPane.getViewport();
      ImageCropPanel view = (ImageCropPanel) viewport.getView();
      // setScroll brings a 10x10 area at the given x and y (passed as text in msgClass and
      // msgText) into view.
      view.scrollRectToVisible(new Rectangle(Integer.parseInt(arg2), Integer.parseInt(arg3), 10, 10));
    }
    else if ("IE_enableCrop".equals(action)) {
      Logger.log(logIndent + "Performing Enable Crop function.....");
      imageCanvas.enableCrop();
    }
    else if ("IE_cancelCrop".equals(action)) {
      Logger.log(logIndent + "Performing Cancel Crop function.....");
      imageCanvas.cancelCrop();
      assistMessage = false;
      clearStatusLabel();
    }
    else if ("IE_restoreOrigImage".equals(action)) {
      // Restore puts back the original image, clears the cached edit and the rotation, and fits
      // the page to the preview.
      editImage = (BufferedImage) originalImages.get(currentIndex);
      fitBoxWidth = previewPanel.getWidth() - 20;
      fitBoxHeight = previewPanel.getHeight() - 20;
      // List.set returns the element it replaced, so displayWidth and displayHeight receive the old
      // display size while the lists now hold the panel size less a 20-pixel margin.
      displayWidth = (Integer) displayWidths.set(currentIndex, fitBoxWidth);
      displayHeight = (Integer) displayHeights.set(currentIndex, fitBoxHeight);
      // A null cache entry makes later edits start again from the original.
      cachedPages.set(currentIndex, null);
      rotations.set(currentIndex, 0.0);
      String imageType = totalPages > 1 ? "tif" : "png";
      editImage = resizeImagePage(currentIndex, editImage, fitBoxWidth, fitBoxHeight, imageType, "Y");
      displayImages.set(currentIndex, editImage);
      updateThumbnail(editImage, currentIndex);
      displayCurrentPage();
    }
    else if ("IE_mirrorImage".equals(action)) {
      Logger.log(logIndent + "Performing Mirror Image function, indx: " + currentIndex);

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        editImage = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        editImage = (BufferedImage) originalImages.get(currentIndex);
      }
      // Mirror works on the full-size image and caches it, then rebuilds the display copy at the
      // current display size.
      editImage = Thumbnails.of(editImage).addFilter(Flip.HORIZONTAL).scale(1.0).asBufferedImage();

      cachedPages.set(currentIndex, editImage); //Store edited image to cache

      displayWidth = (Integer) displayWidths.get(currentIndex);
      displayHeight = (Integer) displayHeights.get(currentIndex);
      Logger.log(logIndent + "Display W/H: " + displayWidth + "/" + displayHeight);
      String imageType = totalPages > 1 ? "tif" : "png";
      resizedImage = resizeImagePage(currentIndex, editImage, displayWidth, displayHeight, imageType, "Y");
      Logger.log(logIndent + "Resized Img Pg W/H: " + resizedImage.getWidth() + "/" + resizedImage.getHeight());
      updateThumbnail(resizedImage, currentIndex);
      displayImages.set(currentIndex, resizedImage); //Store resized / edited image
      displayCurrentPage();
    }
    else if ("IE_flipImage".equals(action)) {
      Logger.log(logIndent + "Performing Flip Image function, indx: " + currentIndex);

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        editImage = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        editImage = (BufferedImage) originalImages.get(currentIndex);
      }
      editImage = Thumbnails.of(editImage).addFilter(Flip.VERTICAL).scale(1.0).asBufferedImage();

      cachedPages.set(currentIndex, editImage); //Store edited image to cache

      displayWidth = (Integer) displayWidths.get(currentIndex);
      displayHeight = (Integer) displayHeights.get(currentIndex);
      Logger.log(logIndent + "Display W/H: " + displayWidth + "/" + displayHeight);
      String imageType = totalPages > 1 ? "tif" : "png";
      resizedImage = resizeImagePage(currentIndex, editImage, displayWidth, displayHeight, imageType, "Y");
      Logger.log(logIndent + "Resized Img Pg W/H: " + resizedImage.getWidth() + "/" + resizedImage.getHeight());
      updateThumbnail(resizedImage, currentIndex);
      displayImages.set(currentIndex, resizedImage);
      displayCurrentPage();
    }
    else if ("IE_convGrayscale".equals(action)) {
      if (cachedPages.get(currentIndex) != null) { //Use cached image
        editImage = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        editImage = (BufferedImage) originalImages.get(currentIndex);
      }
      Logger.log(logIndent + "Performing Convert Image to Grayscale function.....");

      // Grayscale is applied to the full-size image, as mirror and flip are.
      editImage = Scalr.apply(editImage, Scalr.OP_GRAYSCALE);
      cachedPages.set(currentIndex, editImage); //Store edited image to cache

      displayWidth = (Integer) displayWidths.get(currentIndex);
      displayHeight = (Integer) displayHeights.get(currentIndex);
      Logger.log(logIndent + "Display W/H: " + displayWidth + "/" + displayHeight);
      String imageType = totalPages > 1 ? "tif" : "png";
      resizedImage = resizeImagePage(currentIndex, editImage, displayWidth, displayHeight, imageType, "Y");
      Logger.log(logIndent + "Resized Img Pg W/H: " + resizedImage.getWidth() + "/" + resizedImage.getHeight());
      updateThumbnail(resizedImage, currentIndex);
      displayImages.set(currentIndex, resizedImage);
      displayCurrentPage();
      return;
    }
    else if ("IE_scaleImage".equals(action)) {
      // IE_scaleImage takes imgscalr method and mode names in elStyle and msgClass and the target
      // size in the two ints; an unknown name leaves that method or mode null.
      String scalingMethod = arg1;
      String resizeMode = arg2;

      Method lstrScaleMethod = null;
      Mode lstrResizeMode = null;

      if (cachedPages.get(currentIndex) != null) { //Use cached image
        editImage = (BufferedImage) cachedPages.get(currentIndex);
      }
      else {
        editImage = (BufferedImage) originalImages.get(currentIndex);
      }
      Logger.log(logIndent + "Performing Resize Image function. Scaling Method: " + scalingMethod + ", Resize Mode: " + resizeMode + ", indx: " + currentIndex);
      Logger.log(logIndent + "Orig Width: " + editImage.getWidth() + ", Orig Height: " + editImage.getHeight() + ", New Width: " + arg4 + ", New Height: " + arg5);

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
      editImage = Scalr.resize(editImage, lstrScaleMethod, lstrResizeMode, arg4, arg5, new BufferedImageOp[0]);

      // padFlag and padSize are set by IE_setImagePadding.
      if (padFlag.equals("Y")) { //Add image padding
        // padColorName is looked up by reflection as a static field of java.awt.Color. An unknown
        // name throws NoSuchFieldException, which rethrow passes on to the caller.
        Class clazz = Class.forName("java.awt.Color");
        Field colorName = clazz.getField(padColorName);
        Color colorFill = (Color) colorName.get(null);
        editImage = Scalr.pad(editImage, padSize, colorFill, new BufferedImageOp[0]);
      }
      cachedPages.set(currentIndex, editImage); //Store edited image to cache

      Logger.log(logIndent + "Image Resized Successfully, editImage W/H: " + editImage.getWidth() + "/" + editImage.getHeight());
      String imageType = totalPages > 1 ? "tif" : "png";
      // After a resize, the display copy is refitted to the preview and its actual size is stored.
      resizedImage = resizeImagePage(currentIndex, editImage, previewPanel.getWidth() - 20, previewPanel.getHeight() - 20, imageType, "Y");
      updateThumbnail(resizedImage, currentIndex);
      displayImages.set(currentIndex, resizedImage); //Store resized / edited image
      displayWidths.set(currentIndex, resizedImage.getWidth());
      displayHeights.set(currentIndex, resizedImage.getHeight());
      displayCurrentPage();
    }
    else if ("IE_setImagePadding".equals(action)) { //IE parameter setting
      padFlag = arg1;
      // Example: "dark gray" becomes DARK_GRAY.
      padColorName = arg2.toUpperCase().replace(" ", "_"); //Replace the space with underscore in Padding color
      padSize = arg4;
      Logger.log(logIndent + "Setting Image Padding. Pad Flag: " + padFlag + ", Pad Color: " + padColorName + ", Pad Size: " + padSize);
    }
    else if ("setAutoCropOnAcquire".equals(action)) { //Set auto crop for capture
      if ("true".equals(arg1)) {
        captureFrameOption = "AUTOCROP";
      }
      else {
        captureFrameOption = "PAGESIZE";
      }
      Logger.log(logIndent + "Image Capture Frame Option: " + captureFrameOption);
    }
    else if ("useMagnifier".equals(action)) { //Toggle magnifier function
      // Turning the magnifier on disables the page tools but keeps the magnifier button and its
      // two combos usable. Turning it off enables the tools and restores the button's icon.
      if (arg1.equals("true")) {
        Logger.log(logIndent + "Magnifier has been selected");
        imageCanvas.showMagnifier();
        setButtonsEnabled("OFF", "OFF");
        magnifierButton.setEnabled(true);
        magnifierButton.setToolTipText("Hide Magnifier");
        URL imageURL = PdfCapturePanel.class.getResource("/icons/hideMagnifier.gif");
        magnifierButton.setIcon(new ImageIcon(imageURL));
        magnifierSizeCombo.setEnabled(true);
        magnifierScaleCombo.setEnabled(true);
        if (devMgrVisible.equals("Y")) {
          selectDeviceButton.setEnabled(false);
        }
        if (customWmVisible.equals("Y")) {
          watermarkSpacer.setEnabled(false);
          watermarkButton.setEnabled(false);
        }
      }
      else if (arg1.equalsIgnoreCase("false")) {
        Logger.log(logIndent + "Magnifier has been deselected");
        imageCanvas.hideMagnifier();
        setButtonsEnabled("ON", "OFF");
        initMagnifierButton();
        if (devMgrVisible.equals("Y")) {
          selectDeviceButton.setEnabled(true);
        }
        if (customWmVisible.equals("Y")) {
          watermarkSpacer.setEnabled(true);
          watermarkButton.setEnabled(true);
        }
      }
      Logger.log(logIndent + "Use Magnifier: " + magnifierEnabled);
    }
    else if ("setMagnifierScale".equals(action)) { //Magnifier Scale setting
      // The scale arrives as combo text, such as "2.5".
      magnifierScale = Float.parseFloat(arg1);
      Logger.log(logIndent + "Magnifier Scale: " + arg1);
      imageCanvas.setScale(magnifierScale);
    }
    else if ("setMagnifierSize".equals(action)) {
      magnifierSize = Integer.parseInt(arg1);
      Logger.log(logIndent + "Magnifier Size: " + magnifierSize);
      // The size changes before the scale is reapplied, so the canvas uses both new values.
      imageCanvas.resetMagnifierSize();
      imageCanvas.setScale(magnifierScale);
    }
   } catch (Throwable thrown) {
     throw rethrow(thrown);
   }
 }

 // Throws t unchanged; T is inferred as RuntimeException, so callers declare nothing.
 @SuppressWarnings("unchecked")
 static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
   throw (T) t;
 }

 // The end step of every add-page action. While a TiffPageAdder still adds pages it reads
 // scanType, so only its own call (adderDone) ends the step then.
 final void finishPageAdd(boolean adderDone) {
   if (addingPages && !adderDone) return;
   scanType = "";
   docClosed = false; // as after a capture, the next close clears these pages
   pageList.ensureIndexIsVisible(currentIndex);
 }
    private String auxPathName;

    /**
     * Replaces the thumbnail at pageIndex with a copy scaled to fit 100x100 and keeps the number
     * label. The list entry must already exist at that index; doAcquireImageProcess creates it
     * through populateThumbnailsList before the page reaches addImage.
     */
    private void updateThumbnail(BufferedImage bufferedImage, int pageIndex) {
        Logger.log(logIndent + "updateThumbnail, Index: " + pageIndex);

        BufferedImage thumbnail = Scalr.resize(bufferedImage, Method.QUALITY, Mode.AUTOMATIC, 100, 100);
        ImageIcon thumbnailIcon = new ImageIcon(thumbnail);
        JLabel thumbnailImage = new JLabel(thumbnailIcon);

        thumbnailImage.setPreferredSize(
                new Dimension(thumbnail.getWidth(this), thumbnail.getHeight(this)));

        JPanel pgPanel = (JPanel) pageListModel.getElementAt(pageIndex);
        JPanel areaPanel = (JPanel) pgPanel.getComponent(0);
        areaPanel.getComponent(0);
        JPanel pgAreaRight = (JPanel) areaPanel.getComponent(1);

        pgAreaRight.removeAll();
        pgAreaRight.add(thumbnailImage);
        pgAreaRight.validate();
        pgAreaRight.repaint();

        validate();
        repaint();
    }

    /**
     * Restores the tool tip and icon used while the magnifier is off.
     */
    final void initMagnifierButton() {
        magnifierButton.setToolTipText("Use Magnifier");

        java.net.URL imgURL = PdfCapturePanel.class.getResource("/icons/useMagnifier.gif");
        magnifierButton.setIcon(new ImageIcon(imgURL));

    }

    /**
     * Y makes insertBlobPages start the upload at once instead of asking first.
     */
    public final void setAutoLoadOption(String autoLoadOption) {
        this.autoLoadOption = autoLoadOption;
    }

    /**
     * Y makes uploadPdfUrlPages open ShowUploadDialog; any other value opens UploadDialog.
     */
    public final void setAutoUploadOption(String autoUploadOption) {
        this.autoUploadOption = autoUploadOption;
    }

    /**
     * ALL ends at the page count in NON-AUTO mode and at the number of pages scanned in AUTO mode.
     * FIRST is 1..1 and LAST is n..n. Any other value keeps the previous strings.
     */
    private void setStartEndPage(String selectedOption) {
        if (selectedOption.equals("ALL")) {
            strStartPage = "1";
            if (captureMode.equals("NON-AUTO")) {
                strEndPage = Integer.toString(totalPages);	// end Captured Pages
            } else {
                strEndPage = Integer.toString(pageCount);	// Last scanned page number
            }
        } else if (selectedOption.equals("FIRST")) {
            strStartPage = "1";
            strEndPage = "1";
        } else if (selectedOption.equals("LAST")) {
            strStartPage = Integer.toString(totalPages);
            strEndPage = Integer.toString(totalPages);
        }

        Logger.log(logIndent + "setStrStartEndPage(), strStartPage: " + strStartPage + ", strEndPage: " + strEndPage);

    }

    /***************************************************************************
     The saveLocalPdf() method saves Image Pages as a local file OR onto a
     Shared Network Folder, with a range of pages depending on the parms passed.
     PARMS: lf_snf_Folder - local file or shared network folder
     fName - Filename
     param pageRange - Values can either be ALL, FIRST, or LAST
     **************************************************************************/
    public final void saveLocalPdf(String lf_snf_Folder, String fName, String pageRange) {
        setStartEndPage(pageRange);

        saveLocalPdfPages(lf_snf_Folder, fName, strStartPage, strEndPage);
    }

    /**
     * Checks that pages exist, that a folder and a file name are given and that the range is
     * valid, then builds the target path and opens SaveDocDialog. Every early exit sets
     * EPC_Bean.isProcessComplete to Y.
     */
    public final void saveLocalPdfPages(String lf_snf_Folder, String fName, String stPg, String fmPg) {

        lastError = "";
        clearStatusLabel();

        //Validate if ANY image have been captured yet !!!
        if (totalPages == 0) {
            lastError = "No Image(s) have been captured yet.";
            displayErrMsg(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (lf_snf_Folder == null || lf_snf_Folder.trim().isEmpty() || lf_snf_Folder.equalsIgnoreCase("null")) {
            lastError = "Folder must be provided.";
            displayErrMsg(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (fName == null || fName.trim().isEmpty() || fName.equalsIgnoreCase("null")) {
            lastError = "Filename must be provided.";
            displayErrMsg(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        validatePageRange(stPg, fmPg);
        if (!lastError.trim().isEmpty()) {
            displayErrMsg(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        try {

            // A folder starting with a backslash is a shared network folder (SNF) and keeps its
            // backslashes. Anything else is local (LF) and is normalized to forward slashes.
            // Example: "C:\docs" with name "scan" gives "C:/docs/scan.pdf".
            if (lf_snf_Folder.startsWith("\\")) {
                docOrigin = "SNF";
            } else {
                docOrigin = "LF";
            }

            String lastChar, folderName = lf_snf_Folder;

            //Constructed Folder Name could be with \\ (sometimes) - remove it
            if (docOrigin.equals("LF")) {
                folderName = folderName.replace("\\", "/");
                folderName = folderName.replace("//", "/");
            }

            Logger.log(logIndent + "folderName: " + folderName);
            lastChar = Character.toString(folderName.charAt(folderName.length() - 1));
            Logger.log(logIndent + "lastChar: " + lastChar);
            if ((!lastChar.equals("/")) && docOrigin.equals("LF")) {
                folderName = folderName + "/";
            } else if ((!lastChar.equals("\\")) && docOrigin.equals("SNF")) {
                folderName = folderName + "\\";
            }

            // This must run before the path is built: it picks fileExtension, which becomes the
            // suffix of lfSnfFilePath below.
            setSaveDocValues(Integer.parseInt(stPg), Integer.parseInt(fmPg));

            lfSnfFilePath = folderName + fName + "." + fileExtension.toLowerCase();
            Logger.log(logIndent + "ftpUrl: " + lfSnfFilePath);

            // With overwrite off, a file that Logger.checkFileExists reports as OK stops the save
            // with a dialog.
            if (overwriteFlag.equals("N") && Logger.checkFileExists(lfSnfFilePath).equals("OK")) {
                lastError = "PDF Document already exist in the Filepath specified.\n"
                        + "Either change the Folder and/or Filename OR\n"
                        + "call the API to overwrite the existing file.";
                Logger.log(logIndent + lastError);
                JOptionPane.showMessageDialog(null, lastError, "ERROR", JOptionPane.ERROR_MESSAGE,
                        new javax.swing.ImageIcon(errorIconUrl));
                EPC_Bean.isProcessComplete = "Y";
                return;
            }

            new SaveDocDialog(this);

        } catch (Exception ex) {
            Logger.log(logIndent + "ShowDocSaveAction EXCEPTION: " + ex.getMessage());
            EPC_Bean.isProcessComplete = "Y";
        }
    }

    /**
     * An empty destination folder is stored as N/A, which leaves uploadDestFolder unchanged.
     * Otherwise the folder is normalized like the parent folder and gets a trailing slash.
     */
    public final void setUrlFormValues(String uploadURL, String uploadDestFolder) {
        if (uploadDestFolder.isEmpty()) {
            uploadDestFolder = "N/A";
        }

        Logger.log(logIndent + "EIS_setURLFormValues(), uploadURL: " + uploadURL
                + ", uploadDestFolder: " + uploadDestFolder);

        // An empty URL returns before uploadUrl is set, so the earlier uploadUrl is kept.
        if (uploadURL.isEmpty()) {
            return;
        }

        this.uploadUrl = uploadURL;

        if (uploadDestFolder.equals("N/A")) {
            return;
        }

        String lastChar;

        this.uploadDestFolder = uploadDestFolder;
        if (!uploadDestFolder.startsWith("\\\\")) {
            this.uploadDestFolder = uploadDestFolder.replace("\\", "/");
            this.uploadDestFolder = this.uploadDestFolder.replace("//", "/");
        }

        lastChar = Character.toString(this.uploadDestFolder.charAt(this.uploadDestFolder.length() - 1));
        if (!(lastChar.equals("/"))) {
            this.uploadDestFolder = this.uploadDestFolder + "/";
        }

        Logger.log(logIndent + "END - EIS_setURLFormValues(), uploadURL: " + uploadUrl
                + ", uploadDestFolder: " + this.uploadDestFolder);

    }

    public final void setFtpServer(String host, String user, String password, String port, String protocol) {
        if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
            Logger.log(logIndent + "setFTPServer(), host: "
                    + host + ", user: " + user + ", port: " + port + ", protocol: " + protocol);
        }

        lastError = "";

        if (host.startsWith("ftp://") || host.startsWith("ftp:\\")) {
            lastError = "FTP Server's Host value MUST NOT start with 'ftp://'.\n"
                    + "ONLY provide the Hostname or IP Address of FTP Server.";
            JOptionPane.showMessageDialog(null, lastError, "ERROR - FTP Hostname/IP Address",
                    JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
            return;
        }

        this.ftpHost = host;
        this.ftpPort = port;
        this.ftpPassword = password;
        this.ftpUser = user;
        this.ftpProtocol = protocol;

    }

    public final void uploadPdfFtp(String ftpFolder, String fName, String pageRange) {
        setStartEndPage(pageRange);
        uploadPdfFtpPages(ftpFolder, fName, strStartPage, strEndPage);
    }

    /**
     * Checks the server settings, the pages, the file name and the range, then builds the remote
     * path from folder, name and extension and starts FtpUploader. A folder of "$NULL$" means the
     * path has no folder part.
     */
    public final void uploadPdfFtpPages(String ftpFolder, String fName, String stPg, String fmPg) {

        lastError = "";
        ftpErrorMessage = "";
        docOrigin = "FTP";

        clearStatusLabel();

        //In addition to automatically validating the mandatory parms
        //the Host, User, Password, Port and Protocol MUST have been
        //provided; otherwise, error will be generated.
        if ((ftpHost.isEmpty()) || (ftpUser.isEmpty()) || (ftpPassword.isEmpty())
                || ftpPort.isEmpty() || ftpProtocol.isEmpty()) {
            lastError = "FTP Server's Host, Port, User, Password and Protocol MUST ALL be provided."
                    + " Some values are missing.";
            displayErrMsg(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        //Validate if ANY image have been captured yet !!!
        if (totalPages == 0) {
            lastError = "No Image(s) have been captured yet.";
            displayErrMsg(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (fName == null || fName.trim().isEmpty() || fName.equalsIgnoreCase("null")) {
            lastError = "Filename must be provided (Do NOT include .pdf extension).";
            displayErrMsg(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        validatePageRange(stPg, fmPg); // Validate start/end pages
        if (!lastError.trim().isEmpty()) {
            displayErrMsg("ERROR: " + lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        String lastChar;

        //ftpFolder could be EITHER equals "$NULL$" or normal Folder Path
        if (!ftpFolder.equals("$NULL$")) {
            ftpFolder = ftpFolder.replace("\\", "/");
            lastChar = Character.toString(ftpFolder.charAt(ftpFolder.length() - 1));
            if (!lastChar.equals("/")) {
                ftpFolder = ftpFolder + "/";
                Logger.log(logIndent + "Updated folder: " + ftpFolder);
            }
        }

        // The flag is forced to Y here, so the upload block below runs on every call that gets
        // this far.
        ftpAutoUploadFlag = "Y";
        Logger.log(logIndent + "FTPautoUpload: " + ftpAutoUploadFlag);

        //The ftpFolder must be set to either normal path or $NULL$
        if (ftpAutoUploadFlag.equalsIgnoreCase("Y")) {

            //Assumes that ALL required parms for FTP have been provided 
            try {

                if (ftpFolder.equals("$NULL$")) {
                    ftpFilePath = fName.trim() + "." + fileExtension.toLowerCase();
                } else {
                    ftpFilePath = ftpFolder.trim() + fName.trim() + "." + fileExtension.toLowerCase();
                }

                // Example: folder "in\docs" and name "scan" give "in/docs/scan.pdf".
                String remoteFile = ftpFilePath.replace("\\", "/");
                Logger.log(logIndent + "saveDocFTP(), saveFTPFilePath: " + ftpFilePath
                        + ", remoteFile: " + remoteFile);

                new FtpUploader(this, ftpFolder, fName, stPg, fmPg, remoteFile);

            } catch (Exception ex) {
                Logger.log(logIndent + "saveDocFTP() EXCEPTION: " + ex.getMessage());
                EPC_Bean.isProcessComplete = "Y";
            }
        }
    }

    public final void uploadPdfUrl(String folder, String fileName, String pageRange) {
        setStartEndPage(pageRange);
        uploadPdfUrlPages(folder, fileName, strStartPage, strEndPage);
    }

    /**
     * Works like the FTP upload, except that errors go to a dialog in AUTO mode and the no-pages
     * check applies only in NON-AUTO mode. The folder is normalized, with UNC paths keeping their
     * backslashes, and the work continues in ShowUploadDialog or UploadDialog depending on
     * autoUploadOption.
     */
    public final void uploadPdfUrlPages(String folder, String fileName, String stPage, String fmPage) {
        String originalFolder = folder;

        lastError = "";
        ftpErrorMessage = "";
        docOrigin = "URL";

        clearStatusLabel();

        //Validate if ANY image have been captured yet !!!
        if (captureMode.equals("NON-AUTO") && totalPages == 0) {
            lastError = "No Image(s) have been captured yet.";
            displayErrMsg(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (folder == null || folder.trim().isEmpty() || folder.equalsIgnoreCase("null")) {
            lastError = "Actual folder location on the PDF Documents Server MUST be provided.";
            if (captureMode.equals("NON-AUTO")) {
                displayErrMsg(lastError);
            } else {
                JOptionPane.showMessageDialog(null, lastError, "Ezy PDF Capture - ERROR",
                        JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
            }
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (fileName == null || fileName.trim().isEmpty() || fileName.equalsIgnoreCase("null")) {
            lastError = "Filename must be provided (Do NOT include file extension).";
            if (captureMode.equals("NON-AUTO")) {
                displayErrMsg(lastError);
            } else {
                JOptionPane.showMessageDialog(null, lastError, "Ezy PDF Capture - ERROR",
                        JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
            }
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        validatePageRange(stPage, fmPage); // Validate start/end pages
        if (!lastError.trim().isEmpty()) {
            if (captureMode.equals("NON-AUTO")) {
                displayErrMsg(lastError);
            } else {
                JOptionPane.showMessageDialog(null, lastError, "Ezy PDF Capture - ERROR",
                        JOptionPane.ERROR_MESSAGE, new javax.swing.ImageIcon(errorIconUrl));
            }
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        String lastChar;

        //Folder could contain slashes as well
        if (!originalFolder.startsWith("\\\\")) {
            folder = folder.replace("\\", "/");
            folder = folder.replace("//", "/");
        }

        lastChar = Character.toString(folder.charAt(folder.length() - 1));
        if (!(lastChar.equals("/"))) {
            folder = folder + "/";
        }

        if (autoUploadOption.equalsIgnoreCase("Y")) {
            try {
                new ShowUploadDialog(this, folder, fileName, stPage, fmPage);
            } catch (Exception ex) {
                Logger.log(logIndent + "ShowURLAutoUploadAction EXCEPTION: " + ex.getMessage());
                EPC_Bean.isProcessComplete = "Y";
            }
        } else {
            new UploadDialog(this, folder, fileName, stPage, fmPage);
        }
    }

    /**
     * Stops at the first broken rule and leaves its message, with a leading space, in lastError; a
     * valid range leaves lastError empty. With 5 pages, "0".."3" fails as not greater than 0,
     * "2".."7" fails as past 5, and "4".."2" fails as start after end. Both arguments must be
     * non-null.
     */
    private void validatePageRange(String stPage, String fmPage) {
        Logger.log(logIndent + "validatePageRange(), startPage: " + stPage
                + ", endPage: " + fmPage + ", totPages: " + totalPages);

        lastError = "";

        //IMPORTANT: Start Page and End Page MUST NOT be blank
        if (stPage.trim().isEmpty()) {
            lastError = " Start Page MUST be entered";
            return;
        }

        if (fmPage.trim().isEmpty()) {
            lastError = " End Page MUST be entered";
            return;
        }

        //Valid Page range constraints
        if (!isInteger(stPage)) {
            lastError = " Start Page MUST be an Integer between 1 and " + totalPages;
            return;
        }

        if (Integer.parseInt(stPage) < 1) {
            lastError = " Start Page MUST be greater than 0";
            return;
        }

        if (!isInteger(fmPage)) {
            lastError = " End Page MUST be an Integer between 1 and " + totalPages;
            return;
        }

        if (Integer.parseInt(fmPage) < 1) {
            lastError = " End Page MUST be greater than 0";
            return;
        }

        if (Integer.parseInt(fmPage) > totalPages) {
            lastError = " End Page MUST be less than or equal to " + totalPages;
            return;
        }

        //Page Range
        if (Integer.parseInt(stPage) > Integer.parseInt(fmPage)) {
            lastError = " Start Page MUST NOT be greater than " + fmPage;
            return;
        }

    }

    /**
     * Stores the range, then picks the save type. Equal pages give P and make that page current,
     * the whole document gives A, and anything else gives R. Example with 10 pages: 1..10 is A,
     * 3..3 is P with currentIndex 2, and 2..5 is R.
     */
    void setSaveDocValues(int stPage, int fmPage) {
        Logger.log(logIndent + "setSaveDocValues(), stPg: " + stPage + ", endPg: " + fmPage);

        handleAction("setStartEndPage", "", "", "", stPage, fmPage);

        if (startPage == endPage) {
            saveType = "P";
            fileExtension = defaultType;
            currentIndex = startPage - 1;
        } else {
            if (startPage == 1 && endPage == totalPages) {
                saveType = "A";
            } else {
                saveType = "R";
            }

            fileExtension = fallbackType;

        }

        Logger.log(logIndent + "setSaveDocValues(), fileFormat: " + fileExtension + ", saveType: " + saveType);

    }

    /**
     * Converts megabytes to bytes with two 10-bit shifts: 5 gives 5242880. A value of 2048 or more
     * overflows int; 2048 itself gives a negative number, which insertTempBlob treats as no limit.
     */
    public final void setBlobMaxSize(int blobMaxSizeInMb) {
        int kiloBytes, megabytes;

        kiloBytes = blobMaxSizeInMb << 10;
        megabytes = kiloBytes << 10;
        blobMaxSize = megabytes;

        Logger.log(logIndent + "BLOB_MaxSize: " + blobMaxSize);

    }

    public final void insertBlobPageRange(String blobPrimaryKey, String pageRange) {
        Logger.log(logIndent + "insertBLOB_PageRange, PKValue: " + blobPrimaryKey
                + ", pageRange: " + pageRange);

        setStartEndPage(pageRange);

        insertBlobPages(blobPrimaryKey, strStartPage, strEndPage);
    }

    /**
     * Sets docOrigin to DB, so savePDF writes a _tmp file and optimizes it, then checks the range,
     * fixes the save type and opens UploadProgressDialog or UploadConfirmDialog depending on
     * autoLoadOption.
     */
    public final void insertBlobPages(String blobPrimaryKey, String stPg, String fmPg) {
        Logger.log(logIndent + "insertBLOB, PKValue: " + blobPrimaryKey
                + ", Start Page: " + stPg + ", End Page: " + fmPg);

        lastError = "";
        docOrigin = "DB";
        this.blobPrimaryKey = blobPrimaryKey;

        clearStatusLabel();

        //Validate if ANY image have been captured yet !!!
        if (totalPages == 0) {
            lastError = "No Image(s) have been captured yet.";
            displayErrMsg(lastError);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        validatePageRange(stPg, fmPg); // Validate start/end pages
        // setSaveDocValues runs only for a valid range, because it parses both strings.
        if (lastError.trim().isEmpty()) {
            setSaveDocValues(Integer.parseInt(stPg), Integer.parseInt(fmPg));
        }
        if (!lastError.trim().isEmpty()) {
            refreshStatusLabel(errorColor, lastError, errorIcon);
            EPC_Bean.isProcessComplete = "Y";
            return;
        }

        if (autoLoadOption.equals("Y")) {
            Logger.log(logIndent + "autoLoad Y, simulate Auto Upload Action...");
            try {
                new UploadProgressDialog(this);
            } catch (Exception ex) {
                Logger.log(logIndent + "ShowDBAutoUploadAction EXCEPTION: " + ex.getMessage());
            }
        } else {
            new UploadConfirmDialog(this);
        }
    }

    /**
     * Connects, takes the next number from a database sequence, and inserts the file at
     * dbSession.docFilePath under that number into dbSession.blobTable. Any failure ends up in
     * lastError.
     */
    private void saveBlob() {
        Statement statement;
        ResultSet resultSet;

        Logger.log(logIndent + "saveBLOB()");

        refreshStatusLabel(infoColor, " ", infoIcon);

        //Now Establish Connection to Target Database
        try {

            // connect returns error text, which is empty on success.
            lastError = dbSession.connect();
            if (!lastError.isEmpty()) {
                if (captureMode.equals("AUTO")) {
                    JOptionPane.showMessageDialog(null, lastError,
                            "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE,
                            new javax.swing.ImageIcon(errorIconUrl));
                } else {
                    displayErrMsg(lastError);
                }
                return;
            }

            statement = dbSession.connection.createStatement();
            resultSet = statement.executeQuery("SELECT LB_BLOB_DOCS_SEQ.NEXTVAL FROM dual");

            // If the sequence returns no row, docSeq keeps its previous value.
            if (resultSet != null && resultSet.next()) {
                dbSession.docSeq = resultSet.getInt(1);
                Logger.log(logIndent + "Next Unique Table Seq#: " + dbSession.docSeq);
                resultSet.close();
            }

            statement.close();

            // dbSession.docFilePath is the path of the document file whose bytes are stored.
            File file = new File(dbSession.docFilePath);

            try (FileInputStream is = new FileInputStream(dbSession.docFilePath);
                 PreparedStatement ps = dbSession.connection.prepareStatement(
                    "insert into " + dbSession.blobTable + " values(?,?)")) {

                ps.setInt(1, dbSession.docSeq);
                // The length is cast to int, so the file must stay under 2 GB.
                ps.setBinaryStream(2, is, (int) (file.length()));

                ps.executeUpdate();
            }

            dbSession.connection.commit();
            Logger.log(logIndent + "Document has been successfully saved in the Database");

        } catch (Exception ex) {
            lastError = ex.getMessage();
        }
    }

    /**
     * Shows the message in the info colour, then sleeps half a second on the calling thread.
     */
    public final void showInfoStatus(String msg) {
        refreshStatusLabel(infoColor, msg, infoIcon);
        try {
            Thread.sleep(500);	// small wait to slow down status
        } catch (Exception ex) {

        }
    }

    /**
     * Appends a contact note to the trimmed message before showing it in the error colour.
     */
    public final void showErrorStatus(String msg) {
        msg = msg.trim() + " - Please contact Applications Administrator to report the problem.";
        refreshStatusLabel(errorColor, msg, errorIcon);
        try {
            Thread.sleep(500);	// small wait to slow down status
        } catch (Exception ex) {

        }
    }

    /**
     * Returns a numeric property by name, or -1 for an unknown name. The image sizes come from
     * resizedImage, the last display copy, which is null until a page has been shown.
     */
    public final int getIntProperty(String eventName) {
        if ("totalPages".equals(eventName)) {
            Logger.log(logIndent + "Total No. of Pages (totPages): " + totalPages);
            return totalPages;
        } else if ("currentPage".equals(eventName)) {
            Logger.log(logIndent + "Current Page (currExternalPage): " + currentExternalPage);
            return currentExternalPage;
        } else if ("ScannedImagesCount".equals(eventName)) {
            Logger.log(logIndent + "No. of Image Pages Scanned: " + pageCount);
            return pageCount;
        } else if ("getImageWidth".equals(eventName)) {
            return resizedImage.getWidth();
        } else if ("getImageHeight".equals(eventName)) {
            return resizedImage.getHeight();
        } else {
            return -1;
        }
    }

    /**
     * getDefaultDevice polls every 100 ms until deviceReady is true. Only detectDefaultSource sets
     * it, so that method must have run first.
     */
    public final String getStringProperty(String eventName) {

        if ("getDefaultDevice".equals(eventName)) {
            while (!deviceReady) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }

            if (deviceName.isEmpty()) {
                return "- None -";
            } else {
                return deviceName;
            }
        } else if ("getFileExtension".equals(eventName)) {
            return fileExtension;
        } else if ("getFullFilepath".equals(eventName)) {
            return fullFilePath;
        } else if ("getURLFilepath".equals(eventName)) {
            return saveUrlFilePath;
        } else if ("getFTPFilepath".equals(eventName)) {
            return ftpFilePath;
        } else if ("getResolution".equals(eventName)) {
            return Double.toString(resolution);
        } else if ("getDeviceStatus".equals(eventName)) {
            Logger.log(logIndent + "Device Status: " + deviceStatus);
            return deviceStatus;
        } else if ("getUserTempFolder".equals(eventName)) {
            // Points to user's Temp folder e.g. C:\Temp
            return tempDir;
        } else if ("getProcErrMsg".equals(eventName)) {
            Logger.log(logIndent + "Latest Process Error Message: " + lastError);
            return lastError;
        } else if ("getTempDir".equals(eventName)) {
            return tempFilesDir;
        } else if ("getImageFormat".equals(eventName)) {
            return fileExtension;
        } else {
            return "";
        }
    }

    /**
     * Deletes every file in the folder when ext is "*", or only names ending in lower-case ".pdf"
     * when ext is pdf in any case; other extensions delete nothing. The folder must exist, because
     * listFiles returns null otherwise.
     */
    final void deleteFilesInFolder(String folder, String ext) {
        // Gets all documents in folder and deletes them
        int filesCount = 0;

        Logger.log(deepIndent + "deleteFiles(), ext: " + ext);

        File folderObj = new File(folder);
        File[] listOfFiles = folderObj.listFiles();

        for (File file : listOfFiles) {
            //Delete ALL files in the specified path
            if (ext.equals("*")) {
                filesCount++;
                file.delete();
            } else {
                if (ext.equalsIgnoreCase("pdf") && file.getName().endsWith(".pdf")) {
                    filesCount++;
                    file.delete();
                }
            }
        }

        Logger.log(deepIndent + "No. of files deleted: " + filesCount);
    }

    /**
     * Scales image1 by the factor Logger.computeScale gives for the box and records the size in
     * pageWidth and pageHeight. When rotate is Y, it then turns the result by the page's stored
     * rotation. tif, tiff and gif go through imgscalr, other formats through Thumbnailator. On an
     * exception the latest image is returned instead.
     */
    private BufferedImage resizeImagePage(int indx, BufferedImage image1, int widthInPixels,
            int heightInPixels, String origFormat, String rotate) {
        BufferedImage image2 = image1;
        int x, y;
        double factor;

        try {
            x = image1.getWidth();
            y = image1.getHeight();

            factor = Logger.computeScale(x, y, widthInPixels, heightInPixels);

            // Example: a factor of 0.25 on a 2400x3200 scan gives 600x800.
            pageWidth = (int) (factor * x);
            pageHeight = (int) (factor * y);
            Logger.log(logIndent + "resizeImagePage(" + indx + "), factor: "
                    + factor + ", newW: " + pageWidth + ", newH: " + pageHeight + ", ext: " + origFormat);

            if ((origFormat.equalsIgnoreCase("tif"))
                    || (origFormat.equalsIgnoreCase("tiff"))
                    || (origFormat.equalsIgnoreCase("gif"))) {
                image2 = Scalr.resize(image1, Method.QUALITY, Mode.AUTOMATIC, pageWidth, pageHeight);
            } else {

                //Image Resizing
                image2 = Thumbnails.of(image1)
                        .size(pageWidth, pageHeight)
                        .rendering(Rendering.QUALITY)
                        .antialiasing(Antialiasing.ON)
                        .outputQuality(1)
                        .asBufferedImage();
            }

            //Image Rotation
            if ((rotate.equals("Y")) && ((double) rotations.get(indx) != 0)) {
                // The rotation comes after scaling, which is why the reset action swaps the box
                // for 90 and 270 degrees.
                image2 = Thumbnails.of(image2)
                        .scale(1.00)
                        .rotate((double) rotations.get(indx))
                        .asBufferedImage();
            }

        } catch (Exception ex) {
            Logger.log(logIndent + "resizeImagePage(): Exception in reconstructing image: "
                    + ex.getMessage());
        }

        return image2;
    }
    
    /**
     * Builds the list entry for a page, a number strip above a 100x100 thumbnail, and inserts it
     * at imgIndx with the number imgIndx + 1. For anything except a new scan the whole list is
     * renumbered, since the insert shifts later entries.
     */
    void populateThumbnailsList(BufferedImage ts_image, int imgIndx) {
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

        // imgscalr fits the page within 100x100 and keeps its shape. The Thumbnailator pass at
        // scale 1.0 re-renders it with quality and antialiasing settings; if that pass fails, the
        // first result is kept.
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
        if (!scanType.equals("new")) resequenceThumbnails(); 

        // Device scans select and reveal the new entry; file inserts leave the selection alone.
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

    /**
     * Copies the page into an RGB image and stamps the custom watermark file on it at the chosen
     * position and opacity. The size is a percentage of the page, so watermarkSize 20 fits the
     * watermark into 340x440 on a 1700x2200 page, and opacity is watermarkOpacity / 10, so 4 gives
     * 0.4. On failure the unmarked copy is returned.
     */
    private BufferedImage addWatermark(BufferedImage inputImage) {
	//   ----------------------------------------------------------------	    
        Logger.log(logIndent + "imageWaterMarker(), imageWatermarkVP: " + watermarkVP + ", imageWatermarkHP: " + watermarkHP);
	//   ----------------------------------------------------------------

        Positions wm_pos = null;

        Graphics2D g2d;
        BufferedImage op_wmImage;
        
        // The copy is drawn before the watermark is read, so a failure in the steps below still
        // returns the page.
        g2d = (Graphics2D) (op_wmImage = new BufferedImage(inputImage.getWidth(), inputImage.getHeight(), BufferedImage.TYPE_INT_RGB)).getGraphics();
        g2d.drawImage(inputImage, 0, 0, null);
        
        BufferedImage to_wmImage = null;

        if (watermarkVP.equals("T") && watermarkHP.equals("L")) {
            wm_pos = Positions.TOP_LEFT;
        } else if (watermarkVP.equals("T") && watermarkHP.equals("C")) {
            wm_pos = Positions.TOP_CENTER;
        } else if (watermarkVP.equals("T") && watermarkHP.equals("R")) {
            wm_pos = Positions.TOP_RIGHT;
        } else if (watermarkVP.equals("C") && watermarkHP.equals("L")) {
            wm_pos = Positions.CENTER_LEFT;
        } else if (watermarkVP.equals("C") && watermarkHP.equals("C")) {
            wm_pos = Positions.CENTER;
        } else if (watermarkVP.equals("C") && watermarkHP.equals("R")) {
            wm_pos = Positions.CENTER_RIGHT;
        } else if (watermarkVP.equals("B") && watermarkHP.equals("L")) {
            wm_pos = Positions.BOTTOM_LEFT;
        } else if (watermarkVP.equals("B") && watermarkHP.equals("C")) {
            wm_pos = Positions.BOTTOM_CENTER;
        } else if (watermarkVP.equals("B") && watermarkHP.equals("R")) {
            wm_pos = Positions.BOTTOM_RIGHT;
        }
               
        try {
            to_wmImage = Logger.readImage("CUSTOM", watermarkFile, iccProfileUrl);

            // RESIZE the watermark to a resolution relative to the resolution of the page
            int wmWidth = inputImage.getWidth() / 100 * watermarkSize;
            int wmHeight = inputImage.getHeight() / 100 * watermarkSize;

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

    /**
     * Shows the display copy at currentIndex on a new canvas in a new scroll pane, fills the size
     * fields and sets currentExternalPage to currentIndex + 1. Each call makes a fresh canvas, so
     * state held by the previous canvas, such as a drawn crop rectangle, is dropped.
     */
    final void displayCurrentPage() {
        //   ----------------------------------------------------
        Logger.log(logIndent+"display() rtn, indx: "+currentIndex);
        //   ----------------------------------------------------

        imageCanvas = new ImageCropPanel(this);        
        imageCanvas.setFocusable(true);
        imageCanvas.requestFocusInWindow();
                    
        // Logger.addWatermark is applied to the display copy before it reaches the canvas, and
        // resizedImage holds the result.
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

        // Panning is on when the page is wider or taller than the preview less 20 pixels; for
        // example, a 900-pixel-wide page in an 800-pixel preview is pannable.
        previewPanel.removeAll();

        imageScrollPane = new JScrollPane(imageCanvas);
        imageScrollPane.getVerticalScrollBar().setUnitIncrement(100);
        imageScrollPane.getHorizontalScrollBar().setUnitIncrement(100);

        previewPanel.add(imageScrollPane, BorderLayout.CENTER);
             
        // Turn on Zoom capabilities if the image is too big to view within
        // the preview panel's visible area
        if (width > previewPanel.getWidth() - 20 ||
                height > previewPanel.getHeight() - 20) {
            pannable = true;
            imageCanvas.setCursorByName("cursor_hand");
        } else {
            pannable = false;
            imageCanvas.setCursorByName("default");
        }

        // The preferred size equals the page size, so the scroll pane scrolls over exactly the
        // page.
        imageCanvas.setPreferredSize(new Dimension(width, height));
        imageCanvas.setSourceImage(resizedImage);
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
        long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        //     --------------------------------------------------------------------
        Logger.log(deepIndent + "Memory: " + "Total - " + totMemory + " / Used - " + usedMemory);
        //     --------------------------------------------------------------------
    }
    
    /**
     * Inserts one page into the six lists at the position scanType selects and builds its display
     * copy scaled into origW x origH. add+ and addO+ insert after the current page and move
     * forward; +add and +addO insert at the current index; new appends. Only device scans update
     * the thumbnail and show the page here; file adds leave that to their caller.
     */
    void addImage(BufferedImage afi_image, int origW, int origH, String fromRoutine) {
        //   --------------------------------------------------------------------------------------------------------------
        Logger.log(logIndent + "addImage(), sType: " + scanType + ", indx: " + currentIndex + ", currExternalPage: " + currentExternalPage + ", processImgCounter: " + processedImageCount + ", Scan Counter: " + pageCount + ", ImgPanel W/H: " + origW + "/" + origH + ", addFrom: " + fromRoutine + ", fileExt: " + imageFileExtension + ", dfltDevAutoType: " + captureMode);
        //   --------------------------------------------------------------------------------------------------------------

        int newIndex = -1; // set here, but always set further below prior to use
        BufferedImage dispImage;

        try {
            // Example: with 5 pages and page 2 shown (currentExternalPage 2), add+ inserts at
            // index 2, so the new page becomes page 3.
            if (scanType.equals("add+") || scanType.equals("addO+")) {
                if (totalPages == 0) {
                    newIndex = 0;
                } else {
                    newIndex = currentExternalPage;
                }

                Logger.log(deepIndent + "Adding to Array Element: " + newIndex);
                
                if (scanType.equals("add+")) updateThumbnail(afi_image, newIndex);
                displayWidths.add(newIndex, new Integer(origW));
                displayHeights.add(newIndex, new Integer(origH));
                originalImages.add(newIndex, afi_image);
                rotations.add(newIndex, new Double(0.0));

                dispImage = resizeImagePage(newIndex, afi_image, origW, origH, (totalPages > 1) ? "tif" : "png", "Y");

                displayImages.add(newIndex, dispImage);
                cachedPages.add(newIndex, null);                
                currentIndex++;
                totalPages++;
                
                //     ----------------------------------------------------------------------------------------
                Logger.log(deepIndent + "After adding Array Element, indx: " + currentIndex + ", currExternalPage: " + currentExternalPage + ", totPages: " + totalPages + ", dispImageList Array Size: " + displayImages.size());
                //     ----------------------------------------------------------------------------------------
 
                if (scanType.equals("add+")) {
                    currentExternalPage++;
                    refreshPageInfo("AddPage", newIndex);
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

                if (scanType.equals("+add")) updateThumbnail(afi_image, newIndex);
                displayWidths.add(newIndex, new Integer(origW));
                displayHeights.add(newIndex, new Integer(origH));
                rotations.add(newIndex, new Double(0.0));
                originalImages.add(newIndex, afi_image);
                dispImage = resizeImagePage(newIndex, afi_image, origW, origH, (totalPages > 1) ? "tif" : "png", "Y");

                displayImages.add(newIndex, dispImage);
                cachedPages.add(newIndex, null);
                totalPages++;

                Logger.log(deepIndent + "After adding Array Element, indx: " + newIndex + ", currExternalPage: " + currentExternalPage + ", totPages: " + totalPages + ", dispImageList Array Size: " + displayImages.size());

                if (scanType.equals("+add")) {
                    refreshPageInfo("AddPage", newIndex);
                    //     ---------------------------------------------------
                    Logger.log(deepIndent + "add+(), Loading Page: " + currentExternalPage);
                    //     ---------------------------------------------------
                    displayCurrentPage();
                }
            } else if (scanType.equals("new")) {
                // For each new scan after the first, the index moves to the slot about to be
                // appended.
                if (currentIndex >= 0 && originalImages.size() > 0) { 
                   currentIndex++;
                }

                updateThumbnail(afi_image, currentIndex);
                totalPages++;
                currentExternalPage++;

                displayWidths.add(new Integer(origW));
                displayHeights.add(new Integer(origH));
                originalImages.add(afi_image);
                rotations.add(new Double(0.0));
 
                if (captureMode.equals("NON-AUTO")) {
                        dispImage = resizeImagePage(currentIndex, afi_image, origW, origH, (totalPages > 1) ? "tif" : "png", "Y");
                } 
                else {        
                        // In AUTO mode the full-size page serves as its own display copy, without
                        // scaling.
                        dispImage = afi_image;
                }

                displayImages.add(dispImage);                
                cachedPages.add(null);
              
                //     -------------------------
                Logger.log(logIndent + "new(), dispImageList Array Size: " + displayImages.size() + ", totPages: " + totalPages + ", indx: " + currentIndex + ", currExternalPage: " + currentExternalPage);
                //     -------------------------

                if (scanType.equals("new") && captureMode.equals("NON-AUTO")) {
                    refreshPageInfo("Acquire", currentIndex);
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
            long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            //     --------------------------------------------------------------------------------
            Logger.log(logIndent + "Memory (after gc): " + "Total - " + totMemory + " / Used - " + usedMemory);
            //     --------------------------------------------------------------------------------
            lastError = ome.getMessage();
            ome.printStackTrace();
        } catch (Exception ex) {
            Logger.log(logIndent + "addImage() Exception: " + ex.getMessage());
            lastError = ex.getMessage();
            ex.printStackTrace();
            System.gc();
        }
        // The page-count field is refreshed on every path, including after an error.
        pageCountField.setText(Integer.toString(totalPages));
    }

    /**
     * Rewrites inFile into outFile with an external PDF-writing command from appDataDir at the
     * scan resolution (200 dpi gives -r200) and waits for it to finish. Only a failure to start it
     * reaches lastError; the command's exit status is not read.
     */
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

    /**
     * Each static navigation helper checks that a document exists, resets the pan offset, marks
     * captureState NAVPAGE while the page changes, clears it afterwards, and refreshes the page
     * info.
     */
    static void showPreviousPage(PdfCapturePanel panel) {
        if (panel.checkDocumentExists()) {
            panel.navOffsetX = 0;
            panel.navOffsetY = 0;
            panel.captureState = "NAVPAGE";
            panel.handleAction("prev", "", "", "", 0, 0);
            // An empty task skips the combo refill, selects the new page, then updates the buttons
            // and the page message.
            panel.refreshPageInfo("", panel.currentIndex);
            panel.captureState = "";
        }
    }

    /**
     * Same pattern as showPreviousPage; next does nothing on the last page.
     */
    static void showNextPage(PdfCapturePanel panel) {
        if (panel.checkDocumentExists()) {
            panel.navOffsetX = 0;
            panel.navOffsetY = 0;
            panel.captureState = "NAVPAGE";
            panel.handleAction("next", "", "", "", 0, 0);
            panel.refreshPageInfo("", panel.currentIndex);
            panel.captureState = "";
        }
    }

    /**
     * Same pattern; first always shows index 0.
     */
    static void showFirstPage(PdfCapturePanel panel) {
        if (panel.checkDocumentExists()) {
            panel.navOffsetX = 0;
            panel.navOffsetY = 0;
            panel.captureState = "NAVPAGE";
            panel.handleAction("first", "", "", "", 0, 0);
            panel.refreshPageInfo("", 0);
            panel.captureState = "";
        }
    }

    /**
     * Same pattern; last shows the final index of displayImages.
     */
    static void showLastPage(PdfCapturePanel panel) {
        if (panel.checkDocumentExists()) {
            panel.navOffsetX = 0;
            panel.navOffsetY = 0;
            panel.captureState = "NAVPAGE";
            panel.handleAction("last", "", "", "", 0, 0);
            panel.refreshPageInfo("", panel.currentIndex);
            panel.captureState = "";
        }
    }

    /**
     * Puts the crop button back into its enable state, which lets setScannerControls enable
     * capture again.
     */
    static void resetCropButton(PdfCapturePanel panel) {
        panel.enableCropButton.setToolTipText("Enable Crop");
        URL resource = PdfCapturePanel.class.getResource("/icons/enableCrop.gif");
        panel.enableCropButton.setIcon(new ImageIcon(resource));
        panel.cropState = "ENABLE";
    }

    /**
     * Draws any AWT image into a new RGB BufferedImage of the same size. The image must already be
     * loaded: getWidth(null) returns -1 otherwise, and the BufferedImage constructor then throws.
     */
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
        // currentIndex is saved here and restored in the finally block, whatever happens inside.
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
            // Example: key "42" gives the temporary file Doc_42.pdf in tempFilesDir.
            panel.tempDocName = "Doc_" + panel.blobPrimaryKey;
            panel.dbSession.tempFilePath = tempFilesDir + panel.tempDocName + "." + panel.fileExtension;
            if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
                Logger.log(panel.logIndent + "Temp D/B Filename: " + panel.dbSession.tempFilePath);
            }
            PreparedStatement statement = null;
            FileInputStream stream = null;
            try {
                String connectError;
                if (!(connectError = panel.dbSession.connect()).isEmpty()) {
                    panel.lastError = connectError;
                    if (panel.captureMode.equals("AUTO")) {
                        JOptionPane.showMessageDialog(null, panel.lastError, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
                        return;
                    }
                    panel.displayErrMsg(panel.lastError);
                    return;
                }
                panel.tableName = panel.dbSession.tableName;
                panel.idColumn = panel.dbSession.idColumn;
                panel.dataColumn = panel.dbSession.dataColumn;
                // The table and column names from dbSession are joined into the SQL text; only the
                // values are bound as parameters.
                String sql = new StringBuilder().append("insert into ").append(panel.tableName).append("(").append(panel.idColumn)
                        .append(", ").append(panel.dataColumn).append(")").append(" values (?, ?)")
                        .toString();
                if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
                    Logger.log(panel.logIndent + "SQL: " + sql);
                }
                statement = panel.dbSession.connection.prepareStatement(sql);
                try {
                    // savePDF writes the PDF at the temporary path; an error there stops the
                    // insert.
                    panel.savePDF(panel.dbSession.tempFilePath);
                    if (!panel.lastError.trim().isEmpty()) {
                        panel.displayErrMsg(panel.lastError);
                        return;
                    }
                } catch (Exception ex) {
                    panel.lastError = ex.getMessage();
                    panel.displayErrMsg(panel.lastError);
                }
                File file = new File(panel.dbSession.tempFilePath);
                stream = new FileInputStream(panel.dbSession.tempFilePath);
                Logger.log(panel.logIndent + "Image size: " + (int) file.length() + ", BLOB_MaxSize: " + panel.blobMaxSize);
                // A size above blobMaxSize aborts the insert and reports both sizes in MB.
                // Example: 6291456 bytes against 5242880 shows 6.00 MB and 5.00 MB.
                if (panel.blobMaxSize > 0 && (int) file.length() > panel.blobMaxSize) {
                    DecimalFormat format = new DecimalFormat("0.00");
                    float bytesPerMb = 1024.0F * 1024.0F;
                    String fileSizeText = format.format((int) file.length() / bytesPerMb) + " MB";
                    String maxSizeText = format.format(panel.blobMaxSize / bytesPerMb) + " MB";
                    panel.lastError = "Total Size of image(s) - " + fileSizeText + " exceeds Maximum Size of " + maxSizeText
                            + " that is allowed to be stored within the Database. Kindly resolve this issue.";
                    panel.displayErrMsg(panel.lastError);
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
                    panel.displayErrMsg(panel.lastError);
                }
            } finally {
                // Closed on every way out, before the temporary files are deleted.
                if (stream != null) stream.close();
                if (statement != null) statement.close();
            }
            try {
                // Temporary PDFs are removed once the insert has completed or failed with an
                // exception.
                panel.deleteFilesInFolder(tempFilesDir, "pdf");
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
            panel.displayErrMsg(panel.lastError);
            return;
        } finally {
            panel.currentIndex = savedIndex;
            Logger.log(panel.logIndent + "Reset indx back to: " + savedIndex);
        }
    }

  /** Saves the current document to a temporary file destined for the application server. */
  static void genAppSvrTmpFile(PdfCapturePanel panel, String urlPath, String fileName) {
    panel.progressBar.setValue(0);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    panel.lastError = "";
    // setUrlFormValues normalizes urlPath into uploadDestFolder before the file names are built.
    panel.setUrlFormValues(panel.uploadUrl.trim(), urlPath.trim());
    // The save writes to "<name>_tmp.<ext>" next to the final "<name>.<ext>". Example: fileName
    // "doc1" with extension "PDF" gives "doc1_tmp.pdf" and "doc1.pdf" in tempFilesDir.
    String tmpFilePath = tempFilesDir + fileName + "_tmp." + panel.fileExtension.toLowerCase();
    panel.tempFilePath = tmpFilePath;
    panel.appSvrFilePath = tempFilesDir + fileName + "." + panel.fileExtension.toLowerCase();
    // Every occurrence of parentFolderUrl is removed, not only a leading one. Example: parentFolderUrl
    // "/docs", urlPath "/docs/a\b" gives "/a\b", normalized to "/a/b/", so the URL ends in "/a/b/"
    // + fileName + ".pdf".
    String subFolder = urlPath.replace(panel.parentFolderUrl, "");
    Logger.logCr("genAppSvrTmpFile(), URL subFolder: " + subFolder, "CR");
    if (!subFolder.isEmpty()) {
      String normalized = subFolder.replace("\\", "/").replace("//", "/");
      if (!Character.toString(normalized.charAt(normalized.length() - 1)).equals("/")) {
        normalized = normalized + "/";
      }
      panel.saveUrlFilePath = panel.saveRoot + normalized + fileName + "." + panel.fileExtension.toLowerCase();
    } else {
      panel.saveUrlFilePath = panel.saveRoot + fileName + "." + panel.fileExtension.toLowerCase();
    }
    if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
      Logger.log(panel.logIndent + "genAppSvrTmpFile(), saveURLFilePath: " + panel.saveUrlFilePath);
    }
    try {
      // Old PDFs in tempFilesDir are cleared before the new save.
      panel.deleteFilesInFolder(tempFilesDir, "pdf");
    } catch (Exception e) {
      Logger.log(panel.logIndent + "Exception: " + e);
    }
    panel.progressBar.setValue(10);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    int savedIndex = panel.currentIndex;
    // These three calls set the destination and path, then save. saveDocument's folder check then
    // uses the parent of tmpFilePath, which is tempFilesDir.
    panel.handleAction("setSaveDest", "APPSVR", "", "", 0, 0);
    panel.handleAction("setFullFilePath", tmpFilePath, "", "", 0, 0);
    panel.handleAction("saveDocument", panel.saveType, "", "", 0, 0);
    if (!panel.lastError.trim().isEmpty()) {
      if (panel.captureMode.equals("NON-AUTO")) {
        panel.displayErrMsg(panel.lastError);
      } else {
        JOptionPane.showMessageDialog(null, panel.lastError, "Save Document", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
        Logger.log(panel.logIndent + panel.lastError);
      }
      EPC_Bean.isProcessComplete = "Y";
      return;
    }
    panel.progressBar.setValue((int) panel.progressValue);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    // currentIndex is restored only on success; an error returns before this point.
    panel.currentIndex = savedIndex;
  }

  /** Saves the current document to a temporary file that is then uploaded to the FTP server. */
  static void genFTPSvrTmpFile(PdfCapturePanel panel, String fileName) {
    panel.progressBar.setValue(0);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    panel.lastError = "";
    String tmpFilePath = tempFilesDir + fileName + "_tmp." + panel.fileExtension.toLowerCase();
    panel.ftpSvrFilePath = tempFilesDir + fileName + "." + panel.fileExtension.toLowerCase();
    try {
      panel.deleteFilesInFolder(tempFilesDir, "pdf");
    } catch (Exception e) {
      Logger.log(panel.logIndent + "Exception: " + e);
    }
    panel.progressBar.setValue(10);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    panel.progressValue = 10.0D;
    int savedIndex = panel.currentIndex;
    // FTPSVR makes saveDocument skip its folder checks.
    panel.handleAction("setSaveDest", "FTPSVR", "", "", 0, 0);
    panel.handleAction("setFullFilePath", tmpFilePath, "", "", 0, 0);
    panel.handleAction("saveDocument", panel.saveType, "", "", 0, 0);
    Logger.log(panel.logIndent + "after saveDocument, ProcErrMsg: " + panel.lastError);
    if (!panel.lastError.trim().isEmpty()) {
      if (panel.captureMode.equals("NON-AUTO")) {
        panel.displayErrMsg(panel.lastError);
      } else {
        JOptionPane.showMessageDialog(null, panel.lastError, "Save Document", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
        Logger.log(panel.logIndent + panel.lastError);
      }
      EPC_Bean.isProcessComplete = "Y";
      return;
    }
    panel.progressBar.setValue((int) panel.progressValue);
    panel.progressBar.revalidate();
    panel.progressBar.repaint();
    // savePDF returns before optimizing for FTP saves, so the rewrite into ftpSvrFilePath happens
    // here.
    panel.optimizePdf(tmpFilePath, panel.ftpSvrFilePath);
    if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
      Logger.log(panel.logIndent + "genFTPSvrTmpFile(), Document has been temporarily saved to " + panel.ftpSvrFilePath);
    }
    panel.currentIndex = savedIndex;
    // uploadFile names the optimized file that the uploader sends.
    panel.uploadFile = new File(panel.ftpSvrFilePath);
    Logger.log(panel.logIndent + "uploadFile: " + panel.uploadFile.getName());
  }

  /** Configures the selected TWAIN source and acquires all pages it delivers. */
  static void doAcquireImageProcess(PdfCapturePanel panel) {
    // ACQUIRE makes itemStateChanged ignore page-combo changes while pages arrive.
    panel.captureState = "ACQUIRE";
    panel.captureDone = false;
    try {
      panel.pageCount = 0;
      panel.autoContrastCount = 0;
      // The fit box is kept 20 px inside the current panel size.
      panel.fitBoxWidth = panel.previewPanel.getWidth() - 20;
      panel.fitBoxHeight = panel.previewPanel.getHeight() - 20;
      if (panel.captureMode.equals("NON-AUTO")) {
        panel.clearStatusLabel();
      }
      // reselect the last used device
      try {
        TwainManager.close();
        Logger.log(panel.logIndent + "TWAIN Manager CLOSED.....");
      } catch (Exception e) {
        Logger.log("setLastSelectedDevice() EXCEPTION: " + e.getMessage());
      }
      try {
        panel.twainSources = TwainManager.listSources();
        // The device is matched by its toString() text. If nothing matches, twainSource keeps
        // whatever the static field already held.
        for (TwainSource source : panel.twainSources) {
          if (source.toString().equals(panel.deviceName)) {
            twainSource = source;
            panel.deviceName = twainSource.toString();
            Logger.log(panel.logIndent + "Setting Current Device as: " + panel.deviceName);
            break;
          }
        }
      } catch (Exception e) {
        Logger.log(panel.logIndent + "Exception setLastSelectedDevice(): " + e);
      }
      Logger.log(panel.logIndent + "actualScanner: " + panel.actualScanner + ", showDevUI: " + panel.showDeviceUi);
      // Capabilities are set when the device is not an actual scanner or when showDeviceUi is false.
      // Otherwise the settings are left as the source already has them.
      if ("FALSE".equals(panel.actualScanner) || !panel.showDeviceUi) {
        Logger.log(panel.logIndent + "Setting properties for Scanner Device...");
        try {
          panel.lastError = "";
          Logger.log(panel.logIndent + "setImageTypeSetting(), imageType: " + panel.imageType);
          twainSource.setPixelType(panel.imageType);
        } catch (Exception e) {
          panel.lastError = e.getMessage();
          Logger.log(panel.logIndent + "setImageTypeSetting(), EXCEPTION: " + panel.lastError);
        }
        if (!panel.lastError.isEmpty()) {
          // If the pixel type cannot be set, the capture stops; in NON-AUTO mode with pages
          // present, the page tools come back on.
          if (panel.captureMode.equals("NON-AUTO") && panel.totalPages > 0) {
            panel.setButtonsEnabled("ON", "OFF");
          }
          return;
        }
        // setPageSize turns the combo's name into pageSizeCode. It acts only while loadingSizes is
        // true, which the end of the capability probe leaves set.
        panel.setPageSize((String) panel.pageSizeCombo.getSelectedItem());
        try {
          Logger.log(panel.logIndent + "Page Size set to: " + panel.pageSizeCode);
          twainSource.setSupportedSizes(panel.pageSizeCode);
        } catch (Exception e) {
          Logger.log(panel.logIndent + "setPageSizeSetting() EXCEPTION: " + e.getMessage());
        }
        try {
          twainSource.setXResolution(panel.resolution);
          twainSource.setYResolution(panel.resolution);
          Logger.log(panel.logIndent + "Resolution set to: " + panel.resolution);
        } catch (Exception e) {
        }
        try {
          // Each capability is applied in its own try, so one unsupported feature does not stop
          // the others, and a failure clears the matching choice.
          if (!panel.adfEnabled) {
            twainSource.setFeederEnabled(false);
            Logger.log(panel.logIndent + "Set ADF to false");
          } else {
            twainSource.setFeederEnabled(true);
            twainSource.setAutoFeed(true);
            Logger.log(panel.logIndent + "Set ADF & Auto-Feed to true");
          }
        } catch (Exception e) {
          Logger.log(panel.logIndent + "setADFCap() EXCEPTION: " + e.getMessage());
          panel.adfEnabled = false;
        }
        try {
          if (panel.autoDiscardBlank) {
            Logger.log(panel.logIndent + "Set Auto Discard Blank Pages to AUTO");
            twainSource.setIntCapability("Auto Discard Blank Pages", 4404, 1, -1);
          } else {
            Logger.log(panel.logIndent + "Set Auto Discard Blank Pages to DISABLE");
            twainSource.setIntCapability("Auto Discard Blank Pages", 4404, 1, -2);
          }
        } catch (Exception e) {
          Logger.log(panel.logIndent + "setDiscardBlankPagesCap() EXCEPTION: " + e.getMessage());
          panel.autoDiscardBlank = false;
        }
        try {
          if (!panel.duplexScan) {
            twainSource.setDuplexEnabled(false);
            Logger.log(panel.logIndent + "Set Duplex Scan to false");
          } else {
            twainSource.setDuplexEnabled(true);
            Logger.log(panel.logIndent + "Set Duplex Scan to true");
          }
        } catch (Exception e) {
          Logger.log(panel.logIndent + "setDuplexScanCap() EXCEPTION: " + e.getMessage());
          panel.duplexScan = false;
        }
        try {
          if (!panel.autoBrightness) {
            twainSource.setAutoBright(false);
            Logger.log(panel.logIndent + "Set Auto Brightness to false");
          } else {
            twainSource.setAutoBright(true);
            Logger.log(panel.logIndent + "Set Auto Brightness to true");
          }
        } catch (Exception e) {
          Logger.log(panel.logIndent + "setAutoBrightnessCap() EXCEPTION: " + e.getMessage());
          panel.autoBrightness = false;
        }
        try {
          if (!panel.autoRotate) {
            twainSource.setAutomaticRotate(false);
            Logger.log(panel.logIndent + "Set Auto Rotate Image to false");
          } else {
            twainSource.setAutomaticRotate(true);
            Logger.log(panel.logIndent + "Set Auto Rotate Image to true");
          }
        } catch (Exception e) {
          Logger.log(panel.logIndent + "setAutoRotateImageCap() EXCEPTION: " + e.getMessage());
          panel.autoRotate = false;
        }
        try {
          if (!panel.autoDeskew) {
            twainSource.setAutomaticDeskew(false);
            Logger.log(panel.logIndent + "Set Correct Document Skew to false");
          } else {
            twainSource.setAutomaticDeskew(true);
            Logger.log(panel.logIndent + "Set Correct Document Skew to true");
          }
        } catch (Exception e) {
          Logger.log(panel.logIndent + "setCorrectDocumentSkewCap() EXCEPTION: " + e.getMessage());
          panel.autoDeskew = false;
        }
      }
      // The device's own UI is always shown when the device is not an actual scanner. Otherwise
      // showDeviceUi decides.
      if ("FALSE".equals(panel.actualScanner)) {
        twainSource.setVisible(true);
      } else {
        twainSource.setVisible(panel.showDeviceUi);
      }
      Logger.log(panel.logIndent + "Physical H/W: " + twainSource.getPhysicalHeight() + "/"
          + twainSource.getPhysicalWidth() + ", Image Capture Frame Option: " + panel.captureFrameOption);
      if (panel.captureFrameOption.equals("AUTOCROP")) {
        Logger.log(panel.logIndent + "Image will be auto-cropped after capture");
      } else if (panel.captureFrameOption.equals("PAGESIZE")) {
        Logger.log(panel.logIndent + "Image Frame will be according to Page Size");
      }
      try {
        if (panel.autoBorderDetect.equals("Y")) {
          Logger.log(panel.logIndent + "Setting Automatic Border Detection to true");
          twainSource.setAutomaticBorderDetection(true);
        }
      } catch (Exception e) {
        panel.autoBorderDetect = "N";
      }
      twainSource.setUnits(0);
      twainSource.setTransferCount(-1);
      Logger.log(panel.logIndent + "Device Status: " + twainSource.getDeviceOnLine());
      // One pass per transfer; the loop continues while the source reports more images.
      do {
        panel.lastError = "";
        panel.pageCount++;
        Logger.logCr("Scanning image(s), scanImgCounter: " + panel.pageCount + ", sType: " + panel.scanType
            + ", currExternalPage: " + panel.currentExternalPage + ", multiPgScanFinished: " + panel.multiPageFinished, "CR");
        panel.scanStatusLabel.setText("Please Wait..... Scanning Page: " + panel.pageCount);
        panel.scanStatusLabel.revalidate();
        panel.scanStatusLabel.repaint();
        MorenaImage image = new MorenaImage(twainSource);
        int status = image.getStatus();
        Logger.log(panel.logIndent + "Image Status: " + status);
        // The status 3 branch turns the delivered image into a page, and the 4 and 1 branches end
        // the capture with a cancel or error message; other statuses do nothing in this pass.
        if (status == 3) {
          Image awtImage = Toolkit.getDefaultToolkit().createImage(image);
          // The source image is drawn into a TYPE_INT_RGB image so later steps work on a plain RGB
          // copy.
          panel.currentImage = new BufferedImage(awtImage.getWidth(null), awtImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
          panel.currentImage.createGraphics().drawImage(awtImage, 0, 0, null);
          if (twainSource.hasMoreImages()) {
            panel.multiPageFinished = false;
          } else {
            panel.multiPageFinished = true;
            if (panel.pageCount == 1 && "Y".equals(panel.smartScanFlag)) {
              panel.smartScanFlag = "N";
            }
          }
          // position at which the scanned page is inserted, depending on the scan type
          int pageIndex = 0;
          // Thumbnail position: after the current page for add+ and addO+ (0 when the document is
          // empty), at the current page for +add and +addO, after the current page for new when
          // pages exist, and 0 otherwise. It must agree with the index addImage uses later.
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
          panel.populateThumbnailsList(panel.currentImage, pageIndex);
          // With smart scan the page goes to an ImageSaveThread; otherwise it is processed on this
          // thread before the next transfer.
          if (panel.smartScanFlag.equals("Y")) {
            BufferedImage scanned = panel.currentImage;
            new ImageSaveThread(panel, scanned).start();
          } else {
            panel.processScannedImage(panel.currentImage);
          }
          panel.currentImage.flush();
          panel.currentImage = null;
        } else if (status == 4) {
          panel.docClosed = false;
          panel.lastError = "Document Capture operation has been CANCELLED.";
          panel.multiPageFinished = true;
          Logger.log(panel.logIndent + panel.lastError);
          if (panel.captureMode.equals("NON-AUTO")) {
            panel.refreshStatusLabel(panel.statusColor, panel.lastError, panel.warnIcon);
            // Since lastError was set just above, this reduces to whether the document already has
            // pages.
            if (panel.pageCount > 0 && panel.lastError.isEmpty() || panel.totalPages > 0 && !panel.lastError.isEmpty()) {
              panel.setButtonsEnabled("ON", "OFF");
            } else {
              panel.setButtonsEnabled("OFF", "OFF");
            }
          } else {
            JOptionPane.showMessageDialog(null, "Operation has been CANCELLED.", "Document Capture", JOptionPane.WARNING_MESSAGE,
                new ImageIcon(cancelIconUrl));
          }
        } else if (status == 1) {
          panel.docClosed = false;
          panel.lastError = "Unusual Error occurred during Document Capture operation. Please try again after resolving the issue.";
          panel.multiPageFinished = true;
          Logger.log(panel.logIndent + panel.lastError);
          if (panel.captureMode.equals("NON-AUTO")) {
            panel.displayErrMsg(panel.lastError);
            if (panel.pageCount > 0 && panel.lastError.isEmpty() || panel.totalPages > 0 && !panel.lastError.isEmpty()) {
              panel.setButtonsEnabled("ON", "OFF");
            } else {
              panel.setButtonsEnabled("OFF", "OFF");
            }
          } else {
            panel.lastError = "Unusual Error occurred during Document Capture operation.\nPlease try again after resolving the issue.";
            JOptionPane.showMessageDialog(null, panel.lastError, "Document Capture", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
          }
        }
      } while (twainSource.hasMoreImages());
    } catch (Exception e) {
      panel.docClosed = false;
      panel.lastError = e.getMessage();
      panel.multiPageFinished = true;
      Logger.log(panel.logIndent + "MorenaImage Acquire EXCEPTION: " + panel.lastError);
      System.err.println("MorenaImage Acquire EXCEPTION: " + panel.lastError);
      e.printStackTrace();
    } finally {
      try {
        Logger.logCr("finally() block, scanImgCounter: " + panel.pageCount + ", totPages: " + panel.totalPages
            + ", ProcErrMsg: " + panel.lastError, "CR");
        if (!panel.multiPageFinished) {
          panel.docClosed = false;
          panel.lastError = new StringBuilder()
              .append("Unexpected Termination with capture process as too many pages being scanned. ")
              .append("\n")
              .append("Increase JVM Memory, reduce resolution or number of pages to be scanned.")
              .toString();
          JOptionPane.showMessageDialog(null, panel.lastError, "Document Capture", JOptionPane.WARNING_MESSAGE, new ImageIcon(cancelIconUrl));
        }
        // captureState is cleared and the manager closed on every exit from the acquisition.
        panel.captureState = "";
        TwainManager.close();
        Logger.log(panel.logIndent + "doAcquireImageProcess(), TWAIN Manager Closed.....");
      } catch (Exception e) {
        panel.lastError = e.getMessage();
        Logger.log(panel.logIndent + "doAcquireImageProcess(), TwainManager.close() EXCEPTION: " + panel.lastError);
      }
    }
  }
}
