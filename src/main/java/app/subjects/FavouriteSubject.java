/*
 * publishFavourite pushes each Favourite onto favourites; PublishSubject delivers it only to the
 * subscribers attached at that moment.
 */
package app.subjects;

import ru.velralin.browser.ui.bookmarks.Favourite;
import rx.subjects.PublishSubject;

public class FavouriteSubject {

    public PublishSubject<Favourite> favourites = PublishSubject.create();

    public void publishFavourite(Favourite favourite) {
        this.favourites.onNext(favourite);
    }
}
