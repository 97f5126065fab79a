/*
 * Hosts one LicenseBean for all tests and calls ValidateLicense with an empty licensee and with
 * made-up keys, checking the returned text against the dialog it shows, the licensing state
 * afterwards and the log file left in the temp folder.
 */
package DALVIVIA;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.FormsHost;

class LicenseBeanTest {
    static LicenseBean bean;

    @BeforeAll
    static void host() {
        bean = new LicenseBean();
        bean.init(new FormsHost.Handler());
    }

    @Test
    void emptyLicenseeIsAskedFor() {
        try (DialogCloser dialogs = new DialogCloser()) {
            String message = bean.ValidateLicense("", "KEY", "PRODKEY", "http://localhost:1/");
            assertTrue(message.startsWith("Licensee's Organization Name (LB_EIS_LICENSEE) MUST be passed in"), message);
            // The bean shows the same text it returns, so the first captured dialog must match it
            // exactly.
            assertEquals(message, dialogs.messages.get(0));
        }
        // LicenseBean.init started the log in the temp folder, which is given without a trailing separator
        assertTrue(new File(System.getProperty("java.io.tmpdir")).list((folder, name) -> name.startsWith("EPC_JC_Msgs_")).length > 0);
    }

    @Test
    void madeUpKeysAreRefused() {
        try (DialogCloser dialogs = new DialogCloser()) {
            String message = bean.ValidateLicense("Acme", "KEY", "PRODKEY", "http://localhost:1/");
            assertTrue(message.startsWith("Software Product Key is INVALID"), message);
            // A refused key leaves both the validator and the logged validity marked invalid.
            assertFalse(LicenseValidator.isLicensed());
            assertEquals("INVALID", Logger.getValidity());
        }
    }
}
