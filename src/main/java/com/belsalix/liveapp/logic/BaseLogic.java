/*
 * Base for logic classes: loadKeyStore copies the application's KeyStore into a protected field
 * that subclasses read.
 */
package com.belsalix.liveapp.logic;

import com.belsalix.liveapp.application.LiveApplication;

import java.security.KeyStore;

/**
 * 逻辑基类
 */

public class BaseLogic {

    protected KeyStore keyStore = null;

    protected void loadKeyStore(){
        keyStore = LiveApplication.getInstance().getKeyStore();
    }


}
