package com.belsalix.liveapp.model;

/**
 * One country record of t_aci_country.json (and of the HOT_COUNTRY pref); the first character of
 * keyx is its index letter.
 */
public class AllCountry {
    private String country;
    private String code;
    private String abbr;
    /**
     * The first character is the index letter, so keyx must be non-empty for the country to be
     * placed under a letter.
     */
    private String keyx;

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getKeyx() {
        return keyx;
    }

    @Override
    public String toString() {
        return "AllCountry{" +
                "country='" + country + '\'' +
                ", code='" + code + '\'' +
                ", abbr='" + abbr + '\'' +
                ", keyx='" + keyx + '\'' +
                '}';
    }
}
