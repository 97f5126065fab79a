/*
 * Builds and shows a modal window for switching six scanner capabilities on or off. The window
 * shown is the inner dialog field, owned by this instance; the static showDialog fills it with a
 * note, a two-column grid of checkboxes, Set and Close buttons and a status line. Each box is
 * enabled from the owner's "Y"/"N" support string and ticked from the owner's matching boolean
 * setting. SetCapabilitiesListener copies the ticks back to the owner and
 * CloseCapabilitiesListener drops them; both dispose the inner dialog, which ends the modal wait.
 */
package DALVIVIA;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class CapabilitiesDialog extends JDialog {
   /**
    * The window actually shown; this instance serves only as its owner.
    */
   JDialog dialog;
   JPanel headerPanel;
   JPanel contentPanel;
   JPanel checkBoxHolder;
   JPanel checkBoxPanel;
   JPanel buttonPanel;
   JPanel statusPanel;
   JLabel statusLabel;
   JCheckBox adfCheckBox;
   JCheckBox discardBlankCheckBox;
   JCheckBox duplexCheckBox;
   JCheckBox autoBrightnessCheckBox;
   JCheckBox autoRotateCheckBox;
   JCheckBox skewCheckBox;
   final PdfCapturePanel owner;

   CapabilitiesDialog(PdfCapturePanel pdfPanel) {
      this.owner = pdfPanel;
      // Modal dialog owned by this instance; its modality type is widened to the whole application
      // in showDialog.
      this.dialog = new JDialog(this, true);
      this.headerPanel = new JPanel();
      this.contentPanel = new JPanel();
      this.checkBoxHolder = new JPanel();
      // Zero rows means any number of rows in two columns, with 25 px between columns and 10 px
      // between rows; the six boxes fill three rows left to right: ADF and discard, duplex and
      // brightness, rotate and skew.
      this.checkBoxPanel = new JPanel(new GridLayout(0, 2, 25, 10));
      this.buttonPanel = new JPanel();
      this.statusPanel = new JPanel();
   }

   /**
    * Expects a fresh instance: every call adds new boxes and buttons to the panels made in the
    * constructor, and the listeners reach the boxes through the fields set here.
    */
   static void showDialog(CapabilitiesDialog capDialog) {
      capDialog.owner.lastError = "";
      // Sections stack top to bottom in the order added: header, boxes, buttons, status.
      capDialog.contentPanel.setLayout(new BoxLayout(capDialog.contentPanel, BoxLayout.PAGE_AXIS));
      capDialog.dialog.setTitle("Device Capabilities");
      // Icon paths start with "/", so they are looked up from the classpath root rather than
      // relative to the package.
      URL propsIconUrl = PdfCapturePanel.class.getResource("/icons/setProps.gif");
      capDialog.dialog.setIconImage(new ImageIcon(propsIconUrl).getImage());
      capDialog.dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      capDialog.dialog.setResizable(false);
      // Fixed screen position and a 600 by 285 size; with resizing off, the 580 px message panel
      // below must fit this width.
      capDialog.dialog.setBounds(480, 153, 600, 285);
      ((JPanel) capDialog.dialog.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
      JLabel noteLabel;
      (noteLabel = new JLabel("NOTE: Device Capabilities settings below are mainly for Scanner Devices.", SwingConstants.CENTER))
              .setForeground(capDialog.owner.errorColor);
      noteLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
      capDialog.headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      capDialog.headerPanel.add(noteLabel);
      capDialog.contentPanel.add(capDialog.headerPanel);
      // The 70 px left inset shifts the grid right inside its holder.
      capDialog.checkBoxHolder.setBorder(BorderFactory.createEmptyBorder(10, 70, 10, 0));
      capDialog.adfCheckBox = new JCheckBox(" Use ADF (Automatic Document Feeder)? ");
      capDialog.checkBoxPanel.add(capDialog.adfCheckBox);
      capDialog.discardBlankCheckBox = new JCheckBox(" Discard Blank Pages? ");
      capDialog.checkBoxPanel.add(capDialog.discardBlankCheckBox);
      capDialog.duplexCheckBox = new JCheckBox(" Use Duplex Scan? ");
      capDialog.checkBoxPanel.add(capDialog.duplexCheckBox);
      capDialog.autoBrightnessCheckBox = new JCheckBox(" Auto Brightness? ");
      capDialog.checkBoxPanel.add(capDialog.autoBrightnessCheckBox);
      capDialog.autoRotateCheckBox = new JCheckBox(" Auto Rotate Image? ");
      capDialog.checkBoxPanel.add(capDialog.autoRotateCheckBox);
      capDialog.skewCheckBox = new JCheckBox(" Correct Document Skew? ");
      capDialog.checkBoxPanel.add(capDialog.skewCheckBox);
      capDialog.checkBoxHolder.add(capDialog.checkBoxPanel);
      capDialog.contentPanel.add(capDialog.checkBoxHolder);
      JButton setButton = new JButton("Set Capabilities");
      URL okIconUrl = PdfCapturePanel.class.getResource("/icons/OK.gif");
      setButton.setIcon(new ImageIcon(okIconUrl));
      JButton closeButton = new JButton("Close");
      URL cancelIconUrl = PdfCapturePanel.class.getResource("/icons/cancel.gif");
      closeButton.setIcon(new ImageIcon(cancelIconUrl));
      // Both listeners receive the dialog so they can read its boxes and dispose its window.
      setButton.addActionListener(new SetCapabilitiesListener(capDialog));
      closeButton.addActionListener(new CloseCapabilitiesListener(capDialog));
      capDialog.buttonPanel.add(setButton);
      capDialog.buttonPanel.add(closeButton);
      // Replaces the status panel made in the constructor with a left-aligned one before it is
      // filled.
      capDialog.statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      capDialog.statusPanel.setBackground(new Color(230, 230, 230));
      capDialog.statusPanel.setBorder(BorderFactory.createEmptyBorder(1, 2, 4, 1));
      JPanel messagePanel;
      (messagePanel = new JPanel()).setBorder(BorderFactory.createEtchedBorder());
      messagePanel.setPreferredSize(new Dimension(580, 34));
      capDialog.statusLabel = new JLabel();
      capDialog.statusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
      // A single space rather than empty text gives the label a line's height before any message
      // is set.
      capDialog.statusLabel.setText(" ");
      capDialog.statusLabel.setIcon(null);
      capDialog.statusLabel.setForeground(capDialog.owner.infoColor);
      messagePanel.add(capDialog.statusLabel);
      capDialog.statusPanel.add(messagePanel);
      capDialog.statusPanel.setVisible(true);
      capDialog.contentPanel.add(capDialog.buttonPanel);
      capDialog.contentPanel.add(capDialog.statusPanel);
      // A non-blank lastError is shown on the status line; text starting with "INFO:" gets the
      // info icon and colour, anything else the error ones.
      if (!capDialog.owner.lastError.trim().isEmpty()) {
         String statusText = " " + capDialog.owner.lastError;
         capDialog.statusLabel.setText(statusText);
         if (capDialog.owner.lastError.startsWith("INFO:")) {
            capDialog.statusLabel.setIcon(capDialog.owner.infoIcon);
            capDialog.statusLabel.setForeground(capDialog.owner.infoColor);
         } else {
            capDialog.statusLabel.setIcon(capDialog.owner.errorIcon);
            capDialog.statusLabel.setForeground(capDialog.owner.errorColor);
         }
         capDialog.validate();
         capDialog.repaint();
      }
      // Only capabilities the device reports as supported ("Y") can be changed
      capDialog.adfCheckBox.setEnabled(capDialog.owner.adfSupported.equalsIgnoreCase("Y"));
      capDialog.discardBlankCheckBox.setEnabled(capDialog.owner.autoDiscardSupported.equalsIgnoreCase("Y"));
      capDialog.duplexCheckBox.setEnabled(capDialog.owner.duplexSupported.equalsIgnoreCase("Y"));
      capDialog.autoBrightnessCheckBox.setEnabled(capDialog.owner.autoBrightSupported.equalsIgnoreCase("Y"));
      capDialog.autoRotateCheckBox.setEnabled(capDialog.owner.autoRotateSupported.equalsIgnoreCase("Y"));
      capDialog.skewCheckBox.setEnabled(capDialog.owner.autoDeskewSupported.equalsIgnoreCase("Y"));
      // Boxes are ticked from the owner's stored settings even when disabled, so an unsupported
      // capability still shows, and keeps, its stored value. The duplex box maps to duplexScan.
      capDialog.adfCheckBox.setSelected(capDialog.owner.adfEnabled);
      capDialog.discardBlankCheckBox.setSelected(capDialog.owner.autoDiscardBlank);
      capDialog.duplexCheckBox.setSelected(capDialog.owner.duplexScan);
      capDialog.autoBrightnessCheckBox.setSelected(capDialog.owner.autoBrightness);
      capDialog.autoRotateCheckBox.setSelected(capDialog.owner.autoRotate);
      capDialog.skewCheckBox.setSelected(capDialog.owner.autoDeskew);
      Logger.log(capDialog.owner.logIndent + "indADF: " + capDialog.owner.adfSupported +
              ", indDiscardBlankPages: " + capDialog.owner.autoDiscardSupported +
              ", indDuplexScan: " + capDialog.owner.duplexSupported +
              ", indAutoBrightness: " + capDialog.owner.autoBrightSupported +
              ", indAutoRotateImage: " + capDialog.owner.autoRotateSupported +
              ", indDocumentSkew: " + capDialog.owner.autoDeskewSupported);
      // This test is case-sensitive while enabling uses equalsIgnoreCase, so the Set button is
      // turned off only when all six flags are exactly "N"; a flag of "n" disables its box yet
      // leaves the button on.
      if (capDialog.owner.adfSupported.equals("N") && capDialog.owner.autoDiscardSupported.equals("N")
              && capDialog.owner.duplexSupported.equals("N") && capDialog.owner.autoBrightSupported.equals("N")
              && capDialog.owner.autoRotateSupported.equals("N") && capDialog.owner.autoDeskewSupported.equals("N")) {
         setButton.setEnabled(false);
         // This text replaces any lastError message set above.
         capDialog.statusLabel.setText("None of the capabilities above are supported for current device.");
         capDialog.statusLabel.setIcon(capDialog.owner.infoIcon);
         capDialog.statusLabel.setForeground(capDialog.owner.infoColor);
      } else {
         setButton.setEnabled(true);
      }
      capDialog.dialog.getContentPane().add(capDialog.contentPanel);
      // Application-modal, so this call blocks until a button listener, or closing the window,
      // disposes the dialog.
      capDialog.dialog.setVisible(true);
   }
}
