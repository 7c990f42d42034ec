/*
 * Caches the child views of each kind of search-result row, so the list adapter looks them up once
 * when it inflates a row and reuses them when the row is recycled. Each holder keeps the row's
 * root view, which the adapter returns from getView. Widgets with repeated entries (weather
 * forecasts, news, work, health) create their fixed-size entry arrays in their constructors. News
 * and work entries also keep their slot index and a link back to their parent holder.
 */
package ru.velralin.browser.internet;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevel.lib.widget.KMNetworkImageView;

class InternetHolders {

	/**
	 * Fixed numbers of entry slots per widget. The matching holder constructors size and fill
	 * their arrays with these, so, for example, a news holder always has items[0] to items[2].
	 */
	static final int COUNT_FORECAST = 3;
	static final int COUNT_NEWS = 3;
	static final int COUNT_WORKS = 2;
	static final int COUNT_HEALTH = 4;

	static class ViewHolder {
		View root;
		/**
		 * Slot index of an entry inside its widget. The news, work and health constructors set it
		 * to the array index; every other holder leaves it at 0.
		 */
		int viewPosition;
		
		int getViewPosition() {
			return viewPosition;
		}
	}

	static class AppWidgetHolder extends ViewHolder {
		ViewGroup appLayout;
		ImageView appImage;
		TextView appTitle;
		TextView appButton;
		TextView appCompany;
	}
	
	static class TitleViewHolder extends ViewHolder {
		TextView title;
	}

	static class Picture5Holder extends ViewHolder {
		KMNetworkImageView image1;
		KMNetworkImageView image2;
		KMNetworkImageView image3;
		KMNetworkImageView image4;
		KMNetworkImageView image5;
	}
	
	static class ResultViewHolder extends TitleViewHolder {
		TextView url;
		TextView snippet;
	}
	
	static class CorrectionViewHolder extends TitleViewHolder {
	}

	static class ForecastItemHolder extends ViewHolder {
		TextView name;
		TextView temperature;
		TextView desc;
	}

	static class WeatherViewHolder extends AppWidgetHolder {
		TextView city;
		TextView condition;
		TextView today;
		TextView pressure;
		TextView humidity;
		TextView wind;
		ImageView image;
		ForecastItemHolder[] forecasts;

		/**
		 * Only the holder objects are created here, so the forecast array never contains null, but
		 * each entry's view fields start as null.
		 */
		WeatherViewHolder() {
			forecasts = new ForecastItemHolder[COUNT_FORECAST];
			for (int i = 0; i < COUNT_FORECAST; i++) {
				forecasts[i] = new ForecastItemHolder();
			}
		}
	}
	
	static class ExchangeViewHolder extends AppWidgetHolder {
		TextView name1;
		EditText unit1;
		TextView name2;
		EditText unit2;
		TextView desc;
	}

	static class MyHomeViewHolder extends AppWidgetHolder {
		TextView address;
		TextView postalCode;
		TextView subway;
		ShapeDrawable subwayCircle;
		ImageView subwayIcon;
	}

	static class NewsItemHolder extends ItemViewHolder {
		KMNetworkImageView image;
		TextView date;
		View divider;
	}

	static class NewsViewHolder extends AppWidgetHolder {
		TextView title;
		NewsItemHolder[] items;

		/**
		 * Each news entry gets its index and a back-reference to this holder, so code handling a
		 * single entry can reach the whole widget through getRootHolder().
		 */
		NewsViewHolder() {
			items = new NewsItemHolder[COUNT_NEWS];
			for (int i = 0; i < COUNT_NEWS; i++) {
				items[i] = new NewsItemHolder();
				items[i].viewPosition = i;
				items[i].rootHolder = this;
			}
		}
	}

	static class WorkViewHolder extends AppWidgetHolder {
		TextView title;
		WorkItemHolder[] items;

		WorkViewHolder() {
			items = new WorkItemHolder[COUNT_WORKS];
			for (int i = 0; i < COUNT_WORKS; i++) {
				items[i] = new WorkItemHolder();
				items[i].viewPosition = i;
				items[i].rootHolder = this;
			}
		}
	}

	static class WorkItemHolder extends ItemViewHolder {
		TextView employer;
		TextView payment;
	}

	static class HealthViewHolder extends AppWidgetHolder {
		TextView title;
		HealthItemHolder[] items;

		/**
		 * Health entries extend TitleViewHolder and have no rootHolder field, so only their index
		 * is set here, unlike the news and work entries.
		 */
		HealthViewHolder() {
			items = new HealthItemHolder[COUNT_HEALTH];
			for (int i = 0; i < COUNT_HEALTH; i++) {
				items[i] = new HealthItemHolder();
				items[i].viewPosition = i;
			}
		}
	}

	static class HealthItemHolder extends TitleViewHolder {
		TextView price;
	}

	static class GovernmentViewHolder extends Picture5Holder {
		TextView name;
		TextView post;
		TextView source;
		TextView pages;
		TextView biography;
	}

	static class WikipersonViewHolder extends ViewHolder {
		KMNetworkImageView image;
		TextView name;
		TextView profession;
		TextView source;
		TextView description;
		TextView info;
	}

	static class MovieViewHolder extends Picture5Holder {
		TextView name;
		TextView genres;
		TextView age;
		TextView info;
	}

	static class GosuslugiViewHolder extends AppWidgetHolder {
		KMNetworkImageView image;
		TextView title;
		TextView description;
	}

	static class ComfortableRussiaHolder extends TitleViewHolder {
		TextView description;
		TextView url;
	}

	static class ItemViewHolder extends TitleViewHolder {
		/**
		 * The widget holder that owns this entry, set by the parent's constructor. It stays null
		 * for an ItemViewHolder created in any other way.
		 */
		ViewHolder rootHolder;
		
		ViewHolder getRootHolder() {
			return rootHolder;
		}
	}
}
