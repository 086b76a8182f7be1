/*
 * Stand-in for the PNM engine (not the engine itself): translated texts, read
 * from data/translation.properties (key=text). A key without a text comes
 * back as itself.
 */
package pnm.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import pnm.util.path.PathConstants;

/**
 * Looks up the texts shown to the user.
 */
public final class Translator {

    /** Name of the texts file in the data folder. */
    public static final String TEXTS_FILE = "translation.properties";

    private static final Properties c_texts = new Properties();

    private Translator() {
    }

    /**
     * Loads the texts file of the data folder.
     */
    public static synchronized void load() {
        c_texts.clear();
        try (InputStream in = new FileInputStream(PathConstants.CSS_DATADIR_CHAIN + TEXTS_FILE)) {
            c_texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Audit.error("Translator", "Texts not loaded: " + e.getMessage());
        }
    }

    /**
     * Translates a key.
     *
     * @param kind kind of text (see LangProperty)
     * @param key the key
     * @return its text, or the key itself when it has none
     */
    public static synchronized String defaultTranslate(int kind, String key) {
        if (key == null) {
            return null;
        }
        return c_texts.getProperty(key, key);
    }
}
