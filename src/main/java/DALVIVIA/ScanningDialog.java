/*
 * Shows a small undecorated, application-modal status window, titled with the owner panel's device
 * name, while a DocBackgroundTask runs. The constructor disables the panel's controls, attaches a
 * CaptureStateListener that is given the window, starts the worker, then builds the window and
 * shows it. The listener is attached before execute so no worker event is missed, and the worker
 * starts first because showing the modal window blocks the constructor until the window is
 * disposed.
 */
package DALVIVIA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ScanningDialog {
   PdfCapturePanel owner;

   /**
    * Leaves owner null; only the two-argument constructor starts a worker.
    */
   public ScanningDialog() {
   }

   public ScanningDialog(PdfCapturePanel pdfPanel, String statusMsg) {
      this.owner = pdfPanel;

      Logger.log(pdfPanel.logIndent + "ShowScanningAction()");
      pdfPanel.disableControls();
      SwingWorker worker = new DocBackgroundTask(this, pdfPanel);
      Window parent = SwingUtilities.getWindowAncestor(pdfPanel.viewerPanel);
      // The dialog's parent is the window holding viewerPanel. If viewerPanel is in no window, the
      // parent is null.
      JDialog dialog = new JDialog(parent, "Dialog", Dialog.ModalityType.APPLICATION_MODAL);
      worker.addPropertyChangeListener(new CaptureStateListener(this, pdfPanel, dialog));
      worker.execute();
      JPanel headerPanel = new JPanel();
      JPanel contentPanel = new JPanel();
      JPanel statusPanel = new JPanel();
      Font myFont = new Font("Tahoma", Font.BOLD, 14);
      JLabel headerLabel = new JLabel();
      ImageIcon epcIcon = new ImageIcon(this.getClass().getResource("/icons/EPC.gif"));
      // Fixed 600 by 81 size holds the header and one status line.
      dialog.setSize(new Dimension(600, 81));
      dialog.getRootPane().setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.DARK_GRAY));
      dialog.setResizable(false);
      headerPanel.setLayout(new BorderLayout());
      headerPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
      headerPanel.setBackground(Color.LIGHT_GRAY);
      // setUndecorated works only while the window is not yet displayable, so it must stay ahead
      // of setVisible.
      dialog.setUndecorated(true);
      JPanel toolPanel;
      (toolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))).setBackground(Color.WHITE);
      toolPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
      headerLabel.setText("Document Capture using " + pdfPanel.deviceName);
      headerLabel.setBackground(Color.WHITE);
      headerLabel.setIcon(epcIcon);
      headerLabel.setFont(myFont);
      toolPanel.add(headerLabel);
      headerPanel.add(toolPanel, BorderLayout.NORTH);
      (statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))).setBackground(new Color(230, 230, 230));
      statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
      // scanStatusLabel is replaced by this dialog's label, so the scan loop's page count lands on
      // this dialog's status line.
      pdfPanel.scanStatusLabel = new JLabel();
      pdfPanel.scanStatusLabel.setText(statusMsg);
      pdfPanel.scanStatusLabel.setIcon(pdfPanel.workingIcon);
      pdfPanel.scanStatusLabel.setForeground(pdfPanel.infoColor);
      pdfPanel.scanStatusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
      statusPanel.add(pdfPanel.scanStatusLabel);
      statusPanel.setVisible(true);
      headerPanel.add(statusPanel, BorderLayout.SOUTH);
      headerPanel.validate();
      headerPanel.repaint();
      dialog.add(headerPanel);
      // Places the window 5 px right of and 100 px below the canvas's top-left corner;
      // getLocationOnScreen needs the canvas to be showing.
      dialog.setLocation(pdfPanel.imageCanvas.getLocationOnScreen().x + 5, pdfPanel.imageCanvas.getLocationOnScreen().y + 100);
      // Blocks here until the window is disposed; the validate and repaint calls below run only
      // after that.
      dialog.setVisible(true);
      dialog.validate();
      dialog.repaint();
   }
}
