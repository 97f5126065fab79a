/*
 * Shows a modal, undecorated progress window while a ProductSetupWorker runs the database upload
 * in the background. The worker is started, with an UploadProgressListener that holds this dialog,
 * before the window's contents are built. The panel's shared progressBar is reset to 0 and placed
 * in the window.
 */
package DALVIVIA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class UploadProgressDialog {

final PdfCapturePanel imageMgr;

	public UploadProgressDialog(PdfCapturePanel imageMgr) {
		this.imageMgr = imageMgr;
		Logger.log(imageMgr.logIndent + "ShowDBAutoUploadAction");
		SwingWorker worker = new ProductSetupWorker(this, imageMgr);
		Window appFrame = SwingUtilities.getWindowAncestor(imageMgr.imageCanvas);
		
		final JDialog dialog = new JDialog(appFrame, "Dialog", Dialog.ModalityType.APPLICATION_MODAL);
		// The listener is registered before execute so that no property change from the worker can
		// be missed.
		worker.addPropertyChangeListener(new UploadProgressListener(this, imageMgr, dialog));
		worker.execute();
		JPanel progPanel = new JPanel();
		final JPanel progressRow = new JPanel(new FlowLayout());
		JPanel statusPanel = new JPanel();
		Font font = new Font("Tahoma", Font.BOLD, 14);
		final JLabel title = new JLabel();
		final JLabel statusLabel = new JLabel();
		final ImageIcon labelIcon = new ImageIcon(getClass().getResource("/icons/saveDBSvr.gif"));
		// This also overwrites the panel's static panelSize with the full screen size, which every
		// other reader of that field will see.
		PdfCapturePanel.panelSize = Toolkit.getDefaultToolkit().getScreenSize();
		dialog.setSize(new Dimension(600, 115));
		dialog.getRootPane().setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.DARK_GRAY));
		dialog.setResizable(false);
		progPanel.setLayout(new BorderLayout());
		progPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		progPanel.setBackground(Color.LIGHT_GRAY);
		dialog.setUndecorated(true);
		// Create the title on the panel
		final JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.setBackground(Color.WHITE);
		titlePanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		title.setText("Upload Document to Database Server");
		title.setBackground(Color.WHITE);
		title.setIcon(labelIcon);
		title.setFont(font);
		titlePanel.add(title);
		progPanel.add(titlePanel, BorderLayout.NORTH);
		// Create the progress bar
		progressRow.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		progressRow.add(new JLabel("Progress:", JLabel.CENTER));
		// The panel's own progressBar is reused rather than a new one, so updates made to that
		// shared bar show in this dialog.
		imageMgr.progressBar.setPreferredSize(new Dimension(200, 30));
		imageMgr.progressBar.setStringPainted(true);
		imageMgr.progressBar.setValue(0);
		imageMgr.progressBar.revalidate();
		imageMgr.progressBar.repaint();
		progressRow.add(imageMgr.progressBar);
		progPanel.add(progressRow);
		// Create the panel for status info
		statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		statusPanel.setBackground(new Color(230, 230, 230));
		statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		statusLabel.setText("Saving Document. Please Wait...");
		statusLabel.setIcon(imageMgr.workingIcon);
		statusLabel.setForeground(imageMgr.infoColor);
		statusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		statusPanel.add(statusLabel);
		statusPanel.setVisible(true);
		progPanel.add(statusPanel, BorderLayout.SOUTH);
		progPanel.validate();
		progPanel.repaint();
		dialog.add(progPanel);
		dialog.setLocationRelativeTo(imageMgr.viewerPanel);
		// Because the dialog is application-modal, setVisible(true) blocks this constructor until
		// the dialog is hidden or disposed, so the validate and repaint calls after it run only
		// then.
		dialog.setVisible(true);
		dialog.validate();
		dialog.repaint();
	}
}
