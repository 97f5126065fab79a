/*
 * Starts an automatic upload of the current PDF to the configured FTP or FTPS server and shows a
 * modal progress dialog while it runs. The constructor records the page range on the panel,
 * creates both clients, and hands them to an FtpUploadWorker. It attaches an
 * FtpUploadProgressListener that disposes the dialog when the worker finishes, starts the worker,
 * then builds the dialog and shows it. The fields are shared state that the worker writes and the
 * listener reads.
 */
package DALVIVIA;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.io.OutputStream;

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

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

final class FtpUploader
{
    /**
     * Written by the worker: the server's connect reply, the open store stream, the label used in
     * messages ("FTP Server" or "Secure FTP Server") and the result of the last folder or
     * file-type command.
     */
    int replyCode;
    OutputStream uploadStream;
    String serverName;
    boolean commandOk;
    final PdfCapturePanel owner;
    
    /**
     * startPage and endPage must be decimal integer strings, because Integer.parseInt throws
     * otherwise.
     */
    public FtpUploader(final PdfCapturePanel owner, final String remoteFolder, final String fileName, final String startPage, final String endPage, final String remoteFile) {
        super();
        this.owner = owner;
        final FTPClient ftpClient = new FTPClient();
        // "SSL" selects the security protocol for the secure client; only one of the two clients
        // is used, according to ftpProtocol.
        final FTPSClient ftps = new FTPSClient("SSL");
        Logger.log(owner.logIndent + "ShowFTPAutoUploadAction()");
        // Page numbers are parsed here, so a non-numeric value throws before any connection is
        // made.
        owner.setSaveDocValues(Integer.parseInt(startPage), Integer.parseInt(endPage));
        final SwingWorker uploadWorker = new FtpUploadWorker(this, owner, ftpClient, ftps, remoteFile, fileName, remoteFolder);
        final Window parentWindow = SwingUtilities.getWindowAncestor(owner.imageCanvas);
        // Application-modal, so input to the rest of the application is blocked until the listener
        // disposes this dialog.
        final JDialog mainDialog = new JDialog(parentWindow, "Dialog", Dialog.ModalityType.APPLICATION_MODAL);
        uploadWorker.addPropertyChangeListener(new FtpUploadProgressListener(this, owner, mainDialog));
        // The worker is started before the dialog is built, so it can begin connecting while the
        // UI is being laid out.
        uploadWorker.execute();
        final JPanel mainPanel = new JPanel();
        final JPanel filePanel = new JPanel(new FlowLayout());
        final JPanel progressPanel = new JPanel(new FlowLayout());
        final JPanel buttonPanel = new JPanel();
        final Font titleFont = new Font("Tahoma", Font.BOLD, 14);
        final JLabel titleLabel = new JLabel();
        final JLabel filePathLabel = new JLabel();
        final ImageIcon titleIcon = new ImageIcon(this.getClass().getResource("/icons/saveAppSvr.gif"));
        final JTextField filePathField = new JTextField(55);
        mainDialog.setSize(new Dimension(800, 160));
        mainDialog.getRootPane().setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.DARK_GRAY));
        mainDialog.setResizable(false);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
        mainPanel.setBackground(Color.LIGHT_GRAY);
        mainDialog.setUndecorated(true);
        final JPanel headerPanel;
        (headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))).setBackground(Color.WHITE);
        headerPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        if (owner.ftpProtocol.equals("FTP")) {
            titleLabel.setText("Document Upload to FTP Server");
        }
        else {
            titleLabel.setText("Document Upload to Secure FTP Server");
        }
        titleLabel.setBackground(Color.WHITE);
        titleLabel.setIcon(titleIcon);
        titleLabel.setFont(titleFont);
        headerPanel.add(titleLabel);
        mainPanel.add(headerPanel);
        filePanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        filePanel.add(new JLabel("   Destination Filepath:", SwingConstants.CENTER));
        filePathField.setEditable(false);
        filePathField.setHorizontalAlignment(JTextField.LEFT);
        filePathField.setFont(owner.comboFont);
        filePathField.setText(owner.ftpFilePath);
        filePanel.add(filePathField);
        mainPanel.add(filePanel);
        progressPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        progressPanel.add(new JLabel("Progress:", SwingConstants.CENTER));
        // The panel's single progress bar is reset to 0 and placed in this dialog; the worker and
        // the listener update this same instance.
        owner.progressBar.setPreferredSize(new Dimension(200, 30));
        owner.progressBar.setStringPainted(true);
        owner.progressBar.setValue(0);
        owner.progressBar.repaint();
        progressPanel.add(owner.progressBar);
        mainPanel.add(progressPanel);
        final JPanel statusPanel;
        (statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))).setBackground(new Color(230, 230, 230));
        statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        final JLabel statusLabel;
        (statusLabel = new JLabel()).setText("Saving Document. Please Wait...");
        statusLabel.setIcon(owner.workingIcon);
        statusLabel.setForeground(owner.infoColor);
        statusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        statusPanel.add(statusLabel);
        statusPanel.setVisible(true);
        mainPanel.add(statusPanel);
        mainPanel.validate();
        mainPanel.repaint();
        mainDialog.add(mainPanel);
        mainDialog.setLocationRelativeTo(owner.viewerPanel);
        // Because the dialog is modal, this call blocks until the progress listener disposes the
        // dialog on DONE; the calls after it run only after that.
        mainDialog.setVisible(true);
        mainDialog.validate();
        mainDialog.repaint();
    }
}
