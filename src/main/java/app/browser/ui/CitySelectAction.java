/*
 * Window state for choosing a city: entering finds a CitiesFragment by its tag or adds a new one
 * to the fragment container, shows it and sets the city title; leaving removes the fragment if one
 * is found.
 */
package app.browser.ui;

import app.cities.CitiesFragment;
import app.state.LoggingState;
import app.ui.head.HeadMode;
import app.util.BrowserUtils;

import androidx.fragment.app.FragmentTransaction;

import ru.velralin.browser.R;

public class CitySelectAction extends LoggingState {

    /**
     * Controller whose fragmentManager and screen this state acts on.
     */
    public final BrowserController browser;

    public CitySelectAction(final BrowserController browser, String tag) {
        super(tag);
        this.browser = browser;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        CitiesFragment page =
                (CitiesFragment) browser.fragmentManager
                        .findFragmentByTag(CitiesFragment.TAG);
        // A fragment already under the tag is reused, so entering again before removal adds no
        // second copy.
        if (page == null) {
            page = new CitiesFragment();
            FragmentTransaction transaction =
                    browser.fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, page, CitiesFragment.TAG);
            transaction.commit();
        }
        page.show();

        ((BrowserScreen) browser.screen)
                .setTitleMode(HeadMode.TITLE,
                        BrowserUtils.getStringById(R.string.city_select));
    }

    @Override
    public void onLeave() {
        super.onLeave();

        // Leaving looks the fragment up again rather than keeping a reference, so nothing is
        // removed when it is already gone.
        CitiesFragment page = CitiesFragment.find(browser.fragmentManager);
        if (page != null) {
            FragmentTransaction transaction =
                    browser.fragmentManager.beginTransaction();
            transaction.remove(page);
            transaction.commit();
        }
    }

}
