/*
 * Shows a modal, borderless wait window with an endless progress bar and the file name while a
 * PdfOptimizeWorker runs in the background. The constructor starts the worker and hooks an
 * OpenDocListener to it before building the window, so the worker is already running while the
 * layout is assembled. The dialog is application-modal, so the setVisible call blocks the
 * constructor until something disposes the dialog. The listener is handed the dialog, which gives
 * it the means to close the window.
 */
package DALVIVIA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

final class OpenDocDialog {
    final DocumentOpenPanel app;
    
    public OpenDocDialog(DocumentOpenPanel panel, String filename){ 
        JLabel titleLabel;
        JPanel waitPanel;
        JPanel messagePanel;
        JPanel headerPanel;
        ImageIcon titleIcon;
        JProgressBar progressBar;        
        JLabel statusLabel;
        JPanel statusPanel;
        Font titleFont;
        
        app = panel; 
        SwingWorker worker;
        JDialog dialog;
        
        Logger.log(app.logPrefix + "[OpenDoc] ShowOpenDBDoc()");
        
        worker = new PdfOptimizeWorker(this, panel);
        // A null owner leaves the dialog without a parent window, so the platform chooses where it
        // appears instead of placing it relative to a panel.
        dialog = new JDialog(null, "Dialog", Dialog.ModalityType.APPLICATION_MODAL);
        
        // The listener is attached before execute so that it sees the worker's property changes
        // from the start of the run.
        worker.addPropertyChangeListener(new OpenDocListener(this, panel, dialog));
        worker.execute();

        titleLabel = new JLabel();
        headerPanel = new JPanel();
        waitPanel = new JPanel();
        messagePanel = new JPanel(new FlowLayout());
        statusPanel = new JPanel();
        titleFont = new Font("Tahoma", Font.BOLD, 14);
        titleIcon = new ImageIcon(this.getClass().getResource("/icons/EPC.gif"));
        progressBar = new JProgressBar(0, 100);

        dialog.setSize(new Dimension(400, 120));
        dialog.getRootPane().setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.DARK_GRAY));
        dialog.setResizable(false);

        waitPanel.setLayout(new BorderLayout());
        waitPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
        waitPanel.setBackground(Color.LIGHT_GRAY);
        // setUndecorated is only allowed before the dialog is first displayed, and here it runs
        // well ahead of setVisible.
        dialog.setUndecorated(true); 

        headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        titleLabel.setText("Open Database Document");
        titleLabel.setBackground(Color.WHITE);
        titleLabel.setIcon(titleIcon);
        titleLabel.setFont(titleFont);
        headerPanel.add(titleLabel);
        waitPanel.add(headerPanel, BorderLayout.NORTH);

        messagePanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        progressBar.setPreferredSize(new Dimension(200, 30));
        // Indeterminate mode makes the bar animate without a value, with Loading... painted over
        // it.
        progressBar.setIndeterminate(true); 
        progressBar.setString("Loading...");
        progressBar.setStringPainted(true);
        progressBar.setVisible(true);
        messagePanel.add(progressBar);
        waitPanel.add(messagePanel);

        statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPanel.setBackground(new Color(230, 230, 230));
        statusPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        
        statusLabel = new JLabel();
        statusLabel.setText(filename);
        statusLabel.setIcon(app.workingIcon);
        statusLabel.setForeground(app.highlightColor);
        statusLabel.setFont(new Font("Tahoma", Font.BOLD, 14));                
        statusPanel.add(statusLabel);
        
        statusPanel.setVisible(true);
        waitPanel.add(statusPanel, BorderLayout.SOUTH);

        waitPanel.validate();
        waitPanel.repaint();

        dialog.add(waitPanel);
        dialog.setLocationByPlatform(true);
        // This call blocks until the dialog is disposed, so the validate and repaint below run
        // only after the window has closed.
        dialog.setVisible(true);

        dialog.validate();
        dialog.repaint();
   
	}

}
