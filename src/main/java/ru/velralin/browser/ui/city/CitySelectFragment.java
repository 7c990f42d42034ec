/*
 * Runs a city picker screen: a search field above a child CitySuggestFragment that lists
 * suggestions. Typing passes the text to the child. Empty text loads the default cities; any other
 * text starts a search. Picking a row writes the city into the CityPrefs shared preferences,
 * notifies every registered CityChangeListener, and resets the list to the defaults. This fragment
 * is itself one of those listeners: it is added in onCreate and removed in onDestroy, so any city
 * change refreshes its list. The child is set up by assigning its package-visible fields in
 * onCreateView.
 */
package ru.velralin.browser.ui.city;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.content.SharedPreferences;

import com.quarevel.lib.suggests.city.CitySuggest;
import com.quarevel.lib.suggests.city.CitySuggestXmlHandler;
import app.rate.LocaleHelper;

import ru.velralin.browser.BrowserActivity;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import app.di.DeviceType;
import ru.velralin.browser.ui.BaseSearchFragment;

public class CitySelectFragment extends BaseSearchFragment {

    /**
     * Serves as the fragment manager tag in findOrCreate and as the lookup key in findFragment.
     */
    public static final String	TAG	= CitySelectFragment.class.getSimpleName();

    CitySuggestFragment	suggestFragment;
    EditText searchEdit;
    View				rootView;
    private View clearButton;
    /**
     * Set to true around programmatic text clears so the text watcher ignores them.
     */
    boolean				suppressTextWatcher;
    private CityChangeListener	cityChangeListener;

    public static CitySelectFragment findFragment(FragmentManager m) {
        return (CitySelectFragment) m.findFragmentByTag(TAG);
    }

    /**
     * Returns the fragment already registered under TAG, or creates one that replaces the content
     * of fragment_container; because commit is asynchronous, a new fragment may not be attached
     * yet when it is returned.
     */
    public static CitySelectFragment findOrCreate(FragmentManager m) {
        CitySelectFragment f = findFragment(m);
        if (f == null) {
            f = new CitySelectFragment();
            m.beginTransaction().replace(R.id.fragment_container, f, TAG).commit();
        }
        return f;
    }

    public CitySelectFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener only refreshes the child's adapter; the null check covers a child that has
        // not yet created its adapter.
        cityChangeListener = new CityChangeListener() {

            @Override
            public void onCityChanged() {
                if (suggestFragment.adapter != null) {
                    suggestFragment.adapter.notifyDataSetChanged();
                }
            }
        };
        // Registered with the CityPrefs singleton here and removed again in onDestroy.
        CityPrefs.getInstance().addListener(cityChangeListener);
        suppressTextWatcher = false;
        suggestFragment = new CitySuggestFragment();
        int flId = R.id.fragment_city_select_bottom_layout;
        // The child is created here, in onCreate, so onCreateView can already assign its fields.
        getChildFragmentManager().beginTransaction().add(flId, suggestFragment).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.ui_city_select_fragment, container, false);

        // Both the field and the adapter are set because the child reads layoutResId only when it
        // builds its adapter, which may already have happened.
        suggestFragment.layoutResId = R.layout.item_city_suggest;
        if (suggestFragment.adapter != null) {
            suggestFragment.adapter.layoutRes = R.layout.item_city_suggest;
        }
        // Each request asks for up to 30 results; the child appends the URL-encoded query to the
        // end of this string.
        suggestFragment.suggestUrl = String.format("http://suggest.regions.example/?format=xml&count=%d&query=", 30);
        CitySuggestXmlHandler xmlHandler = new CitySuggestXmlHandler();
        // With useJson false, the child's search throws IllegalStateException unless
        // suggestsHandler is set, which the next line does.
        suggestFragment.useJson = false;
        suggestFragment.suggestsHandler = xmlHandler;
        // Asset file that the child reads in loadDefaultCities.
        suggestFragment.defaultCitiesFile = "defcities.xml";
        suggestFragment.context = getActivity();
        suggestFragment.itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View cityNameView = view.findViewById(R.id.city_suggest_item_name);
                // Only rows whose name view is tagged with a CitySuggest react; clicks on other
                // rows do nothing.
                Object tag = cityNameView.getTag();
                if (tag != null) {
                    if (tag instanceof CitySuggest) {
                        CitySuggest city = (CitySuggest) tag;
                        CityPrefs prefs = CityPrefs.getInstance();
                        SharedPreferences.Editor editor = prefs.preferences.edit();
                        String name = city.name;
                        // The localized auto-determine entry is stored as the fixed key
                        // "auto_determine", not as its display text, so the saved value does not
                        // depend on the current language.
                        editor.putString("city_name",
                                name.equals(LocaleHelper.getInstance().getString(R.string.auto_determine)) ? "auto_determine" : name);
                        editor.putString("latitude", city.latitude);
                        editor.putString("longitude", city.longitude);
                        editor.putString("title", city.title.toString());
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the listeners called next already read the new city.
                        editor.apply();
                        // This loop includes this fragment's own listener, which refreshes the
                        // child's list.
                        for (CityChangeListener listener : prefs.listeners) {
                            listener.onCityChanged();
                        }
                        suggestFragment.loadDefaultCities();
                        // The suppression stops the watcher from calling loadDefaultCities a
                        // second time right after the explicit call above.
                        suppressTextWatcher = true;
                        searchEdit.setText("");
                        suppressTextWatcher = false;
                        // On phones the picker is closed through the back key; on other screen
                        // types it stays open and only the keyboard is hidden.
                        if (KMApplication.instance.screenType == DeviceType.PHONE) {
                            getHostActivity().getUiController().onBackKey();
                        } else {
                            getInputModule().hideKeyboard(searchEdit);
                        }
                    }
                }
            }
        };
        // If the child's list view already exists, the listener has to be attached here; otherwise
        // the child attaches itemClickListener in its own onCreateView.
        if (suggestFragment.listView != null) {
            suggestFragment.listView.setOnItemClickListener(suggestFragment.itemClickListener);
        }

        searchEdit = (EditText) rootView.findViewById(R.id.fragment_city_select_search_edittext);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and is consumed;
                // the search itself runs from the text watcher.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    getInputModule().hideKeyboard(searchEdit);
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!suppressTextWatcher) {
                    // Empty text shows the default cities without a request; other text goes to
                    // search, which delays and merges rapid changes.
                    if (s.length() == 0) {
                        suggestFragment.loadDefaultCities();
                    } else {
                        String query = s.toString();
                        suggestFragment.search(query);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden whenever the field loses focus.
                if (!hasFocus) {
                    getInputModule().hideKeyboard(searchEdit);
                }
            }
        });

        clearButton = rootView.findViewById(R.id.fragment_city_select_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The watcher is not suppressed here, so it sees the empty text and reloads the
                // default cities.
                searchEdit.setText("");
                getInputModule().hideKeyboard(searchEdit);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard is hidden each time the screen starts, even if the field got focus.
        getInputModule().hideKeyboard(searchEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy so the CityPrefs singleton stops calling
        // into this fragment.
        CityPrefs.getInstance().listeners.remove(cityChangeListener);
        super.onDestroy();
    }

    @Override
    protected final BrowserActivity getHostActivity() {
        return (BrowserActivity) getActivity();
    }
}
