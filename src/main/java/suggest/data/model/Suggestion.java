package suggest.data.model;

/**
 * One suggestion line as parsed from the suggest response.
 */
public class Suggestion {
    /**
     * Suggestion text.
     */
    public String text;

    /**
     * Suggestion type, e.g. QUERY.
     */
    public String type;

    /**
     * Query the suggestion was made for.
     */
    public String query;

    public Suggestion() {
    }

    public Suggestion(String text, String type, String query) {
        this.text = text;
        this.type = type;
        this.query = query;
    }

}
