/*
 * Builds and fills the list rows of the internet screen's widgets: weather, home address with map,
 * job listings, news and health prices. For each widget a get...ViewHolder method inflates the row
 * layout once, looks up its child views into a holder, attaches the parent's click listener and
 * stores the holder as the view's tag, so a recycled row returns the same holder. The matching
 * set...Data method copies a data object into those views and ends by filling the shared app
 * footer through setAppWidgetData. That footer works only if initAppWidgetHolder has bound its
 * views first. getDateString turns a news timestamp into a relative or calendar label.
 */
package ru.velralin.browser.internet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevel.lib.appsinfo.AppInfo;
import com.quarevel.lib.font.FontManager;
import com.quarevel.lib.logger.KMLog;
import com.quarevel.lib.util.PackageUtil;
import com.quarevel.lib.widget.KMNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.velralin.browser.Const;
import ru.velralin.browser.R;
import ru.velralin.browser.apps.AppsHelper;
import ru.velralin.browser.common.WeatherHelper;
import ru.velralin.browser.data.ForecastData;
import ru.velralin.browser.data.ItemHealthData;
import ru.velralin.browser.data.ItemMyHomeData;
import ru.velralin.browser.data.ItemNewsData;
import ru.velralin.browser.data.ItemWeatherData;
import ru.velralin.browser.data.ItemWorkData;
import ru.velralin.browser.data.SubwayData;
import ru.velralin.browser.data.WidgetHealthData;
import ru.velralin.browser.data.WidgetNewsData;
import ru.velralin.browser.data.WidgetWorkData;
import ru.velralin.browser.internet.InternetHolders.AppWidgetHolder;
import ru.velralin.browser.internet.InternetHolders.ForecastItemHolder;
import ru.velralin.browser.internet.InternetHolders.HealthItemHolder;
import ru.velralin.browser.internet.InternetHolders.HealthViewHolder;
import ru.velralin.browser.internet.InternetHolders.MyHomeViewHolder;
import ru.velralin.browser.internet.InternetHolders.NewsItemHolder;
import ru.velralin.browser.internet.InternetHolders.NewsViewHolder;
import ru.velralin.browser.internet.InternetHolders.WeatherViewHolder;
import ru.velralin.browser.internet.InternetHolders.WorkItemHolder;
import ru.velralin.browser.internet.InternetHolders.WorkViewHolder;
import ru.velralin.browser.ui.SearchMapFragment;
import ru.velralin.browser.util.Res;
import ru.velralin.browser.util.Utils;

class InternerAdapterHelper {

	/**
	 * Shared by every getDateString call and built with the default locale when the class loads;
	 * pattern letter k is hour of day from 1 to 24, so a time just after midnight prints as 24:05.
	 */
	private static SimpleDateFormat NEWS_TIME_FORMAT = new SimpleDateFormat(
			"k:mm", Locale.getDefault());
	private static SimpleDateFormat NEWS_DATE_FORMAT = new SimpleDateFormat(
			"d MMMM", Locale.getDefault());

	/**
	 * Every view holder passed here is treated as an AppWidgetHolder, so each widget layout must
	 * contain these footer ids. This must run before setAppWidgetData, which writes to the fields
	 * set here.
	 */
	static void initAppWidgetHolder(AppWidgetHolder holder, View root) {
		holder.appLayout = (ViewGroup) root
				.findViewById(R.id.item_widget_footer_layout);
		holder.appImage = (ImageView) root
				.findViewById(R.id.item_widget_footer_img);
		holder.appTitle = (TextView) root
				.findViewById(R.id.item_widget_footer_app);
		holder.appCompany = (TextView) root
				.findViewById(R.id.item_widget_footer_company);
		holder.appButton = (TextView) root
				.findViewById(R.id.item_widget_footer_button);
	}

	/**
	 * A null or empty id only logs and returns, leaving the footer as it was. An id AppsHelper
	 * does not know hides the footer. Otherwise the footer shows the app's icon, name and company,
	 * and the button says install when PackageUtil finds no launch intent for the package, or open
	 * when it does.
	 */
	static void setAppWidgetData(Context context, AppWidgetHolder holder,
			String id) {
		if (TextUtils.isEmpty(id)) {
			KMLog.v("setAppWidgetData id==null");
			return;
		}
		AppInfo info = AppsHelper.getApp(id);
		if (info == null) {
			holder.appLayout.setVisibility(View.GONE);
			return;
		}
		holder.appLayout.setVisibility(View.VISIBLE);
		holder.appImage.setImageResource(AppsHelper.getAppIconRes(info
				.getIdApp()));
		holder.appTitle.setText(AppsHelper.getAppName(info));
		holder.appCompany.setText(AppsHelper.getAppCompany(info));
		Intent intent = PackageUtil.getIntentForPackage(context,
				info.getIdApp());
		if (intent == null) {
			holder.appButton.setText(Res.getString(R.string.widget_install));
		} else {
			holder.appButton.setText(Res.getString(R.string.widget_open));
		}
	}

	/**
	 * With no convertView, the weather row is inflated and bound; otherwise the holder is read
	 * back from the tag, so convertView must have come from this method. The forecasts container
	 * must have at least COUNT_FORECAST children, and each holder.forecasts entry must already
	 * exist, because its fields are assigned in place.
	 */
	static WeatherViewHolder getWeatherViewHolder(IInternetHelper parent,
			View convertView) {
		if (convertView == null) {
			convertView = parent.getLayoutInflater().inflate(
					R.layout.item_widget_weather, null);
			WeatherViewHolder holder = new WeatherViewHolder();
			holder.root = convertView;
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_widget_weather_image);
			holder.city = (TextView) convertView
					.findViewById(R.id.item_widget_weather_city);
			holder.condition = (TextView) convertView
					.findViewById(R.id.item_widget_weather_condition);
			holder.today = (TextView) convertView
					.findViewById(R.id.item_widget_weather_today);

			holder.pressure = (TextView) convertView
					.findViewById(R.id.item_widget_weather_pressure_desc);
			holder.wind = (TextView) convertView
					.findViewById(R.id.item_widget_weather_wind_desc);
			holder.humidity = (TextView) convertView
					.findViewById(R.id.item_widget_weather_humidity_desc);

			ViewGroup v = (ViewGroup) convertView
					.findViewById(R.id.item_widget_weather_forecasts);

			// The i-th forecast holder maps to the i-th child of the forecasts container, so the
			// order of children in the layout is the order of the forecast days.
			for (int i = 0; i < InternetHolders.COUNT_FORECAST; i++) {
				ForecastItemHolder forecast = holder.forecasts[i];
				forecast.root = v.getChildAt(i);
				forecast.name = (TextView) forecast.root
						.findViewById(R.id.item_widget_weather_item_name);
				forecast.temperature = (TextView) forecast.root
						.findViewById(R.id.item_widget_weather_item_temperature);
				forecast.desc = (TextView) forecast.root
						.findViewById(R.id.item_widget_weather_item_desc);
			}

			View root = convertView
					.findViewById(R.id.item_widget_footer_layout);
			// The footer is the only clickable part of this row; its tag is the whole holder, so
			// the click listener can get back to the row's views.
			root.setOnClickListener(parent.getOnClickListener());
			root.setTag(holder);

			initAppWidgetHolder(holder, convertView);

			// Without this tag, the reuse branch below would get null back when the list recycles
			// this view.
			convertView.setTag(holder);
			return holder;
		} else {
			WeatherViewHolder holder = (WeatherViewHolder) convertView.getTag();
			return holder;
		}
	}

	/**
	 * Forecast slots change only when the list has at least COUNT_FORECAST entries, and extra
	 * entries are ignored. With a shorter or null list none of the forecast texts are touched, so
	 * a recycled row keeps the previous forecasts.
	 */
	static void setWeatherData(IInternetHelper parent, WeatherViewHolder holder,
			ItemWeatherData data) {
		ArrayList<ForecastData> list = data.getTimedForecastsList();
		if (list != null && list.size() >= InternetHolders.COUNT_FORECAST) {
			for (int i = 0; i < InternetHolders.COUNT_FORECAST; i++) {
				ForecastData tfd = list.get(i);
				ForecastItemHolder forecast = holder.forecasts[i];
				forecast.name.setText(tfd.dayStr);
				forecast.temperature.setText(tfd.dayTemperature);
				forecast.desc.setText(tfd.weatherName);
			}
		}

		holder.image.setImageResource(WeatherHelper
				.getPictureID(data.getWeatherCurrentConditionType()));

		holder.city.setText(data.getWeatherCityName().trim());
		holder.condition.setText(data.getWeatherCurrentConditionsName().trim());
		holder.today.setText(data.getWeatherCurrentTemperature().trim());

		// Each detail line is a label resource followed directly by the raw value; the wind line
		// puts a single space between direction and speed.
		holder.pressure.setText(Res
				.getString(R.string.widget_weather_pressure_desc)
				+ data.getWeatherCurrentPressure());
		holder.wind.setText(Res.getString(R.string.widget_weather_wind_desc)
				+ data.getWeatherCurrentWindDirection() + " "
				+ data.getWeatherCurrentWindSpeed());
		holder.humidity
				.setText(Res.getString(R.string.widget_weather_humidity_desc)
						+ data.getWeatherCurrentHumidity());

		setAppWidgetData(parent.getContext(), holder,
				"com.quarevel.weather");
	}

	/**
	 * The lint suppression covers setBackground, which is only called on API 16 and above; older
	 * devices take setBackgroundDrawable. The oval ShapeDrawable is kept in the holder so
	 * setMyHomeData can recolor it for each station without a new drawable.
	 */
	@SuppressLint("NewApi")
	static MyHomeViewHolder getMyHomeViewHolder(IInternetHelper parent,
			View convertView) {
		if (convertView == null) {
			convertView = parent.getLayoutInflater().inflate(
					R.layout.item_widget_my_home, null);
			MyHomeViewHolder holder = new MyHomeViewHolder();
			holder.root = convertView;
			// The click target is the widget_myhome_layout view, tagged with the whole holder.
			View root = convertView.findViewById(R.id.widget_myhome_layout);
			root.setOnClickListener(parent.getOnClickListener());
			root.setTag(holder);
			holder.address = (TextView) convertView
					.findViewById(R.id.widget_myhome_address);

			holder.postalCode = (TextView) convertView
					.findViewById(R.id.widget_myhome_postal_code);

			// The postal code uses a typeface that FontManager looks up by the name PostIndex.
			holder.postalCode.setTypeface(FontManager.getInstance().getTypeface(
					"PostIndex"));

			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			holder.subwayCircle = circle;
			holder.subwayIcon = (ImageView) convertView
					.findViewById(R.id.widget_myhome_subway_icon);
			if (android.os.Build.VERSION.SDK_INT < 16) {
				holder.subwayIcon.setBackgroundDrawable(circle);
			} else {
				holder.subwayIcon.setBackground(circle);
			}
			holder.subway = (TextView) convertView
					.findViewById(R.id.widget_myhome_subway);

			initAppWidgetHolder(holder, convertView);
			convertView.setTag(holder);
			return holder;
		} else {
			MyHomeViewHolder holder = (MyHomeViewHolder) convertView.getTag();
			return holder;
		}
	}

	/**
	 * Fills the address, postal code and station name, then pushes the coordinates into the
	 * SearchMapFragment found through the parent's fragment manager. That fragment and its
	 * arguments bundle must already exist. The coordinates are written as doubles, and updateUI is
	 * called after the bundle changes.
	 */
	static void setMyHomeData(IInternetHelper parent, MyHomeViewHolder holder,
			ItemMyHomeData data) {
		holder.address.setText(data.getAddress());
		holder.postalCode.setText(data.getPostCode());

		SubwayData subwayData = data.getSubwayData();
		if (subwayData != null) {
			holder.subway.setText(subwayData.getStation());
		}
		// The coordinates start at 0 so a parse failure still leaves a value. If the latitude
		// fails, both stay 0; if only the longitude fails, the parsed latitude is kept with
		// longitude 0.
		float latitude = 0;
		float longitude = 0;
		try {
			latitude = Float.valueOf(data.getLatitude());
			longitude = Float.valueOf(data.getLongitude());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		SearchMapFragment smf = SearchMapFragment.findInstance(parent
				.getFragmentManager());
		Bundle b = smf.getArguments();
		b.putDouble("latitude", latitude);
		b.putDouble("longitude", longitude);
		smf.updateUI();

		// INVISIBLE rather than GONE keeps the space for the icon and station line when there is
		// no subway data. SRC mode replaces the circle's color entirely with the station's color
		// value.
		if (data.getSubwayData() != null) {
			holder.subwayIcon.setVisibility(View.VISIBLE);
			holder.subway.setVisibility(View.VISIBLE);
			final int color = data.getSubwayData().getColorValue();
			holder.subwayCircle.setColorFilter(color, PorterDuff.Mode.SRC);
		} else {
			holder.subwayIcon.setVisibility(View.INVISIBLE);
			holder.subway.setVisibility(View.INVISIBLE);
		}

		setAppWidgetData(parent.getContext(), holder,
				"ru.velralin.myhome");
	}

	/**
	 * Each of the COUNT_WORKS child rows is tagged with its own item holder and given the parent's
	 * click listener, so a click identifies the single listing. viewPosition is set on both paths,
	 * so a recycled holder always carries the position it is being shown at now.
	 */
	static WorkViewHolder getWorkViewHolder(IInternetHelper parent,
			View convertView, int position) {
		WorkViewHolder holder;
		if (convertView == null) {
			convertView = parent.getLayoutInflater().inflate(
					R.layout.item_widget_work, null);
			holder = new WorkViewHolder();
			holder.root = convertView;
			holder.title = (TextView) convertView
					.findViewById(R.id.item_widget_works_count);
			ViewGroup v = (ViewGroup) convertView
					.findViewById(R.id.item_widget_works_layout);

			for (int i = 0; i < InternetHolders.COUNT_WORKS; i++) {
				WorkItemHolder workItem = holder.items[i];
				workItem.root = v.getChildAt(i);
				workItem.root.setTag(workItem);
				workItem.root.setOnClickListener(parent.getOnClickListener());
				workItem.title = (TextView) workItem.root
						.findViewById(R.id.item_widget_work_item_title);
				workItem.employer = (TextView) workItem.root
						.findViewById(R.id.item_widget_work_item_employer);
				workItem.payment = (TextView) workItem.root
						.findViewById(R.id.item_widget_work_item_payment);

			}

			initAppWidgetHolder(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (WorkViewHolder) convertView.getTag();
		}
		holder.viewPosition = position;
		return holder;
	}

	/**
	 * A null data object leaves all listing views untouched, and the footer is still filled. The
	 * title uses a plural resource chosen by the found count. Slots below getCount are shown and
	 * slots at or above it are hidden. A null item stops the loop, so the later slots keep their
	 * previous visibility and text.
	 */
	static void setWorkData(IInternetHelper parent, WorkViewHolder holder,
			WidgetWorkData data) {
		if (data != null) {
			final int foundCount = data.getFoundCount();
			String foundText = parent.getContext().getResources()
					.getQuantityString(R.plurals.widget_work_found, foundCount,
							foundCount);
			holder.title.setText(foundText);
			int count = data.getCount();
			for (int j = 0; j < InternetHolders.COUNT_WORKS; j++) {
				WorkItemHolder workItem = holder.items[j];
				if (j < count) {
					workItem.root.setVisibility(View.VISIBLE);
					ItemWorkData itData = data.get(j);
					if (itData == null)
						break;
					workItem.title.setText(Utils.getSpanned(itData.getTitle()));
					workItem.employer.setText(itData.getEmployer());
					// Payment text cases, with C for the currency string: both bounds null gives
					// the no-currency resource; from 30000 and to 30000 gives "30000 C"; from
					// 30000 and to null gives the from label, then "30000 C"; from null and to
					// 50000 gives a leading space, the to label, then "50000 C". The currency is
					// looked up only when at least one bound is present.
					String paymentStr = "";
					if (itData.getPaymentFrom() == null
							&& itData.getPaymentTo() == null) {
						workItem.payment.setText(Res
								.getString(R.string.widget_work_currency_no));
					} else {
						String currency;
						currency = Res.getString(itData.getPaymentCurrency()
								.getTextId());
						if (itData.getPaymentFrom() != null
								&& itData.getPaymentFrom().equals(
										itData.getPaymentTo())) {
							paymentStr = itData.getPaymentFrom() + " "
									+ currency;
							workItem.payment.setText(paymentStr);
						} else {
							if (itData.getPaymentFrom() != null)
								paymentStr += Res
										.getString(R.string.widget_work_from)
										+ " " + itData.getPaymentFrom();
							if (itData.getPaymentTo() != null)
								paymentStr += " "
										+ Res.getString(R.string.widget_work_to)
										+ " " + itData.getPaymentTo();
							paymentStr += " " + currency;
							workItem.payment.setText(paymentStr);
						}
					}
				} else {
					workItem.root.setVisibility(View.GONE);
				}
			}
		}

		setAppWidgetData(parent.getContext(), holder,
				"com.quarevel.work");
	}

	/**
	 * Like the work row, each of the COUNT_NEWS child rows gets its own tag and click listener.
	 * Each one also holds a network image view and a divider that setNewsData shows or hides.
	 */
	static NewsViewHolder getNewsViewHolder(IInternetHelper parent,
			View convertView, int position) {
		if (convertView == null) {
			convertView = parent.getLayoutInflater().inflate(
					R.layout.item_widget_news, null);

			NewsViewHolder holder = new NewsViewHolder();
			holder.root = convertView;
			holder.title = (TextView) convertView
					.findViewById(R.id.item_widget_news_title);

			ViewGroup v = (ViewGroup) convertView
					.findViewById(R.id.item_widget_news_layout);

			for (int i = 0; i < InternetHolders.COUNT_NEWS; i++) {
				NewsItemHolder newsItem = holder.items[i];
				newsItem.root = v.getChildAt(i);
				newsItem.root.setTag(newsItem);
				newsItem.root.setOnClickListener(parent.getOnClickListener());
				newsItem.date = (TextView) newsItem.root
						.findViewById(R.id.item_widget_news_item_date);
				newsItem.title = (TextView) newsItem.root
						.findViewById(R.id.item_widget_news_item_text);
				newsItem.image = (KMNetworkImageView) newsItem.root
						.findViewById(R.id.item_widget_news_item_icon);
				newsItem.divider = newsItem.root
						.findViewById(R.id.item_widget_news_item_divider);
			}
			initAppWidgetHolder(holder, convertView);
			convertView.setTag(holder);
			holder.viewPosition = position;
			return holder;
		} else {
			NewsViewHolder holder = (NewsViewHolder) convertView.getTag();
			holder.viewPosition = position;
			return holder;
		}
	}

	/**
	 * The divider is hidden only on the item at index count minus one, so with a count of 2 the
	 * first item keeps its divider, the second loses it, and the rest are hidden. If the count is
	 * greater than COUNT_NEWS, every visible item keeps its divider. An image is loaded through
	 * the parent's image loader only for a non-empty URL; otherwise the icon is hidden.
	 */
	static void setNewsData(IInternetHelper parent, NewsViewHolder holder,
			WidgetNewsData data) {
		if (data != null) {
			final int foundCount = data.getFoundCount();
			final Resources res = parent.getContext().getResources();
			String foundText = res.getQuantityString(
					R.plurals.widget_news_found, foundCount, foundCount);
			holder.title.setText(foundText);
			int count = data.getCount();
			for (int j = 0; j < InternetHolders.COUNT_NEWS; j++) {
				NewsItemHolder newsHolder = holder.items[j];
				if (j < count) {
					newsHolder.root.setVisibility(View.VISIBLE);
					if (j == count - 1) {
						newsHolder.divider.setVisibility(View.GONE);
					} else {
						newsHolder.divider.setVisibility(View.VISIBLE);
					}

					ItemNewsData itData = data.get(j);
					if (itData == null)
						break;
					String dateStr = getDateString(itData.getDate(), res);
					newsHolder.date.setText(dateStr);
					newsHolder.title
							.setText(Utils.getSpanned(itData.getTitle()));
					String imageUrl = itData.getImage();
					if (imageUrl != null && !imageUrl.isEmpty()) {
						newsHolder.image.setImageUrl(imageUrl,
								parent.getImageLoader());
						newsHolder.image.setVisibility(View.VISIBLE);
					} else {
						newsHolder.image.setVisibility(View.GONE);
					}
				} else {
					newsHolder.root.setVisibility(View.GONE);
				}
			}
		}

		setAppWidgetData(parent.getContext(), holder,
				"com.quarevel.news");
	}

	/**
	 * Differences under 60 minutes read as minutes ago, 1 hour as hour ago, 2 to 3 hours as hours
	 * ago, and 4 hours or more as a calendar label. Integer division truncates, so 119 minutes
	 * gives diffHours 1 and 239 minutes gives 3.
	 */
	static String getDateString(Date date, Resources res) {
		long timestamp = date.getTime();
		StringBuffer resultBuffer = new StringBuffer();

		long now = System.currentTimeMillis();
		long diff;
		diff = now - timestamp;
		// A timestamp in the future gives a negative difference, which the clamp below turns into
		// 1 minute ago; 30 seconds also shows as 1 minute.
		long diffMinutes = diff / Const.MILLIS_IN_MINUTE;
		if (diffMinutes < 60) {
			// minute(s) ago
			if (diffMinutes < 1)
				diffMinutes = 1;

			// The count picks the plural form of the word, and the number itself is appended
			// before it, for example 45 followed by the minutes word and ago.
			String minutesStr = res.getQuantityString(R.plurals.minutes,
					(int) diffMinutes, (int) diffMinutes);
			resultBuffer.append(diffMinutes).append(' ').append(minutesStr)
					.append(' ').append(Res.getString(R.string.ago));
		} else {
			long diffHours = diff / Const.MILLIS_IN_HOUR;
			if (diffHours == 1) {
				// hour ago
				resultBuffer.append(Res.getString(R.string.hour)).append(' ')
						.append(Res.getString(R.string.ago));
			} else if (diffHours < 4) {
				// hours ago
				resultBuffer.append(diffHours).append(' ')
						.append(Res.getString(R.string.hours)).append(' ')
						.append(Res.getString(R.string.ago));
			} else {
				// Today/Yesterday at k:mm, otherwise d MMMM at k:mm
				TimeZone tz = TimeZone.getDefault();
				// The difference in local calendar days: each instant is shifted by its own zone
				// offset, so daylight-saving changes count, then divided down to whole days. For
				// example, a story from 20:00 yesterday read at 09:00 today is 13 hours old and
				// gives a day difference of 1, so it shows yesterday at 20:00.
				diff = (now + tz.getOffset(now)) / Const.MILLIS_IN_DAY
						- (timestamp + tz.getOffset(timestamp))
						/ Const.MILLIS_IN_DAY;
				String atStr = Res.getString(R.string.at);
				if (diff == 0) {
					// today
					resultBuffer.append(Res.getString(R.string.today))
							.append(' ').append(atStr).append(' ')
							.append(NEWS_TIME_FORMAT.format(date));
				} else if (diff == 1) {
					// yesterday
					resultBuffer.append(Res.getString(R.string.yesterday))
							.append(' ').append(atStr).append(' ')
							.append(NEWS_TIME_FORMAT.format(date));
				} else {
					// Two or more local days back shows the day and month name in the default
					// locale followed by the time, for example 5 March at 14:07 in an English
					// locale.
					resultBuffer.append(NEWS_DATE_FORMAT.format(date))
							.append(' ').append(atStr).append(' ')
							.append(NEWS_TIME_FORMAT.format(date));
				}
			}
		}

		return resultBuffer.toString();
	}

	/**
	 * Unlike the work and news rows, the click listener goes on the whole items container, tagged
	 * with the view holder, so the separate price lines are not clickable on their own.
	 * viewPosition is refreshed on both paths.
	 */
	static HealthViewHolder getHealthViewHolder(IInternetHelper parent,
			View convertView, int position) {
		HealthViewHolder holder;
		if (convertView == null) {
			convertView = parent.getLayoutInflater().inflate(
					R.layout.item_widget_health, null);
			holder = new HealthViewHolder();
			holder.root = convertView;
			holder.title = (TextView) convertView
					.findViewById(R.id.item_widget_health_title);
			ViewGroup v = (ViewGroup) convertView
					.findViewById(R.id.item_widget_health_layout);

			v.setOnClickListener(parent.getOnClickListener());
			v.setTag(holder);
			for (int i = 0; i < InternetHolders.COUNT_HEALTH; i++) {
				HealthItemHolder healthItem = holder.items[i];
				healthItem.root = v.getChildAt(i);
				healthItem.title = (TextView) healthItem.root
						.findViewById(R.id.item_widget_health_item_title);
				healthItem.price = (TextView) healthItem.root
						.findViewById(R.id.item_widget_health_item_price);
			}
			initAppWidgetHolder(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HealthViewHolder) convertView.getTag();
		}
		holder.viewPosition = position;
		return holder;
	}

	/**
	 * A null data object leaves every item untouched but still fills the footer. Slots at or above
	 * getCount are hidden and skipped with continue. A null item stops the loop, so the remaining
	 * slots keep their earlier contents.
	 */
	static void setHealthData(IInternetHelper parent, HealthViewHolder holder,
			WidgetHealthData data) {
		if (data != null) {
			int dataCount = data.getCount();
			for (int j = 0; j < InternetHolders.COUNT_HEALTH; j++) {
				HealthItemHolder healthItem = holder.items[j];
				if (j >= dataCount) {
					healthItem.root.setVisibility(View.GONE);
					continue;
				}
				healthItem.root.setVisibility(View.VISIBLE);
				ItemHealthData itData = data.get(j);
				if (itData == null)
					break;
				healthItem.title.setText(Utils.getSpanned(itData.getTitle()));
				// The price comes from Utils.getSpanned and is joined with a space and the
				// widget_health_rub resource, so the result set on the view is a plain string.
				healthItem.price.setText(Utils.getSpanned(itData.getPrice())
						+ " " + Res.getString(R.string.widget_health_rub));
			}
		}

		// Called even when the data is null, so the footer reflects the installed state of the app
		// whenever the row is bound.
		setAppWidgetData(parent.getContext(), holder,
				"ru.velralin.health");
	}
}
