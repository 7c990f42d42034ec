package app.cities;

import android.text.Editable;

import app.rxbinding.textview.TextViewAfterTextChangeEvent;

import rx.functions.Func1;

/**
 * Function to get the edited text from TextViewAfterTextChangeEvent text change event.
 */
public final class QueryTextSelector implements Func1<TextViewAfterTextChangeEvent, Editable> {

    /**
     * Single shared instance; the selector holds no state, so one object serves every
     * subscription.
     */
    public static final QueryTextSelector INSTANCE = new QueryTextSelector();

    private QueryTextSelector() {
    }

    @Override
    public Editable call(TextViewAfterTextChangeEvent event) {
        // Returns the field the event carries, without copying it or checking it for null.
        return event.editable;
    }
}
