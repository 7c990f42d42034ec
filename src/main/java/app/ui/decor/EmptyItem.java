/*
 * Placeholder entry with a title and body for an empty or no-results list; equality and hash
 * combine both strings and handle null, so two items with the same text are interchangeable.
 */
package app.ui.decor;

public class EmptyItem implements ItemMatcher{
    public String title;
    public String body;

    public EmptyItem(String title, String body) {
        this.title = title;
        this.body = body;
    }

    @Override
    public boolean matches(ItemMatcher another) {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || EmptyItem.class != obj.getClass()) return false;

        EmptyItem emptyItem = (EmptyItem) obj;

        if (!(title != null ? title.equals(emptyItem.title) : emptyItem.title == null))
            return false;
        return !(body != null ? !body.equals(emptyItem.body) : emptyItem.body != null);

    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }
}
