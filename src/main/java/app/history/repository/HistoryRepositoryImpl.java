/*
 * Reads and deletes HistoryItem rows through the ORMLite DAO of the DatabaseHelper that
 * OpenHelperManager returns for the application context. search wraps queryHistory in an
 * Observable that queries on the io scheduler and delivers on the main thread. clearUserHistory
 * and deleteItem instead take a Subscriber from the caller and report success with onNext(null) or
 * failure with onError, so the caller chooses their schedulers.
 */
package app.history.repository;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

import app.di.DaggerAppComponent;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.db.DatabaseHelper;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryRepositoryImpl implements HistoryRepository {

    /**
     * Resolved once when the repository is constructed, so KMApplication.appComponent must already
     * hold a DaggerAppComponent or the cast fails.
     */
    public Context appContext = ((DaggerAppComponent) KMApplication.appComponent).contextProvider.get();

    /**
     * Runs the query on the io scheduler and delivers the single page or the SQLException through
     * Observable.
     */
    public Observable<List<HistoryItem>> search(String text, long offset, long pageSize) {
        return Observable
                .create((Subscriber<? super List<HistoryItem>> subscriber) -> {
                    try {
                        subscriber.onNext(queryHistory(text, offset, pageSize));
                    } catch (SQLException e) {
                        subscriber.onError(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public final List<HistoryItem> queryHistory(String text, long offset, long pageSize) throws SQLException {

        // The % wildcards on both sides make LIKE match the text anywhere in the column.
        String term = "%" + text + "%";

        DatabaseHelper helper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
        Dao<HistoryItem, ?> dao = helper.getDao(HistoryItem.class);
        // Newest rows come first by date, and offset and limit cut out one page; for example,
        // offset 100 with pageSize 100 returns the 101st to 200th newest matches.
        return dao
                .queryBuilder()
                .offset(offset)
                .limit(pageSize)
                .orderBy("date", false)
                .where().like("title", term)
                .or()
                .like("url_readable", term)
                .and()
                .eq("user", 0)
                .query();
    }

    /**
     * Deletes every row whose user column is 0 in a single statement, then signals completion with
     * one null value.
     */
    public void clearUserHistory(Subscriber<? super Void> subscriber) {
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
            Dao<HistoryItem, Integer> dao = helper.getDao(HistoryItem.class);
            DeleteBuilder<HistoryItem, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("user", 0);
            dao.delete(deleteBuilder.prepare());
            subscriber.onNext(null);
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }

    public void deleteItem(HistoryItem one, Subscriber<? super Void> subscriber) {
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
            Dao<HistoryItem, Integer> dao = helper.getDao(HistoryItem.class);
            // ORMLite deletes by the entity's id field, so the item must carry the id it was
            // stored with.
            dao.delete(one);
            subscriber.onNext(null);
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }

}
