package ru.velralin.sputnikstats.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Содержит описание устройства ({@link Platform}),
 * информацию о приложении ({@link App}), уникальный идентификатор устройства
 * и массив с событиями ({@link Event}).
 */
public class Stats {

    /**
     * Информация о приложении
     */
    @SerializedName("app")
    public App app;

    /**
     * Уникальный идентификатор устройства
     */
    @SerializedName("device_id")
    public String deviceId;

    /**
     * Описание устройства
     */
    @SerializedName("platform")
    public Platform platform;

    /**
     * Массив с событиями
     */
    @SerializedName("events")
    public List<Event> events = null;

    /**
     * App details are filled from PackageManager; if the package lookup fails they stay null.
     */
    public App getApp() {
        return app;
    }

    /**
     * Set from Settings.Secure.ANDROID_ID by FileService.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * FileService leaves this null so Gson skips it and the events array can be appended by hand
     * after the serialised stats; setting it would add a second "events" field.
     */
    public List<Event> getEvents() {
        return events;
    }

    public Platform getPlatform() {
        return platform;
    }

    /**
     * Gson emits fields in declaration order, so app, device_id and platform come before the
     * appended events.
     */
    public void setApp(App app) {
        this.app = app;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

}
