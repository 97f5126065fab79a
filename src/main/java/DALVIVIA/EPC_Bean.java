/*
 * Exposes the capture panel to an Oracle Forms form as a VBean whose EIS_ methods are the calls
 * the form makes. The constructor checks the license state reported by Logger and, unless it is
 * "INVALID", creates one DbConnection and a PdfCapturePanel that shares it, placing the panel in
 * the bean's centre. Nearly every EIS_ method logs its arguments and forwards them to that panel
 * or connection. Save, upload and BLOB-insert calls set the static isProcessComplete flag to "N"
 * before starting, and the form polls EIS_isProcessCompleted to learn when it reads "Y" again.
 */
package DALVIVIA;

import java.awt.BorderLayout;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import oracle.forms.ui.VBean;

public class EPC_Bean extends VBean {

	/**
	 * Shared completion flag, "N" while a save, upload or insert is in progress and "Y" once it is
	 * done; it is static, so every bean instance sees the same value.
	 */
	public static String isProcessComplete = "N";
	public static boolean EPC_BeanConfigured = false;
	private static String errorIconPath = "/icons/errorStatus.gif";
	/**
	 * Icon URLs are resolved from the classpath once, at class load; Class.getResource yields null
	 * when the resource is absent.
	 */
	private static URL errorIcon = EPC_Bean.class.getResource(errorIconPath);
	PdfCapturePanel imageMgr = null;
	private DbConnection dbConnector;
	private static String tmpDir = System.getProperty("java.io.tmpdir");
	
	private static String userDir = System.getProperty("user.home");


	/**
	 * Prefixes for log lines: normal entries use the five-space indent and exception details use
	 * the wider one.
	 */
	private static String logIndent = "     ", logIndentWide = "           ";

	private static String warnIconPath = "/icons/warnStatus.gif",
			infoIconPath = "/icons/infoStatus.gif";

	private static URL warnImageUrl = EPC_Bean.class.getResource(warnIconPath);
	private static URL infoImageUrl = EPC_Bean.class.getResource(infoIconPath);

	static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	/**
	 * Holds the last result of EIS_BLOB_Table_Column_PK, which is either the key value or an
	 * exception message.
	 */
	private String blobPkValue;

	
	/**
	 * Builds the bean's contents once; the panel is added only when the license check passes.
	 */
	public EPC_Bean() {
		this.setLayout(new BorderLayout());
		Logger.log(logIndent + "Ezy PDF Capture Instantiation, S/W License Validated? " + Logger.getValidity());
		try {
			// If switching to the platform look and feel fails, the failure is ignored and the
			// default look stays in use.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) { }
		// On an "INVALID" license, in any letter case, the bean shows an error and returns early,
		// so neither dbConnector nor imageMgr is created and both stay null.
		if (Logger.getValidity().equalsIgnoreCase("INVALID")) {
			JOptionPane.showMessageDialog(null,
					"Software License has NOT been validated correctly for use.",
					"Ezy PDF Capture - ERROR",  
					JOptionPane.ERROR_MESSAGE , 
					new ImageIcon(errorIcon));
			return;
		} else {
			// The connection is created first because the panel receives it in its constructor,
			// and it is the same instance that EIS_Set_JDBC_Conn later configures.
			dbConnector = new DbConnection();
			imageMgr = new PdfCapturePanel(dbConnector);
			add(imageMgr, BorderLayout.CENTER);
			Logger.log(logIndent + "Registered & Instantiated Ezy PDF Capture Bean: " + this.getName());
		}
	}
	
    public void EIS_displayImageMgr() {
    	// Starts ImageMgrInitThread and then, without waiting for it, initializes and shows the
    	// panel on the calling thread, so both run at the same time.
    	Thread t1 = new ImageMgrInitThread(this);
  	  	t1.start();
    	imageMgr.initialize();      // initialize Image Manager       
 	   	imageMgr.setVisible(true);        // display Image Manager
 	   	Logger.log(logIndent + "Completed imageMgr_init()");
    }

	public void EIS_setImgMgrConfig(String p1, String p2) {
		imageMgr.applyImgMgrConfig(p1, p2);
	}

	public void EIS_configureImageManager() {
		imageMgr.configureToolbar();
		imageMgr.resizeViewerPanels("EPC_Bean");
	}

	public void EIS_Set_JDBC_Conn(String p1, String p2, String p3, String p4, String p5) { 
		dbConnector.setConnectionParams(p1, p2, p3, p4, p5);
	}
	
	/**
	 * Asks the connection for the primary key value of a BLOB table row using the four arguments;
	 * the connection's errorMessage is logged on every call, even when it is empty.
	 */
	public String EIS_BLOB_Table_Column_PK(String p1, String p2, String p3, String p4) {
		try {
			blobPkValue = dbConnector.getBlobTableColumnPk(p1, p2, p3, p4);
			Logger.log(logIndent + "DB Error: " + dbConnector.errorMessage);
			// A non-empty errorMessage marks a database failure, but a dialog appears only when
			// the first argument names the LB_BLOB_DOCS table; failures on other tables show up
			// only in the log.
			if (!dbConnector.errorMessage.isEmpty()) { // There was a database error
 		        if (p1.equals("LB_BLOB_DOCS")) {  // if error on the LB_BLOB_DOCS table, show error
 					JOptionPane.showMessageDialog(null, dbConnector.errorMessage, 
 							"Ezy PDF Capture - ERROR",  JOptionPane.ERROR_MESSAGE, 
 							new ImageIcon(errorIcon));
 		        }
			}
		} catch (Exception e) {
			// On an exception the method returns the exception's message in place of a key, and
			// that message may be null.
			blobPkValue = e.getMessage();
			if (blobPkValue != null) Logger.log(logIndent + "Java: EIS_BLOB_Table_Column_PK(), EXCEPTION: " + blobPkValue);
		}
        return blobPkValue;
	}
	
	public void EIS_setURLFormValues(String p1, String p2) {
		Logger.log(logIndent + "Java: EIS_setURLFormValues(" + p1 + ", " + p2 + ")" );
		imageMgr.setUrlFormValues(p1, p2);
	}
	
	public void EIS_setFTPServer(String p1, String p2, String p3, String p4, String p5) {
		imageMgr.setFtpServer(p1, p2, p3, p4, p5);
	}
	
	public void EIS_clearImageMgr() {
		imageMgr.handleAction("close", "", "", "", 0, 0);
	}
	
	public void EIS_selectDevice() {
		 imageMgr.selectDevice("N");
	}
	
	public void EIS_setDefaultDevice(){
		imageMgr.setAutoDeviceType("NON-AUTO");
	}
	
	public void EIS_setImageType(String p1) {
		imageMgr.setImageType(p1);
	}
	
	public void EIS_setResolution(String p1) {
		imageMgr.setResolution(p1);
	}
	
	public void EIS_setPreferredPageSize(String p1) {
		imageMgr.setPreferredPageSize(p1);
	}
	 
	public void EIS_setHideDeviceUI(String p1){
		imageMgr.setHideDeviceUI(p1);
	}
	
	public void EIS_setAutoCropOnAcquire(String p1){
		imageMgr.setAutoCropOnAcquire(p1);
	}
	
	public void EIS_setAutoContrast(String p1){
		imageMgr.setAutoContrast(p1);
	}
	
	public void EIS_setSmartScan(String p1){
		imageMgr.setSmartScan(p1);
	}
	
	public void EIS_setCropWhenMouseReleased(String p1){
		imageMgr.setCropWhenMouseReleased(p1);
	}
	
	public void EIS_autoStartCapture(String p1) {
		imageMgr.autoStartCapture(p1);
	}

	public void EIS_setBLOB_MaxSize(int p1){
		 imageMgr.setBlobMaxSize(p1);
	}
	
	public void EIS_setResizeImage(int p1, int p2) {
		Logger.log(logIndent + "Java: EIS_setResizeImage(" + p1 + " / " + p2 + ")");
		imageMgr.setResizeImage(p1, p2);
	}
	
	public void EIS_unsetResizeImage() {
		Logger.log(logIndent + "Java: EIS_unsetResizeImage()");
		imageMgr.unsetResizeImage();
	}

	public void EIS_showDeviceCapsDialog() {
		Logger.log(logIndent + "Java: EIS_showDeviceCapsDialog()");
		imageMgr.showDeviceCapsDialog();
	}
	
	public void EIS_overwriteSaveDoc(String p1) {
		imageMgr.setOverwriteSave(p1);
	}
	
	public void EIS_URLautoUpload(String p1) {
		Logger.log(logIndent + "Java: EIS_URLautoUpload, autoUpload: " + p1 );
		imageMgr.setAutoUploadOption(p1);
	}

	public void EIS_DBautoUpload(String p1) {
		Logger.log(logIndent + "Java: EIS_DBautoUpload, autoUpload: " + p1 );
		imageMgr.setAutoLoadOption(p1);
	}
	
    public void EIS_saveDocLNF_PageRange(String p1, String p2, String p3) {
		Logger.log(logIndent + "EIS_saveDocLNF_PageRange(), Folder: " + p1 + ", Filename: " + p2 + ", Page Range: " + p3);
   	 	// The flag is reset before delegating so that a form polling EIS_isProcessCompleted does
   	 	// not read a "Y" left over from an earlier job.
   	 	isProcessComplete = "N";
     	imageMgr.saveLocalPdf(p1, p2, p3);
    }
    
	public void EIS_saveDocLNF(String p1, String p2, String p3, String p4) {
		Logger.log(logIndent + "Java: EIS_saveDocLNF, Folder: " + p1 + ", Filename: " + p2 + ", Start Page: " + p3 + ", End Page: " + p4);
		isProcessComplete = "N";
		imageMgr.saveLocalPdfPages(p1, p2, p3, p4);
	}
	
	public void EIS_setURLParentFolder_VirtualPath(String p1, String p2) {
    	Logger.log(logIndent + "EIS_setURLParentFolder_VirtualPath(), parentFolder: " + p1 + ", virtualPath: " + p2 );
    	imageMgr.setParentFolder(p1, p2);
    }
    
	 public void EIS_saveDocURL_PageRange(String p1, String p2, String p3) {
	     Logger.log(logIndent + "EIS_saveDocURL_PageRange(), Folder: " + p1 + ", Filename: " + p2 + ", Page Range: " + p3);
	     isProcessComplete = "N";
	     imageMgr.uploadPdfUrl(p1, p2, p3);
	 }
	 
    public void EIS_saveDocURL(String p1, String p2, String p3, String p4) {
		Logger.log(logIndent + "Java: EIS_saveDocURL, Folder: " + p1 + ", Filename: " + p2 + ", Start Page: " + p3 + ", End Page: " + p4);
		isProcessComplete = "N";
		imageMgr.uploadPdfUrlPages(p1, p2, p3, p4);
    }

    public void EIS_saveDocFTP_PageRange(String p1, String p2, String p3) {
    	isProcessComplete = "N";
    	// An empty folder is passed on as the "$NULL$" marker rather than an empty string: ""
    	// becomes "$NULL$", while "docs" is passed unchanged.
    	if (p1.isEmpty() || p1.equals("")) {
    		p1 = "$NULL$";
    	}
    	Logger.log(logIndent + "EIS_saveDocFTP_PageRange(), Folder: " + p1 + ", Filename: " + p2 + ", Page Range: " + p3);
    	imageMgr.uploadPdfFtp(p1, p2, p3);
    }
    
    public void EIS_saveDocFTP(String p1, String p2, String p3, String p4) {
    	isProcessComplete = "N";
    	if (p1.isEmpty() || p1.equals("")) {
    		p1 = "$NULL$";
    	}
    	Logger.log(logIndent + "Java: EIS_saveDocFTP, Folder: " + p1 + ", Filename: " + p2 + ", Start Page: " + p3 + ", End Page: " + p4);
		imageMgr.uploadPdfFtpPages(p1, p2, p3, p4);
    } 
      
    /**
     * Inserts the chosen page range into the BLOB row identified by the key in the first argument.
     */
    public void EIS_insertBLOB_PageRange(String p1, String p2) {
    	try {
    		Logger.log(logIndent + "Java: EIS_insertBLOB_PageRange, BLOB Table PK Value: " + p1 + ", Page Range: " + p2);
    		isProcessComplete = "N";
    		imageMgr.insertBlobPageRange(p1, p2);	 
      }  catch (Exception e) {
    	  Logger.log(logIndent + "insertBLOB_PageRange EXCEPTION: " + e.getMessage());
    	  // The flag is set back to "Y" when the insert throws, so a form polling for completion
    	  // stops waiting instead of still seeing "N".
    	  isProcessComplete = "Y";  // process completed
      } 
    }
    
    public void EIS_insertBLOB(String p1, String p2, String p3) {
    	try {
    		Logger.log(logIndent + "Java: EIS_insertBLOB, BLOB Table PK Value: " + p1 + ", startPage: " + p2 + ", endPage: " + p3);
    		isProcessComplete = "N";
    		imageMgr.insertBlobPages(p1, p2, p3);	 
      }  catch (Exception e) {
    	  Logger.log(logIndent + "insertBLOB EXCEPTION: " + e.getMessage());
    	  isProcessComplete = "Y";  // process completed
      } 
    }
    
    /**
     * Returns the directory picked through the panel's "selectFile" action, the same route the
     * browse button uses.
     */
    public String EIS_selectFolder() {
        return imageMgr.handleButtonAction("selectFile", "dir", "", "", 0, 0, 0);
    }

    /**
     * Waits 50 ms and then reports the shared flag; if the sleep is interrupted, it reports "Y" at
     * once.
     */
    public String EIS_isProcessCompleted() {
        try {
			Thread.sleep(50);	 // short pause before reporting the state
		} catch (Exception m) {
			Logger.log(logIndent + "EIS_isProcessCompleted() Exception: " + m);
    		return ("Y");
		} 
		return isProcessComplete ;
	}
    
    /**
     * Returns the panel's string property for the given key, or "Error" if the lookup throws.
     */
    public String EIS_getStrInfo(String p1) { 
        try {
        	Logger.log(logIndent + "Java: EIS_getStrInfo(" + p1 + ")");
        	return imageMgr.getStringProperty(p1);
        } catch (Exception e1) {
           Logger.log(logIndentWide + "EXCEPTION: " + e1);
           return "Error";
        } 
    }

    /**
     * Returns the panel's integer property for the given key, or -1 if the lookup throws, so
     * callers must treat -1 as a failure.
     */
    public int EIS_getIntInfo(String p1) {
    	try {
    		Logger.log(logIndent + "Java: EIS_getIntInfo(" + p1 + ")");
    		return imageMgr.getIntProperty(p1);
      	}  catch (Exception e) {
      		Logger.log(logIndentWide + "EXCEPTION: " + e.getMessage());
  	   		return -1;
      	} 
    }

	public void EIS_showInfoMsg(String p1) {
		Logger.log(logIndent + "Java: EIS_showInfoMsg(" + p1 +")");
		imageMgr.showInfoStatus(p1);
	}
	
	public void EIS_showErrorMsg(String p1) {
		Logger.log(logIndent + "Java: EIS_showErrorMsg(" + p1 +")");
		imageMgr.showErrorStatus(p1);
	}
	
} // END CLASS
