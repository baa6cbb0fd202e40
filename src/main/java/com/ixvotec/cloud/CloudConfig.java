package com.ixvotec.cloud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The cloud switches, read from the class path resource cloud_config.ini: [section] lines, then
 * key=value lines.
 */
public class CloudConfig {
    static CloudConfig instance;
    private final Map<String, String> values = new HashMap<>();

    CloudConfig(Reader ini) throws IOException {
        BufferedReader reader = new BufferedReader(ini);
        String section = "";
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1);
            } else if (line.contains("=") && !line.startsWith(";")) {
                int eq = line.indexOf('=');
                values.put(section + "/" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    public static synchronized CloudConfig getInstance() {
        if (instance == null) {
            try (Reader ini = new InputStreamReader(CloudConfig.class.getResourceAsStream("/cloud_config.ini"),
                    StandardCharsets.UTF_8)) {
                instance = new CloudConfig(ini);
            } catch (IOException e) {
                throw new IllegalStateException("cloud_config.ini cannot be read", e);
            }
        }
        return instance;
    }

    /**
     * The value of key in section, or defaultValue when it is missing. Every config type is read from the
     * one file.
     */
    public int getIntValue(int configType, String section, String key, int defaultValue) {
        String value = values.get(section + "/" + key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
