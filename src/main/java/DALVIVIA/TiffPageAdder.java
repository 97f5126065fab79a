/*
 * Adds the pages of a multi-page image file to the panel on a SwingWorker background thread. The
 * constructor marks the panel as adding pages and disables its controls; doInBackground calls
 * addPages, which opens the file with the first matching ImageIO reader, reads each page in the
 * order set by direction, flattens transparency, adds a thumbnail and the page image to the panel,
 * and reports progress. done() then runs on the event thread, clears the adding flag, records and
 * shows any failure in failed and lastError, and restores the buttons.
 */
package DALVIVIA;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.SwingWorker;

final class TiffPageAdder extends SwingWorker<Void, Void> 
{
	/**
	 * Page count, file path and direction ("before" or "after") are fixed at construction.
	 */
	private  int 			numPages;
	private  String			fileName;
	private  String			direction;

	private  PdfCapturePanel viewer;
	
	/**
	 * Index of the file page read in the current loop step.
	 */
	private	 int			pageIndex;
	
	// Set by done() when the adder ended with an error, before its progress listener sees DONE.
	boolean					failed;
	
	// ------------------------------------------------------------------------------------
	public TiffPageAdder( PdfCapturePanel viewer, int numPagesParam, String fileNameParam, String directionParam ) 
	{
		super();
		
		this.viewer    = viewer;
		
		this.numPages  = numPagesParam;
		this.fileName  = fileNameParam;
		this.direction = directionParam;
		
		// Runs on the creating thread, so the panel is locked before execute() starts the
		// background work.
		this.viewer.addingPages = true;
		this.viewer.disableControls();
		
		Logger.log( this.viewer.logIndent + "addTIFFImagePages() instance created..., numPages: " + this.numPages + ", filename: " + this.fileName + ", direction: " + direction + ", addMultiplePages: " + this.viewer.addingPages );
	}
	// ------------------------------------------------------------------------------------
	private Void addPages() throws IOException 
	{		
		ImageReader              reader;
	    Iterator<ImageReader>    iter;
		BufferedImage			 bufImg = null;
		
		try ( FileInputStream fis = new FileInputStream( fileName );
		      ImageInputStream stream = ImageIO.createImageInputStream( fis ) )
		{
	        iter   = ImageIO.getImageReaders( stream );
	        // Throws NoSuchElementException when no reader fits the file. done() reports it.
	        reader = iter.next();

	        reader.setInput( stream ); 	        
	    
		    // "before" reads pages from last to first, so numPages 3 gives indices 2, 1, 0; any
		    // other direction reads 0, 1, 2.
		    for( int i = 0; i < numPages; i++ ) 
		    {
		    	try 
		    	{
			    	if ( direction.equals( "before" ) ) pageIndex = numPages - 1 - i;
			    	else                                pageIndex = i;
		    	
					Logger.log( this.viewer.logIndent + "addTIFFImagePages(), doInBackground - Processing Page: " + ( pageIndex + 1 ) );
	
					bufImg = reader.read( pageIndex );
	    	
					// Thumbnail position follows scanType: "addO+" uses currentExternalPage, or 0
					// on an empty document; "+addO" uses currentIndex; anything else uses 0.
					int currPageIdx = 0;

					bufImg = PdfCapturePanel.flattenTransparency( bufImg );
				
					if ( viewer.scanType.equals( "addO+" ) ) {
						if ( viewer.totalPages == 0 ) currPageIdx = 0;
						else 							 currPageIdx = viewer.currentExternalPage;
					}
					else if ( viewer.scanType.equals( "+addO" ) ) currPageIdx = viewer.currentIndex;
				
					viewer.populateThumbnailsList( bufImg, currPageIdx );
		    	
			    	viewer.addImage( bufImg, viewer.previewPanel.getWidth()-20, viewer.previewPanel.getHeight()-20, "File" );
	    		
					// For "after", currentExternalPage moves on one per page so each next page
					// goes behind the one just added.
					if ( direction.equals( "after" )) viewer.currentExternalPage = viewer.currentExternalPage + 1;
	    		
					Logger.log( this.viewer.logIndent + "doInBackground(), after addImage, currExternalPage: " + viewer.currentExternalPage + ", totPages: " + viewer.totalPages + 
								", indx: " + viewer.currentIndex );
	    				    		
		    		// Progress counts finished pages, 1 to numPages.
		    		setProgress( i + 1 );
		    	}
		    	catch ( Exception ex ) {
		    		// A failing page is logged and skipped without a progress update, and the loop
		    		// goes on with the next page.
		    		Logger.log( this.viewer.logIndent + "doInBackground(), EXCEPTION: " + ex.getMessage() );
		    	}
		    }
	    	
		    reader.dispose();
		    if ( bufImg != null ) bufImg.flush();
		}

		return null;
    }
	// ---------------------------------------------------------------------------------------------------
	//			Restores the viewer controls once all pages have been added.
	// ---------------------------------------------------------------------------------------------------
    @Override
    protected final void done()
    {    	
    	Logger.log( this.viewer.logIndent + "END of Add TIFF Image Page(s)" );
		
		this.viewer.addingPages = false;
		
		// get() rethrows a failure of doInBackground wrapped in ExecutionException, so getCause
		// gives the original error, such as NoSuchElementException when no reader fits.
		try { get(); }
		catch ( Exception ex ) {
			// No page was added: the progress listener leaves the document as it is.
			this.failed = true;
			this.viewer.lastError = "Page(s) could NOT be added from " + this.fileName + ": " + ex.getCause();
			this.viewer.displayErrMsg( this.viewer.lastError );
		}
		    	
    	// Runs after success and failure alike, with true as its argument.
    	this.viewer.finishPageAdd( true );
    	this.viewer.setButtonsEnabled( "ON", "OFF" );
		
		if ( this.viewer.devMgrVisible.equals( "Y" )) this.viewer.selectDeviceButton.setEnabled( true );
		if ( this.viewer.customWmVisible.equals( "Y" )) {  this.viewer.watermarkSpacer.setEnabled( true ); this.viewer.watermarkButton.setEnabled( true ); }
    }
    
    // ---------------------------------------------------------------------------------------------------
    //			Main method invoked by execute() method.										  
	// ---------------------------------------------------------------------------------------------------
    @Override
    protected final Void doInBackground() throws IOException 
    {
    	return addPages();	// invoke the main task.
    }
}
