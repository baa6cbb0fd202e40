package com.ixvotec.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK layer's settings, shipped as the class path resource sdk_settings.properties.
 */
public class DataConfigUtil {
    private static Properties settings;

    private static synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = DataConfigUtil.class.getResourceAsStream("/sdk_settings.properties")) {
                settings.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return settings;
    }

    public static boolean isLogOpen() {
        return Boolean.parseBoolean(getStringByKey("LogOpen"));
    }

    /**
     * The game's pay server, such as http://127.0.0.1:18080.
     */
    public static String getPayHost() {
        return getStringByKey("PayHost");
    }

    /**
     * An empty string for a key the settings do not hold.
     */
    public static String getStringByKey(String key) {
        return settings().getProperty(key, "");
    }
}
