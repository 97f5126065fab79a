package DALVIVIA;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.ArrayList;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Toolbar and status panel whose controls are shown or hidden from the Y/N setting strings held in
 * its fields.
 */
public final class PdfCapturePanel extends JPanel implements ItemListener 
{
  private JTextField actualHeightField;
  private JTextField actualWidthField;
  private JTextField displayWidthField;
  private JTextField displayHeightField;
  private JTextField pageCountField;
  
  private JTextField pageField;
  private JTextField topField;
  private JTextField bottomField;
  private JTextField leftField;
  private JTextField deletePlaceholder;
  private JTextField addDocPlaceholder;
  private JTextField magnifierPlaceholder;
  private JTextField offsetXField;
  private JTextField offsetYField;
  private JTextField cropPlaceholder;
  private JTextField cropMseField;
  private JTextField restorePlaceholder;
  private JTextField blendField;
  private JTextField deviceField;
  
  JComboBox imageTypeCombo;
  JComboBox pageCombo;
  JComboBox resolutionCombo;
  JComboBox pageSizeCombo;
  JComboBox comboFormat;
  JComboBox comboProfile;
  JComboBox blendCombo;
  
  /**
   * Both icon URLs must be set before refreshStatusLabel2 opens a dialog, since the dialog icon is
   * built from them.
   */
  private static URL infoIconUrl;
  static URL errorIconUrl;
  
  private Action browseAction;

  private JPanel topPanel;
  private JPanel listPanel;
  private JPanel centerPanel;
  private JPanel bottomPanel;
  private JPanel leftPanel2;
  private JPanel middleToolbar;
  private JPanel buttonPanel;
  JPanel leftPanel;
  
  private JLabel topSpacer;
  private JLabel deviceLabel;
  private JLabel heightLabel;
  private JLabel imageTypeLabel;
  private JLabel formatLabel;
  private JLabel cropLabel;
  private JLabel pageLabel;
  private JLabel lockLabel;
  private JLabel layerLabel;
  private JLabel layerNameLabel;
  private JLabel lockOptionLabel;
  private JLabel fontLabel; 
  private JLabel fontSizeLabel;
  private JLabel displayWidthLabel;
  private JLabel displayHeightLabel;
  private JLabel displayPixelsLabel;
  private JLabel actualWidthLabel;
  private JLabel actualHeightLabel;
  private JLabel actualPixelsLabel;
  private JLabel actualPixelsLabel2;
  private JLabel colorLabel;
 
  private JLabel saveDocSpacer;
  private JLabel bottomLabel;
  private JLabel fitSpacer;
  private JLabel rightLabel;
  private JLabel centerLabel;
  private JLabel addDocSpacer;
  private JLabel magnifierSpacer;
  private JLabel cropSpacer;
  private JLabel flipSpacer;
 
  private JSeparator firstSeparator;
  private JSeparator rightSeparator;
 
  JList pageList;
  private DefaultListModel pageListModel;

  Cursor customCursor;
  
  private JButton connectButton = null;
  private JButton printButton = null;
  private JButton previewButton = null;
  private JButton grayscaleButton = null;
  private JButton cancelButton = null;
  private JButton clearDocButton = null;
  private JButton clearButton = null;
  private JButton okButton = null;
  private JButton cutButton = null;
  private JButton copyButton = null;
  private JButton downButton = null;
  private JButton browseButton = null;
  private JButton cropImageButton = null;
  private JButton deletePageButton = null;
  private JButton deleteButton = null;
  private JButton addDocBeforeButton = null;
  private JButton addDocAfterButton = null;
  JButton magnifierButton = null;
  private JButton firstPageButton = null;
  private JButton firstPageButton2 = null;
  private JButton prevPageButton = null;
  private JButton nextPageButton = null;
  private JButton lastPageButton = null;
  private JButton fitPageButton = null;
  private JButton actualSizeButton = null;
  private JButton addAfterButton = null;
  private JButton addBeforeButton = null;
  JButton addButton2 = null;
  private JButton acquireButton = null;
  JButton addButton = null;
  JButton enableCropButton = null;
  
  private JCheckBox autoBrightBox;
  JCheckBox autoCropCheckBox;
  private JCheckBox autoContrastCheckBox;
  private JCheckBox smartScanCheckBox;
  JCheckBox cbCropOnRelease;
 
  JLabel addLabel;
  
  String devMgrVisible;
  private String deviceNameVisible;
  private String devPropsVisible;
  private String imageTypeVisible;
  private String resolutionVisible;
  private String pageSizeVisible;
  private String hideDeviceUiSetting;
  private String autoCropSetting;
  private String autoContrastSetting;
  private String showLeftOptionI; // to handle smart scan
  private String addPgDevVisible;
 
  private String showTopToolbar;
  private String showBottomToolbarA;

  private int panelHeight;
  private String orientation;
  
  private String showSideToolbar;
  
  private boolean topToolbarHidden;
  private boolean bottomToolbarHidden;
  private String bottomToolbarVisible;
  
  private String bottomOptionA;
  private String bottomOptionB;
  private String bottomOptionC;
  private String bottomOptionD;
  private String bottomOptionE;
  
  private String addPgDocVisible;
  private String bottomOptionF;
  private String bottomOptionH;
  private String bottomOptionI;
  private String bottomOptionJ;
  private String bottomOptionK;
  private String bottomOptionL;
  private String bottomOptionM;
  private String bottomOptionN;
  
  private String docPanelVisible;
  private String docStatusFlag;
  private String pageNavVisible;
  private String docInfoVisible;
  
  // internal vars
  String docOrigin;
  String cropFlag;
  String scanType;
  JLabel statusLabel;
  String logIndent = "     ";

  private String infoEnabledA;
  private String infoEnabledB;
  private String assistMsgVisible;
  boolean atEdgePage;

  private ArrayList cache = new ArrayList();

// Arrays to handle thumbnails
  ArrayList displayImages = new ArrayList();

  /**
   * One Insets instance is used as the margin of every button, so it must not be changed.
   */
  private static final Insets zeroInsets = new Insets(0, 0, 0, 0);
  int currentExternalPage = 0;
  Double scaleFactor = Double.parseDouble("0.3");
  int acquireCount = 0;
  public static String baseText = "";

  Color infoColor;
  Color errorColor;

  /**
   * Sends a message to the status label, or to a modal dialog when the status bar is off. With the
   * bar on, info-coloured messages are dropped when info messages are switched off, or when assist
   * messages are off and atEdgePage is set. Every other colour, including null, is shown.
   */
  private void refreshStatusLabel2(Color color, String statusMsg, Icon errorIcon) 
  {
    Logger.log(logIndent + "refreshStatusLabel(), color: " + color + ", statusMsg: " + statusMsg + ", showStatusBar: " + infoEnabledA);
    
    if (infoEnabledA.equalsIgnoreCase("Y"))
    {
      // skip info messages when they are switched off
      if (color != null && color.equals(infoColor)) 
      {
        if ((infoEnabledB.equalsIgnoreCase("N")) || (assistMsgVisible.equalsIgnoreCase("N") && atEdgePage))
        {
          return;
        }
      } 
      statusLabel.setForeground(color);
      statusLabel.setText(statusMsg);
    
      // Passing null clears the icon left by an earlier message.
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
      // Only reached with the status bar off. A blank or whitespace-only message opens no dialog,
      // and statusMsg must not be null here.
      if (statusMsg.trim().isEmpty() || statusMsg == " " || statusMsg == "  ")
      {
        return;
      }
      else
      {
        Logger.log(logIndent + "showAssistMsg: " + assistMsgVisible + ", showInfoWarnMsg: " + infoEnabledB + ", isItAssistMsg: " + atEdgePage);
      
        // Colours are matched by RGB value, so any Color with the same value as errorColor counts
        // as an error. Errors always open a dialog, info messages only when atEdgePage is false,
        // and any other colour is dropped silently.
        if (color != null && color.getRGB() == errorColor.getRGB())  // for errors always show
        {
          JOptionPane.showMessageDialog(null, statusMsg, "ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
        }
        else if (color != null && color.getRGB() == infoColor.getRGB() && atEdgePage == false) // info, check AssistMsgFlag
        {
          JOptionPane.showMessageDialog(null, statusMsg, "INFO", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(infoIconUrl));
        }
        else
        {
          return;
        }
      }
    } // end else
  } // end refreshStatusLabel2
 
  /**
   * Loads /icons/<name>.gif from the classpath and makes a cursor with its hot spot at the
   * top-left pixel, named after the image. The result is also kept in customCursor.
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
   * True only when Integer.parseInt accepts the whole string. Null, blanks, surrounding spaces,
   * decimals and values past the int range such as "2147483648" all give false. A leading sign is
   * accepted.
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
   * Renumbers thumbnail captions by list position, so the third entry reads "3". Each JPanel entry
   * must hold its caption label at component 0 of component 0 of component 0. Entries that are not
   * JPanels are skipped but still use up a number. The loop bound comes from pageListModel while
   * entries are read from pageList's model, so the two must be the same model.
   */
  private void resequenceThumbnails2() 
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
   * Removes the top toolbar and, in vertical layout, hides the list panel that carries the bottom
   * toolbar. Both flags are set so later configuration passes know neither toolbar is shown.
   */
  private void hideBothToolbars() 
  {
    Logger.log(logIndent + "Hide Both Toolbars");
    remove(topPanel);
      
    if (orientation.equals("VERTICAL")) 
    {
      listPanel.setVisible(false);
    }
    leftPanel.validate();
    leftPanel.repaint();
    validate();
    repaint();
    topToolbarHidden = true;
    bottomToolbarHidden = true;
  }
  
// actual menu configuration
  public final void configureToolbar2() 
  {
    // Applies the Y/N settings to every toolbar control and sums panelHeight, the height the
    // vertical toolbar needs. All setting strings must be non-null. Most are matched
    // case-sensitively, so "y" does not count as "Y", and values other than Y or N leave many
    // controls as they were.
    Logger.log(logIndent + "configureToolbar()");
    panelHeight = 0;
    
    // Hide center toolbar if settings demands 
    if (docPanelVisible.equalsIgnoreCase("N") || (docStatusFlag.equalsIgnoreCase("N") && pageNavVisible.equalsIgnoreCase("N") && docInfoVisible.equalsIgnoreCase("N")))
    {
      // The middle toolbar is hidden when the document panel is off or all three of its groups are
      // off, and shown when any group is Y. Other values leave it unchanged.
      middleToolbar.setVisible(false);
    }
    else { // show it if any settings value is 'Y'
      if (docStatusFlag.equalsIgnoreCase("Y") || pageNavVisible.equalsIgnoreCase("Y") || docInfoVisible.equalsIgnoreCase("Y"))
      {
        middleToolbar.setVisible(true);
      }
    }
    // show the status bar panel only if the status bar is enabled
    if (infoEnabledA.equals("Y")) 
    {
      buttonPanel.setVisible(true);
    }
    else 
    {
      buttonPanel.setVisible(false);
    }

    // hide or show left toolbar2
    if (showSideToolbar.equals("Y")) {
      leftPanel2.setVisible(true);
    }
    else {
      leftPanel2.setVisible(false);
    }

    if (showTopToolbar.equals("N") && bottomToolbarVisible.equals("N")) 
    {
      hideBothToolbars();
      // This early return, like the one after the second hideBothToolbars call, skips the height
      // sum and resizeViewerPanels2.
      return;
    }

    // The top toolbar is taken down when it is switched off or none of its groups is enabled.
    // topToolbarHidden is a field, so it stays true into later calls until the block further down
    // puts the panel back.
    if ((showBottomToolbarA.equals("N") && devMgrVisible.equals("N") && cropFlag.equals("N")) || showTopToolbar.equals("N")) 
    {
      topPanel.remove(centerPanel);
      topPanel.remove(bottomPanel);
      remove(topPanel);
      validate();
      repaint();
      topToolbarHidden = true;
    }
    
    // Each device control ends up visible only when devMgrVisible and its own flag are both Y. The
    // blanket block below is overridden by the per-control checks after it.
    if (!topToolbarHidden) 
    {
      if (devMgrVisible.equals("Y")) 
      {
        deviceLabel.setVisible(true);
        deviceField.setVisible(true);
        addButton2.setVisible(true);
        acquireButton.setVisible(true);
        browseButton.setVisible(true);
        imageTypeLabel.setVisible(true);
        imageTypeCombo.setVisible(true);
        formatLabel.setVisible(true);
        resolutionCombo.setVisible(true);
        pageSizeCombo.setVisible(true);
        cropLabel.setVisible(true);
        autoBrightBox.setVisible(true);
        autoCropCheckBox.setVisible(true);
        autoContrastCheckBox.setVisible(true);
        smartScanCheckBox.setVisible(true);
        addBeforeButton.setVisible(true);
        addAfterButton.setVisible(true);
      }
      
      else 
      {
        topSpacer.setVisible(false);
        deviceLabel.setVisible(false);
        deviceField.setVisible(false);
        addButton2.setVisible(false);
        acquireButton.setVisible(false);
        browseButton.setVisible(false);
        imageTypeLabel.setVisible(false);
        imageTypeCombo.setVisible(false);
        formatLabel.setVisible(false);
        resolutionCombo.setVisible(false);
        pageSizeCombo.setVisible(false);
        autoBrightBox.setVisible(false);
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
        acquireButton.setVisible(true);
      } 
      else 
      {
        acquireButton.setVisible(false);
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
        formatLabel.setVisible(true);
        resolutionCombo.setVisible(true);
      } 
      else 
      {
        formatLabel.setVisible(false);
        resolutionCombo.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && pageSizeVisible.equals("Y")) 
      {
        heightLabel.setVisible(true);
        pageSizeCombo.setVisible(true);
      } 
      else 
      {
        heightLabel.setVisible(false);
        pageSizeCombo.setVisible(false);
      }
      
      if (devMgrVisible.equals("Y") && hideDeviceUiSetting.equals("Y")) 
      {
        autoBrightBox.setVisible(true);
        cropLabel.setVisible(true);
      } 
      else
      {
        autoBrightBox.setVisible(false);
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
      
      if (devMgrVisible.equals("Y") && showLeftOptionI.equals("Y")) 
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
      
      // handle addLabel spacer
      if (cropFlag.equals("Y")) 
      {
        addLabel.setVisible(true);
        addButton.setVisible(true);
      }
      else
      {
        addLabel.setVisible(false);
        addButton.setVisible(false);
      }
      
      // Hide or Show leftpanel2
      if (showSideToolbar.equals("Y")) 
      {
        leftPanel2.setVisible(true);
      }
      else
      {
        leftPanel2.setVisible(false);
      }
    }

    Logger.log(logIndent + "topToolBarRemoved: " + topToolbarHidden + ", showTopToolbar: " + showTopToolbar);

    // Puts the top toolbar back when this call or an earlier one removed it and the device or crop
    // group is now wanted. In horizontal layout bottomPanel is removed so only centerPanel is
    // re-added. The bottom toolbar is appended after it further down if needed.
    if ((devMgrVisible.equals("Y") || cropFlag.equals("Y")) && topToolbarHidden && showTopToolbar.equals("Y")) 
    {
      if (orientation.equals("HORIZONTAL")) 
      {
        topPanel.remove(centerPanel);
        topPanel.remove(bottomPanel);
        topPanel.add(centerPanel);
      }
      add(topPanel, "North");
      topPanel.validate();
      topPanel.repaint();
      validate();
      repaint();
      topToolbarHidden = false;
    }
    
    if (bottomOptionA.equals("N") && bottomOptionB.equals("N") && bottomOptionC.equals("N") && bottomOptionD.equals("N") && bottomOptionE.equals("N") && bottomOptionF.equals("N") && addPgDocVisible.equals("N") &&
        bottomOptionH.equals("N") && bottomOptionH.equals("N") && bottomOptionI.equals("N")
        && bottomOptionK.equals("N") && bottomOptionL.equals("N") && bottomOptionM.equals("N") && bottomOptionN.equals("N")) 
    {
      bottomToolbarHidden = true;
      Logger.log(logIndent + "bottomToolBarRemoved: " + bottomToolbarHidden);
    }
    if (topToolbarHidden && bottomToolbarHidden) 
    { // hide both
      hideBothToolbars();
      return;
    }
    else if (!topToolbarHidden && (bottomToolbarVisible.equals("N") || bottomToolbarHidden)) 
    { // hide the bottom toolbar2
      // Top shown, bottom off. Horizontal layout drops bottomPanel from topPanel, and vertical
      // layout hides listPanel, which carries the bottom toolbar in that layout.
      if (orientation.equals("HORIZONTAL")) 
      {
        topPanel.remove(bottomPanel);
      }
      else 
      {
        listPanel.setVisible(false);
      }
    }
    
    else if (topToolbarHidden && (bottomToolbarVisible.equals("Y") || !bottomToolbarHidden)) 
    { // show the
      // bottom
      // toolbar2
      if (orientation.equals("HORIZONTAL")) 
      {
        // Top hidden, bottom wanted. In horizontal layout topPanel is brought back holding only
        // bottomPanel.
        remove(topPanel);
        topPanel.add(bottomPanel);
        add(topPanel, "North");
      }
      else 
      {
        listPanel.setVisible(true);
        listPanel.validate();
        listPanel.repaint();
      }
    }
    
    leftPanel.validate();
    leftPanel.repaint();
    validate();
    repaint();
    // hide all unnecessary buttons
    
    if (!bottomToolbarHidden) 
    {
      // Each option set to Y shows its controls and adds their preferred heights plus about one
      // pixel per control to panelHeight; N hides them. Horizontal layout uses spacer labels
      // between groups, vertical layout uses placeholder fields, and only the vertical ones add
      // height. For option C in vertical layout with every control 20 high: 20+6, then 2*20+2,
      // then 20+1, then 20+2, a total of 111.
      if (bottomOptionB.equals("Y")) 
      {
        previewButton.setVisible(true);
        panelHeight = panelHeight + previewButton.getPreferredSize().height + 1;
      }
      else if (bottomOptionB.equals("N")) 
      {
        previewButton.setVisible(false);
      }
      
      if (bottomOptionB.equals("N")) 
      {
        saveDocSpacer.setVisible(false);
        topField.setVisible(false);
      }
      else if (bottomOptionB.equals("Y")) 
      {
        if (orientation.equals("HORIZONTAL")) 
        {
          saveDocSpacer.setVisible(true);
        } 
        else 
        {
          topField.setVisible(true);
          panelHeight = panelHeight + topField.getPreferredSize().height + 2;
        }
      }
      
      if (bottomOptionC.equals("Y")) 
      {
        comboProfile.setVisible(true);
        panelHeight = panelHeight + comboProfile.getPreferredSize().height + 6;
        printButton.setVisible(true);
        downButton.setVisible(true);
        panelHeight = panelHeight + 2 * printButton.getPreferredSize().height + 2;
        
        if (orientation.equals("HORIZONTAL")) 
        {
          pageLabel.setVisible(true);
          bottomLabel.setVisible(true);
        } 
        else 
        {
          pageField.setVisible(true);
          panelHeight = panelHeight + pageField.getPreferredSize().height + 1;
          bottomField.setVisible(true);
          panelHeight = panelHeight + bottomField.getPreferredSize().height + 2;
        }
      }
      else if (bottomOptionC.equals("N")) 
      {
        pageLabel.setVisible(false);
        pageField.setVisible(false);
        comboProfile.setVisible(false);
        printButton.setVisible(false);
        downButton.setVisible(false);
        bottomLabel.setVisible(false);
        bottomField.setVisible(false);
      }
      
      if (bottomOptionD.equals("Y")) 
      {
        clearButton.setVisible(true);
        fitPageButton.setVisible(true);
        actualSizeButton.setVisible(true);
        panelHeight = panelHeight + 3 * clearButton.getPreferredSize().height + 3;
        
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
      
      else if (bottomOptionD.equals("N")) 
      {
        clearButton.setVisible(false);
        fitPageButton.setVisible(false);
        actualSizeButton.setVisible(false);
        fitSpacer.setVisible(false);
        leftField.setVisible(false);
      }
      
      if (bottomOptionE.equals("Y")) 
      {
        cutButton.setVisible(true);
        copyButton.setVisible(true);
        panelHeight = panelHeight + 2 * cutButton.getPreferredSize().height + 2;
        
        if (orientation.equals("HORIZONTAL")) {
          rightLabel.setVisible(true);
        } 
        else 
        {
          deletePlaceholder.setVisible(true);
          panelHeight = panelHeight + deletePlaceholder.getPreferredSize().height + 2;
        }
      }
      
      else if (bottomOptionE.equals("N")) 
      {
        cutButton.setVisible(false);
        copyButton.setVisible(false);
        rightLabel.setVisible(false);
        deletePlaceholder.setVisible(false);
      }
      
      if (bottomOptionF.equals("Y")) 
      {
        deletePageButton.setVisible(true);
        deleteButton.setVisible(true);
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
      else if (bottomOptionF.equals("N")) 
      {
        deletePageButton.setVisible(false);
        deleteButton.setVisible(false);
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
      
      if (bottomOptionH.equals("Y")) 
      {
        magnifierButton.setVisible(true);
        panelHeight = panelHeight + magnifierButton.getPreferredSize().height + 1;
        
        comboFormat.setVisible(true);
        blendCombo.setVisible(true);
        
        panelHeight = panelHeight + 2 * comboFormat.getPreferredSize().height + 2;
        
        if (orientation.equals("HORIZONTAL")) 
        {
          layerLabel.setVisible(true);
          layerNameLabel.setVisible(true);
          magnifierSpacer.setVisible(true);
        } 
        else 
        {
          offsetXField.setVisible(true);
          offsetYField.setVisible(true);
          panelHeight = panelHeight + 2 * offsetXField.getPreferredSize().height + 2;
          cropPlaceholder.setVisible(true);
          panelHeight = panelHeight + cropPlaceholder.getPreferredSize().height + 2;
        }
      } 
      else if (bottomOptionH.equals("N")) 
      {
        magnifierButton.setVisible(false);
        layerLabel.setVisible(false);
        layerNameLabel.setVisible(false);
        offsetXField.setVisible(false);
        offsetYField.setVisible(false);
        comboFormat.setVisible(false);
        blendCombo.setVisible(false);
        magnifierSpacer.setVisible(false);
        cropPlaceholder.setVisible(false);
      }
      
      if (bottomOptionI.equals("Y")) 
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
      else if (bottomOptionI.equals("N")) 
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
      
      if (bottomOptionI.equals("Y") && bottomOptionJ.equals("Y")) 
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
      else if (bottomOptionI.equals("Y") && bottomOptionJ.equals("N")) 
      {
        lockOptionLabel.setVisible(false);
        cropMseField.setVisible(false);
        cbCropOnRelease.setVisible(false);
      }
      
      if (bottomOptionK.equals("Y")) 
      {
        firstPageButton2.setVisible(true);
        connectButton.setVisible(true);
        grayscaleButton.setVisible(true);
        cancelButton.setVisible(true);
        okButton.setVisible(true);
        panelHeight = panelHeight + 4 * firstPageButton2.getPreferredSize().height + 4;
        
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
      else if (bottomOptionK.equals("N")) 
      {
        firstPageButton2.setVisible(false);
        connectButton.setVisible(false);
        grayscaleButton.setVisible(false);
        cancelButton.setVisible(false);
        okButton.setVisible(false);
        
        flipSpacer.setVisible(false);
        restorePlaceholder.setVisible(false);
      }
      
      // okButton is also shown or hidden by option K. Because this check runs after it, option L
      // decides okButton's final visibility.
      if (bottomOptionL.equals("Y")) 
      {
        okButton.setVisible(true);
        panelHeight = panelHeight + okButton.getPreferredSize().height + 1;
      } 
      else if (bottomOptionL.equals("N")) 
      {
        okButton.setVisible(false);
      }
      
      // Unlike the other options, any value other than Y hides clearDocButton.
      if (bottomOptionM.equals("Y")) 
      {
        clearDocButton.setVisible(true);
        panelHeight = panelHeight + clearDocButton.getPreferredSize().height + 1;
      }
      else
      {
        clearDocButton.setVisible(false);
      }
      
    }
    
    // Page navigation and document info are applied whether or not the bottom toolbar is hidden.
    if (pageNavVisible.equals("Y")) 
    {
      firstPageButton.setVisible(true);
      prevPageButton.setVisible(true);
      nextPageButton.setVisible(true);
      lastPageButton.setVisible(true);
      pageCombo.setVisible(true);
      fontLabel.setVisible(true);
      fontSizeLabel.setVisible(true);
      pageCountField.setVisible(true);
    } // end if
    else 
    {
      firstPageButton.setVisible(false);
      prevPageButton.setVisible(false);
      nextPageButton.setVisible(false);
      lastPageButton.setVisible(false);
      pageCombo.setVisible(false);
      fontLabel.setVisible(false);
      fontSizeLabel.setVisible(false);
      pageCountField.setVisible(false);
    }
    
    if (docInfoVisible.equals("Y")) 
    {
      displayWidthLabel.setVisible(true);
      displayWidthField.setVisible(true);
      displayPixelsLabel.setVisible(true);
      displayHeightLabel.setVisible(true);
      displayHeightField.setVisible(true);
      colorLabel.setVisible(true);
      actualWidthLabel.setVisible(true);
      actualWidthField.setVisible(true);
      actualPixelsLabel.setVisible(true);
      actualHeightLabel.setVisible(true);
      actualHeightField.setVisible(true);
      actualPixelsLabel2.setVisible(true);
      firstSeparator.setVisible(true);
      rightSeparator.setVisible(true);
    }
    
    else 
    {
      displayWidthLabel.setVisible(false);
      displayWidthField.setVisible(false);
      displayPixelsLabel.setVisible(false);
      displayHeightLabel.setVisible(false);
      displayHeightField.setVisible(false);
      colorLabel.setVisible(false);
      actualWidthLabel.setVisible(false);
      actualWidthField.setVisible(false);
      actualPixelsLabel.setVisible(false);
      actualHeightLabel.setVisible(false);
      actualHeightField.setVisible(false);
      actualPixelsLabel2.setVisible(false);
      firstSeparator.setVisible(false);
      rightSeparator.setVisible(false);
    }
    
    // listPanel is shown only in vertical layout with the bottom toolbar on. Horizontal layout
    // always keeps it hidden.
    if (orientation.equals("VERTICAL") && !bottomToolbarHidden) 
    {
      listPanel.setVisible(true);
      bottomPanel.validate();
      bottomPanel.repaint();
      listPanel.validate();
      listPanel.repaint();
    }
    
    else 
    {
      listPanel.setVisible(false);
    }
    
    // One extra pixel on top of the summed heights before the viewer panels are resized to fit.
    panelHeight++;
    Logger.log(logIndent + "Actual VertTbar Height of shown controls: " + panelHeight);
    resizeViewerPanels2("configureToolbar()");
  } // end configure toolbar

/**
 * Builds a toolbar button whose clicks all go to browseAction and are told apart by the action
 * command. A mnemonic of -1 means none. Both /icons/<gifName>.gif and /icons/<gifName>_off.gif
 * must be on the classpath, and the second is shown while the button is disabled. So "next" needs
 * next.gif and next_off.gif.
 */
private JButton createButton(String gifName, String command, int mnemonic, String tip) 
{
  JButton button;

  button = new JButton();
  button.setActionCommand(command);
  button.setToolTipText(tip);
  button.setMargin(zeroInsets);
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

} // end class pdfcapturepanel
