/*
 * Holds one character key paired with an array of strings. toString prints the array's elements
 * rather than its identity.
 */
package com.belsalix.liveapp.model;

import java.util.Arrays;

public class CountryModel {

    /**
     * Boxed Character, so it stays null until setKey is called.
     */
    private Character key;

    private String[] countryInfo;

    public void setKey(Character key) {
        this.key = key;
    }

    public Character getKey() {
        return key;
    }

    public void setCountryInfo(String[] countryInfo) {
        this.countryInfo = countryInfo;
    }

    public String[] getCountryInfo() {
        return countryInfo;
    }

    @Override
    public String toString() {
        return "CountryModel{" +
                "key=" + key +
                ", countryInfo=" + Arrays.toString(countryInfo) +
                '}';
    }
}
