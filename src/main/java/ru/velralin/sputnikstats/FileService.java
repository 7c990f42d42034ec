/*
 * Buffers analytics events as JSON in an app-private file and uploads finished files to a logging
 * endpoint. Every handled intent first renames the active "event" file to a numbered "...send"
 * name once it reaches 5000 bytes. It then POSTs each pending send file and deletes the ones the
 * server accepts with a 2xx code. Only after that does a log intent append its Event, writing the
 * stats header first when the active file is new. The file therefore holds a JSON document left
 * open for the upload to close. An alarm intent only stores the current time.
 */
package ru.velralin.sputnikstats;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import app.stats.common.NameFilter;
import app.stats.common.StatsReporter;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.JsonNull;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Optional;

import ru.velralin.sputnikstats.data.App;
import ru.velralin.sputnikstats.data.Data;
import ru.velralin.sputnikstats.data.Event;
import ru.velralin.sputnikstats.data.Platform;
import ru.velralin.sputnikstats.data.Stats;

public class FileService extends JobIntentService {

  /**
   * Actions are namespaced by the class name, so logAction is
   * "ru.velralin.sputnikstats.FileService.log".
   */
  public static final String actionPrefix = FileService.class.getName() + '.';
  public static final String logAction = actionPrefix + "log";
  public static final String alarmAction = actionPrefix + "alarm";

  /**
   * Builds the intent for a log request, carrying the event as a Parcelable under
   * "intentForEvent", the same key onHandleWork reads it back with.
   */
  public static Intent createEventIntent(final Context context,
                                         final Event event) {
    final Intent intent =
        new Intent(context, FileService.class);
    intent.setAction(logAction);
    intent.putExtra("intentForEvent", event);
    return intent;
  }

  @Override
  public void onHandleWork(final Intent intent) {
    final String action = intent.getAction();
    final Context context = getApplicationContext();
    final String path = context.getFilesDir() + "";
    // Rollover happens before the upload so a full file is sent in this same run, and the
    // 5000-byte threshold counts the header too. A 5100-byte file is renamed, and the next log
    // intent starts a fresh file with a new header.
    if (new File(path, "event").exists() && new File(path, "event").length() >= 5000) {
      final StringBuilder name = new StringBuilder("event");
      int index = 0;
      // Candidate names are the index placed before "eventsend": 0eventsend, then 1eventsend and
      // so on until one is free, so earlier unsent files are not overwritten.
      name.insert(0, index).append("send");
      while (new File(path, name.toString()).exists()) {
        name.replace(0, 1, ++index + "");
      }
      new File(path, "event").renameTo(new File(path, name.toString()));
    }
    // Pending files are listed through NameFilter built with "send"; an empty listing maps to
    // null, which skips the upload loop.
    final String[] filesToSend = Optional.of(new File(path)
                                                 .listFiles(new NameFilter("send",
                                                                           null))).map(files -> {
      if (files.length == 0) {
        return null; // no pending files
      } else {
        final String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
          paths[i] = files[i].getName();
        }
        return paths;
      }
    }).orElse(null);
    if (filesToSend != null) {
      for (final String name : filesToSend) {
        // Lines are joined without separators, which does no harm because Gson's compact output
        // written below contains no raw line breaks.
        final StringBuilder stringBuilder = new StringBuilder();
        try {
          final BufferedReader reader = new BufferedReader(
              new InputStreamReader(context.openFileInput(name)));
          String line;
          while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
          }
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        // The file holds the header plus events each followed by a comma; the last comma is
        // dropped and "]}}" closes the events array, the stats object and the outer object.
        final String data = stringBuilder.toString().replaceFirst(",$", "") + "]}}";
        // delivered stays false on any non-2xx reply or IOException, so the file is kept and
        // retried the next time this service handles an intent.
        boolean delivered = false;
        HttpURLConnection urlConnection = null;
        try {
          final URL url = new URL("https://logger.example/mobile");
          urlConnection = (HttpURLConnection) url.openConnection();
          // Connect and read timeouts are 15 seconds each; a timeout surfaces as an IOException
          // and leaves the file in place.
          urlConnection.setConnectTimeout(15000);
          urlConnection.setReadTimeout(15000);
          urlConnection.setRequestMethod("POST");
          final StringBuilder userAgent = new StringBuilder("Android SampleClient/");
          final PackageManager packageManager = context.getPackageManager();
          // If the package lookup fails, the agent is sent without a version, as "Android
          // SampleClient/".
          try {
            userAgent.append(packageManager.getPackageInfo(context.getPackageName(),
                                                           0).versionName);
          } catch (final PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
          }
          urlConnection.setRequestProperty("User-Agent", userAgent.toString());
          urlConnection.setDoInput(true);
          urlConnection.setDoOutput(true);
          final OutputStream os = urlConnection.getOutputStream();
          final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
          writer.write(data);
          writer.flush();
          writer.close();
          // getResponseCode waits for the reply; only 200 through 299 count as success, so 204
          // deletes the file while 304 or 500 keeps it.
          final int responseCode = urlConnection.getResponseCode();
          if (!(responseCode >= 200 && responseCode < 300)) {
            final StringBuilder errorBody = new StringBuilder();
            // getErrorStream can be null when the server sent no body; an empty stream takes its
            // place so the report still goes out, with an empty message_response.
            final InputStream is = Optional.ofNullable(urlConnection.getErrorStream())
                .orElse(new ByteArrayInputStream(new byte[0]));
            final BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(is));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
              errorBody.append(line);
            }
            bufferedReader.close();
            final String response = errorBody.toString();
            final HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("message_response", response);
            eventParams.put("error_code", String.valueOf(responseCode));
            // The failed upload is reported with the response body and the status code as text,
            // for example error_code "500".
            StatsReporter.reportEvent("send_error_log_file", eventParams);
          } else {
            delivered = true;
          }
        } catch (IOException ioException) {
          ioException.printStackTrace();
        } finally {
          // disconnect runs whether or not the request succeeded, releasing the connection before
          // the next file is tried.
          if (urlConnection != null) {
            urlConnection.disconnect();
          }
        }
        if (delivered) {
          // deleteFile takes the bare name, which resolves in the same files directory that
          // openFileInput read from.
          context.deleteFile(name);
        }
      }
    }
    // A log intent is appended only after the upload, so a new event never lands in a file that
    // was just renamed for sending.
    if (logAction.equals(action)) {
      final Event event = intent.getParcelableExtra("intentForEvent");
      // A missing "event" file means a new batch, so the header with app, platform and device id
      // is written once, at its start.
      if (!new File(path, "event").exists()) {
        final App app = new App();
        final PackageManager pm = context.getPackageManager();
        try {
          final ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
          final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
          final String applicationName = Optional.ofNullable(ai)
              .map(pm::getApplicationLabel)
              .map(String.class::cast)
              .orElse("(unknown)");
          app.setId(pi.packageName);
          app.setName(applicationName);
          app.setVersion(pi.versionName);
        } catch (final PackageManager.NameNotFoundException nameNotFoundException) {
          nameNotFoundException.printStackTrace();
        }
        final Platform platform = new Platform();
        final Configuration configuration = context.getResources().getConfiguration();
        // Screen-size buckets LARGE and XLARGE count as TABLET; SMALL, NORMAL and UNDEFINED give
        // PHONE.
        final boolean xLargeTablet =
            (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        final boolean largeTablet =
            (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE;
        platform.setDeviceType(xLargeTablet || largeTablet ?
                                   "TABLET" :
                                   "PHONE");
        platform.setOs("android");
        platform.setOsVersion(Build.VERSION.RELEASE);
        final Stats stats = new Stats();
        stats.setApp(app);
        stats.setPlatform(platform);
        // The device id is the Settings.Secure ANDROID_ID string for this device.
        stats.setDeviceId(android.provider.Settings.Secure
                              .getString(context.getContentResolver(),
                                         Settings.Secure.ANDROID_ID));
        final Data data = new Data();
        data.setStats(stats);
        final StringBuilder stringBuilder = new StringBuilder();
        final Gson gson = new Gson();
        final StringWriter statsWriter = new StringWriter();
        // Trimming two characters relies on Gson's compact output ending in the two closing
        // braces. It also relies on Stats.events being null: Gson omits null fields by default, so
        // the events key appears only once, from the text appended next.
        gson.toJson(data, data.getClass(), statsWriter);
        stringBuilder.append(statsWriter.toString());
        // drop the closing braces so that events can be appended to the open array
        stringBuilder.setLength(stringBuilder.length() - 2);
        final String header =
            stringBuilder.append(",\"events\":[").toString();
        // MODE_APPEND creates the file when it is absent, so the header becomes its first bytes.
        try {
          final BufferedWriter outputStreamWriter =
              new BufferedWriter(new OutputStreamWriter(
                  context.openFileOutput("event", Context.MODE_APPEND)));
          outputStreamWriter.write(header);
          outputStreamWriter.close();
        } catch (final IOException ioException) {
          ioException.printStackTrace();
        }
      }
      final Gson gson = new Gson();
      final StringWriter eventWriter = new StringWriter();
      // A missing extra is written as the JSON literal null, which keeps the events array valid.
      if (event == null) {
        gson.toJson(JsonNull.INSTANCE, eventWriter);
      } else {
        gson.toJson(event,
                    event.getClass(),
                    eventWriter);
      }
      // Each event carries its own trailing comma, which the upload drops after the last one.
      final String data = eventWriter.toString() + ",";
      try {
        final BufferedWriter outputStreamWriter =
            new BufferedWriter(new OutputStreamWriter(
                context.openFileOutput("event", Context.MODE_APPEND)));
        outputStreamWriter.write(data);
        outputStreamWriter.close();
      } catch (final IOException ioException) {
        ioException.printStackTrace();
      }
    }
    if (alarmAction.equals(action)) {
      // The alarm only records when it fired, in milliseconds, under alarmTime. apply writes in
      // the background, and the upload above has already run for this intent.
      context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
          .putLong("alarmTime", System.currentTimeMillis()).apply();
    }
  }

}
