/*
 * Drives the background picker screen: it fills the fragment's adapter, shows the chosen image and
 * imports gallery pictures. Chosen paths from one relay are shown directly. Picked Uris from
 * another are resolved to a file, saved under a gallery-prefixed name, and followed by a list
 * reload. Void signals open the gallery picker. loadBackground decodes images on the io scheduler
 * and keeps at most one decode subscription live; showDrawable starts DownloadService when
 * decoding yields nothing. Every subscription is collected in one CompositeSubscription.
 */
package app.background.picker.presenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.util.List;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.background.picker.StringRelayHolder;
import app.background.picker.UriRelayHolder;
import app.background.picker.VoidRelayHolder;
import app.background.cache.BackgroundImageLoader;
import app.background.picker.model.Background;
import app.background.picker.model.BackgroundRepository;
import app.background.picker.model.BackgroundRepositoryImpl;
import app.background.picker.model.PickFromGalleryItem;
import app.background.ui.BackgroundAdapter;
import app.background.ui.BackgroundView;
import app.di.DaggerAppComponent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.background.DownloadService;
import ru.velralin.browser.ui.background.view.BackgroundFragment;

import rx.schedulers.Schedulers;

public class BackgroundPresenter implements PresenterContract {

    public Context context;
    public BackgroundRepository repository;
    public StringRelayHolder stringRelay = ((DaggerAppComponent) KMApplication.appComponent).stringRelayHolderProvider.get();
    public UriRelayHolder uriRelay = ((DaggerAppComponent) KMApplication.appComponent).uriRelayHolderProvider.get();
    public VoidRelayHolder voidRelay = ((DaggerAppComponent) KMApplication.appComponent).voidRelayHolderProvider.get();
    public BackgroundView view;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The current decode subscription from loadBackground, replaced on each call.
     */
    public Subscription subscription;

    public BackgroundPresenter(BackgroundView view) {
        context = ((DaggerAppComponent) KMApplication.appComponent).contextProvider.get();
        repository = new BackgroundRepositoryImpl();
        this.view = view;
        // Path events are handled on the main thread; Uri events are handled on the io
        // scheduler.
        subscriptions.add(stringRelay.relay.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onBackgroundChosen));
        subscriptions.add(uriRelay.relay.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(this::onImagePicked));
        // Void signals are handled on whatever thread emits them, since no scheduler is set.
        subscriptions.add(voidRelay.relay.subscribe(this::onRefresh));
    }

    /**
     * Both this method and onRefresh open the fragment's gallery picker.
     */
    public void pickFromGallery() {
        ((BackgroundFragment) view).pickFromGallery();
    }

    public void onRefresh(Void aVoid) {
        ((BackgroundFragment) view).pickFromGallery();
    }

    public void onBackgroundsLoaded(List<Background> backgrounds) {
        BackgroundAdapter adapter = ((BackgroundFragment) view).adapter;
        adapter.items = backgrounds;
        adapter.notifyDataSetChanged();
        // The selection is read again from preferences and disk rather than from the passed list.
        // The setup button stays disabled until showDrawable enables it.
        Background selected = ((BackgroundRepositoryImpl) repository).findSelected();
        ((BackgroundFragment) view).selectItem(selected);
        ((BackgroundFragment) view).focusItem(selected);
        ((BackgroundFragment) view).disableSetupButton();
        loadBackground(selected);
    }

    public void restoreSelection(String selectedName, List<Background> backgrounds) {
        BackgroundAdapter adapter = ((BackgroundFragment) view).adapter;
        adapter.items = backgrounds;
        adapter.notifyDataSetChanged();
        // Sets the adapter's selected position to the entry whose identifier matches selectedName,
        // skipping the gallery item because its identifier is null. If nothing matches,
        // selectedPosition keeps its old value.
        for (Background background : backgrounds) {
            if (background instanceof PickFromGalleryItem)
                continue;
            if (background.identifier.equals(selectedName)) {
                BackgroundAdapter currentAdapter = ((BackgroundFragment) view).adapter;
                int position = currentAdapter.items.indexOf(background);
                currentAdapter.selectedPosition = position;
            }
        }
    }

    /**
     * Decodes synchronously; loadBackground defers this call so it runs on the io thread.
     */
    public Observable observeDrawable(Background background) {
        Drawable drawable = ((BackgroundRepositoryImpl) repository).loadDrawable(background);
        return Observable.just(drawable);
    }

    public final void loadBackground(Background background) {
        // Unsubscribing the previous decode stops a slower earlier load from overwriting the image
        // of a later choice.
        if (subscription != null) {
            subscription.unsubscribe();
            subscriptions.remove(subscription);
        }
        System.gc();
        subscription = Observable
                .defer(() -> observeDrawable(background))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> showDrawable(background, (Drawable) drawable));
        subscriptions.add(subscription);
    }

    public void showDrawable(Background background, Drawable drawable) {
        // A null drawable means the file could not be read or decoded even at sample size 16, so
        // the full image is requested from DownloadService instead.
        if (drawable != null) {
            ((BackgroundFragment) view).showImage();
            ((BackgroundFragment) view).setupButton.setEnabled(true);
            ((BackgroundFragment) view).backgroundImage.setImageDrawable(drawable);
        } else {
            Intent downloadIntent = DownloadService.createIntent(context, background.identifier, background.backgroundImageUrl);
            context.startService(downloadIntent);
        }
        System.gc();
    }

    public void onBackgroundChanged(Background background) {
        BackgroundFragment fragment = (BackgroundFragment) view;
        Drawable drawable = fragment.backgroundImage.getDrawable();
        // The drawable is detached from the view before its bitmap is recycled, so the view never
        // draws a recycled bitmap.
        fragment.backgroundImage.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            fragment.backgroundImage.destroyDrawingCache();
            bitmap.recycle();
        }
        System.gc();
        fragment.loadingView.setVisibility(View.VISIBLE);
        ((BackgroundFragment) view).disableSetupButton();
        loadBackground(background);
    }

    public final void onBackgroundChosen(String path) {
        // An empty path signals a failed selection: the image area is restored and an error toast
        // is shown.
        if (path.equals("")) {
            ((BackgroundFragment) view).showImage();
            Toast.makeText(((BackgroundFragment) view).getContext(), R.string.select_background_error, Toast.LENGTH_SHORT).show();
        } else {
            // The path is wrapped in a deferred Observable with no scheduler change, so
            // showFromPath runs on the main thread the relay delivers on.
            subscriptions.add(Observable.defer(() ->  wrapString(path))
                    .subscribe(this::showFromPath));
        }
    }

    public static Observable<String> wrapString(String path) {
        return Observable.just(path);
    }

    public void showFromPath(String path) {
        ((BackgroundFragment) view).showImage();
        ((BackgroundFragment) view).setupButton.setEnabled(true);
        // createFromPath decodes the whole file at full size on the main thread.
        Drawable drawable = Drawable.createFromPath(path);
        ((BackgroundFragment) view).backgroundImage.setImageDrawable(drawable);
    }

    public final void onImagePicked(Uri uri) {
        Analytics.logEvent(AnalyticsEvent.SELECT_BACKGROUND_CHOOSER);
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        // Reads the file path from the DATA column of the first row; a null cursor throws and an
        // empty result is ignored.
        cursor.moveToFirst();
        String picturePath;
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
        } catch (RuntimeException e) {
            return;
        } finally {
            cursor.close();
        }
        BackgroundImageLoader loader = new BackgroundImageLoader(context);
        // This runs on the io scheduler. The picked file's name, prefixed with gallery, becomes
        // the identifier that loadBackgrounds later finds by that prefix; for example,
        // /sdcard/DCIM/a.jpg is saved as gallerya.jpg.
        Bitmap source = BitmapFactory.decodeFile(picturePath);
        String guessFileName = URLUtil.guessFileName(picturePath, null, null);
        String name = "gallery" + guessFileName;
        loader.saveVariants(name, source);
        // After the variants are saved, the list is reloaded and the new image is marked selected
        // by its name.
        Subscription subscription = ((BackgroundRepositoryImpl) repository).observeBackgrounds()
                .subscribe(backgrounds -> restoreSelection(name, backgrounds));
        subscriptions.add(subscription);
    }
}
