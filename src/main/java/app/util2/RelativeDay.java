/*
 * Names each day bucket returned by DateUtils.getRelativeDay and carries the string resource for
 * its title.
 */
package app.util2;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public enum RelativeDay {
    TODAY(R.string.today),
    TOMORROW(R.string.tomorrow),
    YESTERDAY(R.string.yesterday),
    DAY_AFTER_TOMORROW(R.string.day_after_tomorrow),
    LATER_THAN_DAY_AFTER_TOMORROW(R.string.later_than_day_after_tomorrow),
    EARLIER_THAN_DAY_BEFORE_YESTERDAY(R.string.earlier_than_day_before_yesterday),
    DAY_BEFORE_YESTERDAY(R.string.day_before_yesterday);

    public final int titleResId;

    RelativeDay(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public String toString() {
        // Reads the title through KMApplication.instance, so that instance must be set.
        return KMApplication.instance.getString(titleResId);
    }
}
