package com.belsalix.liveapp.task;

import com.blankj.utilcode.util.h;
import com.belsalix.liveapp.application.LiveApplication;

import net.tsz.afinal.FinalDb;

public class BasePresenter {

    protected h prefs;
    protected FinalDb db;
    protected com.blankj.utilcode.a.a_2 cache;

    /**
     * Takes prefs, the database, and the cache helper from the application, so LiveApplication
     * must already be initialised when any presenter is constructed.
     */
    public BasePresenter(){
        prefs = LiveApplication.getInstance().getPrefs();
        db = LiveApplication.getInstance().database;
        cache = LiveApplication.getInstance().getHelper();
    }
}
