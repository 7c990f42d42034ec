/*
 * Day header entry for the history list, identified only by its day count, which both equality and
 * hashing use.
 */
package app.ui.decor;

public class DateItem implements ItemMatcher {
    public long day;

    public DateItem(long day) {
        this.day = day;
    }

    @Override
    public boolean matches(ItemMatcher another) {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || DateItem.class != obj.getClass()) return false;

        DateItem dateItem = (DateItem) obj;

        return day == dateItem.day;
    }

    @Override
    public int hashCode() {
        return (int) (day ^ (day >>> 32));
    }
}
