/*
 * Builds the save form as three rows in a one-column grid and passes it to show, which
 * WatermarkDialog also uses for its status strip. The fields are package-visible so that the
 * browse, save and close listeners, each given this object, can read them and write to
 * statusLabel.
 */
package DALVIVIA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal save-document form: folder, file name and page range; SaveDocumentListener checks them and
 * saves. The constructor returns when the form is closed.
 */
final class DialogContext {
    final PdfCapturePanel owner;
    final JDialog window = new JDialog((Window) null, "Save Document", Dialog.ModalityType.APPLICATION_MODAL);
    final JTextField folderField = new JTextField(35);
    final JTextField nameField = new JTextField(35);
    /**
     * These two are not set at declaration because their defaults depend on owner, which the
     * constructor assigns first.
     */
    final JTextField startPageField;
    final JTextField endPageField;
    /**
     * A single space rather than empty text gives the status line its text height when the dialog
     * is packed.
     */
    final JLabel statusLabel = new JLabel(" ");

    DialogContext(PdfCapturePanel panel) {
        owner = panel;
        startPageField = new JTextField("1", 5);
        // The end page defaults to the last page, so with 12 pages the default range is 1 to 12,
        // the whole document.
        endPageField = new JTextField(Integer.toString(owner.totalPages), 5);
        JButton browseButton = new JButton("Browse...");
        browseButton.addActionListener(new BrowseFolderListener(this, owner));
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(new SaveDocumentListener(this, owner));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new DialogCloseListener(this, owner));

        // GridLayout(0, 1) allows any number of rows in one column, each the same height.
        JPanel form = new JPanel(new GridLayout(0, 1));
        form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel folderRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        folderRow.add(new JLabel("Folder:"));
        folderRow.add(folderField);
        folderRow.add(browseButton);
        form.add(folderRow);
        JPanel nameRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        nameRow.add(new JLabel("File Name:"));
        nameRow.add(nameField);
        form.add(nameRow);
        JPanel pageRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pageRow.add(new JLabel("Start Page:"));
        pageRow.add(startPageField);
        pageRow.add(new JLabel("End Page:"));
        pageRow.add(endPageField);
        pageRow.add(saveButton);
        pageRow.add(closeButton);
        form.add(pageRow);
        // Does not return until the form is closed, because show makes a modal dialog visible.
        show(window, form, statusLabel);
    }

    /** Shows a modal form with its status line below it; returns when the form is closed. */
    static void show(JDialog window, JPanel form, JLabel statusLabel) {
        // The status strip sits in its own left-aligned panel, so a long message grows from the
        // left edge.
        JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPanel.setBackground(new Color(230, 230, 230));
        statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        statusPanel.add(statusLabel);

        // Relies on the JDialog content pane's default BorderLayout: the form takes the centre and
        // the status strip the bottom.
        window.add(form, BorderLayout.CENTER);
        window.add(statusPanel, BorderLayout.SOUTH);
        // Packing before setLocationRelativeTo centres the dialog using its final size; null as
        // the reference centres it on the screen.
        window.pack();
        window.setResizable(false);
        window.setLocationRelativeTo(null);
        // For a modal dialog this call blocks the caller until the window is disposed.
        window.setVisible(true);
    }
}
