package com.belsalix.liveapp.newModel;

/**
 * Reply of the app-update report (appupdate); only status is read.
 */
public class UpdateAppInfo extends BaseModel {
}
