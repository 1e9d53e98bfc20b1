package com.belsalix.liveapp.model;

/**
 * One source of a channel (an element of "channel_address"): the source's name, its play
 * address, and the parameters handed to the resolver before it plays.
 */
public class AddressDetail {
    /**
     * Filled by JSON parsing. There are no setters, so the fields never change through this class.
     */
    private String source;
    private String address;
    private UrlParam param;

    public String getSourceName() {
        return source;
    }

    public String getSourceAddress() {
        return address;
    }

    public UrlParam getParam() {
        return param;
    }
}
