package com.belsalix.liveapp.task;

import com.blankj.utilcode.util.SPUtils;
import com.belsalix.liveapp.application.LiveApplication;

import net.tsz.afinal.FinalDb;

public class BasePresenter {

    protected SPUtils prefs;
    protected FinalDb db;
    protected com.blankj.utilcode.json.GsonUtils jsonParser;

    /**
     * Takes prefs, the database, and the JSON helper from the application, so LiveApplication
     * must already be initialised when any presenter is constructed.
     */
    public BasePresenter(){
        prefs = LiveApplication.getInstance().getPrefs();
        db = LiveApplication.getInstance().database;
        jsonParser = LiveApplication.getInstance().getHelper();
    }
}
