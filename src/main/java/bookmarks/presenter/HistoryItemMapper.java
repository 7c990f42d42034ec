package bookmarks.presenter;

import java.util.List;

import app.bookmarks.model.PopularModel;

import rx.Observable;
import rx.functions.Func1;
import rx.observables.BlockingObservable;

import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

/**
 * Maps a list of HistoryItem to a list of PopularModel, keeping only title and url.
 */
public class HistoryItemMapper implements Func1<List<HistoryItem>, List<PopularModel>> {

    public static PopularModel toEntry(HistoryItem item) {
        return new PopularModel(item.mTitle, item.mUrl);
    }

    @Override
    public List<PopularModel> call(List<HistoryItem> allItems) {
        // Each item is mapped through toEntry and the results are collected before being read back
        // as a List; a null element would throw in toEntry.
        return BlockingObservable.from(Observable.from(allItems).map(HistoryItemMapper::toEntry).toList()).first();
    }
}
