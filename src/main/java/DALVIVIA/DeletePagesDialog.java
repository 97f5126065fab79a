/*
 * Lays the form out in a single flow row: start field, end field, then the Delete and Close
 * buttons. Both listeners receive this object and the panel, which gives them the fields and
 * deleteDialog.
 */
package DALVIVIA;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal form for deleting a range of pages; DeletePageListener checks the range and deletes. The
 * constructor returns when the form is closed.
 */
final class DeletePagesDialog {
    final PdfCapturePanel owner;
    /**
     * A null owner with APPLICATION_MODAL blocks input to every other window of the application
     * while the form is shown.
     */
    final JDialog deleteDialog = new JDialog((Window) null, "Delete Pages", Dialog.ModalityType.APPLICATION_MODAL);

    DeletePagesDialog(PdfCapturePanel panel) {
        owner = panel;
        JTextField startField = new JTextField(5);
        JTextField endField = new JTextField(5);
        JButton deleteButton = new JButton("Delete");
        JButton closeButton = new JButton("Close");
        deleteButton.addActionListener(new DeletePageListener(this, owner, startField, endField));
        closeButton.addActionListener(new CloseDialogListener2(this, owner));
        deleteDialog.setLayout(new FlowLayout());
        deleteDialog.add(new JLabel("Start Page:"));
        deleteDialog.add(startField);
        // The page count is read once, when the form is built, so the label keeps that number even
        // after a delete changes totalPages.
        deleteDialog.add(new JLabel("End Page (of " + owner.totalPages + "):"));
        deleteDialog.add(endField);
        deleteDialog.add(deleteButton);
        deleteDialog.add(closeButton);
        deleteDialog.pack();
        deleteDialog.setResizable(false);
        deleteDialog.setLocationRelativeTo(null);
        // Blocks here because the dialog is modal; everything after that happens in the listeners.
        deleteDialog.setVisible(true);
    }
}
