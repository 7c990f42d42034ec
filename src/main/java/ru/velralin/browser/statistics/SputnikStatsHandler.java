/*
 * Builds and sends stats GET requests on the thread of the Looper this handler is bound to.
 * Callers use the synchronized enqueue methods to pack event fields into a Bundle and post a
 * message. handleMessage adds the stored user and session ids, plus device info and time for
 * opens, turns the bundle into a query string and fires it over HTTP. init must run first, since
 * it creates the shared StringBuilder and date format and reads the user id or queues its
 * generation. The session id stays null until an enqueueGenerateSessionId message has been
 * handled.
 */
package ru.velralin.browser.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quarevel.lib.loader.ConnectionChecker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import ru.velralin.browser.safesurf.TypeSiteSecurity;

public class SputnikStatsHandler extends Handler {

    public static final int MESSAGE_USER_ID = 1;
    public static final int MESSAGE_SESSION_ID = 2;
    public static final int MESSAGE_SEND_OPEN = 3;
    public static final int MESSAGE_SEND_SWITCH = 4;
    public static final int MESSAGE_SEND_CLOSE = 5;
    public static final int MESSAGE_SEND_BOOKMARK = 6;

    /**
     * Day/month/year, 24-hour time and a zone written as a GMT offset such as GMT+03:00, all
     * joined by commas.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy,HH:mm:ss,ZZZZ";
    private static final String SHARED_PREFS_USER_ID = "ajnvoa";
    private static final String SHARED_PREFS_DEVICE_INFO = "cbnertx";

    private Context mContext;

    private String mUserId;
    private String mDeviceInfo;
    private String mSessionId;

    private StringBuilder mStringBuilder;
    private SimpleDateFormat mDateFormat;

    /**
     * The implicit Handler() super call binds the handler to the constructing thread's Looper, so
     * that thread must have one, and every request then runs on it.
     */
    public SputnikStatsHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_USER_ID:
                generateUserId();
                break;

            case MESSAGE_SESSION_ID:
                generateSessionId();
                break;

            case MESSAGE_SEND_OPEN:
            case MESSAGE_SEND_SWITCH:
            case MESSAGE_SEND_CLOSE:
            case MESSAGE_SEND_BOOKMARK:
                Bundle b = msg.getData();
                // Null ids are still put. generateRequestString then sends them as empty values,
                // because Bundle.getString with a default treats a null value as missing.
                b.putString(SputnikStatsConst.PARAM_USER_ID, mUserId);
                b.putString(SputnikStatsConst.PARAM_SESSION_ID, mSessionId);
                // Only open messages carry device info and a timestamp; the other send messages
                // add just uid and sid to their own fields.
                if (msg.what == MESSAGE_SEND_OPEN) {
                    b.putString(SputnikStatsConst.PARAM_DEVICE, mDeviceInfo);
                    b.putString(SputnikStatsConst.PARAM_TIME, getTimeString());
                }
                sendRequest(generateRequestString(b));
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    void init() {
        // Messages are handled in queue order, so the user id generation queued here runs before
        // any send posted after init returns, and those sends see the new id.
        mUserId = getPrefs().getString(SHARED_PREFS_USER_ID, null);
        if (mUserId == null) {
            enqueueGenerateUserId();
        }
        mDeviceInfo = getPrefs().getString(SHARED_PREFS_DEVICE_INFO, null);
        if (mDeviceInfo == null) {
            // Computed fresh whenever the preference is absent, and the result is not written back
            // to preferences.
            mDeviceInfo = getDeviceInfo();
        }

        mStringBuilder = new StringBuilder();
        mDateFormat = new SimpleDateFormat(DATE_FORMAT);
    }

    synchronized void enqueueOpen(String url, String referer, String latitude,
            String longitude, String locationAccuracy, SputnikStatsConst.StatsOpenLinkType type, String tabId,
            TypeSiteSecurity typeSiteSecurity, boolean childMode) {
        Bundle b = new Bundle();
        b.putString(SputnikStatsConst.PARAM_URL, url);
        b.putString(SputnikStatsConst.PARAM_REFERER, referer);
        b.putString(SputnikStatsConst.PARAM_LATITUDE, latitude);
        b.putString(SputnikStatsConst.PARAM_LONGITUDE, longitude);
        b.putString(SputnikStatsConst.PARAM_LATITUDE, latitude);
        b.putString(SputnikStatsConst.PARAM_LOACTION_ACCURACY, locationAccuracy);
        b.putString(SputnikStatsConst.PARAM_TYPE, type.getValueString());
        b.putString(SputnikStatsConst.PARAM_TAB_ID, tabId);
        // ERROR and PENDING leave this null, so the rank goes out empty; any other state sends its
        // numeric response code as a string.
        String typeSiteSecurityString = null;
        if (typeSiteSecurity != TypeSiteSecurity.ERROR
                && typeSiteSecurity != TypeSiteSecurity.PENDING) {
            typeSiteSecurityString = String.valueOf(typeSiteSecurity.getCodeResponse());
        }
        b.putString(SputnikStatsConst.PARAM_SAFE_BROWSING_RANK, typeSiteSecurityString);
        b.putString(SputnikStatsConst.PARAM_CHILD_MODE, childMode
                ? SputnikStatsConst.VALUE_CHILD_MODE_ON : SputnikStatsConst.VALUE_CHILD_MODE_OFF);
        b.putString(SputnikStatsConst.PARAM_ACTION, SputnikStatsConst.VALUE_ACTION_OPEN);

        Message m = obtainMessage(MESSAGE_SEND_OPEN);
        m.setData(b);
        m.sendToTarget();
    }

    /**
     * Switch and close carry only the tab id and the action; uid and sid are added when the
     * message is handled.
     */
    synchronized void enqueueSwitch(String tabId) {
        Bundle b = new Bundle();
        b.putString(SputnikStatsConst.PARAM_TAB_ID, tabId);
        b.putString(SputnikStatsConst.PARAM_ACTION, SputnikStatsConst.VALUE_ACTION_SWITCH);

        Message m = obtainMessage(MESSAGE_SEND_SWITCH);
        m.setData(b);
        m.sendToTarget();
    }

    synchronized void enqueueClose(String tabId) {
        Bundle b = new Bundle();
        b.putString(SputnikStatsConst.PARAM_TAB_ID, tabId);
        b.putString(SputnikStatsConst.PARAM_ACTION, SputnikStatsConst.VALUE_ACTION_CLOSE);

        Message m = obtainMessage(MESSAGE_SEND_CLOSE);
        m.setData(b);
        m.sendToTarget();
    }

    synchronized void enqueueAddBookmark(String tabId, String url, SputnikStatsConst.StatsBookmarkType type) {
        Bundle b = new Bundle();
        b.putString(SputnikStatsConst.PARAM_TAB_ID, tabId);
        b.putString(SputnikStatsConst.PARAM_URL, url);
        b.putString(SputnikStatsConst.PARAM_BOOKMARK_TYPE, type.getValueString());
        b.putString(SputnikStatsConst.PARAM_ACTION, SputnikStatsConst.VALUE_ACTION_ADD_BOOKMARK);

        Message m = obtainMessage(MESSAGE_SEND_SWITCH);
        m.setData(b);
        m.sendToTarget();
    }

    synchronized void enqueueGenerateUserId() {
        obtainMessage(MESSAGE_USER_ID).sendToTarget();
    }

    synchronized void enqueueGenerateSessionId() {
        obtainMessage(MESSAGE_SESSION_ID).sendToTarget();
    }

    private void sendRequest(String requestString) {
        // When ConnectionChecker.isOnline returns false the request is dropped, not queued.
        // Otherwise execute blocks the handler's thread until the response arrives, and an
        // IOException is only printed.
        if (ConnectionChecker.isOnline(mContext)) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(requestString);
            try {
                client.execute(request);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void generateUserId() {
        String deviceId = Settings.Secure.getString(
                mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = UUID.randomUUID();
        // SHA-1 of the Android id joined with a random UUID, so a new 40-hex-digit id is made
        // whenever the stored one is missing, even on the same device.
        mUserId = getSha1(deviceId + uuid.toString());

        getPrefs().edit().putString(SHARED_PREFS_USER_ID, mUserId).commit();
    }

    private void generateSessionId() {
        mSessionId = generateIdOnTime();
    }

    @SuppressLint("DefaultLocale")
    private String getDeviceInfo() {
        Resources res = mContext.getResources();
        DisplayMetrics d = res.getDisplayMetrics();

        // For a 1080x1920 screen this gives "Android_<release>_<build
        // id>,1080x1920,<manufacturer>_<model>".
        String info = String.format("Android_%s_%s,%dx%d,%s_%s",
                Build.VERSION.RELEASE, Build.ID, d.widthPixels, d.heightPixels,
                Build.MANUFACTURER, Build.MODEL);

        return info;
    }

    /**
     * Tab ids come from the current time, so two tabs created in the same millisecond get the same
     * id.
     */
    public static String generateTabId() {
        return generateIdOnTime();
    }

    private String getTimeString() {
        Calendar c = Calendar.getInstance();
        return mDateFormat.format(c.getTime());
    }

    private static String generateIdOnTime() {
        return getSha1(String.valueOf(System.currentTimeMillis()));
    }

    private static String getSha1(String message) {
        // Stays empty if SHA-1 or UTF-8 is unavailable, so callers may receive "" instead of a
        // 40-character digest.
        String digest = "";
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(message.getBytes("UTF-8"), 0, message.length());
            byte[] sha1hash = sha1.digest();

            digest = convertToHex(sha1hash);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return digest;
    }

    // Two lowercase hex digits per byte, high nibble first.
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // The byte is sign-extended to int before the shift, so the mask is needed. For 0xAB
            // the shift leaves 0xA in the low four bits and the mask keeps only those; the second
            // pass uses 0xB, giving "ab".
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            // The post-increment test makes the body run exactly twice, first with the high
            // nibble, then with the low.
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
                        : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences("SpStatsSetts",
                Context.MODE_PRIVATE);
    }

    private String generateRequestString(Bundle b) {
        // Reuses the single builder made in init, so this method must not run on two threads at
        // once; it is only called from handleMessage.
        StringBuilder sb = mStringBuilder;
        sb.setLength(0);
        sb.append(SputnikStatsConst.LOCATION);

        Set<String> keys = b.keySet();

        try {
            boolean isFirst = true;
            for (String key : keys) {
                // No order is imposed on the keys, and a null or missing value becomes an empty
                // string. Values are URL-encoded as UTF-8, so "a b" becomes "a+b", while keys are
                // appended unencoded.
                String value = b.getString(key, "");
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append('&');
                }
                sb.append(key).append('=')
                .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

}
