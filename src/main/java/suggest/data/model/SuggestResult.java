/*
 * Holds suggestion entries and text suggestions together as one result, keeping both lists by
 * reference.
 */
package suggest.data.model;

import java.util.List;

public class SuggestResult {

    public List<SuggestEntry> entries;
    public List<Suggestion> suggestions;

    public SuggestResult(List<SuggestEntry> entries, List<Suggestion> suggestions) {
        this.entries = entries;
        this.suggestions = suggestions;
    }
}
