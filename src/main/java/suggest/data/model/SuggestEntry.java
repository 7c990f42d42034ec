package suggest.data.model;

/**
 * Suggestion entry whose equality ignores icon and url.
 */
public class SuggestEntry {
    public String title;
    public String type;
    public byte[] icon;
    public String url;

    public SuggestEntry(String title, String type, byte[] icon, String url) {
        this.title = title;
        this.type = type;
        this.icon = icon;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are equal when title and type match, null matching null.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        //noinspection SimplifiableIfStatement
        if (title != null ? !title.equals(((SuggestEntry) o).title) : ((SuggestEntry) o).title != null)
            return false;
        return type != null ? type.equals(((SuggestEntry) o).type) : ((SuggestEntry) o).type == null;
    }

    @Override
    public int hashCode() {
        // Hash uses only title and type so it agrees with equals.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
