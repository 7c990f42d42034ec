/*
 * Binds a list of search results to rows with different layouts. Each item's result type is mapped
 * through InternetHelper.getItemType to a row type, and that type's ordinal is reported as the
 * view type, so the list only passes getView a recycled view built for the same type. getView then
 * gets a holder, either by inflating and tagging a new view or by reading the tag of the recycled
 * one, and fills it with the item's data. Most widget rows are handed to InternerAdapterHelper and
 * SuperWidgetHelper. The two finance watchers and mIsChanged are shared by all exchange rows, and
 * mIsChanged is raised by the constructor and by every notifyDataSetChanged.
 */
package ru.velralin.browser.internet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import ru.velralin.browser.R;
import ru.velralin.browser.common.CorrectionHelper;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.CorrectionType;
import ru.velralin.browser.data.ItemCorrectionData;
import ru.velralin.browser.data.ItemFinanceData;
import ru.velralin.browser.data.ItemInternetData;
import ru.velralin.browser.data.ItemMyHomeData;
import ru.velralin.browser.data.ItemWeatherData;
import ru.velralin.browser.data.WidgetComfortableRussiaData;
import ru.velralin.browser.data.WidgetGosuslugiData;
import ru.velralin.browser.data.WidgetGovernmentData;
import ru.velralin.browser.data.WidgetHealthData;
import ru.velralin.browser.data.WidgetMovieData;
import ru.velralin.browser.data.WidgetNewsData;
import ru.velralin.browser.data.WidgetWikipersonData;
import ru.velralin.browser.data.WidgetWorkData;
import ru.velralin.browser.internet.InternetHolders.ComfortableRussiaHolder;
import ru.velralin.browser.internet.InternetHolders.CorrectionViewHolder;
import ru.velralin.browser.internet.InternetHolders.ExchangeViewHolder;
import ru.velralin.browser.internet.InternetHolders.GosuslugiViewHolder;
import ru.velralin.browser.internet.InternetHolders.GovernmentViewHolder;
import ru.velralin.browser.internet.InternetHolders.HealthViewHolder;
import ru.velralin.browser.internet.InternetHolders.MovieViewHolder;
import ru.velralin.browser.internet.InternetHolders.MyHomeViewHolder;
import ru.velralin.browser.internet.InternetHolders.NewsViewHolder;
import ru.velralin.browser.internet.InternetHolders.ResultViewHolder;
import ru.velralin.browser.internet.InternetHolders.ViewHolder;
import ru.velralin.browser.internet.InternetHolders.WeatherViewHolder;
import ru.velralin.browser.internet.InternetHolders.WikipersonViewHolder;
import ru.velralin.browser.internet.InternetHolders.WorkViewHolder;
import ru.velralin.browser.util.DateUtil;
import ru.velralin.browser.util.Res;
import ru.velralin.browser.util.Utils;

/**
 * Adapter for the list of search results.
 */
public class InternetListAdapter extends ArrayAdapter<BaseResult> {
	/**
	 * True until the first exchange row is bound after construction or notifyDataSetChanged. Only
	 * that bind writes the lot size and course into the amount fields, so later rebinds, such as
	 * while scrolling, keep the amounts the user typed. The flag is shared by all rows, so if two
	 * exchange rows exist, only the first one bound after a change is reset.
	 */
	private boolean mIsChanged;
	/**
	 * One watcher per amount field. The same two instances are attached to every exchange row that
	 * gets inflated, and setExchangeData points them at the most recently bound row.
	 */
	private FinanceTextWatcher mFinanceTextWatcher1;
	private FinanceTextWatcher mFinanceTextWatcher2;
	/**
	 * Supplies the context, the layout inflater and the callbacks for user actions to every row
	 * builder.
	 */
	private IInternetHelper mInternetHelper;

	/**
	 * Create list adapter for InternetHelper.
	 * 
	 * @param textViewResourceId Resource Id of layout for items.
	 * @param internetResultRows Link on data.
	 * @param internetHelper Callback to view for interaction with user action.
	 */
	public InternetListAdapter(int textViewResourceId, ArrayList<BaseResult> internetResultRows, IInternetHelper internetHelper) {
		super(internetHelper.getContext(), textViewResourceId, internetResultRows);
		mInternetHelper = internetHelper;
		mFinanceTextWatcher1 = new FinanceTextWatcher();
		mFinanceTextWatcher2 = new FinanceTextWatcher();
		mIsChanged = true;
	}

	@Override
	public int getViewTypeCount() {
		// One view type per InternetItemType constant (13 in all), so every ordinal returned by
		// getItemViewType lies in 0..COUNT-1, as the list requires.
		return InternetItemType.COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		BaseResult item = getItem(position);
		// Uses the same mapping as getView; for example, a FINANCE result becomes EXCHANGE with
		// ordinal 2. This guarantees that a recycled view's tag holds the matching holder class,
		// which the casts in the get...ViewHolder methods rely on.
		return InternetHelper.getItemType(item.getType()).ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseResult item = getItem(position);
		InternetItemType itemType = InternetHelper.getItemType(item.getType());

		// Every branch, including the default, assigns holder, and its root is the row view
		// returned to the list.
		ViewHolder holder = null;
		switch (itemType) {
		case EXCHANGE:
			ExchangeViewHolder exchangeHolder = getExchangeViewHolder(convertView);
			setExchangeData(exchangeHolder, (ItemFinanceData) item);
			holder = exchangeHolder;
			break;
		case WEATHER:
			// Weather, news, work, my-home and health rows are built and filled by
			// InternerAdapterHelper. The news, work and health builders also receive the row
			// position.
			WeatherViewHolder weatherHolder = InternerAdapterHelper.getWeatherViewHolder(mInternetHelper, convertView);
			InternerAdapterHelper.setWeatherData(mInternetHelper, weatherHolder, (ItemWeatherData) item);
			holder = weatherHolder;
			break;
		case CORRECTION:
			CorrectionViewHolder correctionHolder = getCorrectionViewHolder(convertView);
			setCorrectionData(correctionHolder, (ItemCorrectionData) item);
			holder = correctionHolder;
			break;
		case NEWS:
			NewsViewHolder newsHolder = InternerAdapterHelper.getNewsViewHolder(mInternetHelper, convertView, position);
			InternerAdapterHelper.setNewsData(mInternetHelper, newsHolder, (WidgetNewsData) item);
			holder = newsHolder;
			break;
		case WORK:
			WorkViewHolder workHolder = InternerAdapterHelper.getWorkViewHolder(mInternetHelper, convertView, position);
			InternerAdapterHelper.setWorkData(mInternetHelper, workHolder, (WidgetWorkData) item);
			holder = workHolder;
			break;
		case MYHOME:
			MyHomeViewHolder myHomeHolder = InternerAdapterHelper.getMyHomeViewHolder(mInternetHelper, convertView);
			InternerAdapterHelper.setMyHomeData(mInternetHelper, myHomeHolder, (ItemMyHomeData) item);
			holder = myHomeHolder;
			break;
		case HEALTH:
			HealthViewHolder healthHolder = InternerAdapterHelper.getHealthViewHolder(mInternetHelper, convertView, position);
			InternerAdapterHelper.setHealthData(mInternetHelper, healthHolder, (WidgetHealthData) item);
			holder = healthHolder;
			break;
		case GOVERNMENT:
			// Government, wikiperson, movie, Gosuslugi and comfortable-Russia rows go through
			// SuperWidgetHelper, and all of them except movie also get the position.
			GovernmentViewHolder governmentHolder = SuperWidgetHelper.getGovernmentViewHolder(mInternetHelper, convertView, position);
			SuperWidgetHelper.setGovernmentData(mInternetHelper, governmentHolder, (WidgetGovernmentData) item);
			holder = governmentHolder;
			break;
		case WIKIPERSON:
			WikipersonViewHolder wikipersonHolder = SuperWidgetHelper.getWikipersonViewHolder(mInternetHelper, convertView, position);
			SuperWidgetHelper.setWikipersonData(mInternetHelper, wikipersonHolder, (WidgetWikipersonData) item);
			holder = wikipersonHolder;
			break;
		case MOVIE:
			MovieViewHolder movieHolder = SuperWidgetHelper.getMovieViewHolder(mInternetHelper, convertView);
			SuperWidgetHelper.setMovieData(mInternetHelper, movieHolder, (WidgetMovieData) item);
			holder = movieHolder;
			break;
		case GOSUSLUGI:
			GosuslugiViewHolder gosuslugiHolder = SuperWidgetHelper.getGosuslugiViewHolder(mInternetHelper, convertView, position);
			SuperWidgetHelper.setGosuslugiData(mInternetHelper, gosuslugiHolder, (WidgetGosuslugiData) item);
			holder = gosuslugiHolder;
			break;
		case COMFORTABLE_RUSSIA:
			ComfortableRussiaHolder russiaHolder = SuperWidgetHelper.getComfortableRussiaViewHolder(mInternetHelper, convertView, position);
			SuperWidgetHelper.setComfortableRussiaData(mInternetHelper, russiaHolder, (WidgetComfortableRussiaData) item);
			holder = russiaHolder;
			break;
		case INTERNET:
		// Unmapped result types land here too, because getItemType maps them to INTERNET, so they
		// are bound as plain web results.
		default:
			ResultViewHolder resultHolder = getResultViewHolder(convertView);
			setResultData(resultHolder, (ItemInternetData) item);
			holder = resultHolder;
			break;
		}

		return holder.root;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Raised after the base notification, so the next exchange row bound afterwards resets its
		// amount fields from the new data.
		mIsChanged = true;
	}

	private ResultViewHolder getResultViewHolder(View root) {
		ResultViewHolder holder;
		// A null view means there is no recycled row: inflate item_internet, look up its children
		// once and store the holder as the view's tag. Otherwise, reuse the holder tagged when
		// that view was inflated. The other get...ViewHolder methods follow the same pattern.
		View view = root;
		if (view == null) {
			view = mInternetHelper.getLayoutInflater().inflate(R.layout.item_internet, null);
			holder = new ResultViewHolder();
			holder.root = view;
			holder.title = (TextView) view.findViewById(R.id.item_internet_title);
			holder.snippet = (TextView) view.findViewById(R.id.item_internet_snippet);
			holder.url = (TextView) view.findViewById(R.id.item_internet_url);
			view.setTag(holder);
		} else {
			holder = (ResultViewHolder) view.getTag();
		}
		return holder;
	}

	private void setResultData(ResultViewHolder holder, ItemInternetData data) {
		holder.title.setText(Utils.getSpanned(data.getTitle()));
		holder.snippet.setText(Utils.getSpanned(data.getSnippet()));
		holder.url.setText(Utils.getSpanned(data.getShownURL()));
	}

	private CorrectionViewHolder getCorrectionViewHolder(View root) {
		CorrectionViewHolder holder;
		View view = root;
		if (view == null) {
			view = mInternetHelper.getLayoutInflater().inflate(R.layout.item_widget_correction, null);
			holder = new CorrectionViewHolder();
			holder.root = view;
			holder.title = (TextView) view.findViewById(R.id.item_internet_title);
			view.setTag(holder);
		} else {
			holder = (CorrectionViewHolder) view.getTag();
		}
		return holder;
	}

	private void setCorrectionData(CorrectionViewHolder holder, ItemCorrectionData data) {
		// CorrectionHelper builds the text from the correction type. An empty result hides the
		// whole row rather than showing a blank title.
		CorrectionType correctionType = data.getCorrectionType();
		String text = CorrectionHelper.getCorrection(correctionType, data);
		if (text.isEmpty()) {
			holder.root.setVisibility(View.GONE);
		} else {
			// a recycled view may have been hidden before
			holder.root.setVisibility(View.VISIBLE);
			holder.title.setText(Utils.getSpanned(text));
		}
	}

	private ExchangeViewHolder getExchangeViewHolder(View root) {
		ExchangeViewHolder holder;
		View view = root;
		if (view == null) {
			view = mInternetHelper.getLayoutInflater().inflate(R.layout.item_widget_finance, null);
			holder = new ExchangeViewHolder();
			holder.root = view;
			holder.name1 = (TextView) view.findViewById(R.id.item_widget_finance_v1_name);
			holder.unit1 = (EditText) view.findViewById(R.id.item_widget_finance_v1_unit);
			holder.name2 = (TextView) view.findViewById(R.id.item_widget_finance_v2_name);
			holder.unit2 = (EditText) view.findViewById(R.id.item_widget_finance_v2_unit);
			holder.desc = (TextView) view.findViewById(R.id.item_widget_finance_delta);

			// Listeners are added only once per inflated view, because addTextChangedListener
			// keeps every listener it is given; adding them on each bind would stack duplicates on
			// recycled views.
			holder.unit1.addTextChangedListener(mFinanceTextWatcher1);
			holder.unit2.addTextChangedListener(mFinanceTextWatcher2);
			// Sets up the AppWidgetHolder part of the holder from this view before the holder is
			// tagged.
			InternerAdapterHelper.initAppWidgetHolder(holder, view);
			
			view.setTag(holder);
		} else {
			holder = (ExchangeViewHolder) view.getTag();
		}
		return holder;
	}

	private void setExchangeData(ExchangeViewHolder holder, ItemFinanceData data) {
		// Retargets the shared watchers at this row. The watcher on unit1 gets unit2 as its target
		// together with the course divided by the lot size, and the watcher on unit2 gets unit1
		// with the inverse ratio.
		mFinanceTextWatcher1.setExchange(holder.unit2, data.getCourseValue() / data.getLotSize());
		mFinanceTextWatcher2.setExchange(holder.unit1, data.getLotSize() / data.getCourseValue());

		// Raised before any text is set below and cleared at the end, so the flag is true exactly
		// while this method changes the row's fields, including the amount fields, whose setText
		// calls fire these watchers.
		mFinanceTextWatcher1.mEditing = true;
		mFinanceTextWatcher2.mEditing = true;
		
		// The title passes through cropStringByWords with a limit of 2 to form the first name
		// label. The second label is always the widget_finance_rub string.
		String text = FinanceHelper.cropStringByWords(data.getTitle(), 2);
		holder.name1.setText(text);
		holder.name2.setText(Res.getString(R.string.widget_finance_rub));
		// The description is the label, a space and the item's date formatted as dd.MM.yyyy, that
		// is, a two-digit day and month followed by the full year.
		holder.desc.setText(new StringBuilder(String.valueOf(Res.getString(R.string.widget_finance_desc))).append(" ").append(DateUtil.getFormatOther(data.getDate(), "dd.MM.yyyy"))
				.toString());
		if (mIsChanged) {
			mIsChanged = false;
			// Shows one lot against its course: the lot size goes into unit1 and the course value
			// into unit2.
			holder.unit1.setText(String.valueOf(data.getLotSize()));
			holder.unit2.setText(String.valueOf(data.getCourseValue()));
		}
		
		mFinanceTextWatcher1.mEditing = false;
		mFinanceTextWatcher2.mEditing = false;
		
		// Ends by filling the shared app-widget part, passing a fixed package-style name as a
		// string.
		InternerAdapterHelper.setAppWidgetData(mInternetHelper.getContext(), holder, "com.quarevel.finance");
	}
}
