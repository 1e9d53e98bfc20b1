/*
 * Reduces a URL string to host:port and rewrites certain ports depending on the forVolley flag; a
 * string that cannot be parsed comes back unchanged.
 */
package com.belsalix.liveapp.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

    public static String hostWithPort(String urlStr, boolean forVolley, boolean isMainUrl){
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if(url == null){
            return urlStr;
        }

        String host = url.getHost();
        // Without an explicit port the scheme's default is used, e.g. an http URL with no port
        // gives host:80.
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        // Example: with forVolley true, port 20001 becomes 12002; with it false, 4002 becomes
        // 12002 and 39998 becomes 39999; all other ports are kept.
        if(forVolley){
            if(port == 20001){
                port = 12002;
            }
        }else{
            if(port == 4002){
                port = 12002;
            }else if(port == 39998){
                port = 39999;
            }
        }
        String hostPort = host + ":" + port;
        return hostPort;
    }
}
