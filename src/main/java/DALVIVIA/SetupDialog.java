/*
 * Shows an undecorated, application-modal "setup in progress" window while an EpcComponentsWorker
 * runs. The constructor attaches a SetupProgressListener, which is given the window, before
 * starting the worker so no worker event is missed, then builds the window and shows it. Showing
 * it blocks the constructor until the window is disposed, so the worker must be running before
 * that point.
 */
package DALVIVIA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

final class SetupDialog {
   public SetupDialog() {
      Logger.log(LicenseManager.logPrefix + "ShowSetupDialog()");
      SwingWorker worker = new EpcComponentsWorker(this);
      // A null owner leaves the window without a parent frame; setLocationByPlatform below lets
      // the platform choose where it appears.
      JDialog dialog = new JDialog(null, "Dialog", Dialog.ModalityType.APPLICATION_MODAL);
      worker.addPropertyChangeListener(new SetupProgressListener(this, dialog));
      worker.execute();
      JLabel statusLabel = new JLabel();
      JPanel headerPanel = new JPanel();
      JPanel contentPanel = new JPanel();
      JPanel progressPanel = new JPanel(new FlowLayout());
      JPanel statusPanel = new JPanel();
      Font myFont = new Font("Tahoma", Font.BOLD, 14);
      JLabel headerLabel = new JLabel();
      ImageIcon epcIcon = new ImageIcon(this.getClass().getResource("/icons/EPC.gif"));
      // While indeterminate the bar ignores this value range, animating and showing its fixed
      // string instead.
      JProgressBar progressBar = new JProgressBar(0, 100);
      // Fixed 400 by 120 size holds the header, bar and status line.
      dialog.setSize(new Dimension(400, 120));
      dialog.getRootPane().setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.DARK_GRAY));
      dialog.setResizable(false);
      headerPanel.setLayout(new BorderLayout());
      headerPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
      headerPanel.setBackground(Color.LIGHT_GRAY);
      // setUndecorated must come before setVisible, while the window is not yet displayable.
      dialog.setUndecorated(true);
      JPanel toolPanel;
      (toolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))).setBackground(Color.WHITE);
      toolPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
      headerLabel.setText("Ezy PDF Capture Client Machine Setup");
      headerLabel.setBackground(Color.WHITE);
      headerLabel.setIcon(epcIcon);
      headerLabel.setFont(myFont);
      toolPanel.add(headerLabel);
      headerPanel.add(toolPanel, BorderLayout.NORTH);
      progressPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      progressBar.setPreferredSize(new Dimension(200, 30));
      progressBar.setIndeterminate(true);
      progressBar.setString("Setup in progress.....");
      progressBar.setStringPainted(true);
      progressBar.setVisible(true);
      progressPanel.add(progressBar);
      headerPanel.add(progressPanel);
      (statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))).setBackground(new Color(230, 230, 230));
      statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
      statusLabel = new JLabel();
      statusLabel.setText("Please Wait...");
      statusLabel.setIcon(LicenseManager.workingIcon);
      statusLabel.setForeground(LicenseManager.highlightColor);
      statusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
      statusPanel.add(statusLabel);
      statusPanel.setVisible(true);
      headerPanel.add(statusPanel, BorderLayout.SOUTH);
      headerPanel.validate();
      headerPanel.repaint();
      dialog.add(headerPanel);
      dialog.setLocationByPlatform(true);
      // Blocks until the window is disposed; the validate and repaint calls after it run only once
      // it has closed.
      dialog.setVisible(true);
      dialog.validate();
      dialog.repaint();
   }
}
