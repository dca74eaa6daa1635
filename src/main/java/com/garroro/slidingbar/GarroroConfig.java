/*
 * One shared instance, built when the class initializes, holds /garroro.properties; getBarUrl
 * returns its garroroBarUrl entry, or null if there is none.
 */
package com.garroro.slidingbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads /garroro.properties from the classpath once, when the class initializes.
 */
public class GarroroConfig {

    private final Properties properties;

    public GarroroConfig() {

        properties = new Properties();

        try {

            InputStream in = GarroroConfig.class.getResourceAsStream("/garroro.properties");
            properties.load(in);
            in.close();

        } catch(IOException e) {
            // Thrown during static initialization, this surfaces as ExceptionInInitializerError
            // the first time the class is used.
            throw new RuntimeException("Error while loading properties", e);
        }
    }

    private static final GarroroConfig instance = new GarroroConfig();

    public String getBarUrl() {
        return properties.getProperty("garroroBarUrl");
    }

    public static GarroroConfig get() {
        return instance;
    }
}
