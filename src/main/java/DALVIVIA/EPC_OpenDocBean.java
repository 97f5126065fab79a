/*
 * Exposes Oracle Forms calls that open documents from a local path, a database record, a URL or an
 * FTP server, delete FTP files and look up BLOB data. The open and delete calls are passed on to
 * one DocumentOpenPanel, and the BLOB lookup goes to a DbConnection. That same DbConnection object
 * is held here and by the panel, so parameters given to EIS_Set_JDBC_Conn also apply to the
 * panel's database work. The constructor reads a licensing flag into static state, and the local,
 * URL and FTP open calls refuse any file whose extension is not pdf while that flag is "N". Errors
 * are logged, and some are also shown in a modal dialog.
 */
package DALVIVIA;

import java.awt.BorderLayout;
import java.net.URL;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import oracle.forms.ui.VBean;

public class EPC_OpenDocBean extends VBean
{
	public static String isProcessComplete = "N";
	/**
	 * Static, so all instances share the value set by the latest constructor; any value other than
	 * "N" lets non-PDF files through the extension checks.
	 */
	public static String nonPDFFileReaderFlag;
	private static String tempFolder = System.getProperty("java.io.tmpdir");
	private static String homeFolder = System.getProperty("user.home");
	private DocumentOpenPanel docOpener = null;
	private static String errorIconPath = "/icons/errorStatus.gif";
	private static URL errorIconUrl = EPC_OpenDocBean.class.getResource(errorIconPath);
	private DbConnection dbHelper;
	private static String indent = "     ";
	private static String warnIconPath = "/icons/warnStatus.gif";
	private static String infoIconPath = "/icons/infoStatus.gif";
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private static URL warnIconUrl = EPC_OpenDocBean.class.getResource(warnIconPath);
	private static URL infoIconUrl = EPC_OpenDocBean.class.getResource(infoIconPath);
	private String lastResult;
	private String fileExtension;

	public EPC_OpenDocBean()
	{
		this.setLayout(new BorderLayout());
		
		try
		{
			// A failure to apply the system look and feel is ignored, and the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e)
		{
		}
		
		dbHelper = new DbConnection();
		docOpener = new DocumentOpenPanel(dbHelper);
		
		nonPDFFileReaderFlag = LicenseManager.getExtraInfo();
		
		// Empty license data counts as "N", so non-PDF files are refused.
		if(nonPDFFileReaderFlag.isEmpty())
		{
			nonPDFFileReaderFlag = "N";
		}
		
		Logger.log(indent + "[OpenDoc] Ezy Open PDF Doc Bean Instantiated. Non-PDF File Reader Licensed? " + nonPDFFileReaderFlag);

		this.validate();
		this.repaint();
	}
	
	public void EIS_Set_JDBC_Conn(String db_host, String db_port, String oracle_sid, String db_user, String db_password)
	{
	     dbHelper.setConnectionParams(db_host, db_port, oracle_sid, db_user, db_password);
	}
	
	/**
	 * Returns the lookup result, or the exception's message (possibly null) when the lookup
	 * throws; either way the value is also kept in lastResult.
	 */
	public String EIS_BLOB_Table_Column_PK(String blob_table, String blob_column, String blob_pk, String doc_ID)
	{
		String returnString;
		
		try 
		{
			lastResult = dbHelper.getBlobTableColumnPk(blob_table, blob_column, blob_pk, doc_ID);
			
			returnString = lastResult;
			
			// The error text is logged on every call that does not throw, even when it is empty.
			Logger.log(indent + "[OpenDoc] DB Error: " + dbHelper.errorMessage);
			if (!dbHelper.errorMessage.isEmpty() && blob_table.equals("LB_BLOB_DOCS")) // DB message is only shown for the LB_BLOB_DOCS table
			{
				JOptionPane.showMessageDialog(null, dbHelper.errorMessage, "Ezy Open Document - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
			}
		}
		catch (Exception e) 
		{
			lastResult = e.getMessage();
			
			returnString = lastResult;
			
			if (returnString != null)
			{
				Logger.log(indent + "[OpenDoc] EPC_OpenDocBean Java Class, EIS_BLOB_Table_Column_PK(), EXCEPTION: " + returnString);
			}
		}
		
		return returnString;
	}
	
	public void EIS_HostOpenDoc(String filePath) 
	{
        Logger.logCr("[OpenDoc] Java: EIS_HostOpenDoc(" + filePath + ")", "CR");
        
        // The extension is the text after the last dot: "scan.v2.PDF" gives "PDF", which passes
        // the case-insensitive check, while a path with no dot gives lastIndexOf -1 and so the
        // whole path.
        fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
        
		if (nonPDFFileReaderFlag.equals("N") && !fileExtension.equalsIgnoreCase("pdf"))
		{
			JOptionPane.showMessageDialog(null, "Non-PDF File cannot be read as it is NOT Licensed", "Ezy Open Document - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
			return;
		}
		
        docOpener.openLocalFile(filePath); // local file
	}
	
	public void EIS_HostOpenDBDoc(String uniqueID) 
	{
        Logger.logCr("[OpenDoc] Java: EIS_HostOpenDBDoc(" + uniqueID + ")", "CR");
        
        // Database documents are opened by ID without the extension license check.
        docOpener.beginOpenDocument(uniqueID);
	}
	
	public void EIS_HostOpenURLDoc(String urlPath) 
	{
        Logger.logCr("[OpenDoc] Java: EIS_HostOpenURLDoc(" + urlPath + ")", "CR");
        
        fileExtension = urlPath.substring(urlPath.lastIndexOf(".") + 1);
        
		// Any query string stays in the extension: "doc.pdf?v=2" yields "pdf?v=2", which is
		// refused while the flag is "N".
		if (nonPDFFileReaderFlag.equals("N") && !fileExtension.equalsIgnoreCase("pdf"))
		{
			JOptionPane.showMessageDialog(null, "Non-PDF File cannot be read as it is NOT Licensed", "Ezy Open Document - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
			return;
		}
		
        docOpener.openUrlDocument(urlPath); // URL file
	}
	
	public void EIS_HostOpenFTPDoc(String ftp_ipAddress, String ftp_user, String ftp_password, String ftp_port, String filePath, String ftp_timeout) 
	{
		// Host, port, user and timeout are logged only when printSvrInfoMsgs is "Y". Otherwise only the
		// file path is logged. The password is never logged.
		if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y"))
		{
			Logger.logCr("[OpenDoc] Java: EIS_HostOpenFTPDoc(" + ftp_ipAddress + ":" + ftp_port + ", " + ftp_user + ", " + filePath + ", " + ftp_timeout + ")", "CR");
		}
		else
		{
			Logger.logCr("[OpenDoc] EIS_HostOpenFTPDoc(), filePath: " + filePath, "CR");
		}
		
		fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
        
		if (nonPDFFileReaderFlag.equals("N") && !fileExtension.equalsIgnoreCase("pdf"))
		{
			JOptionPane.showMessageDialog(null, "Non-PDF File cannot be read as it is NOT Licensed", "Ezy Open Document - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
			return;
		}
		
        // The credentials and the timeout, still a string, are passed to the panel unchanged.
        docOpener.downloadFtpDocument(ftp_ipAddress, ftp_user, ftp_password, ftp_port, filePath, ftp_timeout);
	}
	
	public String EIS_deleteFTPfile(String ftp_ipAddress, String user, String password, String ftp_timeout, String ftp_remoteDir, String filename, String ftp_port)
	{
		// Deletion has no license check; host, user, timeout, file name and port are logged only
		// when printSvrInfoMsgs is "Y", and the password appears in neither log line.
		if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y"))
		{
			Logger.log(indent + "[OpenDoc]Java: EIS_deleteFTPfile(" + ftp_ipAddress + ", " + user + ", " + ftp_timeout + ", " + ftp_remoteDir + ", " + filename + ", " + ftp_port + ")");
		}
		else
		{
			Logger.log(indent + "[OpenDoc] Java: EIS_deleteFTPfile(" + ftp_remoteDir + ")");
		}
		
		return docOpener.deleteFtpDocument(ftp_ipAddress, user, password, ftp_timeout, ftp_remoteDir, filename, ftp_port);
	}
}
