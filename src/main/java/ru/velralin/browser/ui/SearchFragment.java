/*
 * Hosts the search screen as a ViewPager of per-type result fragments, whose tab indicator lives
 * in the main head rather than in this fragment's layout. onCreate builds the adapter and
 * listeners, onCreateView wires them to the pager and head indicator, and onActivityCreated caches
 * the user module that sendRequest later reads. Switching tabs stores that tab's search type in
 * the module and re-runs the head's query. Resuming or unhiding re-sends the query and clear flag
 * kept in the arguments bundle to the fragment for the current search type.
 */
package ru.velralin.browser.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarevel.lib.logger.KMLog;
import com.viewpagerindicator.TabPageIndicator;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.R;
import ru.velralin.browser.common.SearchType;
import ru.velralin.browser.common.UserModule;
import ru.velralin.browser.pager.PageFragmentHelper;
import ru.velralin.browser.pager.TabPageFragment;
import ru.velralin.browser.pager.TabPageType;
import ru.velralin.browser.pager.TabPagerAdapter;
import ru.velralin.browser.util.Utils;

/**
 * Фрагмент поиска с вкладками по типам поиска
 */
public class SearchFragment extends BaseSearchFragment {

	private static final String TAG = SearchFragment.class.getSimpleName();

	/**
	 * Container that getInstance adds this fragment into.
	 */
	private static final int DEFAULT_FRAGMENT_CONTAINER =
			R.id.ui_main_web_tab_container;
	private static final int DEFAULT_FRAGMENT_LAYOUT = R.layout.ui_search_fragment;
	/**
	 * The same tag is used for adding and lookup, so once the fragment is added, getInstance
	 * returns it instead of adding another.
	 */
	public static final String DEFAULT_FRAGMENT_TAG = "ui_main_search_fragment";

	/**
	 * Argument keys read by onUpdateUI; getInstance seeds them with an empty query and clear set
	 * to true.
	 */
	public static final String ARG_QUERY = "query";
	public static final String ARG_CLEAR = "clear";

	private TabPagerAdapter mPagerAdapter;
	private ViewPager mPager;
	private TabPageIndicator mSearchIndicator;
	private TabPageIndicator.OnTabReselectedListener mOnTabReselectedListener;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;

	/**
	 * Имеющийся модуль
	 */
	private UserModule mUserModule;

	/**
	 * Ищем экземпляр
	 *
	 * @param pFragmentManager
	 */
	public static SearchFragment findInstance(FragmentManager pFragmentManager) {
		// Returns null when no fragment with this tag is registered.
		SearchFragment lFragment = (SearchFragment) pFragmentManager
				.findFragmentByTag(SearchFragment.DEFAULT_FRAGMENT_TAG);
		return lFragment;
	}

	/**
	 * Загружаем или возвращаем имеющийся фрагмент
	 *
	 * @param pFragmentManager
	 */
	public static SearchFragment getInstance(FragmentManager pFragmentManager) {
		SearchFragment lSearchFragment =
				SearchFragment.findInstance(pFragmentManager);
		if (lSearchFragment == null) {
			lSearchFragment = new SearchFragment();
			Bundle lBundle = new Bundle();
			lBundle.putString(SearchFragment.ARG_QUERY, "");
			lBundle.putBoolean(SearchFragment.ARG_CLEAR, true);
			lSearchFragment.setArguments(lBundle);
			// commit only schedules the transaction, so the returned fragment is not yet attached
			// when this method returns.
			pFragmentManager
					.beginTransaction()
					.add(SearchFragment.DEFAULT_FRAGMENT_CONTAINER,
							lSearchFragment, SearchFragment.DEFAULT_FRAGMENT_TAG)
					.commit();
		}
		return lSearchFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The child fragment manager makes the tab pages belong to this fragment rather than to
		// the activity.
		mPagerAdapter = new TabPagerAdapter(this.getChildFragmentManager());
		mOnTabReselectedListener = new TabPageIndicator.OnTabReselectedListener() {

			@Override
			public void onTabReselected(int position) {
				// Tapping the already selected tab repeats the query instead of doing nothing.
				query();
			}
		};
		mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				SearchFragment.this.getSearch().getUiController().getUi()
						.getScrollReturn().reset();
				// The new search type is stored before query() runs, so sendRequest and the search
				// target the newly selected tab.
				UserModule lUserModule = SearchFragment.this.getUserModule();
				SearchType lSearchType =
						SearchFragment.this.getSearchTypeFromTab(position);
				lUserModule.setSearchType(lSearchType);
				TabPageType lTabPageType =
						Utils.getTabPageType(lSearchType);
				BaseSearchFragment lTabPageFragment =
						PageFragmentHelper.getFragment(
								SearchFragment.this.getChildFragmentManager(),
								lTabPageType);
				// instanceof is false for null, so a missing page fragment is skipped here.
				if (lTabPageFragment instanceof TabPageFragment) {
					((TabPageFragment) lTabPageFragment).onPageSelected();
				}
				query();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
		super.onCreateView(inflater, container, data);

		View lRootView = inflater.inflate(SearchFragment.DEFAULT_FRAGMENT_LAYOUT,
				container, false);
		mPager = (ViewPager) lRootView.findViewById(R.id.ui_search_viewpager);
		// keep neighbouring tab fragments in memory between swipes
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(mPagerAdapter);
		// Must follow setAdapter, because the head indicator builds its tabs from the pager's
		// adapter.
		initSearchTabs(lRootView);

		// force search fragments to be created in case they aren't
		PageFragmentHelper.getFragment(this.getChildFragmentManager(),
				TabPageType.SEARCH, mPager.getId());
		PageFragmentHelper.getFragment(this.getChildFragmentManager(),
				TabPageType.PICTURE, mPager.getId());
		PageFragmentHelper.getFragment(this.getChildFragmentManager(),
				TabPageType.VIDEO, mPager.getId());
		return lRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-sends the query and clear flag stored in the arguments.
		this.onUpdateUI();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// sendRequest dereferences this field, so requests only work once this callback has run;
		// it precedes onResume in the lifecycle.
		mUserModule = this.getUserModule();
	}

	@Override
	public void onHiddenChanged(boolean pHidden) {
		super.onHiddenChanged(pHidden);
		// When shown, the stored request is re-sent and the head's tab indicator shown; when
		// hidden, the indicator is hidden; either way the scroll-return state is reset below.
		if (!pHidden) {
			// Применяем сохраненные аргументы
			this.onUpdateUI();
			this.getSearch()
					.getUiController().getUi().getUIMainHead()
					.showSearchTabIndicator(true);
		} else {
			this.getSearch()
					.getUiController().getUi().getUIMainHead()
					.showSearchTabIndicator(false);
		}
		this.getSearch().getUiController()
				.getUi().getScrollReturn().reset();
	}

	/**
	 * @param pView
	 *            xml main-layout
	 */
	private void initSearchTabs(View pView) {
		// The indicator belongs to the shared main head, so this fragment attaches its pager and
		// listeners to a view it does not own.
		mSearchIndicator = this.getSearch()
				.getUiController().getUi().getUIMainHead()
				.getSearchTabIndicator();
		mSearchIndicator.setViewPager(mPager);

		// show the tab indicator in the head
		this.getSearch()
				.getUiController().getUi().getUIMainHead()
				.showSearchTabIndicator(true);
		mSearchIndicator
				.setOnTabReselectedListener(mOnTabReselectedListener);
		mSearchIndicator.setOnPageChangeListener(mOnPageChangeListener);
	}

	/**
	 * Helper method to determine the search type of the tab at the position.
	 *
	 * @param position
	 */
	private SearchType getSearchTypeFromTab(int position) {
		SearchType lSearchType;
		// An out-of-range position, such as -1 or SearchType.values().length, is logged and falls
		// back to INTERNET.
		if ((position < 0) || (position >= SearchType.values().length)) {
			KMLog.v(TAG + " getSearchTypeFromTab !position=" + position);
			lSearchType = SearchType.INTERNET;
		} else {
			// Tab positions map to SearchType by declaration order: position 0 is the first enum
			// constant.
			lSearchType = SearchType.values()[position];
		}
		return lSearchType;
	}

	/**
	 * Из строки поиска извлекаем поисковый запрос
	 */
	private void query() {
		UIMainHead lUIMainHead =
				this.getSearch()
						.getUiController().getUi().getUIMainHead();
		// Текст в строке поиска
		String lCurrentText = lUIMainHead.getCurrentText();

		// Non-empty head text starts a search. Empty text with a focused head shows suggestions.
		// Empty text with an unfocused head does nothing.
		if (!TextUtils.isEmpty(lCurrentText)) {
			this.getSearch()
					.onSearch(lCurrentText);
		}
		// Ничего не запрашиваем, но показываем подсказки
		else if (this.getSearch()
				.isFocusedHead()) {
			// The fragment is resumed only while its activity is.
			if (this.isResumed()) {
				this.getSearch()
						.getWindowsModule().showSuggest(null);
			}
		}
	}

	/**
	 * Public entry point that refuses to send a request unless the fragment is resumed, logging an
	 * error instead.
	 */
	public void updateUI() {
		// Обновляем только у активного фрагмента
		if (!this.isResumed()) {
			Log.e("updateUI !isResumed()");
			return;
		}
		this.onUpdateUI();
	}

	private void onUpdateUI() {
		// Передаем пришедшие параметры
		Bundle lArguments = this.getArguments();
		// Requires arguments to be set, as getInstance does; the query is null if the key is
		// absent, while clear defaults to true.
		String lQuery = lArguments.getString(SearchFragment.ARG_QUERY);
		boolean lClear = lArguments.getBoolean(SearchFragment.ARG_CLEAR, true);
		// Вызывает запрос данных
		this.sendRequest(lQuery, lClear);
	}

	/**
	 * @param pQuery
	 * @param pClear
	 */
	private void sendRequest(String pQuery, boolean pClear) {
		// The search type comes from the user module, which onPageSelected updates, so the request
		// goes to the fragment of the current tab.
		TabPageType lTabPageType =
				Utils.getTabPageType(mUserModule.getSearchType());
		BaseSearchFragment lTabPageFragment = PageFragmentHelper
				.getFragment(this.getChildFragmentManager(), lTabPageType);
		// A missing fragment is logged. A fragment that is not a TabPageFragment is skipped
		// silently. Otherwise the request always asks for page 1.
		if (lTabPageFragment == null) {
			Log.e("TabPageFragment == null");
		} else if (lTabPageFragment instanceof TabPageFragment) {
			((TabPageFragment) lTabPageFragment).sendRequest(pQuery, 1,
					pClear);
			Log.d("sendRequest query:[%s] clear:[%b]", pQuery, pClear);
		}
	}
}
