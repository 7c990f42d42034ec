/*
 * Turns the WizardItem list into pager pages. instantiateItem inflates item_wizard for every type,
 * sets the background, the image and a title fetched through LocaleHelper, then adds extras by
 * type. CHECKBOX pages get a checkbox row and CHANGER pages get the search engine selector with a
 * SearchPresenter; COMMON and PERMISSION pages get nothing more. Each page view is added to the
 * container and returned as its own key, which destroyItem and isViewFromObject depend on.
 */
package app.wizard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.rate.LocaleHelper;

import java.util.List;

import app.search.presenter.SearchPresenter;

import ru.velralin.browser.R;

public class WizardPagerAdapter extends PagerAdapter {
    /**
     * Assigned by the owner before the adapter is set on a pager; null counts as zero pages.
     */
    public List<WizardItem> items;

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final WizardItem item = items.get(position);
        View itemView = null;

        switch (item.type) {
            case COMMON: {
                // Inflating with attachToRoot false still gives the view the container's layout
                // params, and the addView below then attaches it.
                View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_wizard, container, false);
                rootView.setBackgroundResource(item.backgroundId);
                TextView text = rootView.findViewById(R.id.item_wizard_text);
                ImageView image = rootView.findViewById(R.id.item_wizard_image);
                // The title text comes from LocaleHelper rather than from the view's own
                // resources.
                text.setText(LocaleHelper.getInstance().getString(item.titleId));
                image.setImageResource(item.imageId);
                container.addView(rootView);
                return rootView;
            }

            case CHECKBOX: {
                // The cast relies on every CHECKBOX item being a CheckboxWizardItem, as the items
                // WizardFragment builds are.
                CheckboxWizardItem realItem = (CheckboxWizardItem) item;
                View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_wizard, container, false);
                rootView.setBackgroundResource(item.backgroundId);
                TextView text = rootView.findViewById(R.id.item_wizard_text);
                ImageView image = rootView.findViewById(R.id.item_wizard_image);
                text.setText(LocaleHelper.getInstance().getString(item.titleId));
                image.setImageResource(item.imageId);

                // The checkbox row in the shared layout is made visible only on CHECKBOX pages.
                rootView.findViewById(R.id.item_wizard_checkbox_layout).setVisibility(View.VISIBLE);
                CheckBox checkbox = rootView.findViewById(R.id.item_wizard_checkbox);
                checkbox.setText(LocaleHelper.getInstance().getString(realItem.checkboxTextId));
                // The checked state is set before the listener is attached, so restoring it does
                // not fire the toggle handler and write back to state.
                checkbox.setChecked(realItem.checked);
                checkbox.setOnCheckedChangeListener(realItem.checkedListener);
                container.addView(rootView);
                return rootView;
            }

            case PERMISSION: {
                final View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_wizard, container, false);
                rootView.setBackgroundResource(item.backgroundId);
                TextView text = rootView.findViewById(R.id.item_wizard_text);
                ImageView image = rootView.findViewById(R.id.item_wizard_image);
                text.setText(LocaleHelper.getInstance().getString(item.titleId));
                image.setImageResource(item.imageId);
                container.addView(rootView);
                return rootView;
            }

            case CHANGER: {
                View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_wizard, container, false);
                rootView.setBackgroundResource(item.backgroundId);
                TextView text = rootView.findViewById(R.id.item_wizard_text);
                ImageView image = rootView.findViewById(R.id.item_wizard_image);
                text.setText(LocaleHelper.getInstance().getString(item.titleId));
                image.setImageResource(item.imageId);
                // Reveals the selector; a SearchPresenter built on this page view is then asked to
                // load engines.
                rootView.findViewById(R.id.search_engine_selector_layout).setVisibility(View.VISIBLE);
                new SearchPresenter(rootView).loadEngines();
                container.addView(rootView);
                return rootView;
            }
        }
        return itemView;
    }

    /**
     * Takes out the view that instantiateItem added; the page object is the view itself.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A page object belongs to a view only if they are the same instance, which holds because instantiateItem
     * returns the view it added.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
