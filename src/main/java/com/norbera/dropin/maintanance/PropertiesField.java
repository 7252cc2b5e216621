package com.norbera.dropin.maintanance;

/**
 * Properties Field working class
 */
public class PropertiesField {

    /**
     * Key for properties field
     */
    public String propertiesKey;

    /**
     * Value for key of properties field
     */
    public String propertiesValue;

    /**
     * Constructor
     * @param key key for properties field
     * @param value value for key of properties field
     */
    public PropertiesField(String key, String value) {
        // Key and value are stored as given, with no trimming or null check.
        this.propertiesKey = key;
        this.propertiesValue = value;
    }
}
