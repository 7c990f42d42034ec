/*
 * RxJava action that writes the query it was built with onto each suggestion it receives.
 */
package suggest.data;

import rx.functions.Action1;

import suggest.data.model.Suggestion;

final public class SuggestQuerySetter implements Action1<Suggestion> {
    final public String query;

    @Override
    public final void call(Suggestion suggestion) {
        suggestion.query = query;
    }

    public SuggestQuerySetter(String query) {
        this.query = query;
    }
}
