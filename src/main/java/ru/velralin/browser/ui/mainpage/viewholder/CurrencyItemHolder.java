/*
 * Caches the two text lines and the default image of a main-page currency item, found once at
 * construction; each field is null when the inflated layout has no view with that id.
 */
package ru.velralin.browser.ui.mainpage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velralin.browser.R;

public class CurrencyItemHolder extends BaseItemHolder {

    public TextView firstLine;
    public TextView secondLine;
    public ImageView defaultImage;

    public CurrencyItemHolder(View view) {
        super(view);
        firstLine = (TextView) view.findViewById(R.id.item_main_page_curency_first_line);
        secondLine = (TextView) view.findViewById(R.id.item_main_page_curency_second_line);
        defaultImage = (ImageView) view.findViewById(R.id.item_main_page_curency_default_image);
    }
}
