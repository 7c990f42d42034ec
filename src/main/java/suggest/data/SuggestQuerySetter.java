package suggest.data;

import l.q.b_2;

import suggest.data.model.Suggestion;

/**
 * Stamps each suggestion with the query it was requested for.
 */
final public class SuggestQuerySetter implements b_2<Suggestion> {
    final public String query;

    @Override
    public final void call(Suggestion suggestion) {
        suggestion.query = query;
    }

    public SuggestQuerySetter(String query) {
        this.query = query;
    }
}
