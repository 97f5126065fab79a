/*
 * Validates a software license in one static pass: validateLicense checks that its four string
 * inputs are non-empty, passes the key to LicenseManager, then reads a license file named after
 * the license type from the resources URL. It decrypts each line of that file with LicenseCrypto
 * and checks the line's content, the number of lines and, for some license types, the app server
 * host. Results travel as strings: each LicenseManager step returns "LICENSE_OK" on success, and
 * any other text is returned at once. All state sits in static fields shared across calls, and
 * appServerHost is read here but never assigned, so a caller must set it before validating.
 * isLicensed reports the flag left by a successful run.
 */
package DALVIVIA;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Only static members and a private constructor, so the class is used through its static methods
 * and its fields form one shared validation state.
 */
public final class LicenseValidator
{
  /**
   * Set true only at the end of a fully passing validateLicense, and nothing in this class sets it
   * back to false, so a later failing call leaves an earlier success in place.
   */
  private static boolean licensed = false;
  /**
   * Holds the result text of the latest step; each check overwrites it, and it is what
   * validateLicense returns on failure.
   */
  private static String lastMessage = "";
  public static String licensee;
  /**
   * Logged in the diagnostics report and, for host-bound license types, searched for in lowercase
   * among the accepted decrypted license lines.
   */
  public static String appServerHost;
  /**
   * Built from resourcesPath with backslashes turned into forward slashes and one trailing slash
   * ensured, so a file name can be appended directly.
   */
  public static String resourcesUrl;
  private static String encryptedLine;
  private static String decryptedLine;
  /**
   * Collects each accepted decrypted line followed by "~"; it starts empty and is only appended
   * to, so repeated calls keep adding to it.
   */
  private static String licensedHosts = "";
  /**
   * Upper bound on the number of lines the license file may hold, taken from
   * LicenseManager.getSeatCount().
   */
  private static int licensedServerCount = 0;
  private static int minVersion;
  private static String logIndent = "     ";
  private static String productName;
  private static String licenseType;
  private static String licenseFileName;
  private static String deliveryDate;
  private static String errorIconPath = "/icons/errorStatus.gif";
  /**
   * Resolved once when the class loads; the leading slash makes getResource look the path up from
   * the classpath root, not relative to the package.
   */
  private static URL errorIcon = LicenseManager.class.getResource(errorIconPath);

  private LicenseValidator()
  {
  }

  //**************************************************************************
  // Validate Electronic Information System (EIS) Software License Key.
  //**************************************************************************
  public static final String validateLicense(String licensee, String licenseKey, String productKey, String resourcesPath)
  {
    //**************************************************************
    // EIS Software Licensee Name MUST be provided for the app
    // version used on Internet or Intranet.
    //**************************************************************

    if (licensee.isEmpty())
    {
      // Each of the four input checks sets lastMessage, logs it, shows a modal error dialog and
      // returns the message; only the empty string is rejected here, and a null argument would
      // throw a NullPointerException at isEmpty instead.
      lastMessage = "Licensee's Organization Name (LB_EIS_LICENSEE) MUST be passed in\n as Non-NULL value to 'ValidateLicense' API within Oracle Forms.";
      Logger.log(logIndent + lastMessage);
      JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
      return lastMessage;
    }

    //******************************************************
    // EIS Software License Key MUST be provided for the
    // app version used on the Internet or Intranet.
    //******************************************************

    if (licenseKey.isEmpty())
	  {
	    lastMessage = "Software License Key (LB_EIS_LICENSE_KEY) MUST be passed in\nas a Non-NULL value to 'ValidateLicense' API within Oracle Forms.";
	    Logger.log(logIndent + lastMessage);
      JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
      return lastMessage;
	  }

	  //******************************************************
    // EIS Software Product Key MUST be provided for the
    // app version used on the Internet or Intranet.
    //******************************************************

    if (productKey.isEmpty())
    {
      lastMessage = "Software Product Key (DALVIVIA_PRODUCT_KEY) MUST be passed in\nas a Non-NULL value to 'ValidateLicense' API within Oracle Forms.";
      Logger.log(logIndent + lastMessage);
      JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
      return lastMessage;
	  }

    //**************************************************************
    // EIS Application Resources (Files) URL MUST be provided for
    // the app version used on the Internet or Intranet.
    //**************************************************************

    if (resourcesPath.isEmpty())
    {
      lastMessage = "EIS Resource Files URL (LB_EIS_RESOURCES_URL) MUST be passed in\nas a Non-NULL value to 'ValidateLicense' API within Oracle Forms.";
      Logger.log(logIndent + lastMessage);
      JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
      return lastMessage;
    }

    //****************************
    // Apply License Key.
    //****************************

    lastMessage = LicenseManager.applyLicenseKey(licensee,licenseKey,productKey);
    // applyLicenseKey runs before any of the LicenseManager getters below, and a result other than
    // "LICENSE_OK" is returned without a dialog here.
    if (!lastMessage.equals("LICENSE_OK")) {
      return lastMessage;
    }

    LicenseValidator.licensee = licensee;
    licenseType = LicenseManager.getProductType();

    deliveryDate = LicenseManager.getDeliveryDate();

    // The file name carries the product type from LicenseManager, so for type "PV" it becomes
    // "EPC_PV_SVR.lic".
    licenseFileName = "EPC_" + licenseType + "_SVR.lic";

    productName = LicenseManager.getProductName();
    licensedServerCount = LicenseManager.getSeatCount();
    minVersion  = LicenseManager.getMinBuild();

    // For resourcesPath "C:\res" this gives "C:/res/"; a path that already ends in a slash or
    // backslash keeps exactly one trailing slash.
    resourcesUrl = resourcesPath.replace("\\","/");
    String lastChar = Character.toString(resourcesUrl.charAt(resourcesUrl.length() - 1));
    if (!lastChar.equals("/")) {
      resourcesUrl += "/";
    }

    //*********************************************
    // Show Memory Utilization in Logger.
    //*********************************************

    long totalMemory = Runtime.getRuntime().totalMemory();
    // Used memory is total heap minus free heap, so 256000000 total with 56000000 free logs "Used
    // - 200000000".
    long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    Logger.log(logIndent + "Memory: " + "Total - " + totalMemory + " / Used - " + usedMemory);

    //*********************************************
    // Show Diagnostics Report in Logger.
    //*********************************************

    Logger.log("\n" + "\n" + "******************** " +
               "\n Diagnostics Report  " +
               "\n******************** " +
               "\n" + LicenseManager.getAppTitle() + productName + "\n" +
                "Release: " + LicenseManager.getVersion() + "\n" +
                "S/W Delivery Date: " + deliveryDate + "\n" +
                LicenseManager.getRunDate() + "\n" +
                "App Server Hostname/IP: " + appServerHost + "\n" +
                "No. of App Servers Licensed: " + licensedServerCount + "\n" +
                "App Server License Filename: " + licenseFileName + "\n" +
                "Min Version for License Validity: " + minVersion + "\n");

    //****************************
    // Check App Server License.
    //****************************

    Logger.log(logIndent + "Validating Software License.....");
    Logger.log(logIndent + "Software Licensee: " + licensee);

    //***********************************************
    // Check that required fields are available.
    //***********************************************

    lastMessage = LicenseManager.checkRequiredFields();
    // The LicenseManager checks are chained, and the first result other than "LICENSE_OK" ends
    // validation and is returned unchanged.
    if (!lastMessage.equals("LICENSE_OK")) {
      return lastMessage;
    }

    //***********************************************
    // Check Licene Key is Valid.
    //***********************************************

    lastMessage = LicenseManager.checkLicenseKey();
    if (!lastMessage.equals("LICENSE_OK")) {
      return lastMessage;
    }

    //***********************************************
    // Read App Server License File.
    //***********************************************

    try
    {
      lastMessage = "LICENSE_OK";

      //*********************************************
      // Check if App Server License File Exists
      //*********************************************

      lastMessage = Logger.checkUrlExists(resourcesUrl + licenseFileName);
      // Only this exact text from Logger.checkUrlExists is treated as a missing file; any other
      // result goes on to open the URL, and a failure there lands in the catch block below.
      if (lastMessage.equals("Unknown Host or File not found on Application Server."))
      {
        lastMessage = licenseFileName + " file does NOT exists within " + resourcesUrl + "\n" +
                      "Inform your Application Administrator to rectify the issue.";
        Logger.log(logIndent + lastMessage);
        JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
        return lastMessage;
      }

      //******************************************************************
      // Read App Server License File.
      //******************************************************************

      int nLoopCount = 0;
      // The file is opened over whatever protocol the URL names and is read line by line using the
      // platform default charset, because the InputStreamReader is built without one.
      URL url = new URL(resourcesUrl + licenseFileName);
      URLConnection conn = url.openConnection();
      BufferedReader in  = new BufferedReader(new InputStreamReader(conn.getInputStream()));

      String inputLine;
      while ((inputLine = in.readLine()) != null)
      {
        // nLoopCount counts the lines read so far and is compared with licensedServerCount only
        // after that line has passed the content checks.
        ++nLoopCount;
        // encryptedLine and decryptedLine are static, so after the loop they hold the last line
        // read.
        encryptedLine = inputLine;
        Logger.log(logIndent + "Encrypted App Server File Content: " + encryptedLine);

        //**********************************************************************
        // Check Encrypted Line from App Server License File is Valid.
        //**********************************************************************

        decryptedLine = LicenseCrypto.decrypt2(encryptedLine).toLowerCase();

        //***************************************
        // Do not accept File if INVALID.
        //***************************************

        if (decryptedLine.equalsIgnoreCase("INVALID"))
        {
          // Reached when a line decrypts to "invalid" in any case; a single such line rejects the
          // whole file, even if earlier lines were accepted.
          lastMessage = "Application Server License File is INVALID to run our software!\n" +
                        "Kindly email to support@pdfvendor.example for Support Assistance.";
          Logger.log(logIndent + lastMessage);
          JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
          return lastMessage;
        }

        //*********************************************************
        // Do not accept File if EIS Product Code is incorrect.
        //*********************************************************

        if (decryptedLine.contains("|epc|") == false)
        {
          // Every decrypted line must contain the marker "|epc|", or the file is rejected with
          // this message.
          lastMessage = "Application Server License File has an INCORRECT EIS Product Code!\n" +
                        "Kindly email to support@pdfvendor.example for Support Assistance.";
          Logger.log(logIndent + lastMessage);
          JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
          return lastMessage;
        }

        //**********************************************************
        // Do not accept File if License Type is incorrect.
        //**********************************************************

        if (decryptedLine.contains("|epc|" + licenseType.toLowerCase()) == false)
        {
          // The next check needs the lowercased license type right after the marker, so for type
          // "PV" a line without "|epc|pv" is rejected here.
          lastMessage = "Application Server License File has an INCORRECT License Type for " + productName + "!\n" +
                        "Kindly email to support@pdfvendor.example for Support Assistance.";
          Logger.log(logIndent + lastMessage);
          JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
          return lastMessage;
        }

        //**************************************************************************
        // Do not accept File if Number of Entries is HIGHER than Number of
        // App Servers Licensed.
        //**************************************************************************

        if (nLoopCount > licensedServerCount)
        {
          // With licensedServerCount 2, the third line read lands here, so the file may hold at
          // most as many lines as licensed servers, and with a count of 0 the first line already
          // fails.
          lastMessage = "Number of entries in Application Server License File exceeds\n" +
                        "Total Number of App Servers Licensed!\n" +
                        "Kindly email to support@pdfvendor.example for Support Assistance.";
          Logger.log(logIndent + lastMessage);
          JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
          return lastMessage;
        }

        // Only lines that passed every check are joined into licensedHosts, each ended by "~".
        licensedHosts += decryptedLine + "~";
      }

      in.close();

      //**********************************************************************************
      // Check that Actual App Server Host is Valid, if License Type required that...
      //**********************************************************************************

      if (licenseType.equals("DUV") || licenseType.equals("LPV") || licenseType.equals("PV") ||
          licenseType.equals("1YPV") || licenseType.equals("2YPV") || licenseType.equals("3YPV") ||
          licenseType.equals("30DPV") || licenseType.equals("90DPV") || licenseType.equals("180DPV"))
      {
        // This is a substring search over the joined lines, so the lowercased host only has to
        // appear somewhere in an accepted line; license types outside this list skip the host test
        // entirely.
        if (licensedHosts.contains(appServerHost.toLowerCase()) == false)
        {
          lastMessage = "Actual App Server Host has NOT been listed as a Licensed App Server\n" +
                        "Kindly email to support@pdfvendor.example for Support Assistance.";
          Logger.log(logIndent + lastMessage);
          JOptionPane.showMessageDialog(null, lastMessage, "Ezy PDF Capture - ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(errorIcon));
          return lastMessage;
        }
        else
        {
          Logger.log(logIndent + "Actual App Server Host is VALID.");
        }
      }
    }
    catch (Exception e)
    {
      // Any exception while checking, opening or reading the file ends validation with the
      // exception's message and shows no dialog.
      lastMessage = "Read App Server License File EXCEPTION: " + e.getMessage();
      Logger.log(logIndent + lastMessage);
      return lastMessage;
    }

    // checkLicenseeName runs only after the license file has passed, and a failure there returns
    // at once.
    lastMessage = LicenseManager.checkLicenseeName();
    if (!lastMessage.equals("LICENSE_OK")) {
      return lastMessage;
    }

    //***********************************************
    // Check Install Folder is Valid.
    //***********************************************

    lastMessage = LicenseManager.checkInstallFolder();

    //***********************************************
    // Show Days Used.
    //***********************************************

    if (!licenseType.equals("PV")) {
      // The checkInstallFolder result waits in lastMessage while days used are logged for every
      // type except "PV", so this log line appears even when the install folder check has failed.
      Logger.log(logIndent + "Days used " + productName + ": " +  LicenseManager.getDaysUsed());
    }

    //***********************************************
    // Let's verify License or NOT!!!
    //***********************************************

    if (!lastMessage.equals("LICENSE_OK"))
    {
      // A checkInstallFolder failure ends here with its message and leaves licensed unchanged.
      Logger.log(logIndent + "Software License: INVALID");
      return lastMessage;
    }
    else
    {
      licensed = true;
      Logger.log(logIndent + "Software License: VALID");
    }

    // Success returns "OK", not the "LICENSE_OK" passed between steps, so a caller must tell the
    // two apart.
    return "OK";
  }

  //**************************************************************************
  // Return Software License Indicator.
  //**************************************************************************
  public static final boolean isLicensed()
  {
    // Reports whether some earlier call reached the success branch, without running any check
    // again.
    return licensed;
  }
}
