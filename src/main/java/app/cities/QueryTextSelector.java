package app.cities;

import android.text.Editable;

import app.rxbinding.textview.a;

import l.q.e_2;

/**
 * Function to get the edited text from a text change event.
 */
public final class QueryTextSelector implements e_2<a, Editable> {

    /**
     * Single shared instance; the selector holds no state, so one object serves every
     * subscription.
     */
    public static final QueryTextSelector INSTANCE = new QueryTextSelector();

    private QueryTextSelector() {
    }

    @Override
    public Editable call(a event) {
        // Returns the field the event carries, without copying it or checking it for null.
        return event.b;
    }
}
