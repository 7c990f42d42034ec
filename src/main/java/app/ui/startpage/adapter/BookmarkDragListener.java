/*
 * Runs long-press drag and drop on the start page grid. A long click on a bookmark or folder
 * starts a platform drag whose local state is a snapshot object, and it shows a strip of drop
 * targets. The per-item listeners reorder bookmarks live or move a dragged item into a folder,
 * while onDrag on the strip turns a drop into a presenter call (move up, pin toggle, edit,
 * remove). The kind of drag is told apart only by the class of that local state. The adapter is
 * captured at drag start, and every later handler reads it.
 */
package app.ui.startpage.adapter;

import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmarks.model.BookmarkModel;
import app.bookmarks.model.FolderNode;
import bookmarks.presenter.BookmarkContract;
import bookmarks.presenter.BookmarkPresenter;

import ru.velralin.browser.R;

public class BookmarkDragListener implements View.OnDragListener {
    public RecyclerView recyclerView;
    public BookmarkContract presenter;
    public MainPageAdapter adapter;
    public ImageView pinIcon;
    /**
     * Set when the pointer leaves a bookmark cell and cleared on the next location event over one.
     * If it is still true at drag end, the live reordering is rolled back to the start index.
     */
    public boolean hoverExited = false;
    /**
     * True only between a successful startDrag and the first hideDropTargets call. Many views get
     * ACTION_DRAG_ENDED, but the strip is hidden once.
     */
    public boolean dragActive = false;
    /**
     * Read at each drag start to decide whether the up target is shown. Nothing in this class sets
     * it.
     */
    public boolean upVisible = false;
    public View changedLayout;
    public View pinnedItem;
    public View deletedItem;
    public View changedItem;
    public View upItem;

    public View.OnLongClickListener bookmarkLongClickListener;
    public View.OnLongClickListener folderLongClickListener;
    public View.OnDragListener folderDragListener;
    public View.OnDragListener bookmarkDragListener;
    {
        // Returning true consumes the long press, so no click is reported after it.
        bookmarkLongClickListener = view -> {
            startBookmarkDrag(view);
            return true;
        };

        folderLongClickListener = view -> {
            startFolderDrag(view);
            return true;
        };

        // Meant for folder cells. It accepts bookmark and folder drags, and on a drop it moves the
        // dragged item into the folder under the pointer.
        folderDragListener = (view, event) -> {
            int action = event.getAction();
            if(!isBookmarkDrag(event) && !isFolderDrag(event)) {
                // Returning false to ACTION_DRAG_STARTED tells the platform this view wants no
                // more events for that drag.
                return false;
            }
            if (action == DragEvent.ACTION_DROP) {
                // The target folder is found from the adapter position of the view that received
                // the drop, not from any stored state.
                FolderItem.FolderViewHolder holder = (FolderItem.FolderViewHolder) recyclerView.getChildViewHolder(view);
                FolderItem item = (FolderItem) adapter.getItem(holder.getAdapterPosition());
                if (isBookmarkDrag(event)) {
                    ((BookmarkPresenter) presenter).moveBookmark(getDraggedBookmark(event), item.getFolder());
                } else {
                    ((BookmarkPresenter) presenter).moveFolder(getDraggedFolder(event), item.getFolder());
                }
            } else if (action == DragEvent.ACTION_DRAG_ENDED) {
                // Needed here as well, because a drag released over a folder may never reach a
                // bookmark cell's end handling.
                hideDropTargets();
            }

            return true;
        };

        // Meant for bookmark cells and reorders while hovering. Example: a drag starting at index
        // 2 that hovers over index 5 moves item 2 to 5 and sets currentIndex to 5. A later
        // location event over index 5 then does nothing, because target equals current.
        bookmarkDragListener = (view, event) -> {
            if (!isBookmarkDrag(event)) {
                return false;
            }

            BookmarkDelegate.BookmarkHolder holder
                    = (BookmarkDelegate.BookmarkHolder) recyclerView.getChildViewHolder(view);
            BookmarkDelegate.BookmarkSnapshot state
                    = (BookmarkDelegate.BookmarkSnapshot) event.getLocalState();

            // Read before any swap, so the end-of-drag rollback compares the latest position with
            // the start index.
            int currentPosition = state.currentIndex;
            int eventAction = event.getAction();
            if (eventAction == DragEvent.ACTION_DRAG_LOCATION) {
                hoverExited = false;
                // begin dragging swap
                int targetPosition = holder.getAdapterPosition();
                // While a move animation is still running no new move is made, and the next
                // location event tries again.
                if (!recyclerView.getItemAnimator().isRunning()
                        && targetPosition != currentPosition) {
                    adapter.moveItem(adapter.getItem(currentPosition),
                            adapter.getItem(targetPosition));
                    state.currentIndex = targetPosition;
                    autoScroll(targetPosition);
                }
            } else if (eventAction == DragEvent.ACTION_DRAG_EXITED) {
                hoverExited = true;
            } else if (eventAction == DragEvent.ACTION_DRAG_ENDED) {
                // Each bookmark cell that took part gets this event. Each one restores its alpha,
                // undoing the zero card alpha set when the shadow was drawn.
                holder.resetAlpha();
                // restore original position
                if (hoverExited) {
                    // Example: start index 2, current index 5, and the pointer last left a cell.
                    // The item at 5 is moved back to 2, so nothing changes in order.
                    int startPosition = state.startIndex;
                    if (currentPosition != startPosition) {
                        adapter.moveItem(adapter.getItem(currentPosition),
                                adapter.getItem(startPosition));
                    }
                    hoverExited = false;
                }
                hideDropTargets();
            } else if (eventAction == DragEvent.ACTION_DROP) {
                // The order is saved only when the drop lands on a bookmark cell. A drop onto the
                // strip or a folder does not call saveOrder.
                adapter.saveOrder();
            }
            return true;
        };
    }

    /**
     * Registers this object as the drag listener of the four strip targets, so their events reach
     * onDrag. The two lambda listeners above are not attached here; they are only exposed as
     * fields.
     */
    public BookmarkDragListener(BookmarkContract presenter,
            RecyclerView recyclerView, View bookmarkArea) {
        this.recyclerView = recyclerView;
        this.presenter = presenter;
        changedLayout = bookmarkArea.findViewById(R.id.ui_main_bookmark_changed_layout);
        upItem = changedLayout.findViewById(R.id.ui_main_up_item);
        pinnedItem = changedLayout.findViewById(R.id.ui_main_pinned_item);
        deletedItem = changedLayout.findViewById(R.id.ui_main_deleted_item);
        changedItem = changedLayout.findViewById(R.id.ui_main_changed_item);
        pinIcon = pinnedItem.findViewById(R.id.ui_main_pinned_item_ic_pin);
        upItem.setOnDragListener(this);
        pinnedItem.setOnDragListener(this);
        deletedItem.setOnDragListener(this);
        changedItem.setOnDragListener(this);

        this.recyclerView.addOnScrollListener(new ScrollRefreshListener(this));
    }

    /**
     * This only reads the item at the snapshot's currentIndex. If the adapter was never set by a drag
     * start, or that index is no longer a bookmark delegate, the call fails.
     */
    public final BookmarkModel getDraggedBookmark(DragEvent event) {
        BookmarkDelegate.BookmarkSnapshot state
                = (BookmarkDelegate.BookmarkSnapshot) event.getLocalState();
        return ((BookmarkDelegate) adapter.getItem(state.currentIndex)).bookmark;
    }

    /**
     * Folder drags carry the position taken at drag start, and no code here updates it during the
     * drag, unlike the bookmark snapshot.
     */
    public final FolderNode getDraggedFolder(DragEvent event) {
        FolderItem.DragState state
                = (FolderItem.DragState) event.getLocalState();
        return ((FolderItem) adapter.getItem(state.position)).folder;
    }

    /**
     * Safe to call repeatedly: only the first call after a drag start hides anything.
     */
    public final void hideDropTargets() {
        if (!dragActive) {
            return;
        }
        dragActive = false;
        changedLayout.setVisibility(View.GONE);
        upItem.setVisibility(View.GONE);
        pinnedItem.setVisibility(View.GONE);
        deletedItem.setVisibility(View.GONE);
        changedItem.setVisibility(View.GONE);
    }

    public final boolean isBookmarkDrag(DragEvent event) {
        return event.getLocalState() instanceof BookmarkDelegate.BookmarkSnapshot;
    }

    public final boolean isFolderDrag(DragEvent event) {
        return event.getLocalState() instanceof FolderItem.DragState;
    }

    /**
     * Scrolls by one item height when the hovered position is outside the fully visible range.
     * Example: the first fully visible position is 4, the target is 3 and the cell is 200 px high,
     * so the list scrolls up by 200 px. The target is the hovered cell, so findViewByPosition
     * finds a laid-out view.
     */
    public final void autoScroll(int targetPosition) {
        GridLayoutManager llm = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = llm.findFirstCompletelyVisibleItemPosition();
        View targetView = llm.findViewByPosition(targetPosition);
        int viewHeight = targetView.getHeight();
        if (targetPosition < firstVisible) {
            recyclerView.smoothScrollBy(0, -viewHeight);
        }

        int lastVisible = llm.findLastCompletelyVisibleItemPosition();
        if (targetPosition > lastVisible) {
            recyclerView.smoothScrollBy(0, viewHeight);
        }
    }

    /**
     * Refreshes the adapter field that every later handler reads. The strip is shown only if the
     * platform accepted the drag.
     */
    public final void startBookmarkDrag(View view) {
        adapter = (MainPageAdapter) recyclerView.getAdapter();
        BookmarkDelegate.BookmarkHolder viewHolder
                = (BookmarkDelegate.BookmarkHolder) recyclerView.getChildViewHolder(view);
        viewHolder.itemView.setPressed(false);
        View.DragShadowBuilder dragBuilder = new BookmarkShadowBuilder(viewHolder);
        BookmarkDelegate.BookmarkSnapshot dragSnapshot
                = new BookmarkDelegate.BookmarkSnapshot(viewHolder);
        if (viewHolder.itemView.startDrag(null, dragBuilder, dragSnapshot, 0)) {
            BookmarkModel bookmark = ((BookmarkDelegate)
                    adapter.getItem(viewHolder.getAdapterPosition())).bookmark;
            dragActive = true;
            // The icon shows what a drop will do: a pinned bookmark shows the unpinned icon, and
            // an unpinned one shows the pinned icon.
            pinIcon.setImageResource(bookmark.pinned ?
                    R.drawable.ic_unpinned : R.drawable.ic_pinned);
            upItem.setVisibility(upVisible ? View.VISIBLE : View.GONE);
            changedItem.setVisibility(View.VISIBLE);
            deletedItem.setVisibility(View.VISIBLE);
            pinnedItem.setVisibility(View.VISIBLE);
            changedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like startBookmarkDrag, but it uses the default shadow of the whole cell and never shows the
     * pin target.
     */
    public final void startFolderDrag(View view) {
        adapter = (MainPageAdapter) recyclerView.getAdapter();
        FolderItem.FolderViewHolder viewHolder
                = (FolderItem.FolderViewHolder) recyclerView.getChildViewHolder(view);
        viewHolder.itemView.setPressed(false);
        View.DragShadowBuilder dragBuilder =
                new View.DragShadowBuilder(viewHolder.itemView);
        FolderItem.DragState dragState
                = new FolderItem.DragState(viewHolder);
        if (viewHolder.itemView.startDrag(null, dragBuilder, dragState, 0)) {
            dragActive = true;
            upItem.setVisibility(upVisible ? View.VISIBLE : View.GONE);
            changedItem.setVisibility(View.VISIBLE);
            deletedItem.setVisibility(View.VISIBLE);
            changedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // do nothing
                break;
            case DragEvent.ACTION_DRAG_ENTERED: // light up
                view.setPressed(true);
                break;
            case DragEvent.ACTION_DRAG_EXITED: // unlight
            case DragEvent.ACTION_DRAG_ENDED:
                view.setPressed(false);
                break;
            case DragEvent.ACTION_DROP:
                switch (view.getId()) {
                    case R.id.ui_main_up_item:
                        if (isBookmarkDrag(event)) {
                            ((BookmarkPresenter) presenter).moveBookmarkInsideOut(getDraggedBookmark(event));
                        } else {
                            ((BookmarkPresenter) presenter).moveFolderInsideOut(getDraggedFolder(event));
                        }
                        break;
                    case R.id.ui_main_pinned_item:
                        // Only bookmark drags show this target, so the dragged item is read as a
                        // bookmark.
                        BookmarkModel bookmark = getDraggedBookmark(event);
                        if (bookmark.pinned) {
                            ((BookmarkPresenter) presenter).unfavoriteBookmark(bookmark);
                        } else {
                            ((BookmarkPresenter) presenter).favoriteBookmark(bookmark);
                        }
                        break;
                    case R.id.ui_main_changed_item:
                        if (isBookmarkDrag(event)) {
                            ((BookmarkPresenter) presenter).editBookmark(getDraggedBookmark(event));
                        } else {
                            ((BookmarkPresenter) presenter).editFolder(getDraggedFolder(event));
                        }
                        break;
                    case R.id.ui_main_deleted_item:
                        if (isBookmarkDrag(event)) {
                            ((BookmarkPresenter) presenter).removeBookMark(getDraggedBookmark(event));
                        } else {
                            ((BookmarkPresenter) presenter).removeFolder(getDraggedFolder(event));
                        }
                        break;
                    default:
                        return false;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
