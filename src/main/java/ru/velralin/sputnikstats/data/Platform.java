/*
 * Holds the device description that FileService fills once per event file, setting os to "android"
 * and osVersion to Build.VERSION.RELEASE. Gson writes it inside stats under the device_type, os
 * and os_version keys, so renaming those keys changes the uploaded JSON.
 */
package ru.velralin.sputnikstats.data;

import com.google.gson.annotations.SerializedName;

/**
 * Класс, хранящий информацию об устройстве.
 */
public class Platform {

    /**
     * Тип устройства (PHONE или TABLET).
     */
    @SerializedName("device_type")
    public String deviceType;

    /**
     * Название ОС.
     */
    @SerializedName("os")
    public String os;

    /**
     * Версия ОС.
     */
    @SerializedName("os_version")
    public String osVersion;

    public String getDeviceType() {
        return deviceType;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

}
