/*
 * Stand-in for a radio-network device that is not rebuilt, part of the device stand-in:
 * its SSH server (Apache MINA SSHD) on TCP 22 with the SFTP subsystem, serving a copy of the
 * device's files to the password user of its settings, under a host key kept in its folder.
 */
package standin.device;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.FileKeyPairProvider;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * The device's SFTP server.
 * <p>
 * Settings: {@code sftp.user} and {@code sftp.password}, the one login; {@code sftp.folder}, the
 * device's files (copied at start to a work folder that the clients read and write while it runs,
 * so the shipped files never change); {@code sftp.host.key}, the host key file (OpenSSH format),
 * made on the first start when missing and kept, so that known-hosts checking works across runs.
 */
final class SftpServer implements DevicePart {

    private static final Logger LOG = Logger.getLogger(SftpServer.class);

    private static final int SSH_PORT = 22;

    private final SshServer m_server;
    private final Path m_workFolder;

    private SftpServer(SshServer server, Path workFolder) {
        m_server = server;
        m_workFolder = workFolder;
    }

    /**
     * Starts the server on the device address.
     *
     * @param settings the device settings
     * @return the running server
     * @throws IOException when TCP 22 cannot be bound or the files cannot be copied
     */
    static SftpServer start(DeviceSettings settings) throws IOException {
        Path hostKey = settings.file("sftp.host.key").toPath();
        if (!Files.exists(hostKey)) {
            writeHostKey(hostKey);
        }
        Path workFolder = Files.createTempDirectory("device-sftp");
        copyFolder(settings.file("sftp.folder").toPath(), workFolder);
        String user = settings.get("sftp.user");
        String password = settings.get("sftp.password");
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost(settings.getAddress());
        server.setPort(SSH_PORT);
        server.setKeyPairProvider(new FileKeyPairProvider(hostKey));
        server.setPasswordAuthenticator((name, given, session) -> user.equals(name) && password.equals(given));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(workFolder));
        SftpServer sftp = new SftpServer(server, workFolder);
        try {
            server.start();
        } catch (IOException e) {
            sftp.stop();
            throw e;
        }
        LOG.info("SFTP server listening on " + settings.getAddress() + "/" + SSH_PORT + ", files in " + workFolder);
        return sftp;
    }

    private static void writeHostKey(Path hostKey) throws IOException {
        Path made = Files.createTempFile(hostKey.toAbsolutePath().getParent(), "host", ".key");
        try (OutputStream out = Files.newOutputStream(made)) {
            KeyPair keys = KeyUtils.generateKeyPair(KeyPairProvider.ECDSA_SHA2_NISTP256, 256);
            OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(keys, "device stand-in host key", null, out);
        } catch (GeneralSecurityException e) {
            Files.delete(made);
            throw new IOException("Host key not made", e);
        }
        Files.move(made, hostKey, StandardCopyOption.ATOMIC_MOVE);
    }

    private static void copyFolder(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            paths.forEach(path -> {
                try {
                    Path target = to.resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    /** @return the copy of the device's files that the server serves while it runs */
    Path getWorkFolder() {
        return m_workFolder;
    }

    @Override
    public void stop() {
        try {
            m_server.stop(true);
        } catch (IOException e) {
            LOG.warn("Stopping the SFTP server failed", e);
        }
        try (Stream<Path> paths = Files.walk(m_workFolder)) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            LOG.warn("Work folder " + m_workFolder + " not removed", e);
        }
    }
}
