/*
 * Shows a modal, undecorated progress dialog for an automatic upload of the panel's document to a
 * URL, and starts the upload worker. The constructor stores the page range on the panel, starts
 * UrlAutoUploadWorker and attaches WorkerDoneListener with the dialog. It then builds rows for the
 * upload URL, the destination name, the panel's own progress bar and a new status label. Because
 * the dialog is application-modal, the constructor does not return until the dialog is closed.
 */
package DALVIVIA;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class ShowUploadDialog 
{
    final PdfCapturePanel panel;
    /**
     * Holds the panel's original status label, since the constructor replaces panel.statusLabel
     * with one inside the dialog.
     */
    final JLabel panelStatusLabel;

    public ShowUploadDialog(final PdfCapturePanel panel, final String urlPath, final String fileName, final String startPage, final String endPage) 
    {
        this.panel = panel;
        this.panelStatusLabel = panel.statusLabel;
        
        Logger.logCr("ShowURLAutoUploadAction()", "CR");
        
		// A non-numeric start or end page throws NumberFormatException here, before the worker
		// starts.
		panel.setSaveDocValues(Integer.parseInt(startPage), Integer.parseInt(endPage));
		// The worker starts before the dialog is built because setVisible on this
		// application-modal dialog blocks the constructor until the dialog closes.
		final SwingWorker worker = new UrlAutoUploadWorker(this, panel, urlPath, fileName);
		final Window parentWindow = SwingUtilities.getWindowAncestor(panel.imageCanvas);
		// getWindowAncestor returns null when the canvas is in no window, and the dialog is then
		// ownerless.
		final JDialog uploadDialog = new JDialog(parentWindow, "Dialog", Dialog.ModalityType.APPLICATION_MODAL);
		// The listener receives the worker's property changes, such as its state moving to DONE,
		// together with the dialog.
		worker.addPropertyChangeListener(new WorkerDoneListener(this, panel, uploadDialog));
		worker.execute();
		final JPanel mainPanel = new JPanel();
		JPanel statusPanel = new JPanel();
		final JPanel urlPanel = new JPanel(new FlowLayout());
		final JPanel filePanel = new JPanel(new FlowLayout());
		final JPanel progressRow = new JPanel(new FlowLayout());
		JPanel headerPanel = new JPanel();
		final Font myFont = new Font("Tahoma", Font.BOLD, 14);
		final JLabel logoLabel = new JLabel();
		final ImageIcon uploadIcon = new ImageIcon(this.getClass().getResource("/icons/saveAppSvr.gif") );
		final JTextField urlTxtField = new JTextField(55);
		final JTextField fileTxtField = new JTextField(55);
		// Fixed at 800 by 205 pixels, not resizable, and with a 5-pixel dark border in place of
		// window decorations.
		uploadDialog.setSize(new Dimension(800, 205));
		uploadDialog.getRootPane().setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.DARK_GRAY));
		uploadDialog.setResizable(false);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		mainPanel.setBackground(Color.LIGHT_GRAY);
		uploadDialog.setUndecorated(true);
		(headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))).setBackground(Color.WHITE);
		headerPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		logoLabel.setText("Document Upload to PDF Documents Server");
		logoLabel.setBackground(Color.WHITE);
		logoLabel.setIcon(uploadIcon);
		logoLabel.setFont(myFont);
		headerPanel.add(logoLabel);
		mainPanel.add(headerPanel);
		urlPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// The spaces pad this label toward the width of "Destination Filename:".
		urlPanel.add(new JLabel("                  Upload URL:", SwingConstants.CENTER));
		urlTxtField.setHorizontalAlignment(JTextField.LEFT);
		urlTxtField.setFont(panel.comboFont);
		urlTxtField.setText(panel.uploadUrl);
		urlTxtField.setEditable(false);
		urlPanel.add(urlTxtField);
		mainPanel.add(urlPanel);
		filePanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		filePanel.add(new JLabel("   Destination Filename:", SwingConstants.CENTER));
		fileTxtField.setEditable(false);
		fileTxtField.setHorizontalAlignment(JTextField.LEFT);
		fileTxtField.setFont(panel.comboFont);
		// urlPath and fileName are joined with no separator: "docs/" and "inv01" with extension
		// "PDF" show "docs/inv01.pdf".
		fileTxtField.setText(urlPath + fileName + "." + panel.fileExtension.toLowerCase());
		filePanel.add(fileTxtField);
		mainPanel.add(filePanel);
		progressRow.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		progressRow.add(new JLabel("Progress:", SwingConstants.CENTER));
		// Adding the panel's shared progress bar below moves it from its current container into
		// this dialog, since a Swing component has only one parent.
		panel.progressBar.setPreferredSize(new Dimension(200, 30));
		panel.progressBar.setStringPainted(true);
		panel.progressBar.setValue(10);
		panel.progressBar.validate();
		panel.progressBar.repaint();
		progressRow.add(panel.progressBar);
		mainPanel.add(progressRow);
		(statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))).setBackground(new Color(230, 230, 230));
		statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// Replaces the panel's status label while the upload runs, so its status updates through
		// panel go to this dialog; DocSaveStateListener puts the panel's own label back.
		panel.statusLabel = new JLabel();
		// NON-AUTO mode reports saving; any other mode reports PDF optimizing.
		if (panel.captureMode.equals("NON-AUTO")) 
		{
			panel.statusLabel.setText("Saving Document. Please Wait...");
		}
		else 
		{
			panel.statusLabel.setText("Optimizing PDF Document. Please Wait...");
		}
		panel.statusLabel.setIcon(panel.workingIcon);
		panel.statusLabel.setForeground(panel.infoColor);
		panel.statusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		statusPanel.add(panel.statusLabel);
		statusPanel.setVisible(true);
		mainPanel.add(statusPanel);
		mainPanel.validate();
		mainPanel.repaint();
		uploadDialog.add(mainPanel);
		uploadDialog.setLocationRelativeTo(panel.viewerPanel);
		// Blocks here until the dialog is closed; the validate and repaint after it run only then.
		uploadDialog.setVisible(true);
		uploadDialog.validate();
		uploadDialog.repaint();
    }
}
