/*
 * Stateless singleton that gives a raw List the suggestion list type without checking its
 * elements, so flatMapIterable can emit each suggestion.
 */
package suggest.data;

import java.util.List;

import rx.functions.Func1;

import suggest.data.model.Suggestion;

final public class ListCastFunctionAlt
        implements Func1<List, List<Suggestion>> {
    static final public ListCastFunctionAlt instance;

    @Override
    public final List<Suggestion> call(List list) {
        return (List<Suggestion>) list;
    }

    static {
        instance = new ListCastFunctionAlt();
    }

    private ListCastFunctionAlt() {
    }
}
