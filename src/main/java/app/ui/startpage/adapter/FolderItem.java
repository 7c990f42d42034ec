/*
 * A grid cell for one bookmark folder. Binding shows the title, attaches the click, long-click and
 * drag listeners, and fills a SectionView with one bitmap and one background colour per child
 * bookmark, or hides it when the folder is empty. Identity and equality rest on the folder alone,
 * while content equality also checks title and child count. So a diff sees a renamed or resized
 * folder as the same item with changed content. DragState records the adapter position when a
 * folder drag begins.
 */
package app.ui.startpage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.di.DaggerAppComponent;
import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.bookmarks.model.BookmarkModel;
import app.bookmarks.model.FolderNode;
import app.main.style.SiteIcons;

import app.util.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.mainpage2.bookmarks.view.SectionView;

public class FolderItem extends AbstractItem {

    public FolderNode folder;
    public FolderNode getFolder() {
        return folder;
    }

    public View.OnLongClickListener longClickListener;
    public View.OnDragListener dragListener;
    /**
     * Taken from the app component at construction and used only to read the span coefficient.
     */
    public Context context;

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public SectionView sectionView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_main_page_folder_name);
            sectionView = itemView.findViewById(R.id.item_main_page_folder_section);
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.setClickable(true);
        viewHolder.itemView.setOnClickListener(clickListener);
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        holder.nameView.setText(folder.title);
        holder.itemView.setOnDragListener(dragListener);
        holder.itemView.setOnLongClickListener(longClickListener);
        // Both loops walk the children in the same order, so index i in the bitmap list and the
        // colour list always refers to the same child.
        List<BookmarkModel> children = folder.children;
        if (!children.isEmpty()) {
            holder.sectionView.setVisibility(View.VISIBLE);
            System.nanoTime();
            holder.sectionView.setSectionCount(children.size());

            Context itemContext = viewHolder.itemView.getContext();
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (BookmarkModel child : children) {
                // bundled site icon if there is one, otherwise a letter badge
                bitmaps.add(SiteIcons.hasIcon(child.url)
                        ? BitmapFactory.decodeResource(itemContext.getResources(), SiteIcons.getIconRes(child.url))
                        : BrowserUtils.createTextBitmap(SiteColors.letterFor(child.url),
                        R.dimen.main_page_folders_section_letter, R.dimen.main_page_folders_section_icon,
                        R.dimen.main_page_folders_section_icon, R.color.white, itemContext));
            }
            holder.sectionView.setBitmaps(bitmaps);
            ArrayList<Integer> colors = new ArrayList<>();
            for (BookmarkModel child : children) {
                colors.add(SiteColors.colorFor(child.url));
            }
            holder.sectionView.setBackgroundColors(colors);
        } else {
            holder.sectionView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isSameContent(DelegateItem item) {
        // The title and the child count are compared.
        return ((FolderItem) item).folder.children.size() == folder.children.size()
                && TextUtils.equals(((FolderItem) item).folder.title, folder.title);
    }

    @Override
    public boolean isSameItem(DelegateItem item) {
        return this.equals(item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_main_page_folder;
    }

    public FolderItem(FolderNode folder) {
        this.folder = folder;
        this.context = ((DaggerAppComponent) KMApplication.appComponent).contextProvider.get();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes keeps equals symmetric against subclasses.
        if (o == null || FolderItem.class != o.getClass()) return false;

        FolderItem that = (FolderItem) o;

        return folder.equals(that.folder);
    }

    @Override
    public int hashCode() {
        return folder.hashCode();
    }

    @Override
    public int getSpanSize(int spanCount, int featureSuggestion) {
        // Uses integer division. Example: 6 grid spans and a coefficient of 2 give each folder 3
        // spans, so two folders fit in a row.
        return spanCount
                / context.getResources().getInteger(R.integer.main_page_home_bookmarks_span_coefficient);
    }

    /**
     * Holds the position at drag start only. Nothing in these files updates it if items move
     * during the drag.
     */
    public static class DragState {
        public int position;

        public DragState(FolderViewHolder holder) {
            position = holder.getAdapterPosition();
        }
    }
}
