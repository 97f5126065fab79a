package DALVIVIA;
import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * This panel hosts image capture from a TWAIN source, page navigation and preview. It is the
 * ItemListener for the capture check boxes and the page selector.
 */
public final class PdfCapturePanel extends JPanel implements ItemListener {

    public static String baseText = "";

    private ArrayList pageBuffers = new ArrayList();

    ArrayList displayImages = new ArrayList();

    ArrayList cachedPages = new ArrayList();

    static Dimension panelSize;

    private static final Insets zeroInsets = new Insets(0, 0, 0, 0);

    private JScrollPane imageScrollPane;
    private JScrollPane thumbnailScrollPane;
    private static final int SCROLL_INCREMENT = 50;

    int deviceOffsetX;

    int totalPages = 0;


    private static String appDataDir = userHome + "/.EPC";
    boolean busy = false;

    int acquireCount = 0;

    String deviceName = "";

    String logIndent = "     ";

    String saveRoot;

    String parentFolderUrl;

    ImageCropPanel imageCanvas = new ImageCropPanel(this);

    static TwainSource twainSource;

    JCheckBox autoCropCheckBox;
    private JCheckBox autoContrastCheckBox;
    private JCheckBox smartScanCheckBox;
    private JCheckBox autoBrightBox;

    JComboBox imageTypeCombo;
    JComboBox resolutionCombo;
    JComboBox pageSizeCombo;


    DragHandler eventHandler;

    /** Fitting mode */
    String fitMode = "FIT_PAGE";

    private JFileChooser fileChooser;

    /** Panel containing toolbars. */
    private JPanel topPanel;

    /** Device toolbar. */
    private JPanel centerPanel;

    private JPanel bottomPanel;

    JList pageList;

    JPanel leftPanel;

    JPanel previewPanel;

    private JPanel leftPanel2;

    /** Viewer toolbar with image size and page navigation controls. */
    private JPanel middleToolbar;

    /** Status display panel. */
    private JPanel buttonPanel;

    private JPanel footerPanel;

    private JPanel listPanel;

    JScrollPane pageListScrollPane;

    /** Model of the page list. */
    private DefaultListModel pageListModel;

    /** Status display */
    JLabel statusLabel;

    private Border emptyBorderSmall = BorderFactory.createEmptyBorder(3, 3, 3, 3);

    private Border etchedBorder = BorderFactory.createEtchedBorder();

    /** Buttons within the frame. */
    JButton addButton2 = null;
    private JButton acquireButton = null;
    private JButton browseButton = null;
    private JButton addBeforeButton = null;
    private JButton addAfterButton = null;
    private JButton firstPageButton = null;
    private JButton prevPageButton = null;
    private JButton nextPageButton = null;
    private JButton lastPageButton = null;
    JButton addButton = null;
    JButton enableCropButton = null;

    String cropState = "ENABLE";
    boolean cropping = false;

    /** Page selector. */
    JComboBox pageCombo;

    ImageIcon errorIcon = new ImageIcon(getClass().getResource("/icons/errorStatus.gif"));

    /** Page count display */
    private JTextField pageCountField;

    private JTextField deviceField;

    private JTextField displayWidthField;

    private JTextField displayHeightField;

    private JTextField actualWidthField;

    private JTextField actualHeightField;

    /** Action handling toolbar commands. */
    private Action browseAction;

    // style fonts
    Font comboFont;


    private JLabel deviceLabel;

    private JLabel heightLabel;

    private JLabel imageTypeLabel;

    private JLabel formatLabel;

    private JLabel cropLabel;

    private JLabel fontLabel;

    private JLabel fontSizeLabel;

    private JLabel displayWidthLabel;

    private JLabel displayHeightLabel;

    private JLabel displayPixelsLabel;

    private JLabel colorLabel;

    private JLabel actualWidthLabel;

    private JLabel actualHeightLabel;

    private JLabel actualPixelsLabel;

    private JLabel actualPixelsLabel2;

    JLabel addLabel;

    private JSeparator firstSeparator;

    private JSeparator rightSeparator;

    private String lastAction;

    String devMgrVisible;
    String cropFlag;

    private int toolbarWidth;
    private int toolbarHeight;
    private int thumbnailWidth;
    private int panelHeight;

    private String orientation;

    Color infoColor;
    Color errorColor;

    private boolean loadingSizes;

    private int imageHeight;

    private boolean deviceReady;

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
        fileChooser.setMultiSelectionEnabled(false);

        // Create the page list model.
        pageListModel = new DefaultListModel();

        // Create the page list.
        pageList = new JList(pageListModel);
        pageList.setCellRenderer(new PageCellRenderer(this));
        pageList.setOpaque(true);

        // Watch for page selection events.
        ThumbnailSelectionListener thumbnailListener = new ThumbnailSelectionListener(this);
        pageList.addListSelectionListener(thumbnailListener);

        leftPanel = new JPanel(new BorderLayout());
        leftPanel.setBorder(BorderFactory.createEtchedBorder());

        leftPanel2 = new JPanel(new BorderLayout());
        leftPanel2.setBorder(BorderFactory.createCompoundBorder(etchedBorder, emptyBorderSmall));
        leftPanel2.setBackground(Color.WHITE);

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

        displayPixelsLabel = new JLabel("pixels  ", SwingConstants.LEFT);
        middleToolbar.add(displayPixelsLabel);

        displayHeightLabel = new JLabel("Height:", SwingConstants.LEFT);
        middleToolbar.add(displayHeightLabel);

        displayHeightField = new JTextField(4);
        displayHeightField.setEditable(false);
        Dimension size5 = displayHeightField.getPreferredSize();
        displayHeightField.setMaximumSize(size5);
        displayHeightField.setHorizontalAlignment(JTextField.CENTER);
        displayHeightField.setFont(comboFont);
        middleToolbar.add(displayHeightField);

        colorLabel = new JLabel("pixels     ", SwingConstants.LEFT);
        middleToolbar.add(colorLabel);

        // firstSeparator, rightSeparator and addLabel must be non-null before initialize runs,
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
        fontLabel = new JLabel(" Page: ");
        middleToolbar.add(fontLabel);

        pageCombo = new JComboBox();
        // The prototype sizes the selector for four-digit page numbers, independent of its items.
        pageCombo.setPrototypeDisplayValue("1000");
        size3 = pageCombo.getPreferredSize();
        pageCombo.setMaximumSize(size3);
        // An empty entry gives the page selector a value before any page exists.
        pageCombo.addItem("");
        pageCombo.setMaximumRowCount(10);
        pageCombo.setFont(comboFont);

        middleToolbar.add(pageCombo);

        // The page combo sends "goto" to browseAction and also reports item changes to this panel,
        // so one selection reaches both listeners.
        cropping = false;
        pageCombo.setActionCommand("goto");
        pageCombo.addActionListener(browseAction);
        pageCombo.addItemListener(this);

        // of
        fontSizeLabel = new JLabel(" of ");
        middleToolbar.add(fontSizeLabel);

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

        actualPixelsLabel = new JLabel("pixels  ", SwingConstants.LEFT);
        middleToolbar.add(actualPixelsLabel);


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

        actualPixelsLabel2 = new JLabel("pixels", SwingConstants.LEFT);
        middleToolbar.add(actualPixelsLabel2);

        middleToolbar.setVisible(true);

        // Create image scroll panel view.

        previewPanel = new JPanel();
        previewPanel.setLayout(new BorderLayout());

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
        // The height of 0 is temporary. The list height is set from leftPanel once the panel is
        // laid out, near the end of initialize.
        pageListScrollPane.setPreferredSize(new Dimension(170, 0));
        pageListScrollPane.setVisible(true);
        leftPanel2.add(pageListScrollPane, BorderLayout.NORTH);

        leftPanel2.setVisible(true);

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
        // width while empty. clearStatusLabel2 writes the same string and must stay in step with
        // it.
        statusLabel.setText("                                                                                                                           ");
        statusLabel.setIcon(null);
        buttonPanel.add(statusLabel);

        listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));

        leftPanel.add(middleToolbar, BorderLayout.NORTH);
        leftPanel.add(previewPanel, BorderLayout.CENTER);
        leftPanel.add(listPanel, BorderLayout.WEST);
        leftPanel.add(buttonPanel, BorderLayout.SOUTH);
        leftPanel.setVisible(true);

        // Product footer
        if (LicenseManager.getProductType().equals("TV")) {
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

        listPanel.validate();
        listPanel.repaint();
        leftPanel.validate();
        leftPanel.repaint();

        // orientation must be set before initialize runs. Only "VERTICAL" shows the thumbnail
        // list. Any other value hides it.
        if (orientation.equals("VERTICAL")) {
            listPanel.setVisible(true);
        } else {
            listPanel.setVisible(false);
        }

        // Create the toolbars.
        Logger.log(logIndent + "createToolbars()");
        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        centerPanel = new JPanel();
        centerPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        bottomPanel = new JPanel();
        bottomPanel.setVisible(true);
        // Only "HORIZONTAL" uses a flow row. Every other value gets a vertical box inside a scroll
        // pane, and that scroll pane is created only here.
        if (orientation.equals("HORIZONTAL")) {
            bottomPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        } else {
            bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
            bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            thumbnailScrollPane = new JScrollPane(bottomPanel,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            thumbnailScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
            thumbnailScrollPane.setPreferredSize(new Dimension(130, 10));
            // 130 matches the wide column width used by resizeViewerPanels2.
            listPanel.setPreferredSize(new Dimension(130, 10));
        }
        bottomPanel.setMinimumSize(new Dimension(130, 10));

        // Device
        deviceLabel = new JLabel("Device:");
        centerPanel.add(deviceLabel);
        deviceField = new JTextField(22);
        deviceField.setEditable(false);
        deviceField.setMaximumSize(deviceField.getPreferredSize());
        deviceField.setHorizontalAlignment(JTextField.LEFT);
        deviceField.setFont(comboFont);
        deviceField.setText("-- Select from Device Manager --");
        centerPanel.add(deviceField);

        addButton2 = new JButton("Select... ");
        addButton2.setActionCommand("selectDevice");
        addButton2.setToolTipText("Device Manager");
        addButton2.setMnemonic(KeyEvent.VK_D);
        addButton2.setIconTextGap(5);
        addButton2.setMargin(zeroInsets);
        addButton2.setBackground(new Color(233, 233, 233));
        addButton2.setForeground(Color.DARK_GRAY);
        URL selectIconUrl = PdfCapturePanel.class.getResource("/icons/selectDevice.gif");
        addButton2.setIcon(new ImageIcon(selectIconUrl));
        URL selectOffIconUrl = PdfCapturePanel.class.getResource("/icons/selectDevice_off.gif");
        addButton2.setDisabledIcon(new ImageIcon(selectOffIconUrl));
        addButton2.addActionListener(browseAction);
        centerPanel.add(addButton2);

        acquireButton = new JButton("Capabilities... ");
        acquireButton.setActionCommand("setDevProps");
        acquireButton.setToolTipText("Set Device Capabilities");
        acquireButton.setIconTextGap(5);
        acquireButton.setMargin(zeroInsets);
        acquireButton.setBackground(new Color(233, 233, 233));
        acquireButton.setForeground(Color.DARK_GRAY);
        URL propsIconUrl = PdfCapturePanel.class.getResource("/icons/setProps.gif");
        acquireButton.setIcon(new ImageIcon(propsIconUrl));
        URL propsOffIconUrl = PdfCapturePanel.class.getResource("/icons/setProps_off.gif");
        acquireButton.setDisabledIcon(new ImageIcon(propsOffIconUrl));
        acquireButton.addActionListener(browseAction);
        centerPanel.add(acquireButton);

        browseButton = new JButton("Capture... ");
        browseButton.setToolTipText("Acquire Image(s)");
        browseButton.setActionCommand("acquire");
        browseButton.setIconTextGap(5);
        browseButton.setMargin(zeroInsets);
        browseButton.setBackground(new Color(233, 233, 233));
        browseButton.setForeground(Color.DARK_GRAY);
        URL acquireIconUrl = PdfCapturePanel.class.getResource("/icons/acquireImage.gif");
        browseButton.setIcon(new ImageIcon(acquireIconUrl));
        URL acquireOffIconUrl = PdfCapturePanel.class.getResource("/icons/acquireImage_off.gif");
        browseButton.setDisabledIcon(new ImageIcon(acquireOffIconUrl));
        browseButton.addActionListener(browseAction);
        centerPanel.add(browseButton);

        // Image type
        imageTypeLabel = new JLabel(" Image Type:");
        centerPanel.add(imageTypeLabel);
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
        formatLabel = new JLabel(" Resolution:");
        centerPanel.add(formatLabel);
        String[] resolutions = {"72", "100", "150", "200", "250", "300"};
        resolutionCombo = new JComboBox(resolutions);
        // Index 3 selects "200".
        resolutionCombo.setSelectedIndex(3);
        resolutionCombo.setActionCommand("setResolution");
        resolutionCombo.addActionListener(browseAction);
        resolutionCombo.setPrototypeDisplayValue("1000");
        resolutionCombo.setMaximumSize(resolutionCombo.getPreferredSize());
        resolutionCombo.setFont(comboFont);
        centerPanel.add(resolutionCombo);

        // Page size
        heightLabel = new JLabel(" Page Size:");
        centerPanel.add(heightLabel);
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
        autoBrightBox = new JCheckBox("Hide UI?");
        // The item listeners are added after the initial selection, so these defaults do not fire
        // itemStateChanged during setup.
        autoBrightBox.setSelected(true);
        busy = false;
        autoBrightBox.addItemListener(this);
        centerPanel.add(autoBrightBox);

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

        addBeforeButton = createButton("addDeviceBefore", "+add", -1, "Add Page(s) Before Current Page from Device");
        centerPanel.add(addBeforeButton);
        addAfterButton = createButton("addDeviceAfter", "add+", -1, "Add Page(s) After Current Page from Device");
        centerPanel.add(addAfterButton);
        centerPanel.add(addLabel);

        addButton = new JButton("Watermark... ");
        addButton.setToolTipText("Set/Clear Custom Watermark");
        addButton.setActionCommand("customWM");
        addButton.setIconTextGap(5);
        addButton.setMargin(zeroInsets);
        addButton.setBackground(new Color(233, 233, 233));
        addButton.setForeground(Color.DARK_GRAY);
        URL watermarkIconUrl = PdfCapturePanel.class.getResource("/icons/imageWM.gif");
        addButton.setIcon(new ImageIcon(watermarkIconUrl));
        URL watermarkOffIconUrl = PdfCapturePanel.class.getResource("/icons/imageWM_off.gif");
        addButton.setDisabledIcon(new ImageIcon(watermarkOffIconUrl));
        addButton.addActionListener(browseAction);
        centerPanel.add(addButton);

        loadingSizes = true;

        buildToolbar();

        bottomPanel.setVisible(true);

        topPanel.add(centerPanel);

        PdfCapturePanel.this.add(topPanel, BorderLayout.NORTH);

        // This must match the branch above: thumbnailScrollPane exists only when orientation is
        // not "HORIZONTAL".
        if (orientation.equals("HORIZONTAL")) {
            topPanel.add(bottomPanel, BorderLayout.SOUTH);
        } else {
            listPanel.add(thumbnailScrollPane);
        }

        bottomPanel.validate();
        bottomPanel.repaint();
        listPanel.validate();
        listPanel.repaint();
        leftPanel.validate();
        leftPanel.repaint();
        this.validate();
        this.repaint();

        // These sizes are read right after validate and are used here only for logging.
        toolbarWidth = bottomPanel.getWidth();
        toolbarHeight = bottomPanel.getHeight();

        Logger.log(logIndent + "END of createToolbars() Full ImgVwrTBar W/H: " + toolbarWidth + "/" + toolbarHeight);

        eventHandler = new DragHandler(this);

        PdfCapturePanel.this.add(leftPanel2, BorderLayout.WEST);
        PdfCapturePanel.this.add(leftPanel, BorderLayout.CENTER);

        // This must use the same test as the footer creation, or a null footerPanel is added.
        if (LicenseManager.getProductType().equals("TV")) {
            PdfCapturePanel.this.add(footerPanel, BorderLayout.SOUTH);
        }

        PdfCapturePanel.this.setVisible(true);

        // This is 15 pixels less than the left panel, for example 600 gives 585. If leftPanel has
        // not been sized yet, its height is 0 and this gives -15.
        imageHeight = leftPanel.getHeight() - 15;
        pageListScrollPane.setPreferredSize(new Dimension(170, imageHeight));
        this.validate();
        this.repaint();
        // This runs after every button has been created, so capture and navigation controls start
        // disabled.
        setButtonsEnabled("OFF", "OFF");

        // The flag is set only once the whole layout has been built. If any step above throws, it
        // stays unset.
        EPC_Bean.EPC_BeanConfigured = true;

    }

    // Detects the default TWAIN source.
    public final void detectDefaultSource() {

        // deviceReady is cleared first, so it is false while the device list is built and the
        // default source is queried.
        deviceReady = false;
        handleAction("listDevices", "", "", "", 0, 0);

        // If getDefaultSource fails, twainSource and deviceName keep their earlier values. Only
        // the log records the failure.
        try {
            twainSource = TwainManager.getDefaultSource();
            deviceName = twainSource.toString();
            Logger.log(logIndent + "Default Imaging Device: " + deviceName);
        } catch (TwainException e) {
            Logger.log(logIndent + "TwainManager.getDefaultSource() EXCEPTION: " + e.getMessage());
        } finally {
            try {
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
        // The preferred size is 5 pixels wide and 25 high.
        separator.setPreferredSize(new Dimension(5, 25));
        return separator;
    }

    /** Sets URL Parent Folder (and virtual path URL) */
    public final void setParentFolder(String URLparentFolder, String virtualPathURL) {

        // Both paths end with a slash.
        saveRoot = virtualPathURL;
        // virtualPathURL must be non-empty: charAt(length() - 1) throws on an empty string, and
        // null throws before that. A slash is appended only when one is missing, so "/scans" and
        // "/scans/" both become "/scans/".
        String checkVirtual = Character.toString(saveRoot.charAt(saveRoot.length() - 1));

        if (!checkVirtual.equals("/")) {
            saveRoot = saveRoot + "/";
        }

        Logger.log(logIndent + "setURLParentFolder_VirtualPath(), set virtualPathURL: " + virtualPathURL);

        parentFolderUrl = URLparentFolder;

        // A path starting with two backslashes is kept as given. Any other path has its
        // backslashes turned into forward slashes, so "C:\docs\scan" becomes "C:/docs/scan/".
        if (!parentFolderUrl.startsWith("\\\\")) //if not unc path, replace backslashes with forward
        {
            parentFolderUrl = parentFolderUrl.replace("\\", "/"); // replace all backward slashes with forward slashes
            // replace works on non-overlapping pairs in one pass, so "a//b" becomes "a/b" but
            // "a///b" only becomes "a//b".
            parentFolderUrl = parentFolderUrl.replace("//", "/"); // collapse double slashes
        }

        // This runs for both kinds of path, so a path starting with two backslashes gets a forward
        // slash appended to its backslashes. An empty URLparentFolder throws here.
        String checkParent = Character.toString(parentFolderUrl.charAt(parentFolderUrl.length() - 1));
        if (!checkParent.equals("/")) {
            parentFolderUrl = parentFolderUrl + "/";
        }

        Logger.log(logIndent + "setURLParentFolder_VirtualPath(), set URLparentFolder: " + parentFolderUrl);

    } // end setParentFolder

    /**
     * Only the VERTICAL layout resizes the thumbnail column. Other orientations just revalidate
     * the preview. This also depends on thumbnailScrollPane, which initialize creates only when
     * orientation is not "HORIZONTAL".
     */
    public final void resizeViewerPanels2(String option) {

        Logger.log(logIndent + "resizeViewerPanels(), origin: " + option + ", imgVwrToolbarPlacement: " + orientation);

        if (orientation.equals("VERTICAL")) {
            // The column is 130 wide when panelHeight is greater than the scroll pane's current
            // height, otherwise 90. bottomPanel is kept one pixel shorter than listPanel. For
            // example, with panelHeight 800 the sizes are 130x799 and 130x800.
            if (panelHeight > thumbnailScrollPane.getHeight()) {
                thumbnailWidth = 130;
                Logger.log(logIndent + "Adjusting to New W/H: " + thumbnailWidth + "/" + panelHeight);
                bottomPanel.setPreferredSize(new Dimension(thumbnailWidth, panelHeight - 1));
                listPanel.setPreferredSize(new Dimension(thumbnailWidth, panelHeight));
            } else {
                thumbnailWidth = 90;
                bottomPanel.setPreferredSize(new Dimension(90, panelHeight - 1));
                listPanel.setPreferredSize(new Dimension(90, panelHeight));
            }

            bottomPanel.revalidate();
            bottomPanel.validate();
            thumbnailScrollPane.revalidate();
            thumbnailScrollPane.validate();
            listPanel.revalidate();
            listPanel.validate();

            bottomPanel.repaint();
            thumbnailScrollPane.repaint();
            listPanel.repaint();

            Logger.log(logIndent + "Adjusted ImgVwrPanel W/H: " + thumbnailWidth + "/" + panelHeight);

        }

        previewPanel.revalidate();
        previewPanel.validate();
        previewPanel.repaint();
        this.validate();
        this.repaint();

        // did an image action precede this one?
        Logger.log(logIndent + "lastImgMgrAction: " + lastAction + ", totPages: " + totalPages);
        // The page is re-fitted only when the previous action changed the panel layout and at
        // least one page is loaded. With totalPages 0 there is nothing to reset.
        if ((lastAction == "showThumbnails" || lastAction == "showPageNavCtrls" || lastAction == "showStatusBar") && totalPages > 0) {
            handleAction("reset", fitMode, "", "", 0, 0);
        }

    } // end resizeViewerPanels2

    /** Enables cropping after an image is acquired. */
    final void enableCropAfterAcquire2() {

        Logger.log(logIndent + "enableCropAfterAcquire()");

        handleAction("IE_enableCrop", "", "", "", 0, 0);
        // turn off buttons
        setButtonsEnabled("OFF", "ON");
        // devMgrVisible and cropFlag must be non-null here, or equals throws.
        if (devMgrVisible.equals("Y")) {
            addButton2.setEnabled(false);
        }
        if (cropFlag.equals("Y")) {
            addLabel.setEnabled(false);
            addButton.setEnabled(false);
        }
        // From here on the crop button acts as cancel. Its icon and tooltip are changed only when
        // the button is visible.
        cropState = "CANCEL";
        if (enableCropButton.isVisible()) {
            enableCropButton.setEnabled(true);
            enableCropButton.setToolTipText("Cancel Crop");
            URL bitmapURL = PdfCapturePanel.class.getResource("/icons/cancelCrop.gif");
            enableCropButton.setIcon(new ImageIcon(bitmapURL));
        }

    } //end enableCropAfterAcquire

    /** Shows an error message in the status bar. */
    final void displayErrMsg2(String msg) {

        // A blank or whitespace-only message is ignored: no log, no beep, no status change. A null
        // message throws here.
        if (msg.trim().isEmpty()) {
            return;
        }

        Logger.log(logIndent + "displayErrMsg(), Msg: " + msg);
        Toolkit.getDefaultToolkit().beep();
        // The leading space separates the text from the error icon.
        refreshStatusLabel2(errorColor, " " + msg, errorIcon);

    } // end displayErrMsg

    /** Clears notice line */
    final void clearStatusLabel2() {

        Logger.log(logIndent + "clearStatusLabel()");
        // This string matches the one set in initialize, so the status bar keeps the same width
        // after clearing.
        statusLabel.setText("                                                                                                                           ");
        statusLabel.setForeground(infoColor);
        statusLabel.setIcon(null);
        statusLabel.revalidate();
        statusLabel.repaint();
        this.revalidate();
        this.repaint();

    } // end clearStatusLabel

} // end ImgMgr panel class
