package suggest.data.model;

/**
 * Suggestion entry whose equality ignores icon and query.
 */
public class SuggestEntry {
    public String pageUrl;
    public String pageTitle;
    public byte[] icon;
    public String query;

    public SuggestEntry(String pageUrl, String pageTitle, byte[] icon, String query) {
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.icon = icon;
        this.query = query;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are equal when pageUrl and pageTitle match, null matching null.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        //noinspection SimplifiableIfStatement
        if (pageUrl != null ? !pageUrl.equals(((SuggestEntry) o).pageUrl) : ((SuggestEntry) o).pageUrl != null)
            return false;
        return pageTitle != null ? pageTitle.equals(((SuggestEntry) o).pageTitle) : ((SuggestEntry) o).pageTitle == null;
    }

    @Override
    public int hashCode() {
        // Hash uses only pageUrl and pageTitle so it agrees with equals.
        int result = pageUrl != null ? pageUrl.hashCode() : 0;
        result = 31 * result + (pageTitle != null ? pageTitle.hashCode() : 0);
        return result;
    }
}
