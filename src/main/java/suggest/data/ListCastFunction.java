/*
 * Stateless singleton that casts any object to a suggestion list without checking, so RxJava
 * chains can flatten it.
 */
package suggest.data;

import java.util.List;

import rx.functions.Func1;

import suggest.data.model.Suggestion;

final public class ListCastFunction
        implements Func1<Object, List<Suggestion>> {
    static final public ListCastFunction instance;

    @Override
    public final List<Suggestion> call(Object map) {
        return (List<Suggestion>) map;
    }

    static {
        instance = new ListCastFunction();
    }

    private ListCastFunction() {
    }
}
