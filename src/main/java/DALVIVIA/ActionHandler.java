/*
 * Routes Swing action commands from the capture panel's buttons and combo boxes to the
 * PdfCapturePanel given at construction, matching the command string in one if/else chain. Each
 * branch either opens a dialog on the panel, calls the panel's handleAction or handleButtonAction
 * with a command word and mostly empty or zero arguments, or sets panel fields directly. Most
 * document commands first call checkDocumentExists and do nothing when it returns false. State is
 * shared only through the panel: assistMessage is cleared on every event, captureState is set for
 * the length of a goto or delete and then reset to "", and cropState switches the crop button
 * between its enable and cancel roles.
 */
package DALVIVIA;

import SK.gnome.twain.TwainException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

//------------------------------------------------------------------------------------
final class ActionHandler extends AbstractAction 
{
	/**
	 * The panel whose fields and methods every branch reads and changes; the handler holds no
	 * other state, so one instance can serve many controls that differ only in their action
	 * command.
	 */
	private PdfCapturePanel     viewer;

	/**
	 * Stores the panel once; nothing else is set up, so all behaviour comes from actionPerformed
	 * at event time.
	 */
	ActionHandler( PdfCapturePanel viewer ) 
	{
		super();

		this.viewer       = viewer;
	}
	// ------------------------------------------------------------------------------------
	@Override
	public final void actionPerformed( ActionEvent e ) 
	{
		// cropMsg is filled only by the crop-enable branch and autoCrop only by the acquire
		// branch; both start empty so other branches never see a leftover value.
		String 			 cropMsg   = "";
		String           autoCrop = "";
				
		// Cleared before dispatch, so any command turns the assist message flag off; the crop
		// branches set it false again where they rebuild the status text.
		viewer.assistMessage = false;

		//..............................................................................................................................................
		if ( "selectDevice".equals( e.getActionCommand() )) {
			// The "N" argument goes to selectDevice unchanged; a TwainException is only written to
			// the log, so the user sees no dialog from this branch.
			try { viewer.selectDevice( "N" ); }
			catch( TwainException ex ) {
				Logger.log( viewer.logIndent + "EXCEPTION selectDevice: " + ex.getMessage() );
			}
		}
		//..............................................................................................................................................
		else if ( "setDevProps".equals( e.getActionCommand() )) {
			// Each click replaces the previous dialog held in capabilitiesDialog.
			viewer.capabilitiesDialog = new CapabilitiesDialog( viewer );
			// showDialog is static and receives the instance just stored on the panel, so the
			// panel's field and the shown dialog are the same object.
			CapabilitiesDialog.showDialog(viewer.capabilitiesDialog);
		}
		//..............................................................................................................................................
		else if ( "customWM".equals( e.getActionCommand() )) {
			new WatermarkDialog( viewer );
		}
		//..............................................................................................................................................
		else if ( "acquire".equals( e.getActionCommand() )) 
		{
			// The checkbox state becomes the text "true" or "false" because it is passed as the
			// third string argument of handleButtonAction.
			autoCrop = ( viewer.autoCropCheckBox.isSelected() ) ? "true" : "false";
			
			Logger.log( viewer.logIndent + "acquire action, cb autoCrop: " + autoCrop );
			
			try {
				// The page list keeps a fixed 170 px width and follows the viewer panel height minus
				// 10 px.
				viewer.pageListScrollPane.setPreferredSize( new Dimension( 170, ( viewer.viewerPanel.getHeight() - 10 ) ) );
				
				// Clearing the status label before the acquire keeps an older message from staying
				// visible during the new capture.
				viewer.clearStatusLabel();
				
				// "new" as the second argument with all numeric arguments zero; any exception,
				// including one from the resize above, is logged with a stack trace and not shown
				// to the user.
				viewer.handleButtonAction( "acquire", "new", autoCrop, "", 0, 0, 0 );
			}
			catch ( Exception ex ) {
				Logger.log( viewer.logIndent + "acquire() EXCEPTION: " + ex.getMessage() );
				ex.printStackTrace();
			}

		}
		//..............................................................................................................................................
		else if ( "saveDoc".equals( e.getActionCommand() )) 
		{
			// Save opens DialogContext only when checkDocumentExists returns true; otherwise the
			// branch does nothing.
			if ( viewer.checkDocumentExists() ) new DialogContext( viewer );
		}
		//..............................................................................................................................................
		else if ( "goto".equals( e.getActionCommand() )) 
		{
			// Goto acts only while viewer.pageComboActive is true.
			if ( viewer.pageComboActive )
			{
				// "GOTOPAGE" stays in captureState while handleAction, refreshPageInfo and the
				// list scroll run, and is reset to "" at the end so later events see no pending
				// state.
				viewer.captureState = "GOTOPAGE";
				
				// Combo items are page numbers as text, so an item "7" becomes 7; a non-numeric
				// item would throw NumberFormatException out of actionPerformed before
				// captureState is reset.
				int gotoPage = Integer.parseInt( viewer.pageCombo.getSelectedItem().toString() );
				
				Logger.log( viewer.deepIndent + "actionListener() goto, Selected Page#: " + gotoPage + ", changeImageAction: " + viewer.captureState );
				
				// The page number goes as the first int argument with 0 as the second; afterwards
				// refreshPageInfo gets the same number and the left list is scrolled to whatever
				// currentIndex these calls leave.
				viewer.handleAction( "goto", "", "", "", gotoPage, 0 );
				
				// Update Image Preview Panel (right)
				viewer.refreshPageInfo( "", gotoPage );	
				// Update Left Panel Page No and Selected Image.
				//--------------------------------------------------------
				
				viewer.pageList.ensureIndexIsVisible( viewer.currentIndex );
		
				viewer.captureState = "";				
			}
		}
		//..............................................................................................................................................
		else if ( "prev".equals( e.getActionCommand() )) {
			// The four navigation commands delegate to static helpers on PdfCapturePanel that take
			// the panel as argument; none of them calls checkDocumentExists here.
			PdfCapturePanel.showPreviousPage(viewer);
		}
		//..............................................................................................................................................
		else if ( "next".equals( e.getActionCommand() )) {
			PdfCapturePanel.showNextPage(viewer);
		}
		//..............................................................................................................................................
		else if ( "first".equals( e.getActionCommand() )) 
		{
			PdfCapturePanel.showFirstPage(viewer);
		}
		//..............................................................................................................................................
		else if ( "last".equals( e.getActionCommand()) ) 
		{
			PdfCapturePanel.showLastPage(viewer);
		}
		//..............................................................................................................................................
		else if ( "zoomin".equals( e.getActionCommand()) ) 
		{
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "zoomin", "", "", "", 0, 0 );
		}
		//..............................................................................................................................................
		else if ( "zoomout".equals( e.getActionCommand()) ) 
		{
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "zoomout", "", "", "", 0, 0 );
		}
		//..............................................................................................................................................
		else if ( "fitWidth".equals( e.getActionCommand()) ) 
		{
			// View resets all use the "reset" command word, with FIT_WIDTH, FIT_PAGE or
			// ACTUAL_SIZE as the first string argument choosing the mode.
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "reset", "FIT_WIDTH", "", "", 0, 0 );
		}
		//..............................................................................................................................................
		else if ( "fitPage".equals( e.getActionCommand() )) 
		{
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "reset", "FIT_PAGE", "", "", 0, 0 );
		}		
		//..............................................................................................................................................
		else if ( "actualSize".equals( e.getActionCommand() )) 
		{
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "reset", "ACTUAL_SIZE", "", "", 0, 0 );
		}
		//..............................................................................................................................................
		else if ( "useMagnifier".equals( e.getActionCommand() )) 
		{
			if ( viewer.checkDocumentExists() ) 
			{
				// Sends the opposite of the current magnifierEnabled value, so false sends "true"
				// and true sends "false"; the flag itself is not changed in this class.
				if ( !viewer.magnifierEnabled ) viewer.handleAction( "useMagnifier", "true", "", "", 0, 0 );
				else 						       viewer.handleAction( "useMagnifier", "false", "", "", 0, 0 );	
			}
		}
		//..............................................................................................................................................
		else if ( "close".equals( e.getActionCommand() )) 
		{
			if ( viewer.checkDocumentExists() ) {
				// Buttons are switched off before the close is handed to handleAction, so they are
				// already disabled while the close runs.
				viewer.setButtonsEnabled( "OFF", "OFF" );
				
				viewer.handleAction( "close", "", "", "", 0, 0 );
			}
		}	
		//..............................................................................................................................................
		else if ( "delCurrPage".equals( e.getActionCommand() )) 
		{
			if ( viewer.checkDocumentExists() ) {
				// "DELPAGE" stays set through the delete and the refresh below, then is reset to
				// "".
				viewer.captureState = "DELPAGE";
				
				// Both int arguments are currentExternalPage, so the range covers exactly the page
				// being viewed, for example 4 to 4.
				viewer.handleAction( "delete", "", "", "", viewer.currentExternalPage, viewer.currentExternalPage );
								
				// Update Left Panel Page No and Selected Image.
				viewer.refreshPageInfo( "Delete", viewer.currentIndex );
				
				// After the delete the list selection and scroll follow currentIndex as the delete
				// and refresh left it.
				viewer.pageList.setSelectedIndex( viewer.currentIndex );
				viewer.pageList.ensureIndexIsVisible( viewer.currentIndex );
			
				viewer.captureState = "";
			}
		}
		//..............................................................................................................................................
		else if ( "delPages".equals( e.getActionCommand() )) 
		{
			// Multi-page deletion goes through DeletePagesDialog, and only when a document exists.
			if ( viewer.checkDocumentExists()) 		
				new DeletePagesDialog( viewer );
		}
		//..............................................................................................................................................
		else if ( "+addO".equals( e.getActionCommand() )) {	
			
			// "+addO" and "addO+" insert an image file and do not check for an open document; the
			// "selectFile" call returns the chosen path, and null ends the event with nothing
			// added.
			String fileToAdd = viewer.handleButtonAction( "selectFile", "nonPDFImageFiles", "", "", 0, 0, 0 );
			
			if ( fileToAdd == null ) return;
		
			// The fourth string argument gives the insert position: "before" here, "after" in the
			// next branch.
			viewer.handleAction( "+addO", fileToAdd, "", "before", 0, 0 );			
			
			// false here, whereas the TIFF page adder's done() calls finishPageAdd(true).
			viewer.finishPageAdd( false );
		}	
		//..............................................................................................................................................
		else if ( "addO+".equals( e.getActionCommand() )) {
		 
			String fileToAdd = viewer.handleButtonAction( "selectFile", "nonPDFImageFiles", "", "", 0, 0, 0 );

			if ( fileToAdd == null ) return;

			viewer.handleAction( "addO+", fileToAdd, "", "after", 0, 0 );			
			
			viewer.finishPageAdd( false );
		}	
		//..............................................................................................................................................
		else if ( "+add".equals( e.getActionCommand() )) {
			if ( viewer.checkDocumentExists() ) {
				// Scanner adds need both an open document and a non-empty deviceName; without a
				// device an error dialog is shown and the event ends before any acquire.
				if ( viewer.deviceName.isEmpty() ) {
					JOptionPane.showMessageDialog( PdfCapturePanel.frame, "Please select Imaging Device first prior to acquiring any image.", 
						   					       "Image Acquisition", JOptionPane.ERROR_MESSAGE, new ImageIcon( PdfCapturePanel.errorIconUrl ) );
							
					return;
				}
				else 
				{
					try {
						// Same page-list sizing as the acquire branch, done before the scan so the
						// list has its height when pages arrive.
						viewer.pageListScrollPane.setPreferredSize( new Dimension( 170, ( viewer.viewerPanel.getHeight() - 10 ) ) );

						viewer.handleAction( "+add", "", "", "", 0, 0 );
					
						viewer.finishPageAdd( false );
					} 
					catch ( Exception ex ) {
						// Only the message is logged here; unlike acquire, no stack trace is
						// printed.
						Logger.log( viewer.logIndent + "EXCEPTION: " + ex.getMessage() );
					}
				}
			}	
		}
		//..............................................................................................................................................
		else if ( "add+".equals( e.getActionCommand()) ) {
			if ( viewer.checkDocumentExists() ) {
				if ( viewer.deviceName.isEmpty() ) {
					JOptionPane.showMessageDialog( PdfCapturePanel.frame, "Please select Imaging Device first prior to acquiring any image.", 
								   				       "Image Acquisition", JOptionPane.ERROR_MESSAGE, new ImageIcon( PdfCapturePanel.errorIconUrl ) );
						
					return;
				}
				else 
				{
					try {
						viewer.pageListScrollPane.setPreferredSize( new Dimension( 170, ( viewer.viewerPanel.getHeight() - 10 ) ) );

						viewer.handleAction( "add+", "", "", "", 0, 0 );
						
						viewer.finishPageAdd( false );
					} 
					catch ( Exception ex ) {
						Logger.log( viewer.logIndent + "EXCEPTION: " + ex.getMessage() );
					}
				}
			}	
		}
		//..............................................................................................................................................
		else if ( "rotateACW".equals( e.getActionCommand()) ) 
		{
			// Rotation direction is the first string argument: "false" for anticlockwise, "true"
			// for clockwise.
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "rotate", "false", "", "", 0, 0 );
		}
		//..............................................................................................................................................
		else if ( "rotateCW".equals( e.getActionCommand() )) 
		{
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "rotate", "true", "", "", 0, 0 );
		}
		//..............................................................................................................................................
		else if ( "IE_enableCrop".equals( e.getActionCommand() ) ) 
		{
		    // IE_enableCrop is a toggle keyed on cropState: while it is "ENABLE" the click starts
		    // crop mode, any other value makes the same click cancel it.
		    URL      cropIcon;
		    
			if ( viewer.checkDocumentExists() ) {
				
				if ( viewer.cropState == "ENABLE" ) 
				{
					viewer.assistMessage = false;
					
					// When cbCropOnRelease is selected, releasing the mouse crops at once;
					// otherwise the text tells the user to finish with the crop or cancel button.
					if ( viewer.cbCropOnRelease.isSelected() ) cropMsg = "Draw rectangular area while dragging mouse to end point and release the left mouse button to crop it.";
					else 						      		  cropMsg = "Draw rectangular area while dragging mouse to end point and release the left mouse button. Then, press 'Crop Image' button to crop it OR 'Cancel Crop' button to return to Normal mode.";
					
					// The status text is set before enableCropAfterAcquire so the instruction is
					// visible when crop mode starts.
					viewer.refreshStatusLabel( viewer.infoColor, cropMsg, viewer.infoIcon );
					
					viewer.enableCropAfterAcquire();
				}
				else 
				{
					// Cancel path: cancel the crop, turn buttons back on, then put cropState,
					// tooltip and icon back to their enable state so the next click starts crop
					// mode again.
					viewer.handleAction( "IE_cancelCrop", "", "", "", 0, 0 );
					
					viewer.setButtonsEnabled( "ON", "OFF" );
					
					// Device select and watermark controls are re-enabled only when their flags are
					// "Y", the same rule done() applies after a TIFF add.
					if ( viewer.devMgrVisible.equals( "Y" )) viewer.selectDeviceButton.setEnabled( true );
					if ( viewer.customWmVisible.equals( "Y" )) {  viewer.watermarkSpacer.setEnabled( true ); viewer.watermarkButton.setEnabled( true ); }

					viewer.cropState = "ENABLE";
					
					viewer.enableCropButton.setToolTipText( "Enable Crop" );
					
					// The icon is looked up from the classpath root through PdfCapturePanel's
					// class.
					cropIcon = PdfCapturePanel.class.getResource( "/icons/enableCrop.gif" );
					
					viewer.enableCropButton.setIcon( new ImageIcon( cropIcon ) );
					
					// Page navigation is switched back on only on this cancel path.
					viewer.updatePageNavigation( "ON" );
				}
			}
			
			// Runs after either path, and also when no document exists, whenever devMgrVisible is
			// "Y".
			if ( viewer.devMgrVisible.equals( "Y" )) {
				Logger.log( viewer.logIndent + "Calling setDevMgrControls() from ActionListener..." );		
				
				viewer.setScannerControls();
			}
		}
		//..............................................................................................................................................
		else if ( "IE_cropImage".equals( e.getActionCommand() ) ) 
		{
		    URL      cropIcon;
			
			// The crop returns an error text kept in cropError; a non-empty text is shown in an
			// error dialog and the event ends with cropState and the buttons left as they were.
			viewer.cropError = viewer.handleButtonAction( "IE_cropImage", "", "", "", 0, 0, 0 );
			
			if ( viewer.cropError != "" ) {
				JOptionPane.showMessageDialog( PdfCapturePanel.frame, viewer.cropError, "ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon( PdfCapturePanel.errorIconUrl ) );
				return;
			}
			
			// On success the same restore as the cancel path follows: buttons on, crop button back
			// to its enable look, navigation on and cropState "ENABLE".
			viewer.setButtonsEnabled( "ON", "OFF" );
							
			viewer.enableCropButton.setToolTipText( "Enable Crop" );
			
			cropIcon = PdfCapturePanel.class.getResource( "/icons/enableCrop.gif" );
			
			viewer.enableCropButton.setIcon( new ImageIcon( cropIcon ) );
			
			viewer.updatePageNavigation( "ON" );
			
			viewer.cropState = "ENABLE";
						
			// Unlike the cancel path, the device button is re-enabled and the scanner controls
			// refreshed inside one flag check.
			if ( viewer.devMgrVisible.equals( "Y" )) {
				viewer.selectDeviceButton.setEnabled( true );
				viewer.setScannerControls();		
			}
			
			if ( viewer.customWmVisible.equals( "Y" )) {  viewer.watermarkSpacer.setEnabled( true ); viewer.watermarkButton.setEnabled( true ); }
			
			// Assist flag and status label are cleared last so the crop instruction does not stay
			// on screen.
			viewer.assistMessage = false;
			
			viewer.clearStatusLabel();
		}
		//..............................................................................................................................................
		else if ( "IE_mirrorImage".equals( e.getActionCommand() ) ) {
			if ( viewer.checkDocumentExists() )	viewer.handleAction( "IE_mirrorImage", "", "", "", 0, 0 );			
		}
		//..............................................................................................................................................
		else if ( "IE_flipImage".equals( e.getActionCommand() ) ) {
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "IE_flipImage", "", "", "", 0, 0 );			
		}		
		//..............................................................................................................................................
		else if ( "IE_convGrayscale".equals( e.getActionCommand() )) 
		{
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "IE_convGrayscale", "", "", "", 0, 0 );			
		}
		//..............................................................................................................................................
		else if ( "IE_restoreOrigImage".equals( e.getActionCommand() ))
		{
			if ( viewer.checkDocumentExists() ) viewer.handleAction( "IE_restoreOrigImage", "", "", "", 0, 0 );			
		}
		//..............................................................................................................................................
		else if ( "IE_scaleImage".equals( e.getActionCommand() )) 
		{
		 	// The resize dialog opens without a document check.
		 	new ResizeDialog( viewer );
		}
		//..............................................................................................................................................
		else if ( "setMagnifierSize".equals( e.getActionCommand() ))
		{
			String magSize = ( String ) viewer.magnifierSizeCombo.getSelectedItem();
			
			// The selected combo text is passed unchanged as the first string argument; the
			// magnifier scale branch below works the same way.
			viewer.handleAction( "setMagnifierSize", magSize, "", "", 0, 0 );
		}
		//..............................................................................................................................................
		else if ( "setMagnifierScale".equals( e.getActionCommand() ))
		{
			String magScale = ( String ) viewer.magnifierScaleCombo.getSelectedItem();
			
			viewer.handleAction( "setMagnifierScale", magScale, "", "", 0, 0 );
		}
		//..............................................................................................................................................
		else if ( "setImageTypeSel".equals( e.getActionCommand() )) 
		{
			String itypeSelected = ( String ) viewer.imageTypeCombo.getSelectedItem();
			
			// Maps the visible choice to a code: "Color" gives "C", "Grayscale" gives "G", and any
			// other item gives "BW".
			if      ( itypeSelected.equals( "Color" ) ) 	   viewer.colorChoice = "C";
			else if ( itypeSelected.equals( "Grayscale" ) )    viewer.colorChoice = "G";
			else                                               viewer.colorChoice = "BW";
	
			// colorChoice is stored on the panel before applyImageType uses it.
			viewer.applyImageType( viewer.colorChoice );
		}
		//..............................................................................................................................................
		else if ( "setResolution".equals( e.getActionCommand())) 
		{
	    	String resolSelected = ( String ) viewer.resolutionCombo.getSelectedItem();
	    		    	
	    	// setResolution gets the raw text, then the parsed value is kept in viewer.resolution;
	    	// "300" becomes 300, and a non-numeric item throws after setResolution has already
	    	// run.
	    	viewer.setResolution( resolSelected );
	    	
	    	viewer.resolution = Integer.parseInt( resolSelected );
	    	
	    	Logger.log( viewer.logIndent + "setResolution(), Viewer Resolution: " + viewer.resolution );
		}
		//..............................................................................................................................................
		else if ( "setPageSize".equals( e.getActionCommand() )) 
		{
	    	String pageSizeSelected = ( String ) viewer.pageSizeCombo.getSelectedItem();
	    	
	    	// The page size text goes to setPageSize unchanged.
	    	viewer.setPageSize( pageSizeSelected );
		}
		//..............................................................................................................................................
		else if ( "uploadURL".equals( e.getActionCommand()) ) 
		{
			try {
				// Upload steps run in order: parent folder, form target, auto-upload "Y", then the
				// upload of "ALL" pages; an exception stops the remaining steps and goes to
				// System.err, not the log file.
				viewer.setParentFolder( "C:\\Applications\\EzyImagingSuite\\", "http://192.168.0.88:8086/EIS/" );
				
				viewer.setUrlFormValues( "http://192.168.0.88:8086/fileuploader/ReceiveFileServlet", "" );
				
				viewer.setAutoUploadOption( "Y" );

				// Upload selected or All pages in Pdf Format to Web Server Local File System
				viewer.uploadPdfUrl( "C:\\Applications\\EzyImagingSuite\\", "70pgsTest", "ALL" );   
			} 
			catch ( Exception ex ) { 
				System.err.println( "uploadURL EXCEPTION: " + ex.getMessage() );
			} 		
		}
		//..............................................................................................................................................
		else if ( "uploadFTP".equals( e.getActionCommand()) ) {
			
			String destFolder = "";
			
			try {
				// The auto-upload flag is set before the server settings so it is in place for the
				// upload below.
				viewer.ftpAutoUploadFlag = "Y";
				
				// setFtpServer( String ftpServer, String ftpUserName, String ftpPassword, String ftpPortNo, String ftpProtocol )
				viewer.setFtpServer( "ftp.upload.example", "ftp_user", "FTP_PASSWORD", "21", "FTPS" );
				
				// setFtpServer reports problems through lastError; any non-empty lastError ends
				// the event before upload.
				if ( !viewer.lastError.isEmpty() ) return;
					
				String folder = "/UploadTest";
									
				// An empty folder becomes the marker "$NULL$"; any other value is used as it is,
				// so "/UploadTest" stays "/UploadTest".
				if ( folder.isEmpty() || folder.equals( "" ) ) destFolder = "$NULL$";
				else 										   destFolder = folder;
				
				Logger.log( viewer.logIndent + "uploadFTP(), folder: " + destFolder );
				
				// Overwrite is set to "Y" before uploadPdfFtp sends "ALL" pages under the given
				// name.
				viewer.setOverwriteSave( "Y" );

				viewer.uploadPdfFtp( destFolder, "FTP_test5", "ALL" );
			}
			catch ( Exception ex ) { 
				// Like the URL upload, failures go to System.err only.
				System.err.println( "uploadFTP EXCEPTION: " + ex.getMessage() );
			}
		}
	}
}
