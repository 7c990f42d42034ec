package ru.velralin.browser.ui.mainpage.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import ru.velralin.browser.R;

/**
 * Common holder for main page list items; it registers itself as the view's tag so it can be found
 * from the view.
 */
public class BaseItemHolder extends RecyclerView.ViewHolder {

    /**
     * элемент, содержащий цвет фона
     */
    public View bgColorView;

    /**
     * корневое представление виджета
     */
    public View rootView;

    /**
     * позиция в адаптере
     */
    public int adapterPosition;

    public BaseItemHolder(View view) {
        super(view);
        rootView = view;
        view.setTag(this);
        // The background view is optional in a layout; the state methods below check it for null.
        bgColorView = view.findViewById(R.id.ids_main_page_item_bg_color_view);
    }

    public void setDefaultState() {
        if (bgColorView != null) {
            bgColorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE hides the background while dragging without changing the item's
     * size.
     */
    public void setDragState() {
        if (bgColorView != null) {
            bgColorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * класс для хранения позиции представления в списке
     */
    public static class PositionHolder {
        /**
         * начальная позиция в списке
         */
        public int initialPosition;

        /**
         * текущая позиция в списке
         */
        public int position;
    }
}
