/*
 * Packs one statistics event into an Event and queues it as JobIntentService work for FileService
 * under a fixed job id, so the caller does no file work itself.
 */
package app.stats;

import android.content.Context;

import androidx.core.app.JobIntentService;

import java.util.Map;

import ru.velralin.sputnikstats.FileService;
import ru.velralin.sputnikstats.data.Event;

/**
 * Builds the event record (name, parameters, session, time) and queues it for FileService, which
 * appends it to the event file under the app's files and uploads the batches that are full.
 */
public class EventReporter {

    public static final int JOB_ID = 1001;

    public Context context;

    public EventReporter(Context context) {
        // The application context is kept so that a reporter built from an activity does not hold
        // on to that activity.
        this.context = context.getApplicationContext();
    }

    public void report(String name, Map<String, String> params, long sessionId) {
        Event event = new Event();
        event.setName(name);
        event.setParams(params);
        event.setSessionId(String.valueOf(sessionId));
        // The time stamps the moment of reporting, not the moment FileService writes the event.
        event.setTime(System.currentTimeMillis());
        JobIntentService.enqueueWork(context, FileService.class, JOB_ID, FileService.createEventIntent(context, event));
    }
}
