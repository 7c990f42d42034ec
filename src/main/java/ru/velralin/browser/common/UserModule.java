/*
 * Holds per-user browser state for one ISearch host. It tracks the last search query, with a
 * separate copy for each search type, plus loading and suggestion flags and a request taken from
 * an intent. It also holds the CHILD_PASS password, the incognito flag and the popup-warning flag,
 * all three read from shared preferences. Form submissions arrive as JSON through
 * setLastJsonFormData, which remembers the form and may show a save dialog. confirmSavePassword
 * stores what was remembered, so it has to follow that call.
 */
package ru.velralin.browser.common;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.quarevel.lib.module.SharedModule;

import java.net.URLDecoder;

import org.json.JSONObject;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.ISearch;
import ru.velralin.browser.db.history.HistoryImporter;
import ru.velralin.browser.sitepass.SitePassHelper;

public class UserModule {
    /**
     * Constant checked by confirmSavePassword; while it is true the save goes ahead.
     */
    private static final boolean SAVE_CONFIRM = true;

    /**
     * setLastJsonFormData replaces this host with the one passed in, and setPassword and
     * setIncognitoMode use that one afterwards.
     */
    private ISearch mSearch;

    private String mFilterPass;

    private boolean mIncognitoMode;

    /**
     * One slot per SearchType, indexed by ordinal; slots hold null until set and empty strings
     * after clearLastSearchQuery.
     */
    private String[] mLastSearchQueryPages;
    private String mLastSearchQuery;

    private SearchType mSearchType = SearchType.INTERNET;

    private boolean isLoadingResult = false;
    private boolean isMissSuggest = false;

	private String mRequestFromIntent;

	/**
	 * Key is action host plus path, and data is the whole payload JSON text; confirmSavePassword
	 * saves these together with the origin URL.
	 */
	private String mLastFormKey;
	private String mLastFormData;
    private String mLastFormOriginURL;
	private String mLastFormActionURL;

	private boolean mPopupWarning;

    public UserModule(ISearch pSearch){
        mSearch = pSearch;
        mLastSearchQueryPages = new String[SearchType.values().length];

        readPreferences();
    }

    /**
     * Defaults when a key is absent: no password (null), popup warning on, incognito off.
     */
    private void readPreferences(){
        SharedPreferences preferences = mSearch.getSharedModule().getPrefs();
        mFilterPass = preferences.getString("CHILD_PASS", null);
        mPopupWarning = preferences.getBoolean("POPUP_WARNING", true);
        mIncognitoMode = preferences.getBoolean("INCOGNITO", false);
    }

    public String getLastSearchQuery(){
        return mLastSearchQuery;
    }
    public String getLastSearchQueryPages(){
        return mLastSearchQueryPages[mSearchType.ordinal()];
    }

    /**
     * Fills the global query and the slot of the current search type, so setSearchType must come
     * first to choose which slot is written.
     */
    public void setLastSearchQuery(String pLastSearchQuery){
        mLastSearchQuery = pLastSearchQuery;
        mLastSearchQueryPages[mSearchType.ordinal()] = pLastSearchQuery;
    }

    /**
     * Empties only the INTERNET, PICTURE and VIDEO slots and leaves mLastSearchQuery unchanged.
     */
    public void clearLastSearchQuery(){
        mLastSearchQueryPages[SearchType.INTERNET.ordinal()] = "";
        mLastSearchQueryPages[SearchType.PICTURE.ordinal()] = "";
        mLastSearchQueryPages[SearchType.VIDEO.ordinal()] = "";
    }

    public SearchType getSearchType(){
        return mSearchType;
    }
    public void setSearchType(SearchType pSearchType){
        mSearchType = pSearchType;
    }

    public boolean isLoadingResult(){
        return isLoadingResult;
    }
    public void setLoadingResult(boolean pLoadingResult){
        isLoadingResult = pLoadingResult;
    }

    public boolean isMissSuggest(){
        return isMissSuggest;
    }
    public void setMissSuggest(boolean pIsMissSuggest){
        isMissSuggest = pIsMissSuggest;
    }

	public String getRequestFromIntent(){
		return mRequestFromIntent;
	}

	public void setRequestFromIntent(String pRequestFromIntent){
		mRequestFromIntent = pRequestFromIntent;
	}

	/**
	 * Expects JSON with a payload object holding usernameValue, passwordValue, actionURL and
	 * originURL; both URLs are URL-decoded as UTF-8.
	 */
	public void setLastJsonFormData(ISearch pSearch, String pLastJsonFormData){
        mSearch = pSearch;
        // A parse failure stops the method and is only logged; fields already assigned keep their
        // new values, while later ones keep the previous form's.
        try {
            final String defaultUsernameValue;
            final String defaultPasswordValue;
            final JSONObject jsonObject = new JSONObject(pLastJsonFormData)
                                                .getJSONObject("payload");
            defaultUsernameValue = jsonObject.getString("usernameValue");
            defaultPasswordValue = jsonObject.getString("passwordValue");
	        mLastFormActionURL =
	            URLDecoder.decode(jsonObject.getString("actionURL"), "UTF-8");
	        final Uri actionUri = Uri.parse(mLastFormActionURL);
	        mLastFormOriginURL =
	            URLDecoder.decode(jsonObject.getString("originURL"), "UTF-8");
            // For example, host h with path /login gives key h/login; a null host becomes the text
            // null through String.valueOf.
            mLastFormKey = String.valueOf(actionUri.getHost()) + actionUri.getPath();
            mLastFormData = jsonObject.toString();

            // The lookup is guarded separately, so a failure in it or in the stored JSON is logged
            // after the new form state is recorded.
            try {
                final String jsonStr = SitePassHelper.getStoredValue(mLastFormKey, mLastFormOriginURL);
                // With no stored entry the dialog is offered; with one, it is offered only if the
                // username or password differs, and identical credentials show nothing.
                if (jsonStr == null) {
                    mSearch.getWindowsModule().showSaveDialog();
                } else {
                    JSONObject storedValue = new JSONObject(jsonStr);
                    final String usernameValue =
                        storedValue.getString("usernameValue");
                    final String passwordValue =
                        storedValue.getString("passwordValue");
                    if (!(TextUtils.equals(defaultUsernameValue, usernameValue)
                            && TextUtils.equals(defaultPasswordValue, passwordValue))) {
                        mSearch.getWindowsModule().showSaveDialog();
                    }
                }
            } catch (Exception e) {
                Log.e(e);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

	public void confirmSavePassword(){
        if (!SAVE_CONFIRM)return;

		try {
            // Saves whatever the latest setLastJsonFormData left; before any such call all three
            // values are null.
            SitePassHelper.save(mLastFormKey, mLastFormOriginURL, mLastFormData);
        } catch (final Exception e) {
            Log.e(e);
        }
	}

    public void confirmImportHistory(SharedModule pSharedModule){
        HistoryImporter.doImportFromExternalHistory(pSharedModule);
    }

	/**
	 * TextUtils.equals treats two nulls as equal, so when no password is set, a null argument
	 * matches.
	 */
	public boolean equalsPassword(String pFilterPass){
		return android.text.TextUtils.equals(mFilterPass, pFilterPass);
	}

	public String getPassword(){
		return mFilterPass;
	}

	/**
	 * Updates memory and commits CHILD_PASS to preferences synchronously.
	 */
	public void setPassword(String pFilterPass){
		mFilterPass = pFilterPass;
		mSearch.getSharedModule().getPrefsEditor().putString("CHILD_PASS", mFilterPass).commit();
	}

	public boolean isSetPassword(){
		return !android.text.TextUtils.isEmpty(mFilterPass);
	}

	public boolean getPopupWarning(){
		return mPopupWarning;
	}

	/**
	 * Changes only the in-memory flag; nothing is written under POPUP_WARNING.
	 */
	public void setPopupWarning(boolean pPopupWarning){
		mPopupWarning = pPopupWarning;
	}

    public boolean isIncognitoMode(){
        return mIncognitoMode;
    }

    /**
     * Commits INCOGNITO synchronously, so the next readPreferences sees the new value.
     */
    public void setIncognitoMode(boolean pIncognitoMode){
        mIncognitoMode = pIncognitoMode;
        mSearch.getSharedModule().getPrefsEditor().putBoolean("INCOGNITO", mIncognitoMode).commit();
    }
}
