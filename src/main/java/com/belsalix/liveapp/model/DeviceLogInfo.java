/*
 * Bean describing one device log record: hardware and sensor descriptions, battery readings, SIM
 * and network identifiers, input events and an exception text, each with a plain getter and
 * setter. The @Id field marks the record key for the afinal SQLite mapping. toString prints every
 * field, including inputDeviceName, which is declared among the methods. Setters store what they
 * are given without checks, so an unset string reads back as null, an int as 0 and a boolean as
 * false.
 */
package com.belsalix.liveapp.model;

import net.tsz.afinal.annotation.sqlite.Id;

public class DeviceLogInfo {

    /**
     * afinal treats this annotated int as the row key; a fresh object carries 0 here until setId
     * is called.
     */
    @Id
    private int id;

    /**
     * Plain int; nothing in this class restricts or names its values, so the meaning of each
     * number comes from the code that sets it.
     */
    private int logType;

    private String deviceId;

    private String guid;

    private int cameraCount;

    private int voltage;

    /**
     * Each field from technology to temperature is a free-form String, set independently of the
     * others; any field never set stays null and prints as 'null' in toString.
     */
    private String technology;
    private String accelerometer;
    private String ambient_temperature;
    private String gravity;
    private String gyroscope;
    private String light;
    private String linear_acceleration;
    private String magnetic_field;
    private String orientation;
    private String pressure;
    private String proximity;
    private String relative_humidity;
    private String rotation_vector;
    private String temperature;

    /**
     * Holds exception text as a String; no Throwable is kept, so a stack trace survives only if
     * the caller put it into the string.
     */
    private String exception;

    /**
     * The boolean accessors are isKeyDown/setKeyDown and isTouch/setTouch, so the getter name
     * matches the field name and does not add a second "is".
     */
    private boolean isKeyDown;
    private boolean isTouch;

    private String batteryChargingState;

    /**
     * level and scale are stored as separate raw ints; no ratio between them is computed here. A
     * caller dividing level by scale must guard against scale being 0, its default.
     */
    private int level;
    private int scale;
    private String plugedType;
    /**
     * setSimSerialNumber and setEthmac assign without this because their parameters differ from
     * the fields only in case; setIMSI needs this because its parameter has exactly the field's
     * name.
     */
    private String SimSerialNumber;
    private String IMSI;
    private String deviceSN;
    private String deviceSensor;
    private String mac;
    private String Ethmac;
    /**
     * Stored as text in whatever format the caller supplies; nothing here parses or validates it.
     */
    private String nowTime;


    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getMac() {
        return mac;
    }

    public String getEthmac() {
        return Ethmac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * The parameter ethmac differs from the field Ethmac only by case, so the bare assignment
     * targets the field.
     */
    public void setEthmac(String ethmac) {
        Ethmac = ethmac;
    }

    public String getDeviceSensor() {
        return deviceSensor;
    }

    public void setDeviceSensor(String deviceSensor) {
        this.deviceSensor = deviceSensor;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getSimSerialNumber() {
        return SimSerialNumber;
    }

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    /**
     * The same case-only difference as in setEthmac lets the bare name reach the field.
     */
    public void setSimSerialNumber(String simSerialNumber) {
        SimSerialNumber = simSerialNumber;
    }
    
    /**
     * Declared between methods but an ordinary instance field, set and read like the others and
     * printed last by toString.
     */
    private String inputDeviceName;

    public String getInputDeviceName() {
        return inputDeviceName;
    }

    public void setInputDeviceName(String inputDeviceName) {
        this.inputDeviceName = inputDeviceName;
    }

    public void setBatteryChargingState(String batteryChargingState) {
        this.batteryChargingState = batteryChargingState;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setPlugedType(String plugedType) {
        this.plugedType = plugedType;
    }

    public String getBatteryChargingState() {
        return batteryChargingState;
    }

    public int getLevel() {
        return level;
    }

    public int getScale() {
        return scale;
    }

    public String getPlugedType() {
        return plugedType;
    }

    public boolean isKeyDown() {
        return isKeyDown;
    }

    /**
     * The parameter is named keyDown, so it does not shadow isKeyDown and no this is needed.
     */
    public void setKeyDown(boolean keyDown) {
        isKeyDown = keyDown;
    }

    public boolean isTouch() {
        return isTouch;
    }

    public void setTouch(boolean touch) {
        isTouch = touch;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getException() {
        return exception;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public void setAccelerometer(String accelerometer) {
        this.accelerometer = accelerometer;
    }

    public void setAmbient_temperature(String ambient_temperature) {
        this.ambient_temperature = ambient_temperature;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public void setGyroscope(String gyroscope) {
        this.gyroscope = gyroscope;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public void setLinear_acceleration(String linear_acceleration) {
        this.linear_acceleration = linear_acceleration;
    }

    public void setMagnetic_field(String magnetic_field) {
        this.magnetic_field = magnetic_field;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setProximity(String proximity) {
        this.proximity = proximity;
    }

    public void setRelative_humidity(String relative_humidity) {
        this.relative_humidity = relative_humidity;
    }

    public void setRotation_vector(String rotation_vector) {
        this.rotation_vector = rotation_vector;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public int getVoltage() {
        return voltage;
    }

    public String getTechnology() {
        return technology;
    }

    public String getAccelerometer() {
        return accelerometer;
    }

    public String getAmbient_temperature() {
        return ambient_temperature;
    }

    public String getGravity() {
        return gravity;
    }

    public String getGyroscope() {
        return gyroscope;
    }

    public String getLight() {
        return light;
    }

    public String getLinear_acceleration() {
        return linear_acceleration;
    }

    public String getMagnetic_field() {
        return magnetic_field;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPressure() {
        return pressure;
    }

    public String getProximity() {
        return proximity;
    }

    public String getRelative_humidity() {
        return relative_humidity;
    }

    public String getRotation_vector() {
        return rotation_vector;
    }

    public String getTemperature() {
        return temperature;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order and appends inputDeviceName at the end.
        // String values are wrapped in single quotes, so a null string prints as 'null'. Numbers
        // and booleans print bare.
        return "DeviceLogInfo{" +
                "id=" + id +
                ", logType=" + logType +
                ", deviceId='" + deviceId + '\'' +
                ", guid='" + guid + '\'' +
                ", cameraCount=" + cameraCount +
                ", voltage=" + voltage +
                ", technology='" + technology + '\'' +
                ", accelerometer='" + accelerometer + '\'' +
                ", ambient_temperature='" + ambient_temperature + '\'' +
                ", gravity='" + gravity + '\'' +
                ", gyroscope='" + gyroscope + '\'' +
                ", light='" + light + '\'' +
                ", linear_acceleration='" + linear_acceleration + '\'' +
                ", magnetic_field='" + magnetic_field + '\'' +
                ", orientation='" + orientation + '\'' +
                ", pressure='" + pressure + '\'' +
                ", proximity='" + proximity + '\'' +
                ", relative_humidity='" + relative_humidity + '\'' +
                ", rotation_vector='" + rotation_vector + '\'' +
                ", temperature='" + temperature + '\'' +
                ", exception='" + exception + '\'' +
                ", isKeyDown=" + isKeyDown +
                ", isTouch=" + isTouch +
                ", batteryChargingState='" + batteryChargingState + '\'' +
                ", level=" + level +
                ", scale=" + scale +
                ", plugedType='" + plugedType + '\'' +
                ", SimSerialNumber='" + SimSerialNumber + '\'' +
                ", IMSI='" + IMSI + '\'' +
                ", deviceSN='" + deviceSN + '\'' +
                ", deviceSensor='" + deviceSensor + '\'' +
                ", mac='" + mac + '\'' +
                ", Ethmac='" + Ethmac + '\'' +
                ", nowTime='" + nowTime + '\'' +
                ", inputDeviceName='" + inputDeviceName + '\'' +
                '}';
    }
}
