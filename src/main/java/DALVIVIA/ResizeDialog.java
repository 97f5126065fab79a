/*
 * Builds the form as five left-aligned rows in one column and keeps its choices in package fields
 * that the listeners read and write. resizeBy holds the selected radio's action command, "%" or
 * "PX", and paddingFlag starts at "N". fillSizeByPercent fills width and height before the form
 * shows. The radio, percent-field, padding, OK and Close listeners all receive this form and the
 * panel.
 */
package DALVIVIA;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Modal form for resizing the current page: by percent or by pixels, with the scaling method and
 * mode and optional padding. The constructor returns when the form is closed.
 */
final class ResizeDialog {
    final PdfCapturePanel panel;
    final JDialog dialog = new JDialog((Window) null, "Resize Image", Dialog.ModalityType.APPLICATION_MODAL);
    /**
     * Starts at "N", in step with the Padding checkbox, which starts unchecked.
     */
    String paddingFlag = "N";
    /**
     * Starts at "%", in step with byPercent being selected at first; the radios' action commands
     * are "%" and "PX".
     */
    String resizeBy = "%";
    final ButtonGroup resizeByGroup = new ButtonGroup();
    final JTextField percentField = new JTextField("100", 4);
    final JTextField widthField = new JTextField(6);
    final JTextField heightField = new JTextField(6);
    final JComboBox scaleMethodCombo = new JComboBox(new String[] {"AUTOMATIC", "BALANCED", "QUALITY", "SPEED", "ULTRA_QUALITY"});
    final JComboBox scaleModeCombo = new JComboBox(new String[] {"AUTOMATIC", "FIT_EXACT", "FIT_TO_HEIGHT", "FIT_TO_WIDTH"});
    final JComboBox paddingSizeCombo = new JComboBox(new String[] {"5", "10", "20", "50"});
    final JComboBox paddingColorCombo = new JComboBox(new String[] {"White", "Black", "Light Gray", "Gray"});
    /**
     * A single space keeps the message row at text height when the dialog is packed.
     */
    final JLabel messageLabel = new JLabel(" ");

    ResizeDialog(PdfCapturePanel owner) {
        panel = owner;
        JPanel form = new JPanel(new GridLayout(0, 1));
        JRadioButton byPercent = new JRadioButton("Percent:", true);
        byPercent.setActionCommand("%");
        JRadioButton byPixels = new JRadioButton("Pixels");
        byPixels.setActionCommand("PX");
        // Both radios share one ButtonGroup, so selecting one clears the other, and each radio
        // gets its own ResizeByListener.
        for (JRadioButton radio : new JRadioButton[] {byPercent, byPixels}) {
            radio.addActionListener(new ResizeByListener(this, panel));
            resizeByGroup.add(radio);
        }
        percentField.addActionListener(new ResizeActionListener(this, panel));
        // Width and height start read-only, matching the percent mode that is selected at first.
        widthField.setEditable(false);
        heightField.setEditable(false);
        form.add(row(byPercent, percentField, byPixels, new JLabel("Width:"), widthField, new JLabel("Height:"), heightField));
        form.add(row(new JLabel("Scaling:"), scaleMethodCombo, new JLabel("Mode:"), scaleModeCombo));
        JCheckBox paddingCheckBox = new JCheckBox("Padding");
        paddingCheckBox.addItemListener(new ImagePaddingToggleListener(this, panel));
        // Padding size and colour start disabled, matching the unchecked Padding box.
        paddingSizeCombo.setEnabled(false);
        paddingColorCombo.setEnabled(false);
        form.add(row(paddingCheckBox, new JLabel("Size:"), paddingSizeCombo, new JLabel("Colour:"), paddingColorCombo));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ResizeOkListener(this, panel));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new DisposeDialogListener(this, panel));
        form.add(row(okButton, closeButton));
        form.add(row(messageLabel));
        // Filled before packing, so on opening the fields show the current page's size at the
        // default 100 percent.
        fillSizeByPercent(this);
        dialog.add(form);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(null);
        // Modal, so the constructor returns only when the form is closed.
        dialog.setVisible(true);
    }

    /**
     * Places the given components left to right, in argument order, in one left-aligned row.
     */
    private static JPanel row(java.awt.Component... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (java.awt.Component component : components) row.add(component);
        return row;
    }

    /** Fills width and height with the current page's size times the percent. */
    static void fillSizeByPercent(ResizeDialog form) {
        String percent = form.percentField.getText().trim();
        // A percent that is not an integer leaves width and height as they were and shows the
        // error in the form's message line.
        if (!PdfCapturePanel.isInteger(percent)) {
            form.messageLabel.setText(" Percent MUST be an Integer.");
            form.messageLabel.setIcon(form.panel.errorIcon);
            form.messageLabel.setForeground(form.panel.errorColor);
            return;
        }
        // The base size comes from the page at currentIndex in originalImages.
        BufferedImage page = (BufferedImage) form.panel.originalImages.get(form.panel.currentIndex);
        // Multiplying before dividing keeps integer precision. A 400 by 600 page at 50 percent
        // gives 200 by 300, and a 333-pixel width at 50 percent truncates to 166.
        form.widthField.setText(Integer.toString(page.getWidth() * Integer.parseInt(percent) / 100));
        form.heightField.setText(Integer.toString(page.getHeight() * Integer.parseInt(percent) / 100));
    }
}
