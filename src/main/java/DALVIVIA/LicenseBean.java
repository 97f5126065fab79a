/*
 * Acts as the Oracle Forms bean that gathers the client environment and checks the product
 * license. init reaches the Forms applet through the handler, records its codebase and document
 * URLs, sets LicenseValidator.appServerHost and logs environment details. ValidateLicense then
 * requires that host for a FRONTEND application and hands the trimmed inputs to LicenseValidator.
 * On success outside a DIRECT application, it sends a BEANREADY message through
 * EPC_CustomEventMsgBean.CEMB so Forms can initialize the capture bean. EIS_printSvrInfoMsgs sets
 * the shared Logger flag that decides whether server details are logged.
 */
package DALVIVIA;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import oracle.forms.engine.Main;
import oracle.forms.handler.IHandler;
import oracle.forms.ui.VBean;

public final class LicenseBean extends VBean 
{
	/**
	 * Set during init and public static, so other classes can read the Forms URLs and the client
	 * address.
	 */
	public static URL FormsURL = null;
	public static InetAddress ip;
	public static URL FormsJavaURL;
    private String message;
    private IHandler handler = null;
    private Main engineMain = null;
    private String appletInfo;
    private String originatingHost;
    private String codebaseParam;
    private static String errorIconPath = "/icons/errorStatus.gif";
	private static URL errorIconUrl = LicenseBean.class.getResource(errorIconPath);
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private static String tempFolder = System.getProperty("java.io.tmpdir");
    private static String homeFolder = System.getProperty("user.home");
    private static String indent = "     ";
    private static String warnIconPath = "/icons/warnStatus.gif";
	private static String infoIconPath = "/icons/infoStatus.gif";
    private static URL warnIconUrl = LicenseBean.class.getResource(warnIconPath);
	private static URL infoIconUrl = LicenseBean.class.getResource(infoIconPath);
	
    
    public LicenseBean() 
    {
        super();
       
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) 
        {
        	return;
        }
    }
    
    @Override
	public final void init(final IHandler handler) 
    {
        super.init(handler);
        this.handler = handler;
        try 
        {
            Logger.initLog();
        }
        catch (IOException ex2) 
        {
            // A log setup failure is reported on standard error, and init carries on.
            System.err.println("setRuntimeLogFile() EXCEPTION: " + ex2.getMessage());
        }
        try 
        {
            // getApplet is found and called by reflection; if the result is not a Main, engineMain
            // stays null, the next call throws and the catch below logs it, leaving appServerHost
            // unset.
            final Method getAppletMethod = this.handler.getClass().getMethod("getApplet");
            final Object m = getAppletMethod.invoke(this.handler);
            if (m instanceof Main) 
            {
                this.engineMain = (Main)m;
            }
            FormsJavaURL = engineMain.getCodeBase();
            FormsURL = engineMain.getDocumentBase();
            originatingHost = FormsURL.getHost().replace("www.", "");
			codebaseParam = this.handler.getApplet().getParameter("CODEBASE");
            this.appletInfo = engineMain.getAppletInfo();
            
            Logger.log(indent);
            Logger.log(indent + "EIS Product: Ezy PDF Capture");
            Logger.log(indent + "Applet Info: " + appletInfo.substring(appletInfo.indexOf("Forms "), appletInfo.indexOf("Copyright") - 1));
            Logger.log(indent + "Forms URL: " + FormsURL);
            Logger.log(indent + "Forms URL Originating Host: " + originatingHost);
            Logger.log(indent + "App Server Codebase URL: " + FormsJavaURL);
            Logger.log(indent + "App Server CODEBASE Parameter: " + codebaseParam);
            // ValidateLicense refuses a FRONTEND application while this host is still null or
            // empty.
            LicenseValidator.appServerHost = FormsJavaURL.getHost().replace("www.", "");
            Logger.log(indent + "Actual App Server Host: " + LicenseValidator.appServerHost);
            Logger.log(indent + "Java version: " + System.getProperty("java.version") + ", Path: " + System.getProperty("java.home"));
            Logger.log(indent + "O/S: " + System.getProperty("os.name") + ", Arch: " + System.getProperty("os.arch"));
        } 
        catch (Exception e) 
        {
        	Logger.log(indent + "init() Exception: " + e);
        }
        
        try 
        {
        	// Runs even when the applet lookup above failed.
        	ip = InetAddress.getLocalHost();
        	Logger.log(indent + "Full Client Address: " + ip);
        }
        catch (UnknownHostException e) 
        {
        	Logger.log(indent + "InetAddress EXCEPTION: " + e.getMessage());
        }
    }
    
    public final void EIS_printSvrInfoMsgs(final String printFlag) 
    {
    	Logger.log(indent + "Java: EIS_printSvrInfoMsgs(), printFlag: " + printFlag + "\n");
    	// A value of "Y" also logs server details: SQL, file paths, URLs and FTP parameters.
    	Logger.printSvrInfoMsgs = printFlag;
    }
    
    public final String ValidateLicense(final String licensee, final String licenseKey, final String productKey, final String resourcesUrl) 
    {
    	Logger.log(indent + "ValidateLicense() routine...");
    	Logger.log(indent + "User Home Folder: " + homeFolder);
    	Logger.log(indent + "User Temp Folder: " + tempFolder);
    	// Each input is trimmed both for logging and for validation.
    	Logger.log(indent + "Licensee: " + licensee.trim());
    	Logger.log(indent + "Licensee Key: " + licenseKey.trim());
    	Logger.log(indent + "Product Key: " + productKey.trim());
    	Logger.log(indent + "EIS Resources URL: " + resourcesUrl.trim());
    	
    	// appType is compared case-insensitively here, so "frontend" also requires the host set by
    	// init.
    	if (Logger.appType.equalsIgnoreCase("FRONTEND") && (LicenseValidator.appServerHost == null || LicenseValidator.appServerHost.isEmpty()))
    	{
    		message = "Oracle Forms (.fmb) MUST contain 'DALVIVIA.LicenseBean' for the Bean Area's Implementation Class";
    		Logger.log(indent + message);
    		JOptionPane.showMessageDialog(null, message, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIconUrl));
    		return message;
    	}
    	else
    	{
    		message = LicenseValidator.validateLicense(licensee.trim(), licenseKey.trim(), productKey.trim(), resourcesUrl.trim()); 
    	}
		
		// Only "LICENSE_OK" or "OK" counts as success, and the DIRECT comparison is
		// case-sensitive; for a DIRECT application the success text is returned unchanged.
		if (!Logger.appType.equals("DIRECT") && (message.equals("LICENSE_OK") || message.equals("OK")))
		{
			// On success the caller gets an empty string, unless sending the message fails with a
			// message of its own.
			message = "";
			
			try 
			{
				Logger.log(indent + "License Bean has been validated. Sending Message to Forms to trigger EPC Bean for Initialization.");
				
				EPC_CustomEventMsgBean.CEMB.SendMessage(EPC_CustomEventMsgBean.CEMB.getHandler(), EPC_CustomEventMsgBean.BEANREADY , "OK");
			}
			catch (Exception e) 
			{
				if (e.getMessage() != null)
				{
					message = e.getMessage();
				    Logger.log(indent + "SendMessage, EXCEPTION: " + e.getMessage());
				}
			}
		}
    	
    	return message;
    }
}
