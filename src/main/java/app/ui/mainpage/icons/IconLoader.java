/*
 * Supplies the selected background drawable as a one-item Observable.
 */
package app.ui.mainpage.icons;

import android.graphics.drawable.Drawable;

import app.browser.core.ActivityHost;
import app.di.DaggerAppComponent;
import app.background.picker.model.BackgroundRepositoryImpl;
import app.mainpage.tabs.MainTabsController;

import rx.Observable;

import ru.velralin.browser.app.KMApplication;

public class IconLoader implements IconSource {
    public ActivityHost owner;

    public IconLoader(ActivityHost owner) {
        MainTabsController presenter = ((DaggerAppComponent) KMApplication.appComponent).mainTabsControllerProvider.get();
        this.owner = owner;
    }


    /**
     * Creates a new repository and runs the lookup and load synchronously at call time. The
     * result, null included, is wrapped in Observable.just. ImageLoader defers this call so the
     * work runs on the io scheduler.
     */
    public Observable<Drawable> loadIcon() {
        BackgroundRepositoryImpl repository = new BackgroundRepositoryImpl();
        Drawable loadedDrawable = repository.loadDrawable(repository.findSelected());
        return Observable.just(loadedDrawable);
    }

}
