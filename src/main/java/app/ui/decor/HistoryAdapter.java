/*
 * Binds a mixed list of day headers, history rows and empty placeholders to a RecyclerView. Each
 * type's layout resource id is its view type, so getItemViewType, onCreateViewHolder and
 * onBindViewHolder all switch on the same value. Row taps and delete taps call openItem and
 * removeItem with the holder's position read at click time, and both cast the listener to
 * HistoryPresenter and reach into its state. Deletion runs on an IO thread and reports back to the
 * presenter on the main thread, while setItems swaps the whole list for one placeholder item.
 */
package app.ui.decor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ClickSource;
import app.cache.BitmapCache;
import app.di.DeviceType;
import app.history.repository.HistoryRepositoryImpl;
import app.history.rx.HistoryListener;
import app.history.rx.HistoryPresenter;
import app.history.rx.ToastErrorHandler;
import app.subjects.PairSubject;
import app.util.BrowserUtils;
import app.util2.DateUtils;
import app.util2.WebUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any change to this list needs matching notify calls so the RecyclerView stays in step with
     * it.
     */
    public List<ItemMatcher> items = new ArrayList<>();
    /**
     * Declared as HistoryListener, but removeItem and openItem cast it to HistoryPresenter, so it
     * must be one.
     */
    public HistoryListener presenter;

    public HistoryAdapter(HistoryListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ItemMatcher targetItem = items.get(position);
        if (targetItem instanceof DateItem) {
            return R.layout.item_history_date;
        } else if (targetItem instanceof HistoryItemRow) {
            return R.layout.item_history;
        } else if (targetItem instanceof EmptyItem) {
            return R.layout.item_history_empty_view;
        } else {
            // Any other ItemMatcher type fails here, since no layout exists for it.
            throw new IllegalArgumentException("Class " + targetItem.getClass().getName() +
                    " is not allowed to be used in " + HistoryAdapter.class.getName() + ". Add " +
                    targetItem.getClass().getName() + " to getItemViewType(..) method.");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the item, so the holder cast in each case matches what
        // onCreateViewHolder built for that type.
        int type = getItemViewType(position);
        switch (type) {
            case R.layout.item_history_date: {
                DateHeaderHolder dateHolder = (DateHeaderHolder) holder;
                // day is a count of days since the epoch, so it is scaled back to milliseconds for
                // formatting and compared with today's day count; e.g. today 102 and day 100 give
                // diff 2 and a relative label, while day 99 gives 3 and the long date format.
                long time = ((DateItem) items.get(position)).day;
                long date = TimeUnit.DAYS.toMillis(time);
                long diff = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) - time;
                // Today and the two previous days get a relative label
                boolean hasRelativeText = diff >= 0 && diff <= 2;
                if (!hasRelativeText) {
                    String text = DateUtils.longDateFormat.format(new Date(date));
                    // Upper-cases only the first character of the formatted date.
                    dateHolder.headerText.setText(text.substring(0, 1).toUpperCase() + text.substring(1));
                } else {
                    dateHolder.headerText.setText(DateUtils.getRelativeDay(date).toString());
                }
                break;
            }
            case R.layout.item_history: {
                HistoryItemHolder itemHolder = (HistoryItemHolder) holder;
                HistoryItemRow viewItem = (HistoryItemRow) items.get(position);
                itemHolder.titleText.setText(viewItem.item.mTitle);
                try {
                    // An unparsable readable URL leaves the domain line blank instead of failing
                    // the bind.
                    String url = WebUtils.getUrlHost(viewItem.item.mUrlReadable);
                    itemHolder.domainText.setText(url);
                } catch (MalformedURLException e) {
                    itemHolder.domainText.setText("");
                }
                itemHolder.timeText.setText(DateUtils.shortTimeFormat.format(new Date(viewItem.item.mDate)));
                Bitmap block;
                try {
                    // A null icon array throws here and an undecodable one makes decodeByteArray
                    // return null; both end in the default icon below.
                    block = BitmapFactory.decodeByteArray(viewItem.item.mFavIcon, 0, viewItem.item.mFavIcon.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    block = null;
                }
                if (block == null) {
                    // Fall back to the cached default favicon
                    BitmapCache cache = BitmapCache.InstanceHolder.instance;
                    // Lookup and insert happen under the cache lock, so the default icon is
                    // decoded at most once while it stays cached.
                    synchronized (cache.lock) {
                        if (cache.bitmaps == null) {
                            throw new NullPointerException("The repository images is a null.");
                        }
                        block = cache.bitmaps.get(R.drawable.img_earth_history);
                        if (block == null) {
                            block = WebUtils.decodeResource(R.drawable.img_earth_history);
                            if (block != null) {
                                cache.bitmaps.put(R.drawable.img_earth_history, block);
                            }
                        }
                    }
                }
                itemHolder.faviconImage.setImageBitmap(block);
                // indexOf finds the row through its id-based equals, and the boundary check over
                // the whole list picks between the two backgrounds.
                if (BrowserUtils.isGroupBoundary(items, items.indexOf(viewItem))) {
                    itemHolder.itemView.setBackgroundResource(R.drawable.bg_history_item_bottom_clickable);
                } else {
                    itemHolder.itemView.setBackgroundResource(R.drawable.bg_history_item_middle_clickable);
                }
                break;
            }
            case R.layout.item_history_empty_view: {
                EmptyViewHolder dateHolder = (EmptyViewHolder) holder;
                EmptyItem viewItem = (EmptyItem) items.get(position);
                dateHolder.titleText.setText(viewItem.title);
                dateHolder.bodyText.setText(viewItem.body);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id, so it can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case R.layout.item_history: {
                final HistoryItemHolder holder = new HistoryItemHolder(view);
                // Position is read when clicked rather than when bound, so the listener stays
                // correct after rows move; a row being removed yields NO_POSITION, which both
                // handlers ignore.
                holder.itemView.setOnClickListener(view1 -> openItem(holder.getAdapterPosition()));
                holder.deleteButton.setOnClickListener(v -> removeItem(holder.getAdapterPosition()));
                viewHolder = holder;
                break;
            }
            case R.layout.item_history_date: {
                viewHolder = new DateHeaderHolder(view);
                break;
            }
            case R.layout.item_history_empty_view: {
                viewHolder = new EmptyViewHolder(view);
                break;
            }
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    public final void removeItem(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        // Only history rows have a delete button, so the cast holds for positions that reach here.
        HistoryItemRow item = (HistoryItemRow) items.get(position);
        HistoryPresenter historyPresenter = (HistoryPresenter) presenter;
        // Shrinks requestedRows up front so the next reload matches the list without the deleted
        // row.
        historyPresenter.requestedRows -= 1L;
        CompositeSubscription disposables = historyPresenter.disposables;
        HistoryRepositoryImpl repository = (HistoryRepositoryImpl) historyPresenter.repository;
        // deleteItem runs on an IO thread and onItemDeleted on the main thread; the subscription
        // joins the presenter's disposables, so clearing them in onPause stops a pending result
        // from being delivered.
        disposables.add(Observable.create(subscriber -> repository.deleteItem(item.item, (Subscriber) subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> historyPresenter.onItemDeleted(item.item, result), ToastErrorHandler.INSTANCE));
    }

    public final void openItem(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        HistoryItemRow item = (HistoryItemRow) items.get(position);
        // Sends the row's URL, tagged as a history screen click, through the presenter's opener
        // subject for its subscribers to handle.
        PairSubject openSubject = ((HistoryPresenter) presenter).urlOpener;
        PairSubject.Entry event = new PairSubject.Entry(item.item.mUrl, ClickSource.HISTORY_SCREEN);
        openSubject.entries.onNext(event);
    }

    public void setItems(ItemMatcher item){
        // Uses equals, so setting the same placeholder again sends no notifications; otherwise all
        // old rows are reported removed before the single item is inserted at 0, e.g. 30 rows give
        // removal of range 0 to 29 and then one insert.
        if (!items.contains(item)) {
            int previousSize = getItemCount();
            items.clear();
            notifyItemRangeRemoved(0, previousSize);
            items.add(item);
            notifyItemInserted(0);
        }
    }


    public static class DateHeaderHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public DateHeaderHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.history_date_header);
        }
    }

    public static class HistoryItemHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView domainText;
        public TextView timeText;
        public ImageView faviconImage;
        public View deleteButton;

        public HistoryItemHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.history_item_time_text);
            // Phones hide the visit time view; other device types keep it.
            if (KMApplication.instance.screenType == DeviceType.PHONE) {
                timeText.setVisibility(View.GONE);
            }
            titleText = itemView.findViewById(R.id.history_item_title_text);
            domainText = itemView.findViewById(R.id.history_item_domain_text);
            faviconImage = itemView.findViewById(R.id.history_item_favicon_image);
            deleteButton = itemView.findViewById(R.id.history_item_button_delete);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView bodyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.history_empty_item_title);
            bodyText = itemView.findViewById(R.id.history_empty_item_body);
        }
    }
}
