/*
 * Stand-in for the clear FTP server of the radio-network device that CSS's Ethernet jobs talk to
 * (part of the device stand-in): Apache FtpServer on TCP 21 serving the same copy of the device's
 * files as its SFTP server, to the login of its settings.
 */
package standin.device;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.log4j.Logger;

/**
 * The device's clear FTP server.
 * <p>
 * Settings: {@code sftp.user} and {@code sftp.password}, the one login (as for SFTP).
 */
final class ClearFtpServer implements DevicePart {

    private static final Logger LOG = Logger.getLogger(ClearFtpServer.class);

    private static final int FTP_PORT = 21;

    private final FtpServer m_server;

    private ClearFtpServer(FtpServer server) {
        m_server = server;
    }

    /**
     * Starts the server on the device address.
     *
     * @param settings the device settings
     * @param folder the files it serves (the SFTP server's work folder)
     * @return the running server
     * @throws IOException when TCP 21 cannot be bound
     */
    static ClearFtpServer start(DeviceSettings settings, Path folder) throws IOException {
        BaseUser user = new BaseUser();
        user.setName(settings.get("sftp.user"));
        user.setPassword(settings.get("sftp.password"));
        user.setHomeDirectory(folder.toString());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(settings.getAddress());
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(settings.getAddress());
        listener.setPort(FTP_PORT);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        FtpServer server = factory.createServer();
        try {
            users.save(user);
            server.start();
        } catch (FtpException e) {
            throw new IOException("FTP server not started on " + settings.getAddress() + "/" + FTP_PORT, e);
        }
        LOG.info("FTP server listening on " + settings.getAddress() + "/" + FTP_PORT + ", files in " + folder);
        return new ClearFtpServer(server);
    }

    @Override
    public void stop() {
        m_server.stop();
    }
}
