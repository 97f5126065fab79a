/*
 * Seeds the form from the panel's current watermark settings, builds its rows with two small
 * helpers, and shows it through DialogContext.show with a status strip. In each position row every
 * radio's action command is its letter. The Apply, Reset and Close listeners receive this form,
 * which gives them the fields and both button groups.
 */
package DALVIVIA;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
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
 * Modal form for the custom watermark: image file, position, size (percent of the page) and
 * opacity (tenths), and whether it is included when saving. It starts from the panel's current
 * settings; the constructor returns when the form is closed.
 */
final class WatermarkDialog {
    final PdfCapturePanel owner;
    final JDialog watermarkDialog = new JDialog((Window) null, "Custom Watermark", Dialog.ModalityType.APPLICATION_MODAL);
    final JTextField imageFileField = new JTextField(30);
    final ButtonGroup horizontalGroup = new ButtonGroup();
    final ButtonGroup verticalGroup = new ButtonGroup();
    final JCheckBox includeCheckBox = new JCheckBox("Include Watermark when Saving");
    final JLabel statusLabel = new JLabel(" ");
    /**
     * The constructor restores these by index, not text: size index 0 shows "10" percent and index
     * 9 shows "100".
     */
    final JComboBox sizeCombo = new JComboBox(new String[] {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100"});
    /**
     * Opacity in tenths: index 4 shows "5", half of full opacity.
     */
    final JComboBox opacityCombo = new JComboBox(new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});

    WatermarkDialog(PdfCapturePanel panel) {
        owner = panel;
        imageFileField.setText(owner.wmFileChoice);
        includeCheckBox.setSelected(owner.includeWatermark);
        // The saved choices must be indexes from 0 to 9, the ten entries; JComboBox rejects
        // anything below -1 or above 9 with IllegalArgumentException, and -1 leaves nothing
        // selected.
        sizeCombo.setSelectedIndex(owner.wmSizeChoice);
        opacityCombo.setSelectedIndex(owner.wmOpacityChoice);

        JPanel form = new JPanel(new GridLayout(0, 1));
        form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel fileRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fileRow.add(new JLabel("Image File:"));
        fileRow.add(imageFileField);
        fileRow.add(button("Browse...", new FileSelectListener(this, owner)));
        form.add(fileRow);
        // Only the radio whose letter equals wmHorizontalChoice starts selected; if none matches,
        // the row starts with no radio selected.
        form.add(positions("Horizontal:", horizontalGroup, new String[] {"L", "C", "R"}, owner.wmHorizontalChoice, new HorizontalPositionListener(this, owner)));
        form.add(positions("Vertical:", verticalGroup, new String[] {"T", "C", "B"}, owner.wmVerticalChoice, new VerticalPositionListener(this, owner)));
        JPanel sizeRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sizeRow.add(new JLabel("Size (% of page):"));
        sizeRow.add(sizeCombo);
        sizeRow.add(new JLabel("Opacity (tenths):"));
        sizeRow.add(opacityCombo);
        sizeRow.add(includeCheckBox);
        form.add(sizeRow);
        JPanel buttonRow = new JPanel(new FlowLayout());
        buttonRow.add(button("Apply", new WatermarkApplyListener(this, owner)));
        buttonRow.add(button("Reset", new ResetWatermarkListener(this, owner)));
        buttonRow.add(button("Close", new CloseDialogListener(this, owner)));
        form.add(buttonRow);
        // Returns only when the modal form is closed.
        DialogContext.show(watermarkDialog, form, statusLabel);
    }

    /**
     * Creates a button with its listener already attached.
     */
    private static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    /**
     * One listener instance is shared by every radio of the row, and all of them join the same
     * group, so at most one is selected.
     */
    private static JPanel positions(String title, ButtonGroup group, String[] commands, String selected, ActionListener listener) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel(title));
        for (String command : commands) {
            // equals is called on the letter, so a null selected simply leaves every radio off.
            JRadioButton radio = new JRadioButton(command, command.equals(selected));
            radio.setActionCommand(command);
            radio.addActionListener(listener);
            group.add(radio);
            row.add(radio);
        }
        return row;
    }
}
