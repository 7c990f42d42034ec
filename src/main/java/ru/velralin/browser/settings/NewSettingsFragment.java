/*
 * Builds the settings screen as a list of SettingsItem rows in SettingsAdapter. It also has an
 * overlay inside the same layout (shadow, title, buttons, checkboxes, engine list) that acts as a
 * dialog for choosing a search engine, clearing data and clearing history. Row clicks go through
 * onItemClick, which opens the overlay, flips a stored setting, or hands off to BrowserActions.
 * The inDialogMode flag is shared by the overlay, the Back handler and the child mode callbacks,
 * and hideDialog hides the overlay views and resets it. Fields built in onCreateView must exist
 * before onResume or any child mode callback runs.
 */
package ru.velralin.browser.settings;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.log2.Logger;
import app.rate.LocaleHelper;

import ru.velralin.browser.BrowserActions;
import ru.velralin.browser.R;
import ru.velralin.browser.data.DataCleaner;
import ru.velralin.browser.settings.SettingsItem.SettingType;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.ChildModeController;
import ru.velralin.browser.ui.ChildModeListener;

public class NewSettingsFragment extends BaseSearchFragment implements AdapterView.OnItemClickListener {

    /**
     * The class name is the lookup key, so findFragment and getOrCreate always agree on which
     * fragment they mean.
     */
    public static final String TAG = NewSettingsFragment.class.getName();

    public static NewSettingsFragment findFragment(FragmentManager fm) {
        return (NewSettingsFragment) fm.findFragmentByTag(TAG);
    }

    /**
     * Returns the fragment already registered under TAG, or creates one and replaces whatever is
     * in the fragment container with it. The commit is scheduled rather than run at once, so the
     * new fragment's views do not exist yet when this returns.
     */
    public static NewSettingsFragment getOrCreate(FragmentManager fm) {
        NewSettingsFragment fragment = findFragment(fm);
        if (fragment == null) {
            fragment = new NewSettingsFragment();
            fm.beginTransaction().replace(R.id.fragment_container, fragment, TAG).commit();
        }
        return fragment;
    }

    private ListView settingsList;
    private ListView searchEngineList;

    SearchEngineAdapter searchEngineAdapter;
    SettingsAdapter settingsAdapter;
    /**
     * This row's title shows the current search engine name and is rewritten by the engine picker
     * and by the child mode callback.
     */
    SettingsItem searchEngineItem;
    /**
     * This row's check state is resynced with the stored setting on resume and set by the
     * controller's result afterwards.
     */
    SettingsItem childModeItem;
    private SettingsItem toggleItem;
    private SettingsItem ratingSitesItem;

    private View shadowView;

    private ChildModeController childModeController;

    private TextView dialogTitleView;
    private TextView positiveButtonView;

    private View checksView;
    private View buttonsView;

    private View upDividerView;

    CheckBox cacheCheckBox;
    CheckBox passwordCheckBox;
    CheckBox cookieCheckBox;

    private TextView negativeButtonView;

    /**
     * True while an overlay panel or the child mode controller is open; isBackHandled reads it so
     * that Back closes the overlay before anything else.
     */
    boolean inDialogMode;

    private View.OnClickListener hideDialogListener;
    private View clearHistoryView;
    private View.OnClickListener engineSelectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener is shared by the negative button and the shadow, so tapping outside the
        // panel dismisses it the same way as cancelling.
        hideDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        };
        // The listener touches childModeItem, searchEngineItem and both adapters, which are only
        // built in onCreateView, so its callbacks depend on the view having been created.
        childModeController = new ChildModeController(getUiController().getActivity(), new ChildModeListener() {
            @Override
            public void onUpdateChildMode(boolean enable) {
                Logger.log("onUpdateChildMode enabled:%b", enable);
                inDialogMode = false;
                // Enabling child mode shows the name of engine 0 as the search row title and tells
                // the adapter the mode is on.
                if (enable) {
                    childModeItem.mChecked = true;
                    String defaultSearchEngineName = SearchEngineManager.getInstance().getSearchEngine(0).getNameEngine();
                    searchEngineItem.mTitle = defaultSearchEngineName;
                    settingsAdapter.setChildModeEnabled(true);
                    settingsAdapter.notifyDataSetChanged();
                } else {
                    childModeItem.mChecked = false;
                    int selection = SearchEngineManager.getInstance().getPositionCurrentItem();
                    String currentEngineName = SearchEngineManager.getInstance().getSearchEngine(selection).getNameEngine();
                    searchEngineItem.mTitle = currentEngineName;
                    searchEngineAdapter.updateDataList();
                    searchEngineAdapter.setCurrent(SearchEngineManager.getInstance().getPositionCurrentItem());
                    searchEngineAdapter.notifyDataSetChanged();
                    settingsAdapter.setChildModeEnabled(false);
                    settingsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDismiss() {
                inDialogMode = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // childModeItem is created in onCreateView, which runs before onResume; this brings the
        // row's check back in line with the stored setting whenever the screen returns.
        childModeItem.mChecked = getSettings().isChildModeEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so that hideDialog, which checks for null, skips the controller once the
        // fragment is destroyed.
        childModeController = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.ui_new_settings_fragment, container, false);
        settingsList = (ListView) rootView.findViewById(R.id.ui_settings_list);
        searchEngineList = (ListView) rootView.findViewById(R.id.ui_settings_search_engine_list);
        shadowView = rootView.findViewById(R.id.settings_shadow);

        dialogTitleView = (TextView) rootView.findViewById(R.id.settings_dialog_title);
        positiveButtonView = (TextView) rootView.findViewById(R.id.settings_dialog_possitive);
        negativeButtonView = (TextView) rootView.findViewById(R.id.settings_dialog_negative);

        upDividerView = rootView.findViewById(R.id.settings_dialog_up_div);

        checksView = rootView.findViewById(R.id.settings_dialog_checks);
        cacheCheckBox = (CheckBox) rootView.findViewById(R.id.settings_dialog_ch_cache);
        passwordCheckBox = (CheckBox) rootView.findViewById(R.id.settings_dialog_ch_pass);
        cookieCheckBox = (CheckBox) rootView.findViewById(R.id.settings_dialog_ch_cookie);
        buttonsView = rootView.findViewById(R.id.settings_dialog_btns);
        clearHistoryView = rootView.findViewById(R.id.settings_dialog_clear_history);

        settingsAdapter = new SettingsAdapter(getActivity());
        // Child mode counts as enabled in the adapter when a non-empty CHILD_PASS preference is
        // stored; a missing or empty value means disabled.
        settingsAdapter.setChildModeEnabled(!TextUtils.isEmpty(getSharedModule().getStringPreference("CHILD_PASS", null)));

        SettingsItem clearDataItem = new SettingsItem(SettingType.SIMPLE_CACHE);
        clearDataItem.mTitle = getString(R.string.settings_clear_data);

        SettingsItem clearHistoryItem = new SettingsItem(SettingType.SIMPLE_HISTORY);
        clearHistoryItem.mTitle = getString(R.string.settings_clear_history);

        SettingsItem importHistoryItem = new SettingsItem(SettingType.SIMPLE_IMPORT);
        importHistoryItem.mTitle = getString(R.string.settings_import_history);

        childModeItem = new SettingsItem(SettingType.CHILD);
        toggleItem = new SettingsItem(SettingType.WARNINGS);
        {
            toggleItem.mChecked = getSettings().toggleEnabled;
            ratingSitesItem = new SettingsItem(SettingType.RATING_SITES);
            ratingSitesItem.mTitle = LocaleHelper.getInstance().getString(R.string.settings_general_rating_sites);
            ratingSitesItem.mChecked = getSettings().ratingSitesEnabled;
        }

        searchEngineItem = new SettingsItem(SettingType.SEARCH);
        {
            // The title comes from the manager's current position; for example, position 2 shows
            // the name of engine 2.
            int selection = SearchEngineManager.getInstance().getPositionCurrentItem();
            String currentEngineName = SearchEngineManager.getInstance().getSearchEngine(selection).getNameEngine();
            searchEngineItem.mTitle = currentEngineName;
        }

        // The child mode row is added only when the setting does not hide it, so every later row's
        // position shifts by one depending on that flag.
        if (!getSettings().childModeHidden) {
            settingsAdapter.add(childModeItem);
        }
        settingsAdapter.add(toggleItem);
        settingsAdapter.add(ratingSitesItem);
        settingsAdapter.add(searchEngineItem);
        settingsAdapter.add(clearDataItem);
        settingsAdapter.add(clearHistoryItem);
        settingsAdapter.add(importHistoryItem);

        SettingsItem moreAppsItem = new SettingsItem(SettingType.SIMPLE_MORE_APPS);
        {
            moreAppsItem.mTitle = LocaleHelper.getInstance().getString(R.string.kmlib_more_apps);
        }
        settingsAdapter.add(moreAppsItem);

        SettingsItem aboutItem = new SettingsItem(SettingType.SIMPLE_ABOUT);
        {
            aboutItem.mTitle = getString(R.string.kmlib_about);
        }
        settingsAdapter.add(aboutItem);

        settingsList.setOnItemClickListener(this);
        settingsList.setAdapter(settingsAdapter);

        searchEngineAdapter = new SearchEngineAdapter(getActivity(), R.layout.item_search_engine);

        searchEngineList.setDividerHeight(0);

        // Engine rows carry their list position as an Integer tag; a null view or a view with any
        // other tag is ignored.
        engineSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != v) {
                    if (v.getTag() instanceof Integer) {
                        int position = (Integer) v.getTag();
                        // The choice is stored first, then the row title, the overlay and the list
                        // highlight are all updated to that same position.
                        SearchEngineManager.getInstance().setCurrentItem(position);
                        String selectedEngineName = SearchEngineManager.getInstance().getSearchEngine(position).getNameEngine();
                        searchEngineItem.mTitle = selectedEngineName;
                        settingsAdapter.notifyDataSetChanged();
                        hideDialog();
                        searchEngineAdapter.setCurrent(position);
                        searchEngineAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        searchEngineAdapter.setClickListener(engineSelectListener);
        searchEngineList.setAdapter(searchEngineAdapter);

        // The overlay starts hidden, and both the shadow and the negative button close it through
        // hideDialog.
        shadowView.setVisibility(View.GONE);

        negativeButtonView.setOnClickListener(hideDialogListener);
        checksView.setVisibility(View.GONE);

        shadowView.setOnClickListener(hideDialogListener);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch goes by item type rather than position, so it stays correct whether or not the
        // child mode row is present.
        SettingsItem item = settingsAdapter.getItem(position);

        BrowserActions browserActions = getUiController().getBrowserActions();

        switch (item.mType) {
            case SEARCH:
            case SIMPLE_CACHE:
            case SIMPLE_HISTORY:
            case CHILD:
                // dialog processing
                final SettingType dialogId = item.mType;
                // Every overlay case sets the flag and shows the shadow first, then sets up its
                // own panels.
                inDialogMode = true;
                shadowView.setVisibility(View.VISIBLE);
                switch (dialogId) {
                    case SEARCH:
                        upDividerView.setVisibility(View.VISIBLE);
                        dialogTitleView.setText(R.string.settings_select_search_engine);
                        buttonsView.setVisibility(View.GONE);
                        clearHistoryView.setVisibility(View.GONE);
                        setSearchEngineListVisible(true);

                        break;
                    case SIMPLE_CACHE:
                        upDividerView.setVisibility(View.VISIBLE);
                        buttonsView.setVisibility(View.VISIBLE);
                        positiveButtonView.setText(LocaleHelper.getInstance().getString(R.string.settings_clear));
                        dialogTitleView.setText(R.string.settings_clear_data);
                        checksView.setVisibility(View.VISIBLE);

                        // The checkboxes are cleared each time the panel opens, so an earlier
                        // choice is not carried into a new clear.
                        cacheCheckBox.setChecked(false);
                        passwordCheckBox.setChecked(false);
                        cookieCheckBox.setChecked(false);

                        clearHistoryView.setVisibility(View.GONE);

                        // The positive button's listener is replaced whenever a clear panel opens,
                        // so it always acts for the panel opened last.
                        positiveButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean deleteCache = cacheCheckBox.isChecked();
                                boolean deletePassword = passwordCheckBox.isChecked();
                                boolean deleteCookies = cookieCheckBox.isChecked();

                                // The argument order is context, cache, cookies, then passwords,
                                // which differs from the order the checkboxes are read in.
                                DataCleaner.clearData(getUiController().getActivity(), deleteCache, deleteCookies, deletePassword);
                                hideDialog();
                            }
                        });
                        break;
                    case SIMPLE_HISTORY:
                        upDividerView.setVisibility(View.VISIBLE);
                        buttonsView.setVisibility(View.VISIBLE);
                        clearHistoryView.setVisibility(View.VISIBLE);

                        positiveButtonView.setText(LocaleHelper.getInstance().getString(R.string.settings_clear));
                        dialogTitleView.setText(R.string.settings_clear_history);

                        positiveButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataCleaner.clearHistory(getUiController().getActivity());
                                hideDialog();
                            }
                        });
                        break;
                    // Child mode uses its own controller instead of the overlay, so the shadow
                    // just shown is hidden again. inDialogMode stays true until the controller's
                    // callback or hideDialog clears it.
                    case CHILD:
                        clearHistoryView.setVisibility(View.GONE);
                        checksView.setVisibility(View.GONE);
                        shadowView.setVisibility(View.GONE);
                        childModeController.show();
                    default:
                        break;
                }
                break;
            case SIMPLE_IMPORT:
                browserActions.showImportHistory(false);
                break;
            case SIMPLE_ABOUT:
                browserActions.showAbout();
                break;
            case SIMPLE_MORE_APPS:
                browserActions.showMoreApps();
                break;
            case WARNINGS:
                // Each toggle flips the stored value, copies it into the row and refreshes the
                // list; for example, toggleEnabled true becomes false in both the row and the
                // settings.
                boolean newVal = !getSettings().toggleEnabled;
                toggleItem.mChecked = newVal;
                getSettings().setToggleEnabled(newVal);

                settingsAdapter.notifyDataSetChanged();
                break;
            case RATING_SITES:
                newVal = !getSettings().ratingSitesEnabled;
                ratingSitesItem.mChecked = newVal;
                getSettings().setRatingSitesEnabled(newVal);

                settingsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean isBackHandled() {
        boolean handled = false;

        if (inDialogMode) {
            hideDialog();
            handled = true;
        }

        super.isBackHandled();

        return handled;
    }

    private void setSearchEngineListVisible(boolean visible) {
        searchEngineList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the engine list, the checkboxes and the shadow, and asks the child mode controller to
     * hide. It can be called when nothing is open, in which case it just re-hides the views.
     */
    final void hideDialog() {
        setSearchEngineListVisible(false);
        inDialogMode = false;
        checksView.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);

        if (null != childModeController) {
            childModeController.hide();
        }
    }
}
