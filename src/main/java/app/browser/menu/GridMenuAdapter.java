/*
 * Binds menu items to a grid with two kinds of cells: the first buttonCount positions are
 * icon-only buttons of height itemHeight, and later positions are rows with an icon and a label.
 * The view type is the layout resource itself, so onCreateViewHolder inflates whatever
 * getItemViewType returned and picks the holder class from it. Each holder fills its own views in
 * bind, and afterwards the media item's label may gain a count.
 */
package app.browser.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.BrowserUtils;
import app.ui.util.ViewUtils;

import ru.velralin.browser.R;

public class GridMenuAdapter extends RecyclerView.Adapter {

    public List<app.browser.menu.MenuItem2> items;
    /**
     * Positions below this value are buttons; the phone fragment sets it to its span count.
     */
    public int buttonCount;
    public int mediaCount;
    /**
     * Pixel height applied to each button view when its holder is created, so it must be set
     * before holders are made.
     */
    public int itemHeight;

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With buttonCount 4, positions 0 to 3 use the button layout and positions 4 onward use
        // the horizontal row.
        if (position < buttonCount) {
            return R.layout.item_actionbar_menu_button;
        } else {
            return R.layout.item_actionbar_menu_horizontal;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int indexValue) {
        BaseMenuViewHolder holder = (BaseMenuViewHolder) rawHolder;
        app.browser.menu.MenuItem2 item = items.get(indexValue);
        holder.bind(item);
        // With media found, the label becomes the title plus the count in parentheses; a count of
        // 3 appends " (3)". The cast needs MEDIA at a position of buttonCount or more, where
        // holders are TextMenuViewHolder.
        if (mediaCount > 0 && item == app.browser.menu.MenuItem2.MEDIA) {
            StringBuilder title = new StringBuilder(BrowserUtils.getStringById(item.titleRes));
            title.append(" (").append(mediaCount).append(")");
            ((TextMenuViewHolder)holder).label.setText(title.toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        View view = ViewUtils.inflateView(parent, layoutId, parent, false);
        // Any type other than the button layout gets a label holder.
        return layoutId == R.layout.item_actionbar_menu_button
                ? new ButtonViewHolder(view, itemHeight)
                : new TextMenuViewHolder(view);
    }

    public static abstract class BaseMenuViewHolder extends RecyclerView.ViewHolder {
        public BaseMenuViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(app.browser.menu.MenuItem2 item);
    }

    public static class TextMenuViewHolder extends BaseMenuViewHolder {

        public ImageView icon;
        public TextView label;

        public TextMenuViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.recycler_actionbar_menu_item_image);
            label = (TextView) itemView.findViewById(R.id.recycler_actionbar_menu_item_text);
        }

        @Override
        public void bind(MenuItem2 item) {
            icon.setImageResource(item.iconRes);
            label.setText(BrowserUtils.getStringById(item.titleRes));
        }
    }

    public static class ButtonViewHolder extends BaseMenuViewHolder {

        public ImageView icon;

        public ButtonViewHolder(View itemView, int height) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_actionbar_image);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The params are changed in place before the view is first laid out, which gives every
            // button one fixed height.
            layoutParams.height = height;
        }

        @Override
        public void bind(MenuItem2 item) {
            icon.setImageResource(item.iconRes);
        }
    }
}
