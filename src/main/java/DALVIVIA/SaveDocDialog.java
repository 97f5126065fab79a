/*
 * Builds a borderless, application-modal wait window for a document save, and starts the
 * SaveWorker that does the save before the window is shown. A SaveDocDoneListener attached to the
 * worker receives the dialog, which gives it the means to close the window. The constructor blocks
 * at setVisible until the dialog is disposed, so everything after that call runs only once the
 * save window is gone.
 */
package DALVIVIA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Modal wait dialog shown while a SaveWorker runs. It borrows the panel's progress bar and
 * replaces the panel's saveStatusLabel.
 */
final class SaveDocDialog {
    final PdfCapturePanel owner;

    public SaveDocDialog(PdfCapturePanel panel) {
        JLabel infoTitle;
        JPanel waitPanel;
        JPanel titlePanel;
        JPanel progressPanel;
        JPanel statusPanel;
        ImageIcon saveIcon;
        Font titleFont;
        
        owner = panel; 
        SwingWorker worker;
        JDialog dialog;
        Window parentWindow;
        
        Logger.log(owner.logIndent + "ShowDocSaveAction, docOrigin: " + owner.docOrigin);
        worker = new SaveWorker(this, panel);        
        // The dialog is owned by the window holding viewerPanel, so it stays in front of that
        // window.
        parentWindow = SwingUtilities.getWindowAncestor(owner.viewerPanel);

        dialog = new JDialog(parentWindow, "Dialog", Dialog.ModalityType.APPLICATION_MODAL);
        // The listener is hooked up before execute so that it sees the worker's state changes from
        // the start of the run.
        worker.addPropertyChangeListener(new SaveDocDoneListener(this, panel, dialog));
        worker.execute();
        
        titlePanel = new JPanel();
        waitPanel = new JPanel();        
        infoTitle = new JLabel();
        progressPanel = new JPanel(new FlowLayout());
        statusPanel = new JPanel();
        titleFont = new Font("Tahoma", Font.BOLD, 14);
        saveIcon = new ImageIcon(this.getClass().getResource("/icons/saveLNF.gif"));

        dialog.setSize(new Dimension(600, 120));
        dialog.getRootPane().setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.DARK_GRAY));
        dialog.setResizable(false);
        dialog.setBackground(Color.LIGHT_GRAY);
        
        waitPanel.setLayout(new BorderLayout());
        waitPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
        waitPanel.setBackground(Color.LIGHT_GRAY);
        dialog.setUndecorated(true); 

        titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.setBackground(Color.WHITE);
        titlePanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        // The title wording is chosen from docOrigin, with the local folder text as the fallback.
        infoTitle.setText("Save Document to " + (owner.docOrigin == "SNF" ? "Shared Network Folder" : "Local Folder"));
        infoTitle.setBackground(Color.WHITE);
        infoTitle.setIcon(saveIcon);
        infoTitle.setFont(titleFont);
        titlePanel.add(infoTitle);
        waitPanel.add(titlePanel, BorderLayout.NORTH);

        progressPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        progressPanel.add(new JLabel("Progress:", SwingConstants.CENTER));        
        owner.progressBar.setPreferredSize(new Dimension(200, 30));
        owner.progressBar.setStringPainted(true);
        // The shared bar is reset to 0 because it may still hold a value from an earlier run, such
        // as the 100 set when an upload finished.
        owner.progressBar.setValue(0);
        owner.progressBar.revalidate();	
        owner.progressBar.repaint();	        
        // Adding the panel's own progress bar here takes it out of whatever container held it
        // before, since a Swing component has only one parent.
        progressPanel.add(owner.progressBar);        
        waitPanel.add(progressPanel);

        statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPanel.setBackground(new Color(230, 230, 230));
        statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        
        // A fresh label replaces saveStatusLabel on the panel, so code that updates that field
        // during the save writes into this dialog's status line.
        owner.saveStatusLabel = new JLabel();
        owner.saveStatusLabel.setText("Saving Document. Please Wait...");
        owner.saveStatusLabel.setIcon(owner.workingIcon);
        owner.saveStatusLabel.setForeground(owner.infoColor);
        owner.saveStatusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));                
        statusPanel.add(owner.saveStatusLabel);
        statusPanel.setVisible(true);
        waitPanel.add(statusPanel, BorderLayout.SOUTH);

        waitPanel.validate();
        waitPanel.repaint();

        dialog.add(waitPanel);
        // Centring on viewerPanel places the window over the viewer it belongs to.
        dialog.setLocationRelativeTo(owner.viewerPanel);
        // Because the dialog is modal, this call returns only after the dialog has been disposed.
        dialog.setVisible(true);

        dialog.validate();
        dialog.repaint();
    }

}
