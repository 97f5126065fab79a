/*
 * Checks the resize dialog's width and height fields when OK is pressed. If both pass, it applies
 * padding and then scaling through the panel before closing the dialog. Checks run in a fixed
 * order, width first, and stop at the first failure. That failure is shown in the dialog's message
 * label with the error icon and colour, and focus moves to the field at fault. Padding uses the
 * dialog's flag, colour and size combos; scaling uses the method and mode combos together with the
 * two sizes.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResizeOkListener implements ActionListener {
    private ResizeDialog owner;

    
    ResizeOkListener(ResizeDialog dialog, PdfCapturePanel panel) {
        owner = dialog;
    } 

    @Override
    public final void actionPerformed(ActionEvent e) { 
        
        // Both fields are trimmed first, so " 42 " counts as 42 and input of only blanks counts as
        // empty.
        String newWidth = owner.widthField.getText().trim(); 
        String newHeight = owner.heightField.getText().trim();
        
        // An empty field is left as it is, since there is nothing to clear; the other width
        // failures below also blank the field.
        if (newWidth.isEmpty()) {
           owner.messageLabel.setText(" New Width MUST be specified.");
           owner.messageLabel.setIcon(owner.panel.errorIcon);
           owner.messageLabel.setForeground(owner.panel.errorColor);
           owner.widthField.requestFocus();
        } else if (!owner.panel.isInteger(newWidth)) {
           // Text that is not an integer is cleared, so the user types a new value rather than
           // editing the bad one.
           owner.messageLabel.setText(" New Width MUST be an Integer between 1 and 99999.");
           owner.messageLabel.setIcon(owner.panel.errorIcon);
           owner.messageLabel.setForeground(owner.panel.errorColor);
           owner.widthField.setText("");
           owner.widthField.requestFocus();
        } else if (Integer.parseInt(newWidth) <= 0) {
           owner.messageLabel.setText(" New Width MUST be greater than 0.");
           owner.messageLabel.setIcon(owner.panel.errorIcon);
           owner.messageLabel.setForeground(owner.panel.errorColor);
           owner.widthField.setText("");
           owner.widthField.requestFocus();
        } else if (Integer.parseInt(newWidth) > 99999) {
           owner.messageLabel.setText(" New Width MUST be less than or equal to 99999.");
           owner.messageLabel.setIcon(owner.panel.errorIcon);
           owner.messageLabel.setForeground(owner.panel.errorColor);
           owner.widthField.setText("");
           owner.widthField.requestFocus();
        } else if (newHeight.isEmpty()) {
           owner.messageLabel.setText(" New Height MUST be specified.");
           owner.messageLabel.setIcon(owner.panel.errorIcon);
           owner.messageLabel.setForeground(owner.panel.errorColor);
           owner.heightField.requestFocus();
        } else if (!owner.panel.isInteger(newHeight)) {
           owner.messageLabel.setText(" New Height MUST be an Integer between 1 and 99999.");
           owner.messageLabel.setIcon(owner.panel.errorIcon);
           owner.messageLabel.setForeground(owner.panel.errorColor);
           owner.heightField.setText("");
           owner.heightField.requestFocus();
        } else if (Integer.parseInt(newHeight) <= 0) {
           owner.messageLabel.setText(" New Height MUST be greater than 0.");
           owner.messageLabel.setIcon(owner.panel.errorIcon);
           owner.messageLabel.setForeground(owner.panel.errorColor);
           owner.heightField.setText("");
           owner.heightField.requestFocus();
        } else if (Integer.parseInt(newHeight) > 99999) {
           owner.messageLabel.setText(" New Height MUST be less than or equal to 99999.");
           owner.messageLabel.setIcon(owner.panel.errorIcon);
           owner.messageLabel.setForeground(owner.panel.errorColor);
           owner.heightField.setText("");
           owner.heightField.requestFocus();
        } else {
           // Set image padding
           owner.panel.handleAction("IE_setImagePadding", owner.paddingFlag, owner.paddingColorCombo.getSelectedItem().toString(), "", Integer.parseInt(owner.paddingSizeCombo.getSelectedItem().toString()), 0);
           // Scale the image 
           owner.panel.handleAction("IE_scaleImage", owner.scaleMethodCombo.getSelectedItem().toString(), owner.scaleModeCombo.getSelectedItem().toString(), "", Integer.parseInt(newWidth), Integer.parseInt(newHeight));
           // close stand-alone window
           owner.dialog.dispose();  
        }
    } 

}
