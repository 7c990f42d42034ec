package app.subjects;

import ru.velralin.browser.ui.bookmarks.Favourite;

public class FavouriteSubject {

    /**
     * Each instance starts its own stream, so sharing depends on handing out one instance.
     */
    public l.v.a<Favourite> favourites = l.v.a.w();

    public void publishFavourite(Favourite favourite) {
        this.favourites.c.onNext(null);
    }
}
