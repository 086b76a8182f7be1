package css.core.util.component;

import com.fazecast.jSerialComm.SerialPort;

import css.core.util.CssLogger;

/**
 * SerialInitializer prepares the serial ports at start: the native serial
 * library is loaded and the ports are listed once in the background, so that
 * the first serial connection does not wait for it.
 */
public final class SerialInitializer {

    private static final CssLogger LOG = CssLogger.getCssLogger(SerialInitializer.class);
    private static SerialInitializer c_instance = null;

    private SerialInitializer() {
        Thread initializer = new Thread("SerialInitializer") {
            @Override
            public void run() {
                try {
                    for (SerialPort port : SerialPort.getCommPorts()) {
                        LOG.info("Serial port found: " + port.getSystemPortName());
                    }
                } catch (RuntimeException | LinkageError e) {
                    LOG.warn("Serial ports are not available", e);
                }
            }
        };
        initializer.setDaemon(true);
        initializer.start();
    }

    /**
     * @return the initializer, made (and started) the first time
     */
    public static synchronized SerialInitializer getInstance() {
        if (c_instance == null) {
            c_instance = new SerialInitializer();
        }
        return c_instance;
    }
}
