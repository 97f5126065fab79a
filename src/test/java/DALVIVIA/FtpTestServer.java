package DALVIVIA;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An FTP server on localhost for the tests: user epc, password secret, home root, and the read-only
 * user reader with the same password and home. With a keystore it
 * speaks FTPS (explicit AUTH TLS) with that certificate.
 */
final class FtpTestServer {
    final FtpServer server;
    final int port;

    FtpTestServer(File root) throws Exception {
        this(root, null);
    }

    FtpTestServer(File root, File keystore) throws Exception {
        root.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("localhost");
        listener.setPort(0);
        if (keystore != null) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();
            ssl.setKeystoreFile(keystore);
            ssl.setKeystorePassword("secret");
            listener.setSslConfiguration(ssl.createSslConfiguration());
        }
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("epc");
        user.setPassword("secret");
        user.setHomeDirectory(root.getPath());
        user.setAuthorities(List.<Authority>of(new WritePermission()));
        factory.getUserManager().save(user);
        BaseUser reader = new BaseUser(); // may read, not write or delete
        reader.setName("reader");
        reader.setPassword("secret");
        reader.setHomeDirectory(root.getPath());
        factory.getUserManager().save(reader);
        server = factory.createServer();
        server.start();
        port = ((DefaultFtpServer) server).getListener("default").getPort();
    }
}
