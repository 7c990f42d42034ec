/*
 * Stateless static helpers for strings and dimensions through the application instance, view and
 * keyboard chores, and list scroll and grouping checks. They also cover file and asset IO that
 * prints and swallows errors, an OkHttp cache rule, SQL column and table helpers, and MIME
 * detection shared by file checks and the download list. The rest build download rows, parse
 * playlists and show the quick-access notification. The only state is the two statistics gates.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.browser.HistoryEntryBase;
import app.browser.core.BookmarkStore;
import app.database.HistoryColumn;
import app.database.SitePassColumn;
import app.download.db.DownloadState;
import app.download.db.MimeType;
import app.download.list.DownloadItem;
import app.download.list.ItemType;
import app.download.ui.DownloadCategory;
import app.log2.SelfRemovingLayoutListener;
import app.rate.LocaleHelper;
import app.ui.decor.HistoryItemRow;
import app.ui.decor.ItemMatcher;

import codec.quotedprintable.QuotedPrintableException;

import okhttp3.Interceptor;
import okhttp3.Response;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.downloader.model.Download;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.welvivel.api.util.NetworkUtil;

/**
 * Static helpers shared across the app: resources, keyboard, layout, files, network and downloads.
 */
public final class BrowserUtils {

    /**
     * Gates for Flurry and for the internal statistics; AnalyticsManager.applyEnabled sets both.
     */
    public static boolean sFlurryEnabled;
    public static boolean sInternalStatsEnabled;

    /**
     * The string preloaded by LocaleHelper for the current locale, else read from the resources.
     */
    public static String getStringById(int id) {
        // LocaleHelper gives null for an id it has not preloaded, and only then are the app
        // resources asked, so a missing preload falls back instead of returning null.
        String value = LocaleHelper.getInstance().getString(id);
        return value != null ? value : KMApplication.instance.getString(id);
    }

    public static String getPluralString(int id, int quantity, Object... args) {
        // quantity picks the plural form by the locale's rules, while args fill that form's format
        // placeholders separately, so a count shown in the text must also be passed in args.
        return KMApplication.instance.getResources().getQuantityString(id, quantity, args);
    }

    public static int getDimenPx(int id) {
        // The dimension is converted to whole pixels for the current density, rounded, with any
        // non-zero size kept at least 1 px.
        return KMApplication.instance.getResources().getDimensionPixelSize(id);
    }

    public static int getColorCompat(int id) {
        return ContextCompat.getColor(KMApplication.instance, id);
    }

    /**
     * The root folder is shown under its localized name, as the bookmarks screen shows it.
     */
    public static String getFolderTitle(BookmarkFolder folder) {
        return folder.mType == BookmarkFolder.BookmarkFolderType.ROOT
                ? getStringById(R.string.main_page_bookmarks_root_folder_name) : folder.mTitle;
    }

    public static <T> T checkNotNull(T value, String message) {
        // Fails at the point of the check with the caller's message, instead of at some later
        // dereference.
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal run even after the activity saved its
            // state, where commit would throw; the cost is that the removal can be lost if that
            // saved state is restored. An unknown tag does nothing.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            hideKeyboardFromEditText(focus);
        }
    }

    public static void hideKeyboardFromEditText(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made explicitly by the user; showSoftInput
        // expects the view that will receive the input, so it should already have focus.
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Runs the action once, after the next layout pass of the view's tree.
     */
    public static void addGlobalLayoutListener(View view, Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new SelfRemovingLayoutListener(view, action::run));
    }

    /**
     * Scales each visible card by its distance from the horizontal centre: full size there, down
     * to 85% one card width away or more.
     */
    public static void applyScaleEffect(RecyclerView recyclerView) {
        float center = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            // Example: a 300 px card whose centre is 150 px from the list's centre gets 1 - 0.15 *
            // 0.5 = 0.925, and at 300 px or more it bottoms out at 0.85; Math.max(1, width) avoids
            // dividing by zero for a card not yet measured.
            float scale = 1f - 0.15f * Math.min(1f, distance / Math.max(1, child.getWidth()));
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * The first visible row and its offset from the top, as page params; empty before layout.
     */
    public static Map<String, String> saveScrollPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        Map<String, String> params = new HashMap<>();
        // NO_POSITION means no row is laid out; the map then stays empty, so a later restore does
        // nothing.
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION) {
            View view = layoutManager.findViewByPosition(position);
            // The offset is negative when the first row is partly scrolled off: a row whose top is
            // at -30 with no top padding saves offset -30.
            int offset = view == null ? 0 : view.getTop() - recyclerView.getPaddingTop();
            params.put("position", String.valueOf(position));
            params.put("offset", String.valueOf(offset));
        }
        return params;
    }

    public static void restoreScrollPosition(Map<String, String> params, LinearLayoutManager layoutManager) {
        // A null map or one without position is ignored, and a missing offset restores as 0; a
        // non-numeric value throws NumberFormatException.
        if (params != null && params.containsKey("position")) {
            String offset = params.get("offset");
            layoutManager.scrollToPositionWithOffset(Integer.parseInt(params.get("position")),
                    offset == null ? 0 : Integer.parseInt(offset));
        }
    }

    /**
     * True for the last history row of a day: the next row is no history row, or there is none.
     */
    public static boolean isGroupBoundary(List<ItemMatcher> items, int index) {
        // The bounds check comes first, so the last index returns true without reading past the
        // list.
        return index + 1 >= items.size() || !(items.get(index + 1) instanceof HistoryItemRow);
    }

    /**
     * True for the last download row of a day: the next row is a date header, or there is none.
     */
    public static boolean isDateHeaderBoundary(List<DownloadItem> items, int index) {
        return index + 1 >= items.size() || items.get(index + 1).category == ItemType.DATE_HEADER;
    }

    public static boolean isLightColor(int color) {
        // Luminance runs from 0 for black to 1 for white on a linear scale, so mid grey 0x808080
        // comes out near 0.22 and counts as dark.
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * A transparent bitmap of the given size with the letter drawn in its centre.
     */
    public static Bitmap createTextBitmap(String letter, int textSizeRes, int widthRes, int heightRes, int colorRes, Context context) {
        Resources resources = context.getResources();
        int width = resources.getDimensionPixelSize(widthRes);
        int height = resources.getDimensionPixelSize(heightRes);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setTextSize(resources.getDimension(textSizeRes));
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits half the glyph height below the centre line.
        float baseline = height / 2f - (paint.descent() + paint.ascent()) / 2f;
        // Example: for a 100 px tall bitmap with ascent -40 and descent 10, the baseline is 50 -
        // (-30) / 2 = 65, and the centre alignment puts the letter's middle at width / 2.
        new Canvas(bitmap).drawText(letter, width / 2f, baseline, paint);
        return bitmap;
    }

    /**
     * Runs a "javascript:" script in the page; the prefix parses as a label.
     */
    public static void evaluateScript(WebView webView, String script) {
        // The null callback discards the script's result; WebView requires this call on the UI
        // thread.
        webView.evaluateJavascript(script, null);
    }

    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static String getBackgroundsDir(Context context) {
        return context.getFilesDir() + File.separator + "backgrounds";
    }

    /**
     * The folder, with a trailing separator, that holds the background images for an orientation.
     */
    public static String buildBackgroundPath(Context context, int orientation) {
        // Every orientation but landscape, undefined included, maps to portrait; for landscape the
        // result ends in backgrounds/landscape/ under the files directory.
        return getBackgroundsDir(context) + File.separator
                + (orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait") + File.separator;
    }

    /**
     * The whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String readAssetText(AssetManager assets, String name) {
        // Try-with-resources closes the asset on every path, and a missing asset or a read error
        // is printed and returns null.
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding once at the end keeps multi-byte characters intact even when a chunk
            // boundary falls inside one.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeBytes(File file, byte[] data) {
        write(file, data, false);
    }

    public static void appendBytes(File file, byte[] data) {
        write(file, data, true);
    }

    public static void appendText(File file, String text) {
        // getBytes uses the platform charset, which is UTF-8 on Android.
        write(file, text.getBytes(), true);
    }

    private static void write(File file, byte[] data, boolean append) {
        // The append flag decides between extending and truncating the file. A missing file is
        // created, but a missing parent folder fails, and every IOException is only printed, so
        // callers cannot tell that a write failed.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            // The result of delete is ignored, so a missing file or a failed delete passes
            // silently; a null path does nothing.
            new File(path).delete();
        }
    }

    /**
     * For the clients with a response cache: fresh answers while online, the cached copy of any
     * age while offline.
     */
    public static Response intercept(Context context, Interceptor.Chain chain) throws IOException {
        // The header goes on every request. Online, a cached response up to 60 seconds old may be
        // reused. Offline, only-if-cached forbids the network, so the call answers from the cache
        // or fails, and max-stale lets an expired entry still count.
        String cacheControl = NetworkUtil.isConnected(context)
                ? "public, max-age=60" : "public, only-if-cached, max-stale=2419200";
        return chain.proceed(chain.request().newBuilder().header("Cache-Control", cacheControl).build());
    }

    /**
     * The columns of the legacy History table, as a query projection.
     */
    public static String[] getHistoryColumnNames() {
        // Names follow enum declaration order, so a cursor from this projection has its column
        // indices in HistoryColumn ordinal order.
        HistoryColumn[] columns = HistoryColumn.values();
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].columnName;
        }
        return names;
    }

    public static void createStorageTable(SQLiteDatabase db) {
        // Columns are written in enum order with a comma before each but the first, giving CREATE
        // TABLE Storage (name type PRIMARY KEY AUTOINCREMENT NOT NULL, ...); SQLite accepts
        // AUTOINCREMENT only on an INTEGER PRIMARY KEY column.
        StringBuilder sql = new StringBuilder("CREATE TABLE Storage (");
        for (SitePassColumn column : SitePassColumn.values()) {
            if (column.ordinal() > 0) {
                sql.append(", ");
            }
            sql.append(column.columnName).append(" ").append(column.sqlType.sqlName);
            if (column.primaryKey) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
            if (column.notNull) {
                sql.append(" NOT NULL");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * The type by the file name, else by the first bytes of the content.
     */
    public static MimeType getFileType(Uri uri) throws IOException {
        // A content URI often has no extension; the name check then gives null and the content is
        // read instead.
        String type = typeByName(uri.toString());
        if (type == null) {
            // guessContentTypeFromStream needs mark and reset to peek at the first bytes, which
            // BufferedInputStream provides; an unknown signature still leaves null, which maps to
            // OTHER.
            try (InputStream in = new BufferedInputStream(KMApplication.instance.getContentResolver().openInputStream(uri))) {
                type = URLConnection.guessContentTypeFromStream(in);
            }
        }
        return mimeTypeOf(type);
    }

    private static String typeByName(String name) {
        // getFileExtensionFromUrl strips a query or fragment and gives an empty string when it
        // finds no extension; the map is keyed by lower-case extensions, hence the lowercasing.
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        return TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    private static MimeType mimeTypeOf(String type) {
        if (type == null) {
            return MimeType.OTHER;
        }
        // An exact match against a constant's own type wins, and only types that no constant lists
        // fall through to the family checks below, so video/x-new becomes VIDEO and
        // application/zip becomes OTHER.
        for (MimeType mimeType : MimeType.values()) {
            if (mimeType.mimeType.equals(type)) {
                return mimeType;
            }
        }
        if (type.equals("application/vnd.android.package-archive")) {
            return MimeType.APK;
        }
        if (type.startsWith("video/")) {
            return MimeType.VIDEO;
        }
        if (type.startsWith("audio/")) {
            return MimeType.MUSIC;
        }
        if (type.startsWith("image/")) {
            return MimeType.IMAGE;
        }
        return type.startsWith("text/") ? MimeType.TEXT : MimeType.OTHER;
    }

    /**
     * One row of the system download manager; status holds the matching DownloadState code.
     */
    public static Download buildDownloadFromCursor(Cursor cursor) {
        Download download = new Download();
        // getColumnIndex returns -1 for a column the cursor lacks and the read then throws, so the
        // cursor must come from a DownloadManager query that has these columns.
        download.dmId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        download.title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
        download.description = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
        download.url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
        download.path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        // The local URI is null until the download has a file; a URI ending in /a.pdf gives the
        // name a.pdf.
        download.fileName = download.path == null ? null : Uri.parse(download.path).getLastPathSegment();
        // The total size reads -1 while it is still unknown.
        download.totalSizeBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        download.downloadedBytesCount = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        download.timeStamp = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
        download.reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
        DownloadState state;
        switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_SUCCESSFUL:
                state = DownloadState.READY;
                break;
            case DownloadManager.STATUS_FAILED:
                state = DownloadState.PROBLEM;
                break;
            case DownloadManager.STATUS_RUNNING:
                state = DownloadState.LOADING;
                break;
            default:
                // pending and paused; the reason tells a pause apart
                state = DownloadState.PENDING;
        }
        download.status = state.code;
        return download;
    }

    /**
     * The download list rows: the downloads, then the saved pages; the presenter sorts them.
     */
    public static List<DownloadItem> buildListItems(List<Download> downloads, List<HistoryEntryBase> pages) {
        List<DownloadItem> items = new ArrayList<>();
        for (Download download : downloads) {
            DownloadItem item = new DownloadItem();
            item.category = ItemType.DOWNLOAD;
            item.downloadId = download.dmId;
            item.title = download.title;
            item.description = download.description;
            item.downloadedBytes = download.downloadedBytesCount;
            item.totalBytes = download.totalSizeBytes;
            item.errorCode = download.reason;
            item.state = download.getDownloadStatus();
            item.timestamp = download.timeStamp;
            // The file name comes first because it carries the saved extension; the URL is the
            // fallback, with its query stripped by typeByName, and with neither the category is
            // OTHER's.
            String name = download.fileName != null ? download.fileName : download.url;
            item.categoryItem = mimeTypeOf(name == null ? null : typeByName(name)).category;
            items.add(item);
        }
        for (HistoryEntryBase page : pages) {
            DownloadItem item = new DownloadItem();
            item.category = ItemType.SAVED_PAGE;
            // Download ids and page row ids share downloadId, and category tells which store an id
            // belongs to.
            item.downloadId = page.rowId;
            item.title = page.title;
            item.description = page.url;
            // Saved pages have no progress, so they are always READY, with the byte counts left at
            // their defaults.
            item.state = DownloadState.READY;
            item.timestamp = page.timestamp;
            item.categoryItem = DownloadCategory.PAGES;
            items.add(item);
        }
        return items;
    }

    /**
     * The entries of an M3U8 playlist, resolved against its address.
     */
    public static List<String> readM3U8Playlist(String url) throws IOException {
        List<String> lines = new ArrayList<>();
        // The whole playlist is read into memory with the platform charset, and the stream is
        // closed even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return resolveRelativeUrls(lines, url);
    }

    /**
     * The URI lines of a playlist (not tags, not blank) as absolute URLs.
     */
    public static List<String> resolveRelativeUrls(List<String> lines, String baseUrl) throws MalformedURLException {
        URL base = new URL(baseUrl);
        List<String> urls = new ArrayList<>();
        for (String line : lines) {
            String entry = line.trim();
            if (!entry.isEmpty() && !entry.startsWith("#")) {
                // Each entry resolves as a link on a page would: a bare name against the
                // playlist's folder, one starting with / against its host, and a full URL
                // unchanged; a single malformed entry throws and loses the whole list.
                urls.add(new URL(base, entry).toString());
            }
        }
        return urls;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(NotificationChannel channel) {
        // @TargetApi only tells lint the API level, so callers must check for API 26 themselves,
        // as showCustomNotification does.
        NotificationManager manager = (NotificationManager) KMApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    /**
     * The quick-access notification (id 101): opens the browser, with one action per favourite
     * site (at most three). Shown only while the custom notification setting is on.
     */
    public static void showCustomNotification(Context context, BookmarkStore store) {
        // The setting counts as on until it is written.
        if (!context.getSharedPreferences("TheSettings", Context.MODE_PRIVATE).getBoolean("ENABLE_CUSTOM_NOTIFICATION", true)) {
            return;
        }
        String title = getStringById(R.string.wizard_title_quick_access);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(new NotificationChannel("channel_custom_id", title, NotificationManager.IMPORTANCE_LOW));
            builder = new NotificationCompat.Builder(context, "channel_custom_id");
        } else {
            // Before API 26 there are no channels, so no channel id is given.
            builder = new NotificationCompat.Builder(context, (String) null);
        }
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(title);
        // Ongoing keeps the notification from being swiped away, and setShowWhen(false) hides its
        // timestamp.
        builder.setOngoing(true);
        builder.setShowWhen(false);
        // Request code 0 belongs to the body, and actions take 1 to 3. Pending intents that differ
        // only in extras count as the same, so with FLAG_UPDATE_CURRENT a shared code would give
        // every action the last URL.
        builder.setContentIntent(openIntent(context, 0, null));
        List<Favourite> favourites = new ArrayList<>();
        try {
            // The query takes at most three favourites, ascending by the order column. On
            // SQLException the list stays empty, and the notification shows with no actions and
            // empty text.
            favourites = store.favouriteDao.queryBuilder().orderBy("order", true).limit(3L).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < favourites.size(); i++) {
            Favourite favourite = favourites.get(i);
            names.add(favourite.title);
            builder.addAction(0, favourite.title, openIntent(context, i + 1, favourite.url));
        }
        builder.setContentText(TextUtils.join(", ", names));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id makes each call replace the shown notification instead of adding another.
        manager.notify(101, builder.build());
    }

    /**
     * Starts MainActivity as the home-screen shortcuts do, with the page to open in the URL extra.
     */
    private static PendingIntent openIntent(Context context, int requestCode, String url) {
        // The main action with NEW_TASK, since a notification starts it from outside any task.
        Intent intent = new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setAction(Intent.ACTION_MAIN);
        if (url != null) {
            intent.putExtra("URL", url);
        }
        // FLAG_IMMUTABLE stops the receiving side from changing the intent, and UPDATE_CURRENT
        // refreshes the URL extra of an intent already made for the same request code.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static int decodeHexDigit(byte b) throws QuotedPrintableException {
        // Character.digit accepts both cases: '7' gives 7, 'f' and 'F' give 15, and 'g' throws
        // with the byte's numeric value in the message.
        int digit = Character.digit((char) b, 16);
        if (digit == -1) {
            throw new QuotedPrintableException("Invalid quoted-printable encoding: not a valid hex digit: " + b);
        }
        return digit;
    }
}
