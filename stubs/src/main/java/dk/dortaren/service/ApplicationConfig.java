/*
 * Stand-in for the platform's application settings: init(name) loads name.properties from the
 * classpath, and getProperty gives a value or null.
 */
package dk.dortaren.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public enum ApplicationConfig {
    INSTANCE;

    private final Properties properties = new Properties();

    public static void init(String name) {
        String resource = name + ".properties";
        InputStream in = ApplicationConfig.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            Logger.getLogger(ApplicationConfig.class).warn("No " + resource + " on the classpath");
            return;
        }
        try {
            try {
                INSTANCE.properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + resource, e);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
