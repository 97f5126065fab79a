/*
 * Static helpers shared across the panel: a timestamped UTF-8 log file in the temp folder, checks
 * that a URL or local file exists, reading one image from a file or classpath URL, and drawing a
 * watermark on preview images. initLog must run once before log or logCr, since both write through
 * logWriter, which stays null until then. addWatermark reads its watermark image through readImage
 * and decides from the licensed product type whether to draw it at all.
 */
package DALVIVIA;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.geometry.Positions;
import net.coobird.thumbnailator.resizers.configurations.Rendering;

import org.imgscalr.Scalr;

/**
 * Abstract with only static members, so it is used without instances.
 */
public abstract class Logger {
	
	// -----------------------------------------------
	// Session related variables.
	// -----------------------------------------------
	public static String appType    = "FRONTEND";
	public static String printSvrInfoMsgs    = "Y";
		
	// -----------------------------------------------
	// Logging related variables.
	// -----------------------------------------------
	
	private static boolean 		  logInitialized = false;
	/**
	 * Prefix put before the messages this class writes itself.
	 */
	private static String 		  indent         = "     ";
	/**
	 * The folder of the log file.
	 */
	private static String         tempDir        = System.getProperty( "java.io.tmpdir" );
	private static DateFormat     timestampFormat= new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" );
	/**
	 * Used only for the log file name, giving a name of the form EPC_JC_Msgs_ddMMyyyy_HHmmss.log,
	 * so each session gets its own file.
	 */
	private static DateFormat     fileStampFormat= new SimpleDateFormat( "ddMMyyyy_HHmmss" );
	private static String         logFilePath    = "";
	private static PrintWriter    logWriter      = null;
	
	// ------------------------------------------------------------------------------------
	protected static void initLog() throws FileNotFoundException, UnsupportedEncodingException 
	{	
		// Only the first call creates the file; later calls keep the existing writer.
		if ( !logInitialized )
		{
			logFilePath = new File( tempDir, "EPC_JC_Msgs_" + fileStampFormat.format( new Date() ) + ".log" ).getPath();
			
			System.out.println( "Ezy PDF Capture Runtime Log: " + logFilePath );
			
			logWriter = new PrintWriter( logFilePath, "UTF-8" );
			logInitialized = true;
		}
	}
	
	// ------------------------------------------------------------------------------------
	protected static void log( String message ) 
	{	
		// Each line is flushed at once so the file is current even if the process stops without
		// closing the writer.
		logWriter.append( timestampFormat.format( new Date() ) + ": " + message + "\n" );
		logWriter.flush();
	}
	// ------------------------------------------------------------------------------------
	protected static void logCr( String message, String logLevel )
	{
		// Writes only when logLevel is exactly "CR", with a blank line first; any other level
		// drops the message.
		if ( logLevel.equals( "CR" ) ) {
			logWriter.append( "\n" + timestampFormat.format( new Date() ) + ": " + message + "\n" );
			logWriter.flush();
		}
	}
	// ------------------------------------------------------------------------------------
	protected static final String getValidity() 
	{
		if ( LicenseValidator.isLicensed() ) return "VALID";
		else 							     return "INVALID";
	}
	// ------------------------------------------------------------------------------------
	protected static String checkUrlExists( String URLfile ) throws IOException
    {
        HttpURLConnection conn = null;
		
        log( indent + "Checking if URL File exists..., URLfile: " + URLfile ); 
		try 
		{
			// setFollowRedirects is static, so redirects stay off for every HttpURLConnection
			// created afterwards in the JVM; a redirect answer such as 302 then counts as not
			// found.
			HttpURLConnection.setFollowRedirects( false );
			conn = ( HttpURLConnection ) new URL( URLfile ).openConnection();
			
	        // HEAD asks only for headers, so the file body is not downloaded.
	        conn.setRequestMethod( "HEAD" );
			conn.setUseCaches( false );
			
			int responseCode = conn.getResponseCode();
			
			log( indent + "Response Code: " + responseCode );
			
			// Only 200 gives "OK"; 404, 302 or any other code gives the not-found text.
			if ( conn.getResponseCode() != HttpURLConnection.HTTP_OK ) return "Unknown Host or File not found on Application Server.";
	        else 
	        	return "OK";
			
		} 
		catch ( Exception ex ) 
		{
			// This second getResponseCode call can throw as well, which is why the method declares
			// IOException even though it otherwise returns error text.
			if ( conn != null ) log( indent + "Response Code: " + conn.getResponseCode() );
					
			return "URLfileExists() EXCEPTION: " + ex.getMessage();
		}	    
    }
	// ------------------------------------------------------------------------------------
	protected static String checkFileExists( String file ) 
	{
		File     f   = null;
		
		log( indent + "Checking if file exists..." ); 
		
		// exists() is also true for a directory, so a folder path returns "OK".
		f = new File( file );
		
		// File or directory exists.
		if ( f.exists() ) return "OK";
		
		return "Unknown File.";  // File or directory does not exist.
	}
	
	/*
	 * Method to compute scale based on the image/source height & width and destination height and width.
	 */
	// ------------------------------------------------------------------------------------
	protected static double computeScale( int srcWidth, int srcHeight, int destWidth, int destHeight )
	{
		// Picks the smaller ratio so the result fits both sides: 2000x1000 into 800x600 gives
		// min(0.4, 0.6) = 0.4.
		return Math.min( ( double ) destWidth / srcWidth, ( double ) destHeight / srcHeight );
	}
	//
	// Method to read an image regardless of the type, either configuration file or watermark image.
	// ------------------------------------------------------------------------------------
	protected static BufferedImage readImage( String readType, String fileName, URL internalFileName ) throws IOException
	{
		BufferedImage            img     = null;
		ImageInputStream         iis;
		InputStream              urlStream = null;
	    Iterator<ImageReader>    iter;
		
	    // is type is Standard, then change extension type to PNG.
	    if ( readType.equals( "STD" ) ) 			                 // internal file
	    	iter = ImageIO.getImageReadersByFormatName( "png" ); 
	    else 
	    	iter = ImageIO.getImageReadersByFormatName( fileName.substring( fileName.lastIndexOf( '.' ) + 1 ) );

	    if ( !iter.hasNext() ) throw new IOException( "No reader for format available." );
	
	    ImageReader reader = iter.next();
	    
	    try
	    {
	    	if ( readType.equals( "STD" ) )	{                   // use internal file as source
	    		iis = ImageIO.createImageInputStream( urlStream = internalFileName.openStream() );
	    	}
	    	else { 
	    		File file = new File( fileName ); // use external file as source
	    	
	    		iis = ImageIO.createImageInputStream( file ); 
	    	}
	
	    	// Seek-forward-only is set, and only image 0 is read, so a multi-image file gives its
	    	// first image.
	    	reader.setInput( iis, true );
	
	    	img = reader.read( 0 );
	    	
	    	iis.close();
	    	if ( urlStream != null ) urlStream.close();
	    }
	    catch ( Error err ) {
	    	log( indent + "readWMImg(), Error in reader.read(0): " + err );
	    }
	    
	    reader.dispose();
	    
	    return img;
	}
	// Method to apply watermark depending on product type for preview panel.
	// ------------------------------------------------------------------------------------
	protected static BufferedImage addWatermark( BufferedImage img, URL wmURL )
	{
		BufferedImage    wm_Img;
		Graphics2D       wm_g2;
		String 			 productType;
		
		productType = LicenseManager.getProductType();
		
	    // The image is copied into an RGB buffer without alpha; for product types other than these
	    // three the plain copy is returned.
	    wm_Img = new BufferedImage( img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB );
 
	    wm_g2  = ( Graphics2D ) wm_Img.getGraphics();
 
	    wm_g2.drawImage( img, 0, 0, null );

		if ( productType.equals( "TV" ) || productType.equals( "DUV" ) || productType.equals( "ESV" ) ) 
		{
			float opacity = 0.35f;
			
			// TV uses opacity 0.35, DUV and ESV use 0.20.
			if ( productType.equals( "DUV" ) || productType.equals( "ESV" ) ) opacity = 0.20f;
							 
			try 
			{
			    BufferedImage wm_img = readImage( "STD", "", wmURL ); // read default watermark image from internal filesystem.
			    					    
			    // Resizing the watermark image
				int watermark_width  = ( img.getWidth() / 100 ) * 90;
				int watermark_height = ( img.getHeight() / 100 ) * 90;
									
				BufferedImage wm_scaledImg = Scalr.resize( wm_img, Scalr.Method.QUALITY, Scalr.Mode.AUTOMATIC, 
											 watermark_width, watermark_height );
	
				try 
				{
					// Draws the scaled mark at the top and bottom centre; on failure wm_Img keeps
					// the unmarked copy.
					wm_Img = Thumbnails.of( wm_Img )
				    		.scale( 1.0 )
				    		.rendering( Rendering.DEFAULT )
				    		.watermark( Positions.TOP_CENTER, wm_scaledImg, opacity )
				    		.watermark( Positions.BOTTOM_CENTER, wm_scaledImg, opacity )
				    		.asBufferedImage();
				} 
				catch ( Exception ex ) { 
					log( indent + "waterMarker(), wm_Img Creation EXCEPTION: \n\t" + ex );
				}

			    wm_scaledImg.flush();
			} 
			catch ( Exception ex ) { 
				log( indent + "waterMarker(), wm_Img Creation EXCEPTION: \n\t" + ex ); 
			}
			
			wm_g2.dispose();
		}

		return wm_Img;
	}
}
