/*
 * Sends this install's push token to the server at most once per token value. register compares
 * the current token with the last accepted one and returns unless push is on and the token is new.
 * Otherwise it queues a JSON request for TokenSendService under a fixed job id.
 */
package app.push;

import android.content.Context;

import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import ru.velralin.browser.pushnotifications.TokenSendService;

/**
 * Hands this install's push token to the push server through TokenSendService, which stores the
 * token under "settings"/"token" once the server has accepted it. A token already accepted is not
 * sent again; a failed send (e.g. offline) is retried on the next start. Nothing is sent while the
 * wizard's push toggle (ENABLE_PUSH) is off.
 */
public class TokenRegistrar {

    /**
     * enqueueWork needs one fixed job id per service class; this one differs from the 1001 that
     * EventReporter uses for FileService.
     */
    public static final int JOB_ID = 1002;

    public Context context;

    public TokenRegistrar(Context context) {
        this.context = context;
    }

    public void register() {
        String token = FirebaseInstanceId.getInstance().getToken();
        String registered = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("token", null);
        boolean pushEnabled = context.getSharedPreferences("TheSettings", Context.MODE_PRIVATE).getBoolean("ENABLE_PUSH", true);
        // Three early exits: push is switched off (an unwritten flag counts as on), no token has
        // been issued yet, or this exact token was already accepted.
        if (!pushEnabled || token == null || token.equals(registered)) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("platform", "android");
        JobIntentService.enqueueWork(context, TokenSendService.class, JOB_ID, TokenSendService.createRegisterIntent(body.toString()));
    }
}
