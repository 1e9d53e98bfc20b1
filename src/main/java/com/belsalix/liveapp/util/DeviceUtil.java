/*
 * Gathers battery readings from a battery-changed broadcast into fields of a DeviceUtil. It packs
 * them with other stored hardware fields into a DeviceLogInfo and saves that through PlayLogLogic.
 * BatteryChangedReceiver writes level, scale, plug type, charging status, voltage and technology
 * into its owner, then calls reportException with a fixed marker. If reading the extras throws, it
 * passes the exception's message instead. reportException saves and unregisters only while
 * receiverRegistered is true and then clears the flag, so one registration yields at most one
 * saved log. The receiver reaches every field through owner, which must be set before a broadcast
 * arrives.
 */
package com.belsalix.liveapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.belsalix.liveapp.logic.PlayLogLogic;
import com.belsalix.liveapp.model.DeviceLogInfo;

public class DeviceUtil {
    // 使用广播监听电池的变化
    public class BatteryChangedReceiver extends BroadcastReceiver {

        /**
         * Target of every field write in onReceive and of the reportException calls.
         */
        DeviceUtil owner;

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();
                // Broadcasts with any other action are ignored without a report, so the receiver
                // stays registered.
                if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                    // Missing extras read as -1, so a broadcast without them records -1 for level,
                    // scale and voltage.
                    int level = intent.getIntExtra("level", -1);// 当前电量
                    owner.batteryLevel = level;
                    int scale = intent.getIntExtra("scale", -1);// 总电量
                    owner.batteryScale = scale;
                    int plugged = intent.getIntExtra("plugged", -1);// 充电方式

                    // Any value other than AC or USB, including -1 for a missing extra, is stored
                    // with the raw number appended.
                    switch (plugged) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            owner.pluggedType = "供电方式：电源是AC charger.充电器";
                            break;

                        case BatteryManager.BATTERY_PLUGGED_USB:
                            owner.pluggedType = "供电方式：电源是USB port 电池";
                            break;
                        default:
                            owner.pluggedType = "供电方式：无法确认" + plugged;
                            break;
                    }

                    // A status outside the five listed constants leaves chargingStatus at its
                    // previous value.
                    switch (intent.getIntExtra("status", -1)) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            owner.chargingStatus = "电源状态：正在充电";
                            break;

                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
                            owner.chargingStatus = "电源状态：BATTERY_STATUS_DISCHARGING";
                            break;

                        case BatteryManager.BATTERY_STATUS_FULL:
                            owner.chargingStatus = "电源状态：充满";
                            break;

                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                            owner.chargingStatus = "电源状态：没有充电";
                            break;

                        case BatteryManager.BATTERY_STATUS_UNKNOWN:
                            owner.chargingStatus = "电源状态：未知状态";
                            break;
                    }
                    owner.voltage = intent.getIntExtra("voltage", -1);//电池的电压

                    owner.technology = intent.getStringExtra("technology");

                    // Reports only after all fields are written; the marker passed here is saved
                    // as the log's exception text.
                    owner.reportException(context,"nomal");
                }
            }catch (Exception e){
                e.printStackTrace();
                // A failure part way through is still reported, with its message as the exception
                // text, so a partly filled log may be saved.
                owner.reportException(context,(e.getLocalizedMessage()));
            }

        }

    }

    /**电池信息*/
    private BatteryChangedReceiver batteryReceiver ;
    /**
     * Guards reportException: a log is saved and the receiver unregistered only while this is
     * true.
     */
    protected boolean receiverRegistered;

    private void reportException(Context context,String exception){
        if (receiverRegistered){
            DeviceLogInfo deviceLogInfo = buildDeviceLogInfo(exception);
            com.blankj.utilcode.util.LogUtils.debug("deviceinfor","DeviceUtil保存设备信息:........exception:"+exception);
            PlayLogLogic.getInstance().saveDeviceLog(deviceLogInfo);
            //不需要了，就可以取消方法
            context.unregisterReceiver(batteryReceiver);
        }
        // Cleared even when it was already false, so later reports are dropped until the flag is
        // set again.
        receiverRegistered = false;
    }

    private DeviceLogInfo buildDeviceLogInfo(String exception){

        DeviceLogInfo deviceLogInfo = new DeviceLogInfo();
        deviceLogInfo.setLogType(2);
        deviceLogInfo.setException(exception);
        deviceLogInfo.setDeviceId(deviceId);
        deviceLogInfo.setDeviceSN(serialNumber);
        deviceLogInfo.setGuid(guid);
        deviceLogInfo.setCameraCount(cameraCount);
        deviceLogInfo.setVoltage(voltage);
        deviceLogInfo.setLevel(batteryLevel);
        deviceLogInfo.setScale(batteryScale);
        deviceLogInfo.setBatteryChargingState(chargingStatus);
        deviceLogInfo.setPlugedType(pluggedType);
        // A null technology becomes the text null after the prefix, through string concatenation.
        deviceLogInfo.setTechnology("电池技术: " + technology);



        deviceLogInfo.setTouch(touch);
        deviceLogInfo.setKeyDown(keyDown);
        // Null values are stored as the literal text null for mac, input device names and sensors;
        // an empty input-device list counts as missing too.
        if (mac!=null){
            deviceLogInfo.setMac(mac);
        }else {
            deviceLogInfo.setMac("null");
        }
        deviceLogInfo.setEthmac(ethMac);
        com.blankj.utilcode.util.LogUtils.debug("deviceinfor","deviceLogInfo "+deviceLogInfo.getNowTime());
        if (inputDeviceNames!=null&&!inputDeviceNames.toString().isEmpty()){
            deviceLogInfo.setInputDeviceName(inputDeviceNames.toString());
        }else {
            deviceLogInfo.setInputDeviceName("null");
        }
        deviceLogInfo.setSimSerialNumber(simSerial);
        deviceLogInfo.setIMSI(imsi);
        if (deviceSensors!=null){
            deviceLogInfo.setDeviceSensor(deviceSensors.toString());
        }else {
            deviceLogInfo.setDeviceSensor("null");
        }
        com.blankj.utilcode.util.LogUtils.debug("deviceinfor","设备硬件信息："+deviceLogInfo.toString());

        return deviceLogInfo;
    }

    private String deviceId;
    private String guid;
    private int cameraCount;
    /**电池电压*/
    private  int voltage;
    /**剩余电量*/
    private  int batteryLevel;
    /**总电量*/
    private  int batteryScale;
    /**充电状态*/
    private  String chargingStatus;
    /**充电方式*/
    private  String pluggedType;
    /**电池技术*/
    private  String  technology;

    /**
     * 触摸屏是否正常
     */
    private boolean touch;
    /**
     * 按键是否有响应
     */
    private boolean keyDown;

    private StringBuilder inputDeviceNames;

    private String serialNumber;
    /**
     * MAC地址
      */
    private String mac;
    private String ethMac;
    private String simSerial;
    private String imsi;
    private StringBuilder deviceSensors;
}
