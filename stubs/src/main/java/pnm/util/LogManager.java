/*
 * Stand-in for the PNM engine (not the engine itself): the log files of the
 * application, written by log4j into the logs folder.
 */
package pnm.util;

import java.io.File;
import java.io.IOException;
import java.util.Observable;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import pnm.util.path.PathConstants;

/**
 * Opens the log file of this run and closes it at exit. The logs are not
 * zipped: closing notifies "No_Zipping" to the observers.
 */
public final class LogManager {

    /** Name of the log file in the logs folder. */
    public static final String LOG_FILE = "css.log";

    private static LogManager c_instance = null;

    private final Observable m_observable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };
    private FileAppender m_appender = null;

    private LogManager() {
        try {
            File folder = new File(PathConstants.CSS_LOGS_CHAIN.toString());
            folder.mkdirs();
            m_appender = new FileAppender(new PatternLayout("%d{ISO8601} %-5p [%t] %c - %m%n"),
                    new File(folder, LOG_FILE).getPath(), true);
            Logger.getRootLogger().addAppender(m_appender);
        } catch (IOException e) {
            Audit.error("LogManager", "Cannot open the log file: " + e.getMessage());
        }
    }

    /** @return the one log manager, opening the log file the first time */
    public static synchronized LogManager getInstance() {
        if (c_instance == null) {
            c_instance = new LogManager();
        }
        return c_instance;
    }

    /** @return what is notified when the logs are closed */
    public Observable getLogManagerObservable() {
        return m_observable;
    }

    /**
     * Closes the log file and notifies "No_Zipping".
     */
    public void safeClose() {
        if (m_appender != null) {
            Logger.getRootLogger().removeAppender(m_appender);
            m_appender.close();
            m_appender = null;
        }
        m_observable.notifyObservers("No_Zipping");
    }
}
