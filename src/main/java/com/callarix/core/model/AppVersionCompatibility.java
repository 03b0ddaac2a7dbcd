/*
 * Gson fills this from the compatibility JSON, one nested object with major and minor strings.
 * There are no setters, so the fields are written only by reflection during parsing.
 */
package com.callarix.core.model;

/**
 * Answer of GET status/compatibility/{version}: each part is "compatible" or "incompatible".
 */
public class AppVersionCompatibility {

    private Compatibility compatibility;

    public Compatibility getCompatibility() {
        return compatibility;
    }

    public static class Compatibility {

        private String major;
        private String minor;

        public String getMajor() {
            return major;
        }

        public String getMinor() {
            return minor;
        }
    }
}
