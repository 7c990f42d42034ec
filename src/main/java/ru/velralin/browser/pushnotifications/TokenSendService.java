/*
 * Sends JSON bodies to a push backend from a background job. Callers build an intent with
 * createRegisterIntent or createSubscribeIntent, which tags the body with an action. onHandleWork
 * then posts the body through postJson to the register or the subscription endpoint. Only a
 * successful registration stores the current Firebase token in preferences.
 */
package ru.velralin.browser.pushnotifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.velralin.browser.app.KMApplication;

public class TokenSendService extends JobIntentService {

    private static final String PUSH_SERVICE_BASE_URL = "https://push.example/api/v1/push/";

    /**
     * These are path suffixes appended to the base URL; REGISTER and SUBSCRIBE below are intent
     * actions, not paths.
     */
    private static final String TOKEN_REGISTRATION = "register";
    private static final String SUBSCRIPTION_REGISTRATION = "subscription";
    private final static String REGISTER = "register";
    private final static String SUBSCRIBE = "subscribe";
    private final static String REQUEST_BODY_KEY = "request_body";

    /**
     * Posts requestBody as UTF-8 with 15-second connect and read timeouts. It returns true only
     * for HTTP 200, so any other status, such as 201 or 204, returns false. An IOException is
     * printed and also yields false.
     */
    public final boolean postJson(String sUrl, String requestBody) {

        HttpURLConnection conn = null;
        try {
            try {
                URL url = new URL(sUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(requestBody);
                writer.flush();
                writer.close();

                int code = conn.getResponseCode();
                if (code == 200) {
                    conn.disconnect();
                    return true;
                }

                conn.disconnect();
                return false;

            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            // Runs on every path, so the connection is closed even after an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    /**
     * The body travels in the extra that onHandleWork reads, and the application context lets this
     * be called without a Context.
     */
    public static Intent createRegisterIntent(String json) {
        Intent intent = new Intent(KMApplication.getAppContext(), TokenSendService.class);
        intent.setAction(REGISTER);
        intent.putExtra(REQUEST_BODY_KEY, json);
        return intent;
    }

    public static Intent createSubscribeIntent(String json) {
        Intent intent = new Intent(KMApplication.getAppContext(), TokenSendService.class);
        intent.setAction(SUBSCRIBE);
        intent.putExtra(REQUEST_BODY_KEY, json);
        return intent;
    }

    @Override
    public void onHandleWork(Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (REGISTER.equals(action)) {
            String requestBody = intent.getStringExtra(REQUEST_BODY_KEY);
            boolean ok = postJson(PUSH_SERVICE_BASE_URL + TOKEN_REGISTRATION, requestBody);
            if (ok) {
                // The saved token is read from Firebase after the post, not from the request body.
                String token = FirebaseInstanceId.getInstance().getToken();
                SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
                settings.edit().putString("token", token).apply();
            }
        } else if (SUBSCRIBE.equals(action)) {
            String requestBody = intent.getStringExtra(REQUEST_BODY_KEY);
            // The subscription result is not recorded, so a failed post leaves no trace.
            postJson(PUSH_SERVICE_BASE_URL + SUBSCRIPTION_REGISTRATION, requestBody);
        }
    }
}
