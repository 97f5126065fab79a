/*
 * Validates a product licence held entirely in static state. applyLicenseKey must run first,
 * because it decrypts the product key into the delivery date, expiry date, product type, term
 * days, seat count, extra info and key build that the other checks read. Each check method resets
 * the shared status string, then overwrites it with an error message that is also shown in an
 * error dialog. checkInstallFolder looks for the local folder and its components, lets setup fetch
 * them, and then calls checkLicenseFile, which creates or updates an encrypted properties file
 * tracking the install date and days used and decides whether the term has run out. Expiry paths
 * call launchExpiryAlert, which may start a mail thread.
 */
package DALVIVIA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public final class LicenseManager extends JPanel {

	/**
	 * These formats build dates as ddMMyyyy strings, e.g. 05 + 03 + 2021 gives 05032021, the
	 * layout used for todayDate and the stored install and posted dates.
	 */
	private static DateFormat
				yearFormat			= new SimpleDateFormat("yyyy"),
				monthFormat			= new SimpleDateFormat("MM"),
				dayFormat			= new SimpleDateFormat("dd"),
				displayDateFormat	= new SimpleDateFormat("dd-MMM-yyyy");

		/**
		 * Result of the last step: OK or MISSING_RESOURCES after a download, LICENSE_OK or an
		 * error message from the checks; EpcComponentsWorker and callers read it instead of return
		 * values.
		 */
		static String	status			= "";
		/**
		 * Days since install, with the install day counted as 1; it drives the term test and the
		 * alert cadence.
		 */
		static long		daysUsed		= 0;
	private	static	String	errorIconPath	= "/icons/errorStatus.gif";
	private static URL		errorIcon		= LicenseManager.class.getResource(errorIconPath);
	private static boolean	needsSetup		= false;

	/**
	 * Set true by checkInstallFolder for each missing item and cleared by EpcComponentsWorker once
	 * it has tried to create or download that item.
	 */
	static boolean	epcFolderMissing	= false;
	static boolean	nconvertMissing		= false;
	static boolean	gswinMissing		= false;
	static boolean	gsdllMissing		= false;

	static File		epcFolder;
	/**
	 * Lowest key build a PV key may carry; checkInstallFolder rejects a PV key whose build field
	 * is 0 or below this.
	 */
	static	int		minBuild	= 521;

	private static final String runDate =		"Run Date: " + displayDateFormat.format(new Date());
	static	String	productType	=				"TV";
	/**
	 * Term length from the product key; a value of 0 or less disables the expiry test in
	 * checkLicenseFile.
	 */
	static	int		evalDays;

    private static
	String	productName, licensee, licenseKey, productKey;
	/**
	 * Dates are ddMMyyyy strings; installDate is sliced by position in checkLicenseFile, so it
	 * must keep exactly that eight-digit layout.
	 */
	static
	String	version, deliveryDate, expiryDate, installDate;
	private static
	String	termLabel, postedOn,
			todayDate = null;

	private	static	int		seatCount;
	private	static	String	extraInfo;
			/**
			 * Stays 0 when the product key has fewer than eight fields, which checkInstallFolder
			 * treats as invalid for PV.
			 */
			static	int     keyBuild = 0;

	private static String
			userHome = System.getProperty("user.home");
	/**
	 * Hidden folder in the user's home that holds the downloaded components, tempfiles and the
	 * properties file.
	 */
	static String
			epcPath = userHome + "/.EPC";

	private	static	 InputStream					inStream;
	private	static	OutputStream		       outStream;
	private  static String	propsPath;
	private  static Properties 				props;
	private  static File propsFile;
	/**
	 * Neither flag is reset at the start of checkLicenseFile; needsWrite is never set back to
	 * false and expired is cleared only on the same-day path, so values from an earlier call carry
	 * over.
	 */
	private  static boolean needsWrite = false, expired = false;

	static	String	logPrefix	= "     ";
	static  ImageIcon workingIcon = new ImageIcon(LicenseManager.class.getResource("/icons/working.gif"));
	static	Color	highlightColor = Color.BLUE;


	public LicenseManager() {
		super(new BorderLayout());
		// Switches the application to the platform look and feel; a failure is ignored and the
		// default stays.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) { }
    	validate();
    	repaint();
	}// END -- constructor


	/**
	 * Turns a blank licensee, licence key or product key into the literal "null", so the string
	 * tests below cannot meet a null reference. A value typed as the word null is rejected the
	 * same way. Returns LICENSE_OK or the error message.
	 */
	public static	String	checkRequiredFields() {
	//======================
		status	= "LICENSE_OK";
		if (licensee	== null || "".equals(licensee)) {
			licensee	= "null";
		}
		if (licenseKey	== null || "".equals(licenseKey)) {
			licenseKey	= "null";
		}
		if (productKey	== null || "".equals(productKey)) {
			productKey	= "null";
		}
		if (licensee.equals("null")	||
			licenseKey.equals("null") ||
			productKey.equals("null")) {
			status	= "Software Licensee, License Key & Product Key MUST be \n" +
					  "provided as non-blank values to verify the Software License.";
			Logger.log(logPrefix + status);
			JOptionPane.showMessageDialog(null, status, "Ezy PDF Capture - ERROR",
											JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
		}
		return(status);
	}// END -- checkRequiredFields()


	/**
	 * Downloads the resource base URL plus the name and writes it under the same name in epcPath,
	 * in 1024-byte chunks until read returns -1. Status is set to OK first and replaced with an
	 * error message on any exception, so callers test status rather than a return value. The
	 * folder must already exist, or opening the output stream fails.
	 */
	static void copyResourceFromServer(String srcResourceName) {
	//==========================================================
		String	resourceUrl	= LicenseValidator.resourcesUrl + srcResourceName;
		int		bytesRead;
		status = "OK";
		if (Logger.printSvrInfoMsgs.equalsIgnoreCase("Y")) {
			Logger.log(logPrefix + "copyAppSvrFileToClient(), App Server Resource File: " + resourceUrl);
		}
		try {
			URL url				= new URL(resourceUrl);
			inStream			= url.openStream();
			outStream			= new FileOutputStream(epcPath + "/" + srcResourceName);
			byte[] buffer 		= new byte[1024];
			while ((bytesRead	= inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
			inStream.close();
			outStream.close();
			Logger.log(logPrefix + "Copied " + srcResourceName + " into EPC folder in User's Home Folder");
		} catch (Exception e) {
			Logger.log(logPrefix + "EXCEPTION: " + e.getMessage());
			status	= "Unknown Host or File not found within Application Server's URL (" + resourceUrl + ").\n" +
					  "Please contact Applications Administrator.";
			JOptionPane.showMessageDialog(null, status, "Ezy PDF Capture - ERROR",
				JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
		} // END -- TRY to write resource file from Server to Client
	}// END -- copyResourceFromServer()


	/**
	 * Returns an empty string when the licence is usable, otherwise the reason, which
	 * checkInstallFolder shows. With no properties file it writes initial encrypted values (days
	 * used 1, install date today). Otherwise it reads and checks each stored value, recomputes
	 * days used from the install date, and rewrites the file when anything changed.
	 */
	private static	String checkLicenseFile() {
	//================================
		status	= "LICENSE_OK";
		props	= new Properties();
		// There is one file per product type, e.g. DALVIVIA_TV_Bean.properties, so a key of
		// another type starts its own count.
		propsPath		= epcPath + "/DALVIVIA_" + productType + "_Bean.properties";
		propsFile		= new File(propsPath);

		todayDate = dayFormat.format(new Date()) + monthFormat.format(new Date()) + yearFormat.format(new Date());

		// Each property is set in its own try, so one failed encryption still lets the others be
		// written; only the version is stored unencrypted.
		if (! propsFile.exists()) {
		// CREATE WITH INITIAL KEY/VALUE PAIRS, THE DAYS_USED KEY/VALUE HOLDS 1.
			OutputStream os = null;
			try {
				os				= new FileOutputStream(propsPath);
				try {	props.setProperty("SW_DELIVERY_DATE",	LicenseCrypto.encrypt(deliveryDate).toUpperCase());
				} catch (Exception e) {
				}// END -- TRY to set SW_DELIVERY_DATE key
				try {	props.setProperty("LIC_VERSION", getVersion());
						version = getVersion();
				} catch (Exception e) {			}
				try {	props.setProperty("DAYS_USED", LicenseCrypto.encrypt("1"));
						daysUsed = 1;
				} catch (Exception e) {			}
				try {	props.setProperty("DATE_INSTALL", LicenseCrypto.encrypt(installDate = todayDate));
				} catch (Exception e) {			}
				try {	props.setProperty("POSTED_ON", LicenseCrypto.encrypt(todayDate));
						// Setting expired here lets the final launchExpiryAlert call send an alert
						// on first run, subject to its per-type cadence.
						expired		= true;
				} catch (Exception e) {			}
				props.store(os, null);
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				try {
					os.close();
				} catch (IOException ioe) {	}
				Logger.log(logPrefix + "Created EPC Properties File with initial values");
			}// END -- TRY to create the EPC Properties File

			// AT INSTALLATION TIME, CHECK IF SAAS LICENSE VERSION HAS EXPIRED.
			if (productType.equals("30DPV") ||
				productType.equals("90DPV") ||
				productType.equals("180DPV")) {
				// Both dates are parsed as ddMMyyyy, e.g. today 02042021 after expiry 01042021
				// ends the check as expired; a parse failure is only printed, and the check goes
				// on to the days test.
				try {	SimpleDateFormat ft =
						   	new SimpleDateFormat("ddMMyyyy");
					if (ft.parse(todayDate).after(ft.parse(expiryDate))) {
						status =	"Current Date is beyond SaaS-based Software License Expiry Date!\n\n" +
				        			  	"Kindly contact support@vendor.example to \n" +
				        			  	"request for technical assistance.";
						expired = true;
						launchExpiryAlert();
						return(status);
					}
				} catch (Exception e) {
					System.err.println("ERROR: " + e.getMessage());
				}// END -- TRY to convert String to SimpleDateFormat
			}// END -- IF productType has been passed as one of the SaaS License types
		}// END -- IF Properties File does NOT exist
		else {
			// Properties File exists, so get its values to check
			InputStream is = null;
			try {	is	= new FileInputStream(propsPath);
				props.load(is);
			} catch (IOException ie) {
				ie.printStackTrace();
			} finally {
				try {	is.close();
				} catch (IOException ioe) {	}
			}
			// IDEA IS TO KEEP READING ON KEY/VALUE PAIRS THAT EXISTS,
			// THEN OVER-WRITE Properties File ONLY WHEN THERE IS CHANGE

			String propToGet = null;
        	try {
				// A missing DAYS_USED restarts the count at 0 and schedules a rewrite; any
				// exception while decrypting or parsing it aborts with the tampering message.
				if((propToGet	= props.getProperty("DAYS_USED")) == null) {
					daysUsed	= 0;
					needsWrite	= true;
				} else {
					daysUsed	= Integer.parseInt(LicenseCrypto.decrypt2(propToGet));
				}
			} catch (Exception e) {
				return("Property File on Client Machine has been tampered with.\n" +
					   "Unable to proceed.");
			} // END -- TRY to check on DAYS_USED property

			// so DAYS_USED has value and not tampered with, check SW_DELIVERY_DATE if EXISTS.
			try {
				// String.matches treats deliveryDate as a regular expression; an all-digit date
				// matches only itself. A changed delivery date (a new key) resets the count for TV
				// and ESV only, while a missing one resets it for every type.
				if ((propToGet	= props.getProperty("SW_DELIVERY_DATE")) != null) {
		        	propToGet	= LicenseCrypto.decrypt2(propToGet).toUpperCase();
					if (propToGet.trim().matches(deliveryDate.trim()) == false) {
						if (productType.equals("TV") || productType.equals("ESV")) {
							daysUsed	= 0;
						}
			        	needsWrite	= true;
					}
		    	} else {
		        	daysUsed	= 0;
		        	needsWrite	= true;
		    	}
			} catch (Exception e) {
				return("Properties File on Client Machine has been tampered with.\n" +
					   "Unable to proceed.");
			}

			// so SW_DELIVERY_DATE has been checked, check DATE_INSTALL if EXISTS.
			// propToGet now holds the decrypted SW_DELIVERY_DATE, or null if it is missing.
			try {
				// installDate restarts at today when the delivery date changed or was missing for
				// TV and ESV, and for every type when DATE_INSTALL is absent; otherwise the
				// decrypted stored date is kept.
				if ((installDate	= props.getProperty("DATE_INSTALL")) != null) {
		        	installDate	= LicenseCrypto.decrypt2(installDate);
		        	if(propToGet != null) {
						if (propToGet.trim().matches(deliveryDate.trim()) == false) {
							if (productType.equals("TV") || productType.equals("ESV")) {
								installDate = todayDate;
							}
						}
		        	} else {
						if (productType.equals("TV") || productType.equals("ESV")) {
					    	installDate = todayDate;
					    }
					}
		    	} else {
		    		installDate = todayDate;
		    	}
			} catch (Exception e) {
                if (e.getMessage().isEmpty() == false) {
					return("Properties File on Client Machine has been tampered with.\n" +
						   "Unable to proceed.");
				}
			}

			// so DATE_INSTALL has value, check LIC_VERSION if EXISTS.
			try {
				// A missing version, or one that differs from getVersion ignoring case and outer
				// spaces, is replaced and written back.
				if ((version	= props.getProperty("LIC_VERSION")) == null) {
	        		version			= getVersion();
	        		needsWrite		= true;
				} else if (version.trim().equalsIgnoreCase(getVersion().trim()) == false) {
						version		= getVersion();
		       	 		needsWrite	= true;
				}
			} catch (Exception e) {
                if (e.getMessage().isEmpty() == false) {
	                System.err.println("EXCEPTION: " + e.getMessage());
	                return(e.getMessage());
				}
			}

			// so LIC_VERSION has value and checked, check POSTED_ON if EXISTS.
			try {
				// POSTED_ON holds the last day the file was written. A missing value or any day
				// other than today marks the first run of a new day, which means a rewrite and an
				// alert. Later runs on the same day set expired only for TV and ESV after a count
				// reset.
				if ((postedOn	= props.getProperty("POSTED_ON")) == null) {
			    	postedOn	= todayDate;
			    	needsWrite	= true;
			    	expired		= true;
				} else if (LicenseCrypto.decrypt2(postedOn).trim().matches(todayDate.trim()) == false) {
			    	needsWrite	= true;
			    	expired		= true;
				} else if ((productType.equals("TV")  ||  productType.equals("ESV"))  &&  daysUsed == 0) {
		    		expired		= true;
				} else				expired		= false;
			} catch (Exception e) {
                if (e.getMessage().isEmpty() == false) {
	         		System.err.println("EXCEPTION: " + e.getMessage());
	        		return(e.getMessage());
        		}
			}

			// so every other component of the EPC Properties is valid, 
			// compute and update daysUsed and installDate values
			org.joda.time.Days	days	= org.joda.time.Days.daysBetween(
											new org.joda.time.DateTime(
												Integer.parseInt(installDate.substring(4)),				// yyyy
												Integer.parseInt(installDate.substring(2, 4)),			// mm
												Integer.parseInt(installDate.substring(0, 2)), 0, 0, 0, 0	// dd
											),
											new org.joda.time.DateTime(
												Integer.parseInt(yearFormat.format(new Date())),		// yyyy
												Integer.parseInt(monthFormat.format(new Date())),		// mm
												Integer.parseInt(dayFormat.format(new Date())), 0, 0, 0, 0	// dd
											)
										);
			// A negative count means the clock is earlier than the install date, so the check ends
			// as expired.
			if(days.getDays() < 0)	{
				status = "Current System Date has been backdated\n" +
				     	 "before Install Date of Software on Client Machine.\n" +
				     	 "Unable to proceed.";
				expired = true;
				launchExpiryAlert();
				return(status);
			}
			// This replaces the value read from DAYS_USED; the earlier resets to 0 only affect the
			// same-day test on POSTED_ON.
			daysUsed = days.getDays() + 1;
			// Because POSTED_ON differs on the first run of each day, the file is rewritten at
			// least once on each day of use. Any LIC_PERIOD key is dropped, and all five tracked
			// values are written, all but the version encrypted.
			if (needsWrite) {

			// Properties File had been modified, i.e. changes should be updated to file
				OutputStream os = null;
				try {
					os	= new FileOutputStream(propsPath);
					if (props.getProperty("LIC_PERIOD") != null)	props.remove("LIC_PERIOD");
					props.setProperty("LIC_VERSION",			version);
					props.setProperty("SW_DELIVERY_DATE",		LicenseCrypto.encrypt(deliveryDate));
					props.setProperty("DATE_INSTALL",			LicenseCrypto.encrypt(installDate));
					props.setProperty("DAYS_USED",				LicenseCrypto.encrypt(Long.toString(daysUsed)));
					props.setProperty("POSTED_ON",				LicenseCrypto.encrypt(todayDate));
					props.store(os, null);
				} catch (Exception ex) {
        	  		ex.printStackTrace();
				} finally {
					try {
						os.close();
					} catch (IOException ioe) {
	    	   			Logger.log(logPrefix + "File Close EXCEPTION: " + ioe.getMessage());
					}
				} // END -- TRY to update the EPC Properties File
			}// END -- IF changes have been posted to the propsFile
		}// END -- ELSE IF properties file EXISTS

    	// IS PRODUCT STILL INSIDE THE EVALUATION PERIOD ???
		if (daysUsed > evalDays && evalDays > 0) {
			if(productType.equals("TV")) {
			    status = "Software License for " + evalDays + " days Evaluation has EXPIRED!\n\n" +
			    		 "Kindly contact support@vendor.example to \n" +
                   		 "request an extended period for further use.";
				expired = true;
				launchExpiryAlert();
		 		return(status);
			} else if(productType.equals("LPV")) {
			 	status = "Software License for Limited Production use has EXPIRED!\n\n" +
					  	 "Kindly contact sales@vendor.example to make\n" +
				   	 	 "payment for Production Version Product Key.";
				expired = true;
			 	launchExpiryAlert();
			 	return(status);
			} else if(productType.equals("ESV")) {
			 	status = "Software License for Embedded Software Vendor use has EXPIRED!\n\n" +
			  	   		 "Kindly contact sales@vendor.example to request\n" +
			  	   		 "for extension of Business Partnership.";
				expired = true;
				launchExpiryAlert();
			 	return(status);
			} if(productType.equals("30DPV") ||
				 productType.equals("90DPV") ||
				 productType.equals("180DPV")) {
			 	// The SaaS day and year types share one message, with the term label chosen by
			 	// type.
			 	if(productType.equals("30DPV"))		   	termLabel= "30 Days";
			 	else if(productType.equals("90DPV"))  	termLabel= "90 Days";
			 	else if(productType.equals("180DPV")) 	termLabel= "180 Days";
			 	status = "Software License for Software-as-a-Service use for " + termLabel + " has EXPIRED!\n\n" +
			  	   		 "Kindly contact sales@vendor.example to purchase a new SaaS License\n" +
			  	   		 "for continued use of our product.";
				expired = true;
				launchExpiryAlert();
			 	return(status);
			} if(productType.equals("1YPV") ||
				 productType.equals("2YPV") ||
				 productType.equals("3YPV")) {
			 	if(productType.equals("1YPV"))		   	termLabel= "1 Year";
			 	else if(productType.equals("2YPV"))    	termLabel= "2 Years";
			 	else if(productType.equals("3YPV"))    	termLabel= "3 Years";
			 	status = "Software License for Software-as-a-Service use for " + termLabel + " has EXPIRED!\n\n" +
			  	   		 "Kindly contact sales@vendor.example to purchase a new SaaS License\n" +
			  	   		 "for continued use of our product.";
				expired = true;
				launchExpiryAlert();
			 	return(status);
			}
		}// END -- IF EVAL PERIOD has been exceeded
	   	// Runs on the success path too, so an expired flag set earlier in this call, such as by a
	   	// new-day POSTED_ON, can still send an alert while the result stays empty.
	   	launchExpiryAlert();
		return("");// no license problems at this point, so continue
	}// END -- checkLicenseFile()


	/**
	 * Starts a LicenseMailThread only when expired is set, thinned by type. PV and DUV alert on
	 * day 1 and on days divisible by 14, e.g. 1, 14, 28. ESV does the same before day 366 and on
	 * every call from then on. All other types alert on every call.
	 */
	private static void launchExpiryAlert() {
	//===========================
		if (! expired)							return;
		// PV AND DUV ONLY ALERT ON THE FIRST DAY AND EVERY TWO WEEKS
		if((productType.equals("PV") || productType.equals("DUV")) &&
				(daysUsed > 1 && daysUsed % 14 != 0))	return;
		if(productType.equals("ESV")  &&  (daysUsed > 1  &&  daysUsed < 366) && daysUsed % 14 != 0)
			return;// send only every two weeks up to the system date closest to one yearly anniversary
		new LicenseMailThread().start();
	}// END -- launchExpiryAlert()


	/**
	 * Runs the install and licence checks in order: it records each missing component in the
	 * shared flags, opens setup to fetch them, maps the download status, runs checkLicenseFile,
	 * and finally applies the PV build test. The result is the status left by these steps, e.g.
	 * MISSING_RESOURCES after a failed download or LIC_INVALID when the licence file check
	 * reported a problem.
	 */
	public static	String	checkInstallFolder() {
	//=============================
		status	= "LICENSE_OK";
		try {		// checkEPC and IPT components that will come from the App Server
			epcFolder	= new File(epcPath);
			if (! epcFolder.exists() || ! epcFolder.isDirectory()) {
				Logger.log(logPrefix + "EPC Folder does NOT exists yet.");
				needsSetup		= true;
				epcFolderMissing= true;
			} else 				Logger.log(logPrefix + "EPC Folder exists.");

			File nconvertRun	= new File(epcPath + "/nconvert.run");
			if (! nconvertRun.exists()) {
				Logger.log(logPrefix + "nconvert.run does NOT exists yet.");
				needsSetup		= true;
				nconvertMissing	= true;
			} else				Logger.log(logPrefix + "nconvert.run exists.");

			File gswinRun		= new File(epcPath + "/gswin32c.run");
			if (! gswinRun.exists()) {
				Logger.log(logPrefix + "gswin32c.run does NOT exists yet.");
				needsSetup		= true;
				gswinMissing	= true;
			} else				Logger.log(logPrefix + "gswin32c.run exists.");

			File gsdllFile		= new File(epcPath + "/gsdll32.dll");
			if (! gsdllFile.exists()) {
				Logger.log(logPrefix + "gsdll32.dll does NOT exists yet.");
				needsSetup		= true;
				gsdllMissing	= true;
			} else				Logger.log(logPrefix + "gsdll32.dll exists.");

			if (needsSetup) {
				new SetupDialog();
				needsSetup		= false;
			}
		// WERE WE ABLE TO GET RESOURCES FROM OUR APPLICATION SERVER OR NOT???
    		if (status.equals("OK"))				status = "LICENSE_OK";
	   		if (status.equals("MISSING_RESOURCES"))	return status;
		} catch (Exception ioe) {
			Logger.log(logPrefix + "checkProdFolder() EXCEPTION: " + ioe.getMessage());
		}// END -- TRY to check for appl-specific folder, created new if required

		// so APPLICATION FOLDER EXISTS NOW, check on LICENSE
    	try {
     		// Any non-empty reason from checkLicenseFile is shown and turns status into
     		// LIC_INVALID; an empty string keeps the status from the folder step.
     		String test	= checkLicenseFile();
     		if (test	!= "" || ! test.isEmpty()) {
				JOptionPane.showMessageDialog(null, test, "Ezy PDF Capture - ERROR",
												JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
        		Logger.log(logPrefix + test);
        		status	= "LIC_INVALID";
     		}
     	} catch (Exception e) {
     		Logger.log(logPrefix + e.getMessage());
		}// END -- TRY
		// PV keys also need a build field of at least minBuild, e.g. 520 fails and 521 passes;
		// this test runs even after an earlier failure and replaces that status.
		if(productType.equals("PV") && (keyBuild == 0 || keyBuild < minBuild)) {
			status	=	"Software Product Key for Production Server is INVALID to run the latest release of our software!\n"   +
						"Kindly email to support@vendor.example for Support Assistance.";
			expired	= true;
			launchExpiryAlert();
			JOptionPane.showMessageDialog(null, status, "Ezy PDF Capture - ERROR",
										JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
		}
		return(status);
	}// END -- checkInstallFolder()


	/**
	 * Rejects one fixed licensee name for every non-evaluation type, so that name works only with
	 * TV keys. The name is read only for the listed types, and it must not be null then, which
	 * checkRequiredFields ensures.
	 */
	public static	String checkLicenseeName() {
	//=====================================
		status	= "LICENSE_OK";
		// NON-EVALUATION PRODUCT KEYS ARE REJECTED WHEN USED WITH THE VENDOR'S OWN LICENSEE NAME.
		if((productType.equals("PV")   || productType.equals("LPV") 	||
			productType.equals("DUV")  || productType.equals("ESV") 	||
			productType.equals("1YPV") || productType.equals("2YPV") 	|| productType.equals("3YPV") ||
			productType.equals("30DPV") || productType.equals("90DPV") || productType.equals("180DPV")) &&
			licensee.equals("Example Vendor Ltd")) {
			status = "Invalid Software Licensee Name.\n" +
			   		 "Kindly use Software Licensee Name that has been provided to you.";
			Logger.log(logPrefix + status);
			JOptionPane.showMessageDialog(null, status, "Ezy PDF Capture - ERROR",
												JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
		}
		return(status);
	}// END -- checkLicenseeName()


	/**
	 * Checks the key against the lowercased licensee, so the case of the name does not matter;
	 * FAIL and FATAL become one message, and any other result is returned as given.
	 */
	public static	String checkLicenseKey() {
	//===================================
		status	= "LICENSE_OK";
		// THIS VERIFIES THE LICENSE KEY AGAINST THE LICENSEE NAME IN LOWERCASE LETTERS.
	    status		= LicenseCrypto.checkLicense(licensee.toLowerCase(), licenseKey);
		if(status.equals("FAIL") || status.equals("FATAL")) {
			status	=	"Software License Key is INVALID!\n" +
			    		"Kindly email to support@vendor.example \n" +
			    		"for Support Assistance.";
			Logger.log(logPrefix + status);
			JOptionPane.showMessageDialog(null, status, "Ezy PDF Capture - ERROR",
											JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
		}
		return(status);
	}// END -- public static	String checkLicenseKey()


	/**
	 * Maps each known type code to a display name; an unknown type keeps the previous name, which
	 * is null if none was ever set.
	 */
	public static	String getProductName() {
	//===============================
		if(productType.equals("TV"))
			productName	= "Evaluation Version";
		else if(productType.equals("LPV"))
			productName	= "Limited Production Version";
		else if(productType.equals("PV"))
			productName	= "Production Version";
		else if(productType.equals("DUV"))
			productName	= "Dev/UAT Version";
		else if(productType.equals("ESV"))
			productName	= "Embedded Solution Vendor Version";
		else if(productType.equals("1YPV"))
			productName	= "1 Year SaaS Production Version";
		else if(productType.equals("2YPV"))
			productName	= "2 Years SaaS Production Version";
		else if(productType.equals("3YPV"))
			productName	= "3 Years SaaS Production Version";
		else if(productType.equals("30DPV"))
			productName	= "30 Days SaaS Production Version";
		else if(productType.equals("90DPV"))
			productName	= "90 Days SaaS Production Version";
		else if(productType.equals("180DPV"))
			productName	= "180 Days SaaS Production Version";
		return(productName);
	}// END -- public	String getProductName()


	public static	long	getDaysUsed() {
	//=============================
		return(daysUsed);
	}// END -- getDaysUsed()


	public static	String getAppTitle() {
	//==============================
		return "Ezy PDF Capture (Java Bean) ";
	}// END -- getAppTitle()


	public static	String getVersion() {
	//===============================
		return "v5.2.1 (Released 08-Feb-2020)";
	}// END -- getVersion()


	public static	String getRunDate() {
	//===============================
		return runDate;
	}// END -- getRunDate()


	public static	String	getProductType() {
	//===================================
		return(productType.toUpperCase());
	}// END -- getProductType()


	public  static	int	getSeatCount() {
	//============================
		return(seatCount);
	}// END -- getSeatCount()


	public static	String	getExtraInfo() {
	//=================================
		return(extraInfo);
	}// END -- getExtraInfo()


	public static	String	getDeliveryDate() {
	//==================================
		return(deliveryDate);
	}// END -- getDeliveryDate()


	public static	int	getMinBuild() {
	//========================
		return(minBuild);
	}// END -- getMinBuild()


    /**
     * Stores the three inputs, then decrypts the product key into pipe-separated fields read in
     * order: delivery date, expiry date, type, term days, an unused field, seat count, extra info
     * and key build. The text is uppercased first, so the type codes compare in upper case. A key
     * with fewer fields leaves the later ones at their earlier values, e.g. keyBuild stays 0.
     */
    public static	String applyLicenseKey(String licenceeParam, String licensKeyParam, String prodKeyParam) {
    //=========================================================================
    	licensee	= licenceeParam;
    	licenseKey	= licensKeyParam;
    	productKey	= prodKeyParam;
    	String keyDecryptedParts;
    	try {	//decrypt Product Key to get individual parts
    		// decrypt2 marks a bad key by returning INVALID; a key that decrypts but holds a
    		// non-numeric days, seats or build field reaches the catch below with the same
    		// message.
    		if((keyDecryptedParts	= LicenseCrypto.decrypt2(productKey)).equals("INVALID")) {
				status	=	"Software Product Key is INVALID to run our software!\n" +
				   			"Kindly email to support@vendor.example for Support Assistance.";
				Logger.log(logPrefix + status);
				JOptionPane.showMessageDialog(null, status, "Ezy PDF Capture - ERROR",
												JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
				return(status);
	    	}
	    	// StringTokenizer skips empty fields, so two pipes in a row shift every later value
	    	// one place to the left.
	    	StringTokenizer tokenizer = new StringTokenizer(keyDecryptedParts.toUpperCase(), "|");
			int tokenNum = 0;
			while(tokenizer.hasMoreTokens()) {
		    	tokenNum = tokenNum + 1;
		    	if(tokenNum == 1)
		    		deliveryDate	= (String) tokenizer.nextToken();	// ddmmyyyy
		    	else if(tokenNum == 2)
		    		expiryDate		= (String) tokenizer.nextToken();
		    	else if(tokenNum == 3)
		    		productType		= (String) tokenizer.nextToken();	
		    	else if(tokenNum == 4)
		    		evalDays		= Integer.parseInt((String) tokenizer.nextToken());
		    	else if(tokenNum == 5)
		    		tokenizer.nextToken();// field is not used
		    	else if(tokenNum == 6)
		    		seatCount		= Integer.parseInt((String) tokenizer.nextToken());	// number of seats
		    	else if(tokenNum == 7)
		    		extraInfo		= (String) tokenizer.nextToken();
		    	else if(tokenNum == 8)
		    		keyBuild		= Integer.parseInt((String) tokenizer.nextToken());
	    	}// END -- WHILE there are still tokens to be read
    	} catch (Exception e) {
			status	=	"Software Product Key is INVALID to run our software!\n" +
			   			"Kindly email to support@vendor.example for Support Assistance.";
        	JOptionPane.showMessageDialog(null, status, "Ezy PDF Capture - ERROR",
        			JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
        	return(status);
		}
		return("LICENSE_OK");
    }// END -- applyLicenseKey(String licenceeParam, String licensKeyParam, String prodKeyParam)

}// END -- LicenseManager
