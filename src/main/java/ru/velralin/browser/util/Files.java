/*
 * Helpers for the downloads list that classify a local file by its extension, take a file name
 * from a link and format a byte count for display. Each method stands alone and keeps no state.
 */
package ru.velralin.browser.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

import ru.velralin.browser.downloader.TypesFiles;

/**
 * File name, type and size helpers of the old downloads list.
 */
public class Files {

    /**
     * Type of a downloaded file by the extension of its local uri.
     */
    public static TypesFiles getTypeFile(Uri pUri) {
        String lName = pUri.getLastPathSegment();
        // A null last segment and a name without a dot both fall through to OTHER.
        int lDot = lName == null ? -1 : lName.lastIndexOf('.');
        if (lDot < 0) {
            return TypesFiles.OTHER;
        }
        // Lowercased with Locale.US, so "IMG.JPG" gives "jpg" whatever the device language is.
        String lExtension = lName.substring(lDot + 1).toLowerCase(Locale.US);
        if (lExtension.equals("apk")) {
            return TypesFiles.APK;
        }
        String lMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lExtension);
        if (lMime == null) {
            return TypesFiles.OTHER;
        }
        // An exact MIME match with a type wins. Only when none matches is the broad audio, image,
        // video or text family used.
        for (TypesFiles lType : TypesFiles.values()) {
            if (lType.getMimeDataType().equals(lMime)) {
                return lType;
            }
        }
        if (lMime.startsWith("audio/")) {
            return TypesFiles.MUSIC;
        } else if (lMime.startsWith("image/")) {
            return TypesFiles.IMAGE;
        } else if (lMime.startsWith("video/")) {
            return TypesFiles.VIDEO;
        } else if (lMime.startsWith("text/")) {
            return TypesFiles.TEXT;
        }
        return TypesFiles.OTHER;
    }

    /**
     * @return the last path segment of the link, or null when it has none
     */
    public static String getFileNameFromUrl(String pUrl) {
        return pUrl == null ? null : Uri.parse(pUrl).getLastPathSegment();
    }

    /**
     * Size as text, e.g. "1.5 KiB" (binary units) or "1.5 kB" (si units).
     */
    public static String humanReadableByteCount(long pBytes, boolean pSi) {
        int lUnit = pSi ? 1000 : 1024;
        if (pBytes < lUnit) {
            return pBytes + " B";
        }
        // This is the exponent of the largest unit that fits. For 1536 bytes in binary,
        // log(1536)/log(1024) ≈ 1.06 truncates to 1, giving prefix "Ki" and "1.5 KiB".
        // Long.MAX_VALUE reaches 6, the last letter E.
        int lExp = (int) (Math.log(pBytes) / Math.log(lUnit));
        String lPrefix = (pSi ? "kMGTPE" : "KMGTPE").charAt(lExp - 1) + (pSi ? "" : "i");
        return String.format(Locale.getDefault(), "%.1f %sB", pBytes / Math.pow(lUnit, lExp), lPrefix);
    }
}
