/*
 * Half-width tile that shows the first two currency rates, each with its value and change, and
 * opens the markets page through its click listener. Values use the shared money format from
 * MainPageStyle, whose currency is switched to each entry's code just before formatting. Changes
 * use the shared delta format. Any text that cannot be parsed, or whose code is unknown, is shown
 * unchanged.
 */
package app.mainpage.homescreen.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.main.style.MainPageStyle;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CurrencyData;

public class CurrencyItem extends AbstractItem {

    /**
     * Only the first two entries are read; any further entries are ignored.
     */
    public List<CurrencyData> currencies = new ArrayList<>();

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(clickListener);

        CurrencyViewHolder viewHolder = (CurrencyViewHolder) holder;
        viewHolder.itemView.setPadding(0, 0, MainPageStyle.getPadding(viewHolder.itemView.getContext()), 0);

        // Needs at least two entries; with fewer, the text views keep whatever they showed before.
        if (!currencies.isEmpty() && currencies.size() > 1) {
            // values that are not numbers are shown as they came
            String firstValue = currencies.get(0).getValue();
            String firstCode = currencies.get(0).getCode();
            // IllegalArgumentException covers both an unknown currency code and the
            // NumberFormatException from parsing, so either failure leaves the raw value.
            try {
                MainPageStyle.moneyFormat.setCurrency(Currency.getInstance(firstCode));
                firstValue = MainPageStyle.moneyFormat.format(Double.parseDouble(firstValue));
            } catch (IllegalArgumentException e) {
            }
            viewHolder.firstValue.setText(firstValue);

            String firstChange = currencies.get(0).getChange();
            try {
                firstChange = MainPageStyle.deltaFormat.format(Double.parseDouble(firstChange));
            } catch (NumberFormatException e) {
            }
            viewHolder.firstChange.setText(firstChange);

            String secondValue = currencies.get(1).getValue();
            String secondCode = currencies.get(1).getCode();
            try {
                // The currency is set again because the shared format still holds the first
                // entry's currency.
                MainPageStyle.moneyFormat.setCurrency(Currency.getInstance(secondCode));
                secondValue = MainPageStyle.moneyFormat.format(Double.parseDouble(secondValue));
            } catch (IllegalArgumentException e) {
            }
            viewHolder.secondValue.setText(secondValue);

            String secondChange = currencies.get(1).getChange();
            try {
                secondChange = MainPageStyle.deltaFormat.format(Double.parseDouble(secondChange));
            } catch (NumberFormatException e) {
            }
            viewHolder.secondChange.setText(secondChange);
        }
    }

    /**
     * Half the grid's columns, rounded down: 6 columns give 3, and 5 give 2.
     */
    @Override
    public int getSpanSize(int appColumnCount, int position) {
        return appColumnCount / 2;
    }

    /**
     * Both checks return false, so every list update treats this tile as new and rebinds it with
     * the latest rates.
     */
    @Override
    public boolean isSameItem(DelegateItem other) {
        return false;
    }

    @Override
    public boolean isSameContent(DelegateItem other) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_currency;
    }

    public static class CurrencyViewHolder extends RecyclerView.ViewHolder {

        public TextView firstValue;
        public TextView firstChange;
        public TextView secondValue;
        public TextView secondChange;

        public CurrencyViewHolder(View itemView) {
            super(itemView);
            firstValue = (TextView) itemView.findViewById(R.id.item_currency_first_value);
            firstChange = (TextView) itemView.findViewById(R.id.item_currency_first_change);
            secondValue = (TextView) itemView.findViewById(R.id.item_currency_second_value);
            secondChange = (TextView) itemView.findViewById(R.id.item_currency_second_change);
        }
    }
}
