/*
 * Stand-in for de.desy.md.base.ConfProperties, which no registry serves:
 * properties files loaded once and kept by file name.
 */
package de.desy.md.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfProperties {

    private static final Map<String, Properties> loaded = new HashMap<String, Properties>();

    public static synchronized boolean isLoaded(String file) {
        return loaded.containsKey(file);
    }

    /** Loads the file; false when there is no such file. */
    public static synchronized boolean load(String file) throws IOException {
        if (!new File(file).isFile()) {
            return false;
        }
        Properties props = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        loaded.put(file, props);
        return true;
    }

    public static synchronized String getString(String file, String key, String defaultValue) {
        Properties props = loaded.get(file);
        return props == null ? defaultValue : props.getProperty(key, defaultValue).trim();
    }

    public static boolean getBoolean(String file, String key, boolean defaultValue) {
        return Boolean.parseBoolean(getString(file, key, String.valueOf(defaultValue)));
    }
}
