/*
 * Loads the selected background off the main thread and installs it as the main page fragment's
 * background image. Each load call cancels the previous subscription and defers
 * IconLoader.loadIcon onto the io scheduler. The drawable is delivered on the main thread, where
 * the old bitmap is detached and recycled before the new one is set.
 */
package app.ui.mainpage.images;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.di.DaggerAppComponent;
import app.mainpage.tabs.MainTabsController;
import app.ui.mainpage.icons.IconLoader;
import app.main.pager.MainPageFragment;
import app.main.pager.MainPageHost;

import ru.velralin.browser.app.KMApplication;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ImageLoader implements ImageSource {
    public MainTabsController presenter;
    public Subscription subscription;
    /**
     * Holds the current load's subscription so all can be cancelled together; load removes the
     * previous one before adding the next.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The page's reference, cleared when the page stops; the image itself goes to
     * MainTabsController.screen.
     */
    public MainPageHost view;

    public ImageLoader() {
        presenter = ((DaggerAppComponent) KMApplication.appComponent).mainTabsControllerProvider.get();
    }

    public final void load() {
        // Cancelling the earlier request keeps an older, slower load from overwriting a newer
        // background.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscriptions.remove(this.subscription);
        }
        // presenter.iconLoader must be an IconLoader, or this cast throws ClassCastException.
        IconLoader loader = (IconLoader) this.presenter.iconLoader;
        // defer postpones loadIcon until subscription, so the repository work happens on
        // Schedulers.io() rather than on the calling thread. onNext then runs on the main thread,
        // where views may be touched.
        this.subscription = Observable.defer(loader::loadIcon).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Drawable>() {
            @Override
            public void onNext(Drawable loadedDrawable) {
                if (loadedDrawable != null) {
                    // presenter.screen must be a MainPageFragment by the time the result arrives.
                    MainPageFragment fragment =
                    ((MainPageFragment) ImageLoader.this.presenter.screen);
                    Drawable oldDrawable = fragment.background.getDrawable();
                    if (oldDrawable != null
                            && oldDrawable instanceof BitmapDrawable) {
                        // The view is cleared before recycling, so it never draws a bitmap that
                        // has already been recycled.
                        fragment.background.setImageDrawable(null);
                        Bitmap bitmap = ((BitmapDrawable) oldDrawable).getBitmap();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                    fragment.background.setImageDrawable(
                            loadedDrawable);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // skip
            }
        });

        this.subscriptions.add(this.subscription);
    }

}
