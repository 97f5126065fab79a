/*
 * Tests the licence sealing routines and the client install-folder setup. A sealed value must
 * survive a round trip, even lowercased, while plain or truncated text decodes to INVALID. Setup
 * downloads helper files from a local HTTP server into a fresh home folder and starts a trial
 * file; it refuses a tampered trial file or an unreachable resources URL.
 */
package DALVIVIA;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class LicenseManagerTest {
    @TempDir
    File home;

    @BeforeAll
    static void log() throws Exception {
        Logger.initLog();
    }

    @Test
    void cryptoRoundTripAndGarbage() throws Exception {
        String sealed = LicenseCrypto.encrypt("17122026");
        assertEquals("17122026", LicenseCrypto.decrypt2(sealed));
        // Lowercasing the sealed text still decodes, so decryption ignores letter case.
        assertEquals("17122026", LicenseCrypto.decrypt2(sealed.toLowerCase()));
        assertEquals("INVALID", LicenseCrypto.decrypt2("PRODKEY"));
        // Dropping the first two characters is enough to make the sealed text undecodable.
        assertEquals("INVALID", LicenseCrypto.decrypt2(sealed.substring(2)));
        assertNotEquals("LICENSE_OK", LicenseCrypto.checkLicense("acme", "KEY"));
        assertNotEquals("LICENSE_OK", LicenseCrypto.checkLicense("acme", sealed));
    }

    /** Behind the key, as LicenseValidator calls it: the helper files come from the resources URL. */
    @Test
    void clientSetupCopiesHelperFilesAndStartsTheTrialFile() throws Exception {
        // Port 0 lets the system pick a free port, and the handler answers every path under /res/
        // with the path itself, so each downloaded helper file holds its own request path.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/res/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try (DialogCloser dialogs = new DialogCloser()) {
            // Both are static, so each test points them at its own TempDir home and its own server
            // before calling setup.
            LicenseManager.epcPath = home + "/.EPC";
            LicenseValidator.resourcesUrl = "http://localhost:" + server.getAddress().getPort() + "/res/";
            assertEquals("LICENSE_OK", LicenseManager.checkInstallFolder());
            assertEquals("/res/gswin32c.run", Files.readString(new File(home, ".EPC/gswin32c.run").toPath()));
            assertTrue(new File(home, ".EPC/nconvert.run").exists() && new File(home, ".EPC/gsdll32.dll").exists());
            assertTrue(new File(home, ".EPC/tempfiles").isDirectory());
            Properties trial = new Properties();
            try (FileInputStream in = new FileInputStream(home + "/.EPC/DALVIVIA_TV_Bean.properties")) {
                trial.load(in);
            }
            // The first setup writes DAYS_USED sealed, and it decodes to 1.
            assertEquals("1", LicenseCrypto.decrypt2(trial.getProperty("DAYS_USED")));

            // a tampered trial file is refused
            trial.setProperty("DAYS_USED", "00");
            try (FileOutputStream out = new FileOutputStream(home + "/.EPC/DALVIVIA_TV_Bean.properties")) {
                trial.store(out, null);
            }
            assertEquals("LIC_INVALID", LicenseManager.checkInstallFolder());
            assertTrue(dialogs.messages.get(0).contains("tampered with"), dialogs.messages.toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void clientSetupWithoutServerFilesStops() throws Exception {
        try (DialogCloser dialogs = new DialogCloser()) {
            LicenseManager.epcPath = home + "/.EPC";
            // Nothing listens on port 1, so no helper file can be fetched and setup stops.
            LicenseValidator.resourcesUrl = "http://localhost:1/res/";
            assertEquals("MISSING_RESOURCES", LicenseManager.checkInstallFolder());
            assertTrue(dialogs.messages.get(0).startsWith("Unknown Host or File not found within Application Server's URL"));
        }
    }
}
