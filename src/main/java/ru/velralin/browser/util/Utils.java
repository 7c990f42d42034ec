/*
 * Static helpers for the browser: pull a YouTube id or search query out of a URL, get a host and
 * turn punycode into Unicode, build a fade-in layout animation, convert HTML to Spanned, map a
 * search type to a tab page type, read the child-mode password, inline SQL arguments, dump a
 * Cursor to logcat and read the status bar height. The only shared state is the counter behind
 * getNonZeroIndex, guarded by the class lock.
 */
package ru.velralin.browser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;

import java.io.UnsupportedEncodingException;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.velralin.browser.common.SearchType;
import ru.velralin.browser.pager.TabPageType;

public final class Utils {
	
	private static final String YOUTUBE_URL_REG_PATH_1	= "^(http://)(www.)?(youtube.com|youtu\\.be|youtube\\.googleapis\\.com)\\/";
	private static final String YOUTUBE_URL_REG_PATH_2	= "(v\\/|embed\\/|watch\\?.*v=|user\\/.*u\\/1\\/|.?)";
	private static final String YOUTUBE_URL_REG_PATH_3	= "(.{11})";
    private static final String YOUTUBE_URL_REG			= YOUTUBE_URL_REG_PATH_1
    														+ YOUTUBE_URL_REG_PATH_2
    														+ YOUTUBE_URL_REG_PATH_3;

    
	public static String getYoutubeID(String videoURL) {
		Pattern p = Pattern.compile(YOUTUBE_URL_REG);
		Matcher m = p.matcher(videoURL);
		if (m.find()) {
			return m.group(5);
		}

		return null;
	}
	
    public static LayoutAnimationController getAnimController(long pDurationMillis) {
        final AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(pDurationMillis);
        set.addAnimation(animation);

        // The 0.5 delay starts each child half an animation duration after the previous one, so
        // with 200 ms children start 100 ms apart.
        final LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        return controller;
    }
    
    public static LayoutAnimationController getAnimController() {
        return getAnimController(200);
    }
    
    private static int index = 1;
    /**
     * The counter is raised before it is returned, so the first call gives 2. On reaching
     * Integer.MAX_VALUE it jumps to Integer.MIN_VALUE and climbs through the negatives, and 0 is
     * replaced by 1, so zero and MAX_VALUE are never returned.
     */
    public synchronized static int getNonZeroIndex() {
    	index ++;
    	if (index==Integer.MAX_VALUE) {
    		index=Integer.MIN_VALUE;
    	} else if (index==0) {
    		index=1;
    	}
    	return index;
    }
    
    public static Spanned getSpanned(String pDescription) {
    	if (pDescription == null) {
    		return Html.fromHtml("");
    	}
    	return Html.fromHtml(pDescription);
    }
    
	public static String getQueryFromUrl(String pURL) {
		String lQuery = null;
		if(pURL==null) {
			return lQuery;
		}
        final String lQStart = "?q=";
        final String lQStartRedirecting = "&q=";
		int lLevel = pURL.indexOf(lQStart);
		String lStartString = lQStart;
		if (lLevel != -1) {
		} else {
			lLevel = pURL.indexOf(lQStartRedirecting);
			lStartString = lQStartRedirecting;
			if (lLevel == -1) {
				return "";
			}
		}
		lLevel += lStartString.length();
		int lLevel2 = pURL.indexOf("&", lLevel);
		if (lLevel2 == -1) {
			lLevel2 = pURL.length();
		}

		try {
			lQuery = URLDecoder.decode(pURL.substring(lLevel, lLevel2), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return lQuery;
	}

    /**
     * Only PICTURE and VIDEO have their own tabs; every other type maps to SEARCH.
     */
    public static TabPageType getTabPageType(SearchType pSearchType) {
        switch (pSearchType) {
            case PICTURE: return TabPageType.PICTURE;
            case VIDEO: return TabPageType.VIDEO;
            default: return TabPageType.SEARCH;
        }
    }

    public static String getDomainName(String pUrl) throws MalformedURLException {
        String url = pUrl;

        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }
        URL netUri = new URL(url);

        String host = netUri.getHost();

        return host;
    }
	
	/**
	 * True only when the private TheSettings preferences hold a non-empty CHILD_PASS; break leaves
	 * the do-while(false) to return false.
	 */
	public static boolean isChildrenMode(Context pContext) {
		if(pContext==null) {
			return false;
		}
		String lPass = null;
		do {
			SharedPreferences lSharedPref = pContext.getSharedPreferences("TheSettings", Context.MODE_PRIVATE);
			lPass = lSharedPref.getString("CHILD_PASS", null);
			if (TextUtils.isEmpty(lPass)) {
				break;
			}
			return true;
		} while (false);
		return false;
	}

    /**
     * Puts each argument, unquoted, in place of each ? in order. With no arguments, or when the
     * pieces don't number one more than the arguments, the query comes back unchanged. Example:
     * a=? OR b=? ORDER BY c with [1, 2] gives a=1 OR b=2 ORDER BY c.
     */
    public static String getDbSelectString(String pQuery, String[] pArgs) {
        String result = pQuery;
        if (pArgs == null || pArgs.length <= 0) {
            return result;
        }
        final String splitter = "\\u003F"; // question mark (?)
        String[] tmp = result.split(splitter);
        if (tmp.length != (pArgs.length+1)) {
            return result;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pArgs.length; i++) {
            sb.append(tmp[i]).append(pArgs[i]);
        }

        int last = tmp.length - 1;
        sb.append(tmp[last]);
        return sb.toString();
    }

    /**
     * Logs each row as name=value pairs from the first row and leaves the cursor past the last, so
     * later readers must reposition it. Null fields get only name=, and a getter that throws
     * prints null.
     */
    public static void logCursor(Cursor pCursor) {
        Log.v("Browser", "-----Cursor START-----");
        int rowCount = pCursor.getCount();
        int ColCount = pCursor.getColumnCount();
        StringBuilder sb = new StringBuilder();
        pCursor.moveToFirst();
        for (int i = 0; i < rowCount; i++) {
            sb.setLength(0);
            for (int j = 0; j < ColCount; j++) {
                sb.append(pCursor.getColumnName(j)).append("=");

                switch (pCursor.getType(j)) {
                    case Cursor.FIELD_TYPE_BLOB:
                        try {
                            sb.append(pCursor.getBlob(j));
                        } catch (Exception e) {
                            sb.append("null");
                        }
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        try {
                            sb.append(pCursor.getFloat(j));
                        } catch (Exception e) {
                            sb.append("null");
                        }
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        try {
                            sb.append(pCursor.getInt(j));
                        } catch (Exception e) {
                            sb.append("null");
                        }
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        try {
                            sb.append(pCursor.getString(j));
                        } catch (Exception e) {
                            sb.append("null");
                        }
                        break;
                }
                sb.append(", ");
            }
            Log.v("Browser", sb.toString());
            pCursor.moveToNext();
        }
        Log.v("Browser", "-----Cursor END-----");
    }

    /**
     * URL-decodes, then converts the host, or the whole string when Uri finds none, from punycode
     * if it contains xn--. On an exception the value reached so far is returned.
     */
    public static String decodePunycode(String pUrl) {
        String result = pUrl;
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        try {
            result = URLDecoder.decode(pUrl, "UTF-8");
            Uri uri = Uri.parse(result);
            String host = uri.getHost() != null ? uri.getHost() : result;
            if (host != null && host.indexOf("xn--") != -1) {
                result = result.replace(host, IDN.toUnicode(host));
            }
        } catch (Exception e) {
            ru.welvivel.api.util.Log.e(e);
        }
        return result;
    }

    /**
     * Returns 0 when the platform dimension isn't found.
     */
    public static int getStatusBarHeight(Context pContext) {
        int result = 0;
        int resourceId = pContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = pContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
