/*
 * Hosts the main page as a grid of tiles in a RecyclerView, with a full-width first cell, taps
 * that open bookmarks and report an analytics label, and long-press drags that reorder tiles or
 * drop them on a delete area. Adapter positions are one higher than indices in TileManager's tile
 * list, because position 0 is not a tile. Drag state travels as the drag's local state (a
 * PositionHolder) between the long-click listener, the per-item drag listener and the delete
 * area's listener, which also share the fields dragMoved and deleteHovered. Grid sizing is redone
 * through a global layout listener, which is registered again on start, on unhide and on
 * configuration change, and tiles are saved to disk on stop and on hide.
 */
package ru.velralin.browser.ui.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.crashlytics.android.Crashlytics;
import com.quarevel.lib.util.ViewUtil;

import ru.velralin.browser.R;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.widget.OnItemClickListener;
import ru.velralin.browser.ui.mainpage.viewholder.BaseItemHolder;

public class MainPageFragment extends MainPageBaseFragment {

    /**
     * Set true after the view is built and after each global layout pass, and cleared when the
     * fragment is hidden.
     */
    boolean layoutReady;
    RecyclerView list;
    GridLayoutManager layoutManager;
    MainPageLayoutAdapter adapter;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Written by both drag listeners: the item listener sets it when the drag leaves an item and
     * clears it on each location update, and the delete area sets it on exit and clears it on
     * entry; when it is true at drag end, a moved tile is put back at its starting position.
     */
    boolean deleteHovered = false;
    View deleteLayout;
    /**
     * True while a new move step may be applied during a drag; see the location handling below.
     */
    boolean dragMoved;
    private View.OnLongClickListener longClickListener;
    /**
     * Static, so it spans fragment instances: it blocks a second add while the first add
     * transaction is still pending, since a committed transaction runs asynchronously and find
     * returns null until it does. onAttach clears it.
     */
    private static boolean fragmentAdded = false;

    /**
     * Returns null when the manager holds no fragment with this tag.
     */
    public static MainPageFragment find(FragmentManager fm) {
        return (MainPageFragment) fm.findFragmentByTag("main_page_fragment");
    }

    /**
     * Returns the existing fragment, or adds a new one to the tab container on the first call; a
     * call made while that add is still pending returns null.
     */
    public static MainPageFragment getOrCreate(FragmentManager fm) {
        MainPageFragment fragment = find(fm);
        if (fragment == null && !fragmentAdded) {
            fragment = new MainPageFragment();
            fragmentAdded = true;
            fm.beginTransaction().add(R.id.ui_main_web_tab_container, fragment, "main_page_fragment")
                    .commit();
        } else if (fragment != null) {
            // при повторном открытии страницы сбрасываем скролл
            final View child = fragment.list.getChildAt(0);
            // The first child's top minus the list's top padding is zero only when the list sits
            // at its very start, and an empty list counts as being at the top. Example: a child
            // top of 40 with a padding of 40 gives 0, so no scroll happens.
            boolean notTopScrolled = (child == null ? 0 : (child.getTop() - fragment.list.getPaddingTop())) != 0;
            if (notTopScrolled) {
                // прокрутка к первой позиции без отступа
                // Sets the manager's pending scroll to adapter position 0 with offset 0 and
                // invalidates any saved state (its position set to -1), so the next layout pass
                // starts at the first item instead of a restored anchor; it then requests that
                // layout.
                fragment.layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
        return fragment;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A long press starts a drag whose local state is a fresh PositionHolder, so the drag
        // listeners can tell this drag from others and track where the tile is.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BaseItemHolder holder = (BaseItemHolder) list.findContainingViewHolder(v);
                if (holder == null) {
                    ru.welvivel.api.util.Log.w("startDragItem holder == null");
                } else {
                    ru.welvivel.api.util.Log.d("startDragItem holder:%s", holder);
                    BaseItemHolder.PositionHolder dragState = new BaseItemHolder.PositionHolder();
                    // Both fields start at the pressed item's adapter position; initialPosition
                    // stays fixed for the whole drag, while position follows the tile as it moves.
                    dragState.initialPosition = dragState.position = holder.getAdapterPosition();
                    holder.itemView.startDrag(null, new ItemShadowBuilder(holder.itemView), dragState, 0);
                    // 1001 - начало перетаскивания
                    if (!handler.hasMessages(1001)) {
                        // Posting only when no 1001 message is queued keeps repeated long presses
                        // within 50 ms from queuing duplicates.
                        handler.sendEmptyMessageDelayed(1001, 50L);
                    }
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_main_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = view.getContext();

        list = (RecyclerView) view.findViewById(R.id.ui_main_fragment_list);
        // Starts with one column; updateLayoutManager later sets the real span count of 3 or 5.
        layoutManager = new GridLayoutManager(context, 1);
        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Position 0 fills a whole row at any span count, for example all 3 spans in
                // portrait; every other cell takes one span.
                if (pos == 0) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        };
        // Caching span indexes is valid because each size depends on the position alone.
        lookup.setSpanIndexCacheEnabled(true);
        layoutManager.setSpanSizeLookup(lookup);

        list.setLayoutManager(layoutManager);
        list.addOnItemTouchListener(new OnItemClickListener(context, false) {
            @Override
            public void onItemClick(View view, int position) {
                // первый и последний элементы пропускаем
                if (position == 0 || position == adapter.getItemCount() - 1) {
                    return;
                }
                // The adapter position minus one gives the tile index, so position 3 reads tile 2;
                // the check above keeps this lookup off position 0 and the last position.
                final TileData item = TileManager.getInstance().getTiles().get(position - 1);

                TileType action = item.getType();

                // Only bookmark tiles open a URL in this listener; a tap on any other type opens
                // nothing here.
                String bookmarkUrl = action == TileType.BOOKMARK ? item.getUrl() : "";
                switch (action) {
                    case BOOKMARK:
                        openAppOrUrl(bookmarkUrl);
                        break;
                    default:
                        break;
                }

                // Every tap except one on an open-app tile is reported with a label chosen by tile
                // type. Web-page tiles are told apart by their tile id, and unknown ids and
                // unlisted types are reported as NONE.
                if (action != TileType.OPEN_APP) {
                    String label;
                    switch (item.getType()) {
                        case WEATHER:
                            label = "weather";
                            break;
                        case OPEN_WEB_PAGE:
                            if (item.getTileId() == -3) {
                                label = "tv";
                            } else if (item.getTileId() == -2) {
                                label = "sputnik";
                            } else if (item.getTileId() == -5) {
                                label = "medicaments";
                            } else {
                                label = AnalyticsEvent.NONE.toString();
                            }
                            break;
                        case OPEN_STATE:
                            label = AnalyticsEvent.NONE.toString();
                            break;
                        case NEWS:
                            label = "news";
                            break;
                        case CURRENCY:
                            label = "currency";
                            break;
                        case BOOKMARK:
                            label = "bookmark";
                            break;
                        default:
                            label = AnalyticsEvent.NONE.toString();
                            break;
                    }
                    Analytics.trackMainPageClick(label);
                }
            }
        });
        // The adapter gets the weather and news click listeners from MainPageBaseFragment, plus
        // the long-click and drag listeners built here.
        adapter = new MainPageLayoutAdapter(context, weatherClickListener, newsClickListener);
        adapter.setOnItemLongClickListener(longClickListener);
        adapter.setOnItemDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                boolean result;
                // Drags not started by the long-click listener return false; for a drag-started
                // event, that tells the platform this view wants no further events from that drag.
                if (!(event.getLocalState() instanceof BaseItemHolder.PositionHolder)) {
                    result = false;
                } else {
                    // A view that is not attached to the list has no holder, so the event is only
                    // logged.
                    final BaseItemHolder dragItemHolder = (BaseItemHolder) list.findContainingViewHolder(v);
                    if (dragItemHolder == null) {
                        ru.welvivel.api.util.Log.w("onDrag holder == null");
                        return true;
                    }
                    final BaseItemHolder.PositionHolder dragState = (BaseItemHolder.PositionHolder) event.getLocalState();

                    int action = event.getAction();
                    final int holderPosition = dragItemHolder.getAdapterPosition();
                    final int initialPos = dragState.initialPosition;
                    final int statePos = dragState.position;

                    if (action == DragEvent.ACTION_DRAG_STARTED) {
                        // Each new drag unblocks its first move.
                        dragMoved = true;
                    } else if (action == DragEvent.ACTION_DROP) {
                        dragItemHolder.setDefaultState();
                        // The tile was already moved in TileManager during location updates, so a
                        // drop away from the start only saves the order and rebinds the rows
                        // between the two positions. Example: a drag from 2 to 5 gives
                        // positionStart 2 and itemCount 3.
                        if (holderPosition != initialPos) {
                            Crashlytics.log(Log.DEBUG, "MainPage", "before notifyItemRangeChanged in onItemDragListener.ACTION_DROP");
                            TileManager.getInstance().saveTilesToDisk(null);
                            final int positionStart = Math.min(initialPos, holderPosition);
                            final int itemCount = Math.abs(holderPosition - initialPos);
                            adapter.notifyItemRangeChanged(positionStart, itemCount);
                            ru.welvivel.api.util.Log.d("ACTION_DROP ItemRangeChanged positionStart:%d itemCount:%d", positionStart, itemCount);
                        } else {
                            Crashlytics.log(Log.DEBUG, "MainPage", "before notifyItemChanged in onItemDragListener.ACTION_DROP");
                            // A drop in place only rebinds this one row to clear its drag look.
                            adapter.notifyItemChanged(holderPosition);
                        }
                    } else if (action == DragEvent.ACTION_DRAG_LOCATION) {
                        // While the drag is over an item it is not over the delete area, so each
                        // location event clears the flag.
                        deleteHovered = false;
                        // dragMoved gates each move. It is cleared when a move is applied and set
                        // again when the item animator finishes a move or a new drag starts, so
                        // only one move runs per animation.
                        if (dragMoved) {
                            if (holderPosition != statePos) {
                                dragMoved = false;
                                Crashlytics.log(Log.DEBUG, "MainPage", "before notifyItemMoved in onItemDragListener.ACTION_LOCATION");
                                // The tile moves in the model first, with both positions lowered
                                // by one, and then the adapter is told. Example: statePos 4 and
                                // holderPosition 2 give moveTile(3, 1) and notifyItemMoved(4, 2).
                                TileManager.getInstance().moveTile(statePos - 1, holderPosition - 1);
                                adapter.notifyItemMoved(statePos, holderPosition);
                                // Storing the new position in the shared local state lets the next
                                // event and the drag end know where the tile now is.
                                dragState.position = holderPosition;
                                // позиции первого и последнего полностью видимых элементов
                                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                                // After a move, the list scrolls by one item height toward the
                                // target when the target is not completely visible, which keeps
                                // the dragged tile in view as it nears an edge.
                                int h = layoutManager.findViewByPosition(holderPosition).getHeight();
                                if (holderPosition < first) {
                                    list.scrollBy(0, -h);
                                }
                                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                                if (holderPosition > last) {
                                    list.scrollBy(0, h);
                                }
                                ru.welvivel.api.util.Log.d("ACTION_DRAG_LOCATION ItemMoved from:%d target:%d", statePos, holderPosition);
                            }
                        }
                    } else if (action == DragEvent.ACTION_DRAG_EXITED) {
                        // Leaving an item sets the flag, so a drag that ends outside any item
                        // sends the tile back.
                        deleteHovered = true;
                    } else if (action == DragEvent.ACTION_DRAG_ENDED) {
                        if (deleteHovered) {
                            // This undoes the reorder: a current position of 5 and a start of 2
                            // give moveTile(4, 1) and notifyItemMoved(5, 2). Every item that
                            // accepted the drag receives the end event; clearing the flag
                            // afterwards means only the first of them restores the order, while
                            // each one resets and rebinds its own row.
                            if (statePos != initialPos) {
                                dragMoved = false;
                                Crashlytics.log(Log.DEBUG, "MainPage", "before notifyItemMoved in onItemDragListener.ACTION_DRAG_ENDED");
                                TileManager.getInstance().moveTile(statePos - 1, initialPos - 1);
                                adapter.notifyItemMoved(statePos, initialPos);
                                ru.welvivel.api.util.Log.d("ACTION_DRAG_ENDED ItemMoved from:%d initial:%d", statePos, initialPos);
                            }
                            deleteHovered = false;
                        }
                        dragItemHolder.setDefaultState();
                        Crashlytics.log(Log.DEBUG, "MainPage", "before notifyItemChanged in onItemDragListener.ACTION_DRAG_ENDED");
                        adapter.notifyItemChanged(holderPosition);
                        if (dragItemHolder == null) {
                            ru.welvivel.api.util.Log.w("stopDragItem holder == null");
                        } else {
                            ru.welvivel.api.util.Log.d("stopDragItem holder:%s", dragItemHolder);
                            // 1002 - окончание перетаскивания
                            if (!handler.hasMessages(1002)) {
                                // As with 1001 at drag start, 1002 is posted only when none is
                                // queued, so end events delivered together to many items queue a
                                // single message.
                                handler.sendEmptyMessageDelayed(1002, 50L);
                            }
                        }
                    }

                    result = true;
                }
                return result;
            }
        });
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, each attached child is hidden and shown again, which
                // requests a new layout and redraw of those children.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // скролл завершен - заново показываем дочерние элементы
                    int count = list.getChildCount();
                    for (int i = 0; i < count; i++) {
                        list.getChildAt(i).setVisibility(View.GONE);
                        list.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }


            }
        });
        list.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public void onMoveFinished(RecyclerView.ViewHolder holder) {
                super.onMoveFinished(holder);
                // A finished move animation allows the next move, so reordering keeps pace with
                // the animator.
                dragMoved = true;
            }
        });

        list.setAdapter(adapter);
        // Each layout pass that the listener receives resizes the grid, asks for a delayed refresh
        // and marks the layout ready.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutManager();
                sendDelayedRefresh();
                layoutReady = true;
            }
        };
        ViewUtil.addSingleOnGlobalLayoutListener(list, layoutListener);
        // The delete area is looked up in the activity's window, not in this fragment's view, so
        // it has to exist in the activity layout by the time this runs.
        deleteLayout = getActivity().getWindow().getDecorView().findViewById(R.id.ui_main_bookmark_delete_layout);
        deleteLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                // Entering the delete area clears the flag, so ending the drag there does not move
                // the tile back; entering also colors the area as active.
                if (action == DragEvent.ACTION_DRAG_ENTERED) {
                    deleteHovered = false;
                    deleteLayout.setBackgroundResource(R.color.main_bookmark_delete_layout_entered);
                } else {
                    if (action == DragEvent.ACTION_DRAG_EXITED) {
                        deleteHovered = true;
                        deleteLayout.setBackgroundResource(R.color.main_bookmark_delete_layout_exited);
                    } else if (action == DragEvent.ACTION_DRAG_ENDED) {
                        deleteLayout.setBackgroundResource(R.color.main_bookmark_delete_layout_exited);
                    } else if (action == DragEvent.ACTION_DROP) {
                        // The tile's current adapter position goes in arg1 of message 2000, which
                        // is sent after 100 ms unless one is already queued.
                        BaseItemHolder.PositionHolder dragState = (BaseItemHolder.PositionHolder) event.getLocalState();
                        // 2000 - удаление закладки
                        if (!handler.hasMessages(2000)) {
                            handler.sendMessageDelayed(handler.obtainMessage(2000, dragState.position, 0), 100L);
                        }
                    }
                }
                // Returning true for every event keeps the area receiving the whole drag.
                return true;
            }
        });
        layoutReady = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new configuration may change the orientation, so the grid is sized again on the next
        // layout pass.
        ViewUtil.addSingleOnGlobalLayoutListener(list, layoutListener);
    }

    @Override
    public final int getNewsLimit() {
        return 1;
    }

    final void updateLayoutManager() {
        int cols;
        // Landscape gives 5 columns, and any other orientation gives 3.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cols = 5;
        } else {
            cols = 3;
        }
        layoutManager.setSpanCount(cols);

        Crashlytics.log(Log.DEBUG, "MainPage", "before notifyDataSetChanged() in updateLayoutManager()");
        // Tile size is the grid width split evenly by the column count, so 1080 px over 3 columns
        // gives 360 px. Before the list is measured the width is 0, and the layout listener calls
        // this method again once layout has run.
        adapter.setTileSize(layoutManager.getWidth() / layoutManager.getSpanCount());
        // уведомляем адаптер об изменении всех данных
        adapter.notifyDataSetChanged();
    }

    @Override
    public final Handler createHandler() {
        return new MainPageHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the layout listener again so the grid is sized anew after the fragment
        // returns.
        ViewUtil.addSingleOnGlobalLayoutListener(list, layoutListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The tile order is written to disk whenever the fragment stops.
        saveData();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLayoutManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The add has now taken effect, so getOrCreate may add again if this fragment is later
        // removed.
        fragmentAdded = false;
        sendDelayedRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //состояние "не скрыт"
            ViewUtil.addSingleOnGlobalLayoutListener(list, layoutListener);
        } else {
            //состояние "скрыт"
            layoutReady = false;
            // Hiding marks the layout as not ready and saves the tiles, as onStop does.
            saveData();
        }
    }

    private void saveData() {
        // The listener only logs, so the outcome of the save changes nothing here.
        TileManager.getInstance().saveTilesToDisk(new TileManager.OnTilesOperationFinishedListener() {
            @Override
            public void onOperationFinished() {
                ru.welvivel.api.util.Log.d("saveData onOperationFinished");
            }
        });
    }


}
