/*
 * Builds the upload form: a modal, borderless window showing the target URL, the destination file
 * name, Upload and Cancel buttons, the panel's shared progress bar and a status line. The
 * constructor first resets the progress bar and passes the parsed start and end pages to the
 * panel. It then lays out the form and blocks at setVisible until a listener disposes the window.
 * UploadButtonListener and UploadCancelListener handle the two buttons. They reach the form
 * through its package-visible fields, such as uploadUrlField, statusLabel and the buttons, and
 * reach the panel through owner.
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;

final class UploadDialog extends JDialog {
    final PdfCapturePanel owner;
    /**
     * The constructor lays out and shows this inner dialog, not the UploadDialog itself.
     * UploadCancelListener closes the form by disposing this field.
     */
    JDialog dialog = new JDialog (this);
    /**
     * Window height in pixels: 298 normally, 270 when autoUploadOption is "Y".
     */
    private int dialogHeight = 298;
    private String iconPath; 
    private URL iconUrl;   
    private JPanel mainPanel = new JPanel();
    private JPanel headerPanel = new JPanel();
    private JPanel messagePanel = new JPanel();
    private JPanel urlPanel = new JPanel(new FlowLayout());
    private JPanel filenamePanel = new JPanel(new FlowLayout());
    private JPanel progressPanel = new JPanel(new FlowLayout());
    private JPanel buttonPanel = new JPanel();
    private JPanel statusPanel = new JPanel();
    /**
     * UploadButtonListener reads these colours for normal and error text on the status line.
     */
    Color normalColor = Color.BLUE;
    Color errorColor = new Color (153,0,0);
    private Font labelFont = new Font("Tahoma", Font.BOLD, 12);
    private Font titleFont = new Font("Tahoma", Font.BOLD, 14);
    /**
     * Package-visible so that UploadButtonListener can read and focus it; the 55 columns set its
     * preferred width.
     */
    JTextField uploadUrlField = new JTextField(55);
    private JTextField filenameField = new JTextField(55);
    private JLabel titleLabel = new JLabel();    
    JLabel statusLabel;     
    JButton uploadButton;
    JButton cancelButton;
    private ImageIcon titleIcon = new ImageIcon(this.getClass().getResource("/icons/saveAppSvr.gif"));
     
    public UploadDialog(PdfCapturePanel panel, String urlPath, String fileName, String startPage, String endPage) {
        super();
        owner = panel;
        
        // The panel's progress bar is reused across dialogs, so it is zeroed before this form adds
        // it below.
        owner.progressBar.setValue(0);
        owner.progressBar.validate();
        owner.progressBar.repaint();
            
        if (owner.autoUploadOption.equals("Y")) {
            dialogHeight = 270;
        }

        // Both page strings must parse as integers, or Integer.parseInt throws
        // NumberFormatException before the dialog appears.
        owner.setSaveDocValues(Integer.parseInt(startPage), Integer.parseInt(endPage));

        // Application-modal means the setVisible call at the end blocks the constructor, and input
        // to the application's other windows, until the dialog is disposed.
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL); 
        dialog.setResizable(false);         
        // setUndecorated is only allowed before the dialog is first displayed, so it is set here
        // ahead of setVisible.
        dialog.setUndecorated(true);
        dialog.getRootPane().setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.DARK_GRAY));
        dialog.setSize(new Dimension(800, dialogHeight));
        
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 1, 2));
        mainPanel.setBackground(Color.LIGHT_GRAY);

        headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));            
        titleLabel.setText("Upload Document to PDF Documents Server");
        titleLabel.setBackground(Color.WHITE);
        titleLabel.setIcon(titleIcon);
        titleLabel.setFont(titleFont);
        headerPanel.add(titleLabel);
        mainPanel.add(headerPanel);
        
        JLabel label1 = new JLabel("Upload URL MUST be a HTTP URI that will handle the request to process the", SwingConstants.CENTER);
        JLabel label2 = new JLabel("incoming data and generate the output file into its destination folder.", SwingConstants.CENTER);
        label1.setForeground(Color.DARK_GRAY);
        label1.setFont(new Font("Tahoma", Font.BOLD, 14));
        label2.setForeground(Color.DARK_GRAY);
        label2.setFont(new Font("Tahoma", Font.BOLD, 14));

        messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 25, 5));
        messagePanel.add(label1);
        messagePanel.add(label2); 
        mainPanel.add(messagePanel); 

        // With auto-upload set to "Y" the URL cannot be edited. It is prefilled from uploadUrl in
        // either case.
        if (owner.autoUploadOption.equals("Y"))
            uploadUrlField.setEditable(false);
        else {
           uploadUrlField.setEditable(true);
        }

        urlPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        urlPanel.add(new JLabel("                  Upload URL:", SwingConstants.CENTER));
        uploadUrlField.setHorizontalAlignment(JTextField.LEFT);
        uploadUrlField.setFont(labelFont);
        uploadUrlField.setText(owner.uploadUrl);
        urlPanel.add(uploadUrlField); 
        mainPanel.add(urlPanel);

        filenamePanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        filenamePanel.add(new JLabel("   Destination Filename:", SwingConstants.CENTER));
        // The destination name is display-only: it is built from the constructor arguments and
        // cannot be edited.
        filenameField.setEditable(false);
        filenameField.setHorizontalAlignment(JTextField.LEFT);
        filenameField.setFont(labelFont);                
        // The extension is lower-cased. For example, "docs/" and "inv1" with extension "PDF" give
        // "docs/inv1.pdf".
        filenameField.setText(urlPath + fileName + "." + owner.fileExtension.toLowerCase());
        filenamePanel.add(filenameField);
        mainPanel.add(filenamePanel); 
 
        uploadButton = new JButton("Upload");
        iconPath = "/icons/OK.gif";
        iconUrl = PdfCapturePanel.class.getResource(iconPath);
	uploadButton.setIcon(new ImageIcon(iconUrl));
        
        cancelButton = new JButton("Cancel");
        iconPath = "/icons/cancel.gif";
        iconUrl = PdfCapturePanel.class.getResource(iconPath);
	cancelButton.setIcon(new ImageIcon(iconUrl));
        
        // Here we enable the buttons.
        uploadButton.setEnabled(true);
        cancelButton.setEnabled(true);
        
        // The upload listener receives the folder and file name as well as the dialog.
        uploadButton.addActionListener(new UploadButtonListener(this, owner, urlPath, fileName));
        // Once an upload starts, both buttons stay disabled, so Cancel works only before Upload is
        // pressed or after a failed URL check.
        cancelButton.addActionListener(new UploadCancelListener(this, owner));

        buttonPanel.add(uploadButton);
        buttonPanel.add(cancelButton); 
        mainPanel.add(buttonPanel);
        
        progressPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        progressPanel.add(new JLabel("Progress:", SwingConstants.CENTER));        
        // Adding the shared bar here takes it out of any container it was in, as a Swing component
        // can have only one parent.
        owner.progressBar.setPreferredSize(new Dimension(200, 30));
        owner.progressBar.setStringPainted(true);
        progressPanel.add(owner.progressBar);        
        mainPanel.add(progressPanel);

        statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPanel.setBackground(new Color(230, 230, 230));
        statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        
        statusLabel = new JLabel();
        statusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        
        // Only "N" gets the prompt. With auto-upload "Y", or any other value, the status line
        // starts empty.
        if (owner.autoUploadOption.equals("N")) {
            statusLabel.setForeground(Color.BLUE);
            statusLabel.setText("Press 'Upload' or 'Cancel' button.");
            statusLabel.setIcon(owner.infoIcon);
        }
            
        statusPanel.add(statusLabel);
        statusPanel.setVisible(true);
        mainPanel.add(statusPanel);
 
        dialog.add(mainPanel);
        dialog.setLocationRelativeTo(owner.viewerPanel);
        // This call blocks until the inner dialog is disposed, so the constructor returns only
        // after the form closes.
        dialog.setVisible(true);
    }

}
