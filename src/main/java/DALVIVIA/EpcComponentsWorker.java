/*
 * Brings the local product folder in line with the missing-item flags that
 * LicenseManager.checkInstallFolder sets, on a Swing background thread. It creates the folder and
 * its tempfiles subfolder, then downloads each missing component in a fixed order through
 * LicenseManager.copyResourceFromServer. Each download reports through the shared
 * LicenseManager.status, and any failed download turns it into MISSING_RESOURCES, which
 * checkInstallFolder then returns to its caller.
 */
package DALVIVIA;

import java.io.File;

import javax.swing.SwingWorker;

final class EpcComponentsWorker extends SwingWorker {

	EpcComponentsWorker(SetupDialog cntxt) {
	}// END -- EpcComponentsWorker()


	@Override
	protected final Object doInBackground() {
	//======================================
		Logger.log(LicenseManager.logPrefix + "processEPCcomponents()");
		if(LicenseManager.epcFolderMissing) {
			Logger.log(LicenseManager.logPrefix + "Creating EPC Product folder in User's Home Folder");
			LicenseManager.epcFolder.mkdirs();
			File tmp = new File(LicenseManager.epcPath + "/tempfiles");
			tmp.mkdirs();
			LicenseManager.epcFolderMissing	= false;
		}
		// Each flag is cleared before its status test, whether or not the copy succeeded; a
		// failure on the first or second file stops the remaining downloads.
		if(LicenseManager.nconvertMissing) {
			LicenseManager.copyResourceFromServer("nconvert.run");
			Logger.log(LicenseManager.logPrefix + "errMsg: " + LicenseManager.status);
			LicenseManager.nconvertMissing	= false;
			if(! LicenseManager.status.equals("OK")) {
				LicenseManager.status = "MISSING_RESOURCES";
				return null;
			}
		}
		if(LicenseManager.gswinMissing) {
			LicenseManager.copyResourceFromServer("gswin32c.run");
			LicenseManager.gswinMissing	= false;
			if(! LicenseManager.status.equals("OK")) {
				LicenseManager.status = "MISSING_RESOURCES";
				return null;
			}
		}
		if(LicenseManager.gsdllMissing) {
			LicenseManager.copyResourceFromServer("gsdll32.dll"); 
			LicenseManager.gsdllMissing	= false;
			if (! LicenseManager.status.equals("OK"))
				LicenseManager.status	= "MISSING_RESOURCES";
		}
		return null;
	}// END -- doInBackground()

}// END -- EpcComponentsWorker
