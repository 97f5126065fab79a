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
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Modal progress dialog for an automatic URL upload. The constructor does not return until the
 * dialog is closed.
 */
final class ShowUploadDialog 
{
    final PdfCapturePanel frame;
    final JLabel panelStatusLabel;

    public ShowUploadDialog(final PdfCapturePanel frame, final String urlPath, final String fileName, final String widthStr, final String heightStr) 
    {
        this.frame = frame;
        this.panelStatusLabel = frame.statusLabel;
        
        Logger.logCr("ShowURLAutoUploadAction()", "CR");
        
		// A non-numeric width or height throws NumberFormatException here, before the worker
		// starts.
		frame.setSaveDocValues(Integer.parseInt(widthStr), Integer.parseInt(heightStr));
		// The worker must be running before setVisible, because an APPLICATION_MODAL dialog blocks
		// this thread until it is disposed. The listener receives the dialog so it can close it.
		final SwingWorker worker = new UrlAutoUploadWorker(this, frame, urlPath, fileName);
		final Window parentWindow = SwingUtilities.getWindowAncestor(frame.imageCanvas);
		final JDialog uploadDialog = new JDialog(parentWindow, "Dialog", Dialog.ModalityType.APPLICATION_MODAL);
		worker.addPropertyChangeListener(new WorkerDoneListener(this, frame, uploadDialog));
		worker.execute();
		final JPanel MainPanel = new JPanel();
		JPanel progressPanel = new JPanel();
		final JPanel UrlPanel = new JPanel(new FlowLayout());
		final JPanel FilePanel = new JPanel(new FlowLayout());
		final JPanel ProgressPanel = new JPanel(new FlowLayout());
		JPanel HeaderPanel = new JPanel();
		// Style 1 is bold.
		final Font myFont = new Font("Tahoma", 1, 14);
		final JLabel LogoLabel = new JLabel();
		final ImageIcon uploadIcon = new ImageIcon(this.getClass().getResource("/icons/saveAppSvr.gif") );
		final JTextField urlTxtField = new JTextField(55);
		final JTextField fileTxtField = new JTextField(55);
		uploadDialog.setSize(new Dimension(800, 205));
		uploadDialog.getRootPane().setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.DARK_GRAY));
		uploadDialog.setResizable(false);
		// Axis 1 stacks the rows vertically.
		MainPanel.setLayout(new BoxLayout(MainPanel, 1));
		MainPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		MainPanel.setBackground(Color.LIGHT_GRAY);
		uploadDialog.setUndecorated(true);
		(HeaderPanel = new JPanel(new FlowLayout(0))).setBackground(Color.WHITE);
		HeaderPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		LogoLabel.setText("Document Upload to PDF Documents Server");
		LogoLabel.setBackground(Color.WHITE);
		LogoLabel.setIcon(uploadIcon);
		LogoLabel.setFont(myFont);
		HeaderPanel.add(LogoLabel);
		MainPanel.add(HeaderPanel);
		UrlPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// The spaces pad this label toward the width of "Destination Filename:". Alignment 0 is
		// centre.
		UrlPanel.add(new JLabel("                  Upload URL:", 0));
		// Alignment 2 is left.
		urlTxtField.setHorizontalAlignment(2);
		urlTxtField.setFont(frame.comboFont);
		urlTxtField.setText(frame.uploadUrl);
		urlTxtField.setEditable(false);
		UrlPanel.add(urlTxtField);
		MainPanel.add(UrlPanel);
		FilePanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		FilePanel.add(new JLabel("   Destination Filename:", 0));
		fileTxtField.setEditable(false);
		fileTxtField.setHorizontalAlignment(2);
		fileTxtField.setFont(frame.comboFont);
		// urlPath is concatenated as is, so it needs its own trailing separator. For example,
		// "docs/" + "inv1" + "PDF" gives "docs/inv1.pdf".
		fileTxtField.setText(urlPath + fileName + "." + frame.fileExtension.toLowerCase());
		FilePanel.add(fileTxtField);
		MainPanel.add(FilePanel);
		ProgressPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		ProgressPanel.add(new JLabel("Progress:", 0));
		frame.progressBar.setPreferredSize(new Dimension(200, 30));
		frame.progressBar.setStringPainted(true);
		frame.progressBar.setValue(10);
		frame.progressBar.validate();
		frame.progressBar.repaint();
		ProgressPanel.add(frame.progressBar);
		MainPanel.add(ProgressPanel);
		(progressPanel = new JPanel(new FlowLayout(0))).setBackground(new Color(230, 230, 230));
		progressPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// Replaces the panel's status label while the upload runs, so its status updates through
		// frame go to this dialog; DocSaveStateListener puts the panel's own label back.
		frame.statusLabel = new JLabel();
		if (frame.captureMode.equals("NON-AUTO")) 
		{
			frame.statusLabel.setText("Saving Document. Please Wait...");
		}
		else 
		{
			frame.statusLabel.setText("Optimizing PDF Document. Please Wait...");
		}
		frame.statusLabel.setIcon(frame.workingIcon);
		frame.statusLabel.setForeground(frame.infoColor);
		frame.statusLabel.setFont(new Font("Tahoma", 1, 14));
		progressPanel.add(frame.statusLabel);
		progressPanel.setVisible(true);
		MainPanel.add(progressPanel);
		MainPanel.validate();
		MainPanel.repaint();
		uploadDialog.add(MainPanel);
		uploadDialog.setLocationRelativeTo(frame.viewerPanel);
		uploadDialog.setVisible(true);
		uploadDialog.validate();
		uploadDialog.repaint();
    }
}
