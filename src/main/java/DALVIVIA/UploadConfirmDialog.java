/*
 * Builds and shows the modal confirmation window for uploading the document to the database
 * server. It contains a header, Upload and Cancel buttons, the shared progress bar and a status
 * line. Although the class extends JDialog, all content goes into a separate outerDialog owned by
 * this instance, and that outerDialog is what appears. The buttons hand their work to
 * SaveActionListener and CancelSaveListener, which receive this dialog and the panel.
 */
package DALVIVIA;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class UploadConfirmDialog extends JDialog
{
    /**
     * The dialog that actually appears; this instance serves only as its owner window.
     */
    JDialog outerDialog;
    private int dialogHeight;
    private String iconPath;
    private URL iconUrl;
    private JPanel mainPanel;
    private JPanel headerPanel;
    private JPanel progressPanel;
    private JPanel buttonPanel;
    private JPanel statusPanel;
    /**
     * Package-visible, like statusLabel and the two buttons, so other classes in the package can
     * reach them.
     */
    Color accentColor;
    private Font titleFont;
    private JLabel titleLabel;
    JLabel statusLabel;
    JButton uploadButton;
    JButton cancelButton;
    private ImageIcon titleIcon;
    final PdfCapturePanel owner;
    
    public UploadConfirmDialog(final PdfCapturePanel owner) {
        super();
        this.outerDialog = new JDialog(this);
        this.dialogHeight = 160;
        this.mainPanel = new JPanel();
        this.headerPanel = new JPanel();
        this.progressPanel = new JPanel(new FlowLayout());
        this.buttonPanel = new JPanel();
        this.statusPanel = new JPanel();
        this.accentColor = Color.BLUE;
        this.owner = owner;
        this.titleFont = new Font("Tahoma", Font.BOLD, 14);
        this.titleLabel = new JLabel();
        this.statusLabel = new JLabel();
        this.titleIcon = new ImageIcon(this.getClass().getResource("/icons/saveDBSvr.gif"));
        Logger.log(owner.logIndent + "DBUpload, DBautoUpload: " + owner.autoLoadOption);
        // Header, buttons, progress and status stack top to bottom.
        this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));
        this.mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 1, 2));
        this.mainPanel.setBackground(Color.LIGHT_GRAY);
        // Sized 500 by dialogHeight (160) pixels and drawn without a title bar, so the thick matte
        // border marks its edge.
        this.outerDialog.setSize(new Dimension(500, this.dialogHeight));
        this.outerDialog.getRootPane().setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.DARK_GRAY));
        this.outerDialog.setUndecorated(true);
        // Replaces the header panel created above.
        this.headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.headerPanel.setBackground(Color.WHITE);
        this.headerPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        this.titleLabel.setText("Upload Document to Database Server");
        this.titleLabel.setBackground(Color.WHITE);
        this.titleLabel.setIcon(this.titleIcon);
        this.titleLabel.setFont(this.titleFont);
        this.headerPanel.add(this.titleLabel);
        this.mainPanel.add(this.headerPanel);
        // Application-modal, so the setVisible(true) call at the end of the constructor blocks
        // until outerDialog is closed.
        this.outerDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        this.outerDialog.setResizable(false);
        this.uploadButton = new JButton("Upload");
        this.iconPath = "/icons/OK.gif";
        this.iconUrl = PdfCapturePanel.class.getResource(this.iconPath);
        this.uploadButton.setIcon(new ImageIcon(this.iconUrl));
        this.cancelButton = new JButton("Cancel");
        this.iconPath = "/icons/cancel.gif";
        this.iconUrl = PdfCapturePanel.class.getResource(this.iconPath);
        this.cancelButton.setIcon(new ImageIcon(this.iconUrl));
        this.buttonPanel.add(this.uploadButton);
        this.buttonPanel.add(this.cancelButton);
        this.mainPanel.add(this.buttonPanel);
        this.uploadButton.setEnabled(true);
        this.cancelButton.setEnabled(true);
        // What Upload and Cancel actually do is left to these listeners; this constructor only
        // wires them up.
        this.uploadButton.addActionListener(new SaveActionListener(this, owner));
        this.cancelButton.addActionListener(new CancelSaveListener(this, owner));
        this.progressPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        this.progressPanel.add(new JLabel("Progress:", SwingConstants.CENTER));
        // Adding the panel's single progress bar here moves it out of any container that held it
        // before, because a Swing component has only one parent. It starts again at 0.
        owner.progressBar.setPreferredSize(new Dimension(200, 30));
        owner.progressBar.setStringPainted(true);
        owner.progressBar.setValue(0);
        owner.progressBar.validate();
        owner.progressBar.repaint();
        this.progressPanel.add(owner.progressBar);
        this.mainPanel.add(this.progressPanel);
        this.statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.statusPanel.setBackground(new Color(230, 230, 230));
        this.statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        (this.statusLabel = new JLabel()).setForeground(Color.BLUE);
        this.statusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        this.statusLabel.setText("Press 'Upload' or 'Cancel' button.");
        this.statusLabel.setIcon(owner.infoIcon);
        this.statusPanel.add(this.statusLabel);
        this.statusPanel.setVisible(true);
        this.mainPanel.add(this.statusPanel);
        this.outerDialog.getContentPane().add(this.mainPanel);
        this.outerDialog.setLocationRelativeTo(owner.viewerPanel);
        // This call blocks until outerDialog is closed, and the constructor finishes only after
        // that.
        this.outerDialog.setVisible(true);
    }
}
