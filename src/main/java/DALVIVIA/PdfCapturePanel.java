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
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.filechooser.FileNameExtensionFilter;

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

    String docOrigin;

    int deviceOffsetX;

    int deviceOffsetY;


    private int imageWidth;

    private int imageHeight2;

    BufferedImage currentImage2;

    int totalPages = 0;

    int currentExternalPage = 0;

    /**
     * The boxed value is 0.3. Parsing the string gives the same double as the literal 0.3.
     */
    Double scaleFactor = Double.parseDouble("0.3");
    /**
     * java.io.tmpdir is per JVM. tempDir2 is the folder under the user's home instead.
     */
    private String tempDir = System.getProperty("java.io.tmpdir");
    private static String userHome = System.getProperty("user.home");
    /**
     * Static fields initialize in textual order, so userHome must stay above appDataDir and
     * appDataDir above tempDir2. Otherwise the path would begin with "null". With a home of
     * /home/u, tempDir2 is /home/u/.EPC/tempfiles/.
     */
    private static String appDataDir = userHome + "/.EPC";

    /**
     * The trailing slash lets a file name be appended directly, as in tempDir2 + "scan1.pdf".
     */
    static String tempDir2 = appDataDir + "/tempfiles/";
    private String deviceList;
    private boolean active = true;
    boolean busy = false;

    double resolution = 200;
    int imageType = 2;
    int acquireCount = 0;

    String adfSupported = "N'";
    String autoDiscardSupported = "N";
    String duplexSupported = "N";
    String autoBrightSupported = "N";
    String autoRotateSupported = "N";
    String autoDeskewSupported = "N";
    private String pageSizeCodes = "";
    private String author = "";
    private String deviceStatus = "OFFLINE";
    int pageCount = 0;

    private int processedImageCount = 0;
    private int startPage = 0;
    private int endPage = 0;
    String deviceName = "";
    private String password = "";
    String logIndent = "     ";

    String deepIndent = "           ";
    String cropError;

    String saveRoot;
    String parentFolderUrl;
    private String saveDest;
    private String fullFilePath;

    String ftpUser;
    String ftpFilePath;
    String ftpUrl;
    private String folderLocation;
    private String fileName;
    String saveType = "A";
    String fileExtension = "pdf";
    private String defaultType = "pdf";

    private String fallbackType = "pdf";


    ImageCropPanel imageCanvas = new ImageCropPanel(this);

    boolean busy2 = false;

    private String fileExtension2;

    BufferedImage resizedImage;

    private String dateFormatText;

    private String padColorName;

    private int batchSize;

    String lastError = "";

    String ftpErrorMessage = "";

    private int sourceIndex = 0;

    private String pendingAction = "";
    private String ocrLanguage;
    private String ocrEngine;
    private int dpiChoice;
    private int watermarkOpacity;
    TwainSource[] twainSources;
    private int sourceCount = 0;
    static TwainSource twainSource;
    private boolean isScanner = true;
    String autoBorderDetect = "N";

    String captureFrameOption = "PAGESIZE";

    int autoContrastCount = 0;
    JCheckBox autoCropCheckBox;
    private JCheckBox autoContrastCheckBox;
    private JCheckBox smartScanCheckBox;
    private JCheckBox autoBrightBox;

    JCheckBox cbCropOnRelease;

    private double cropThreshold = 0.1;
    private double autoCropLevel = 50;

    private JCheckBox changedCheckBox;
    private JComboBox changedComboBox;

    JComboBox imageTypeCombo;

    JComboBox resolutionCombo;

    JComboBox pageSizeCombo;
    JComboBox comboFormat;
    JComboBox blendCombo;
    boolean cropOnRelease = false;
    boolean magnifierEnabled = false;

    DragHandler eventHandler;
    String fitMode = "FIT_PAGE";

    String captureState = "";

    int zoomIndex = 0;
    private JFileChooser fileChooser;

    private JPanel topPanel;
    private JPanel centerPanel;
    private JPanel bottomPanel;
    JList pageList;
    private JPanel sidePanel;

    JPanel leftPanel;

    JPanel previewPanel;

    private JPanel leftPanel2;
    private JPanel middleToolbar;
    private JPanel buttonPanel;
    private JPanel footerPanel;
    private JPanel listPanel;
    JScrollPane pageListScrollPane;
    private DefaultListModel pageListModel;

    JLabel statusLabel;
    /**
     * createEmptyBorder takes top, left, bottom, right, so this pads 8 pixels on every side.
     */
    private Border emptyBorderWide = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    /**
     * Pads only above and below, 2 pixels each, with no side padding.
     */
    private Border emptyBorderThin = BorderFactory.createEmptyBorder(2, 0, 2, 0);
    /**
     * Pads only above and below, 3 pixels each.
     */
    private Border emptyBorderMedium = BorderFactory.createEmptyBorder(3, 0, 3, 0);
    private Border emptyBorderSmall = BorderFactory.createEmptyBorder(3, 3, 3, 3);
    private Border etchedBorder = BorderFactory.createEtchedBorder();

    JButton addButton2 = null;
    private JButton acquireButton = null;
    private JButton browseButton = null;
    private JButton clearDocButton = null;
    private JButton previewButton = null;
    private JButton printButton = null;
    private JButton downButton = null;
    private JButton clearButton = null;

    private JButton fitPageButton = null;
    private JButton actualSizeButton = null;
    private JButton cutButton = null;
    private JButton copyButton = null;
    private JButton deletePageButton = null;
    private JButton deleteButton = null;
    private JButton addDocBeforeButton = null;
    private JButton addDocAfterButton = null;
    private JButton addBeforeButton = null;
    private JButton addAfterButton = null;

    private JButton firstPageButton = null;
    private JButton prevPageButton = null;
    private JButton nextPageButton = null;
    private JButton lastPageButton = null;

    private JButton cropImageButton = null;
    private JButton firstPageButton2 = null;

    private JButton connectButton = null;
    private JButton grayscaleButton = null;

    private JButton cancelButton = null;
    private JButton okButton = null;


    JButton addButton = null;
    JButton magnifierButton = null;
    JButton enableCropButton = null;
    String cropState = "ENABLE";
    boolean cropping = false;
    JComboBox pageCombo;
    JComboBox comboProfile;
    float magnifierScale = 2.0f;

    /**
     * The leading slash resolves from the classpath root. Because the class is final, getClass()
     * is always PdfCapturePanel.class here.
     */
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
     * This URL is built from warnIconPath, so it names the same image as warnIcon.
     */
    static URL cancelIconUrl = PdfCapturePanel.class.getResource(warnIconPath);
    private JTextField pageCountField;
    private JTextField deviceField;
    private JTextField displayWidthField;
    private JTextField displayHeightField;
    private JTextField actualWidthField;
    private JTextField actualHeightField;
    private Action browseAction;


    static {

        // Runs once, when the class is first initialized, before any panel is constructed.
        LicenseBean lb = new LicenseBean();
        String[] imageTypes = {"BMP", "GIF", "JPG", "JPEG", "PNG"};
    }

    private FileNameExtensionFilter imageFilter;
    private FileNameExtensionFilter imageFilter2;

    {
        new FileNameExtensionFilter("PDF files", "pdf");
        imageFilter = new FileNameExtensionFilter(
            "Non-PDF Image files", "jpg", "jpeg", "gif", "bmp", "png", "tif", "tiff");
        new FileNameExtensionFilter(
            "Single Page Image files", "jpg", "jpeg", "gif", "bmp", "png");
        // Unlike imageFilter, this list leaves out tif and tiff. Both filters match extensions
        // without regard to case.
        imageFilter2 = new FileNameExtensionFilter(
            "Watermark Image files", "jpg", "jpeg", "gif", "bmp", "png");
    }
    private int pageWidth;
    private int pageHeight;
    private int cropLeft;
    private int cropHeight;
    private double colorDiff;
    String actualScanner = "";

    Font comboFont = new Font("Tahoma", Font.BOLD, 12);

    {
        String[] fileTypes = new String[1];
        fileTypes[0] = "pdf";
        String[] profiles = {"None", "Default", "Full"};
    }

    Cursor customCursor;
    DbConnection dbSession;
    String colorMode = "C";
    String colorModeAlt = "C";
    boolean optionFlag = false;
    int copies = 1;
    int columns = 4;
    String pathPrefix = "";
    CapabilitiesDialog currentJob = null;

    String colorChoice = "C";

    boolean adfEnabled = false;
    boolean autoDiscardBlank = false;

    boolean capSmartScan = false;

    boolean autoBrightness = false;

    boolean autoRotate = false;

    boolean autoDeskew = false;

    private String currentEvent;

    private JLabel deviceLabel = new JLabel(" ");

    private JLabel heightLabel = new JLabel(" ");

    private JLabel imageTypeLabel = new JLabel(" ");

    private JLabel formatLabel = new JLabel(" ");

    private JLabel cropLabel = new JLabel(" ");

    private JLabel pageLabel = new JLabel(" ");

    private JLabel lockLabel = new JLabel(" ");

    private JLabel layerLabel = new JLabel(" ");

    private JLabel layerNameLabel = new JLabel(" ");

    private JLabel lockOptionLabel = new JLabel(" ");

    private JLabel fontLabel = new JLabel(" ");

    private JLabel fontSizeLabel = new JLabel(" ");

    private JLabel displayWidthLabel = new JLabel(" ");

    private JLabel displayHeightLabel = new JLabel(" ");

    private JLabel displayPixelsLabel = new JLabel(" ");

    private JLabel colorLabel = new JLabel(" ");

    private JLabel actualWidthLabel = new JLabel(" ");

    private JLabel actualHeightLabel = new JLabel(" ");

    private JLabel actualPixelsLabel = new JLabel(" ");

    private JLabel actualPixelsLabel2 = new JLabel(" ");

    private JTextField pageField = new JTextField(" ");

    private JTextField saveDocPlaceholder = new JTextField(" ");

    private JTextField topField = new JTextField(" ");

    private JTextField bottomField = new JTextField(" ");

    private JTextField leftField = new JTextField(" ");

    private JTextField deletePlaceholder = new JTextField(" ");

    private JTextField addDocPlaceholder = new JTextField(" ");

    private JTextField magnifierPlaceholder = new JTextField(" ");

    private JTextField offsetXField = new JTextField(" ");

    private JTextField offsetYField = new JTextField(" ");

    private JTextField cropPlaceholder = new JTextField(" ");

    private JTextField cropMseField = new JTextField(" ");

    private JTextField blendField = new JTextField(" ");

    private JTextField restorePlaceholder = new JTextField(" ");

    private String vertSepPath = "/icons/vertSep.gif";

    /**
     * Instance initializers run in textual order. vertSepPath must precede vertSepUrl, and
     * vertSepUrl must precede vertSepIcon, or the icon is built from a null URL.
     */
    private URL vertSepUrl = PdfCapturePanel.class.getResource(vertSepPath);

    private ImageIcon vertSepIcon = new ImageIcon(vertSepUrl);

    /**
     * All the separator labels below share the single vertSepIcon instance.
     */
    private JLabel titleLabel = new JLabel(vertSepIcon);

    JLabel addLabel = new JLabel(vertSepIcon);

    private JLabel saveDocSpacer = new JLabel(vertSepIcon);

    private JLabel bottomLabel = new JLabel(vertSepIcon);

    private JLabel fitSpacer = new JLabel(vertSepIcon);

    private JLabel rightLabel = new JLabel(vertSepIcon);

    private JLabel centerLabel = new JLabel(vertSepIcon);

    private JLabel addDocSpacer = new JLabel(vertSepIcon);

    private JLabel magnifierSpacer = new JLabel(vertSepIcon);

    private JLabel cropSpacer = new JLabel(vertSepIcon);

    private JLabel flipSpacer = new JLabel(vertSepIcon);

    private String lastAction = "None";

    private JSeparator firstSeparator;
    private JSeparator rightSeparator;

    private boolean topToolbarHidden = false;

    private String showTopToolbar = "Y";

    private String showBottomToolbarA = "N";

    String devMgrVisible = "Y";

    private String deviceNameVisible = "Y";

    private String devPropsVisible = "Y";

    String cropFlag = "Y";

    private String imageTypeVisible = "Y";

    private String resolutionVisible = "Y";

    private String pageSizeVisible = "Y";

    private String hideDeviceUiSetting = "Y";

    private String autoCropSetting = "Y";

    private String autoContrastSetting = "Y";

    private String showLeftOptionI = "Y";

    private String addPgDevVisible = "Y";

    private int toolbarWidth;

    private int toolbarHeight;

    private int thumbnailWidth;

    private int panelHeight = 0;

    private String orientation = "HORIZONTAL";

    private boolean bottomToolbarHidden = false;

    private String bottomToolbarVisible = "Y";

    private String bottomOptionA = "N";

    private String bottomOptionB = "Y";

    private String bottomOptionC = "Y";

    private String bottomOptionD = "Y";

    private String bottomOptionE = "Y";

    private String bottomOptionF = "Y";

    private String addPgDocVisible = "Y";

    private String bottomOptionH = "Y";

    private String bottomOptionI = "Y";

    private String bottomOptionJ = "Y";

    private String bottomOptionK = "Y";

    private String bottomOptionL = "Y";

    private String bottomOptionM = "Y";

    private String bottomOptionN = "N";

    private String cropOnReleaseFlag = "N";

    private String docPanelVisible = "Y";

    private String docStatusFlag = "N";

    private String pageNavVisible = "Y";

    private String docInfoVisible = "Y";

    private String infoEnabledA = "Y";

    private String infoEnabledB = "Y";

    private String assistMsgVisible = "Y";

    boolean atEdgePage = false;

    private String showSideToolbar = "Y";
    String tempBlobId = "";
    String tempDocName = "";
    int navOffsetX = 0;

    int navOffsetY = 0;

    int magnifierSize = 300;

    Color infoColor = Color.BLUE;

    Color errorColor = new Color(0x99, 0x0, 0x0);

    Color statusColor = new Color(0xA6, 0x53, 0x0);

    boolean captureOk = false;

    String tableName;
    String blobColumn;
    String keyColumn;
    private String lastErrorMessage = "";

    private boolean imageTypeSet = false;

    boolean acquireStarted = false;
    private ArrayList pageSizeValues = new ArrayList();
    private ArrayList pageSizeNames = new ArrayList();
    private boolean loadingSizes = false;
    private static String preferredPageSize = "";

    private static URL iccProfileUrl;
    String fullFilePath2 = "";
    String docName = "";
    String uploadDestFolder = "";
    File uploadFile = null;
    String localFilePath = "";
    InsertBlobWorker progressHolder;
    double progressValue = 0.0;
    String blobPrimaryKey = "";
    String autoLoadOption = "Y";
    String autoUploadOption = "Y";
    String ftpAutoUploadFlag = "Y";
    /**
     * The bar runs from 0 to 100, so progress is given in percent: 45 means 45 percent done.
     */
    JProgressBar progressBar = new JProgressBar(0, 100);
    private String strStartPage = "";
    private String strEndPage = "";
    int blobMaxSize = 0;
    boolean pageAppended = false;
    String captureMode = "NON-AUTO";
    JLabel statusLabel2 = new JLabel();
    String ftpHost = "";
    String ftpUser2 = "";
    String ftpPassword = "";
    String ftpPort = "";
    String ftpProtocol = "FTP";
    long startedAt;
    String overwriteFlag = "Y";
    private String resizeEnabled = "N";
    private int resizeWidth;
    private int resizeHeight;
    private String makeTransparent = "N";
    private String colorizeScan = "N";
    private Color colorizeColor = Color.BLUE;
    /**
     * One SimpleDateFormat is shared by every panel. Its parse and format calls keep internal
     * state, so use it from one thread at a time.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private boolean deviceReady = false;
    boolean multiPageFinished = false;
    String tempFilePath;
    JLabel workingLabel = new JLabel();
    private int previousPages;
    JLabel statusLabel3 = new JLabel();

    BufferedImage currentImage = null;
    private String autoAddPage = "N";
    String smartScanFlag = "N";
    boolean acquiring = false;

    /**
     * Every component made in the field initializers, and the two separators below, exists before
     * the look and feel is switched. Those components keep the UI delegates of the look and feel
     * that was in force when they were built. Only components created after the switch use the
     * system one.
     */
    public PdfCapturePanel(DbConnection dbSession) {
        // BorderLayout lets parts go to the NORTH, CENTER, SOUTH and side regions. A part added
        // with no constraint goes to CENTER.
        super(new BorderLayout());
        firstSeparator = (JSeparator) createSeparator();
        rightSeparator = (JSeparator) createSeparator();
        try
        {
          UIManager.setLookAndFeel(
            UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex) { }
        setBorder(BorderFactory.createLineBorder(Color.GRAY));

        this.dbSession = dbSession;

        try {
            // This field is static, so each new panel reassigns it for every instance.
            // Class.getResource returns null rather than throwing when the resource is absent, so
            // readers must handle null; the catch only covers exceptions.
            iccProfileUrl = getClass().getResource("/icons/EPC_WM.png");
        } catch (Exception e) {

            Logger.log(logIndent + "WatermarkImage URL Creation EXCEPTION: \n\t" + e.getMessage());
        }
        // Re-lays out and redraws after the border change, so the panel shows its final state
        // before browseAction is attached.
        validate();
        repaint();
        // Built last, after dbSession and the rest of the constructor's setup have been assigned,
        // since it receives this panel.
        browseAction = new ActionHandler(this);
    }

    /**
     * The button, check box and combo fields are null until the controls are built. Call this only
     * after they have been assigned, or the first null field throws NullPointerException and the
     * later controls stay enabled.
     */
    final void disableControls() {
        setButtonsEnabled("OFF", "OFF");
        addButton2.setEnabled(false);
        browseButton.setEnabled(false);
        autoBrightBox.setEnabled(false);
        autoCropCheckBox.setEnabled(false);
        autoContrastCheckBox.setEnabled(false);
        smartScanCheckBox.setEnabled(false);

        imageTypeCombo.setEnabled(false);
        resolutionCombo.setEnabled(false);
        pageSizeCombo.setEnabled(false);
        acquireButton.setEnabled(false);
        addButton.setEnabled(false);
        addDocBeforeButton.setEnabled(false);
        addDocAfterButton.setEnabled(false);
    }
}
