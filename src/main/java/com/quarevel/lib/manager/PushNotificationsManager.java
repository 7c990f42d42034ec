package com.quarevel.lib.manager;

import android.app.Activity;
import android.content.Context;

import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;
import com.parse.PushService;

/**
 * Singleton wrapper around Parse push; every call does nothing unless enableParsePush(true) ran
 * first.
 */
public class PushNotificationsManager {
	
	private static volatile PushNotificationsManager mInstance;
	
	private boolean mUseParsePush;
	
	private static final String PARSE_FIELD_LOCATION_COUNTRY = "location_country";
	private static final String PARSE_FIELD_LOCATION_CITY = "location_city";
	private static final String PARSE_FIELD_APPLICATION_VERSION = "application_version";
	
	private PushNotificationsManager(){}
	
	/**
	 * Gets main Manager instance
	 */
	public static PushNotificationsManager getInstance() {
		if(mInstance == null) {
			mInstance = new PushNotificationsManager();
		}
		return mInstance;
	}
	

	/**
	 * Switch Parse push notification on be available push
	 * !note! should be called before init, startPush methods
	 * @param enable boolean
	 */
	public void enableParsePush(boolean enable) {
		mUseParsePush = enable;
	}// end public void enableParsePush(boolean enable) {

	
	/**
	 * Init push notifications.
	 * Note. Application id and CK key may be got from you own account on Parse.com site
	 * @param c Context
	 * @param parseApplicationId String. Parse.com appllication ID
	 * @param parseClientKey String 
	 */
	public void init(Context c, String parseApplicationId, String parseClientKey) {
		if(mUseParsePush) {
			initParsePush(c, parseApplicationId, parseClientKey);
		}
	}

	
	
	/**
	 * Start push notification listeners on activity
	 * @param activity Activity
	 */
	public void startPush(Activity activity) {
		if(mUseParsePush) {
			startParsePush(activity);
		}
	}// end public void startPush(Activity activity) {
	
	
	
	/**
	 * Updates push notification service installation info
	 * This is special info added to Parse installation, that can be used further in Parse console to filter devices, to which push should be sent ...
	 * @param appVersion - current application version
	 * @param cityName - name of users current city
	 * @param countryName
	 */
	public void updateAppInfo(String appVersion, String countryName, String cityName) {
		if(mUseParsePush)
			updateParseInstallation(appVersion, countryName, cityName);
	}
	
	
	//************************ Parse * Parse * Parse * Parse *Parse *Parse *Parse *Parse *Parse * Parse ************************* 
	
	
	/** 
	 * initializes Parse with application id and client key
	 * @param c
	 * @param parseApplicationId
	 * @param parseClientKey
	 */
	private void initParsePush(Context c, String parseApplicationId, String parseClientKey) {
		Parse.initialize(c, parseApplicationId, parseClientKey);
	}// end private void initParsePush(Context c, String parseApplicationId, String parseClientKey) {
	
	
	/** 
	 * entry point of application.
	 * @param activity
	 */
	private void startParsePush(Activity activity) {
		// Taps on a notification open the same activity class that started push.
		PushService.setDefaultPushCallback(activity, activity.getClass());
		// Reads the launching intent so Parse can count opens that come from a push.
		ParseAnalytics.trackAppOpened(activity.getIntent());
	} // end  private void startParsePush(Activity activity) {
	
	
	
	/**
	 * Updates Parse installation info, with app version, users city and country locations
	 * Should be called when application started, and every time, when user`s location was changed
	 * @param appVersion String
	 * @param countryName String
	 * @param cityName String
	 */
	private void updateParseInstallation(String appVersion, String countryName, String cityName) {
		ParseInstallation curInstallation = ParseInstallation.getCurrentInstallation();
		
		boolean updateNeeded = false;
		// The call comes first in each expression so every field is checked and set; with
		// updateNeeded first, short-circuiting would skip the later fields once one has changed.
		updateNeeded = updateInstallationField(curInstallation, PARSE_FIELD_APPLICATION_VERSION, appVersion) || updateNeeded;
		updateNeeded = updateInstallationField(curInstallation, PARSE_FIELD_LOCATION_COUNTRY, countryName) || updateNeeded;
		updateNeeded = updateInstallationField(curInstallation, PARSE_FIELD_LOCATION_CITY, cityName) || updateNeeded;
		
		if(updateNeeded) {
			// Saves only when a field changed. saveEventually retries later when offline.
			curInstallation.saveEventually();
		}
		
	}// end private void updateParseInstallation(String appVersion, String countryName, String cityName) {
	
	
	/**
	 *
	 * @param inst ParseInstallation
	 * @param key String parse database field id
	 * @param value String value to field
	 * @return boolean value, means value was really updated or not
	 */
	private boolean updateInstallationField(ParseInstallation inst, String key, String value) {
		boolean updated = false;
		// Null values never overwrite a stored field, and unchanged values do not trigger a save.
		if(value != null && !value.equals(inst.getString(key))) {
			inst.put(key, value);
			updated = true;
		}
		return updated;
	}// end private boolean updateInstallationField(ParseInstallation inst, String key, String value) {
	
	
	
	
	
	

}
