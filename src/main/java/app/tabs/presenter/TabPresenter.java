/*
 * Drives the tab pager. It creates the TabPagerController and a SuggestItemsBuilder model, then
 * reloads tab items whenever the injected suggest trigger emits. Each load passes the built list
 * to the controller's showTabs, and a failed build shows a single EmptySuggestItem page instead.
 */
package app.tabs.presenter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.di.DaggerAppComponent;
import app.browser.core.ActivityHost;
import app.suggest.events.SuggestTrigger;
import app.suggest.items.EmptySuggestItem;
import app.suggest.items.SuggestItem;
import app.suggest.items.SuggestItemsBuilder;
import app.suggest.items.SuggestItemsProvider;
import app.tabs.pager.TabPagerContract;
import app.tabs.pager.TabPagerController;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import ru.velralin.browser.app.KMApplication;

public class TabPresenter implements TabPresenterContract {

    public TabPagerContract pagerView;
    public Subscription subscription;
    public SuggestItemsProvider model;
    public SuggestTrigger suggestTrigger;

    public TabPresenter(ActivityHost activityHost, View container) {
        pagerView = new TabPagerController(this, container);
        model = new SuggestItemsBuilder(activityHost);
        suggestTrigger = ((DaggerAppComponent) KMApplication.appComponent).suggestTriggerProvider.get();
        subscribe();
    }

    /**
     * Re-measures the pager metrics from the current display, then reloads the items.
     */
    public void release() {
        ((TabPagerController)pagerView).swipeDetector.measure();
        loadTabs();
    }

    public void subscribe() {
        // Subscribes again only when there is no subscription or the old one was unsubscribed, so
        // calls never stack listeners.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = suggestTrigger.trigger.subscribe(event -> loadTabs());
        }
    }

    public final void loadTabs() {
        // No scheduler is set on this Observable, so buildItems runs inside subscribe and onNext
        // or onError happens before loadTabs returns.
        SuggestItemsBuilder builder = (SuggestItemsBuilder) model;
        // build the items off the caller and push them to the pager
        Observable.fromCallable(() -> builder.buildItems()).subscribe(new Subscriber<List<SuggestItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A list with one empty item gives the pager a single hidden page, whose index
                // becomes the pending position.
                ArrayList<SuggestItem> emptyItems = new ArrayList<>();
                emptyItems.add(new EmptySuggestItem());
                ((TabPagerController)pagerView).showTabs(emptyItems);
            }

            @Override
            public void onNext(List<SuggestItem> tabs) {
                ((TabPagerController)pagerView).showTabs(tabs);
            }
        });
    }

}
