package ru.velralin.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevel.lib.app.IBase;
import com.viewpagerindicator.TabPageIndicator;

import ru.velralin.browser.ISearch;
import ru.velralin.browser.IWindows;
import ru.velralin.browser.R;
import ru.velralin.browser.engine.NullController;
import ru.velralin.browser.ui.head.PageProgressView;
import ru.velralin.browser.ui.head.SearchInputView;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.engine.UrlUtils;
import ru.velralin.browser.safesurf.TypeSiteSecurity;
import ru.velralin.browser.savepages.SaveWebPageManager;
import ru.velralin.browser.statistics.SputnikStatsConst;
import app.browser.core.DeviceUtils;
import ru.velralin.browser.voicerecognizer.VoiceRecognizeCaller;

/**
 * Класс для работы с "шапкой" главного активити
 */

public class UIMainHead extends Handler implements SearchInputView.SearchStateListener, SearchInputView.SearchInputListener, View.OnFocusChangeListener, TextWatcher {

	/** Режим отображения "шапки" */
	public enum HeadMode {
		/** Режим просмотра полученного из параметров */
		TITLE,
		/** Режим редактирования */
		EDIT
	}

	/** Сообщение для хендлера */
	private static final int MSG_QUERY = 0;
	/** Максимальное значение прогресса загрузки */
	private static final int PROGRESS_MAX = 100;

	/** текущий режим отображения */	
	private HeadMode mMode;
	/** родитель для всех прочих View */
	private View mRoot;
	/** слушатель событий */
	private View.OnClickListener mButtonListener;
	/** ссылка на главное активности */
	private ISearch mSearch;
	/** TextView для режима просмотра */
	private TextView mSearchTitle;
	/** Контейнер для режима редактирования */
	private View mSearchEditLayout;
	/** Контейнер фона для инкогнито-режима */
	private View mIncognitoBG;
	/** последнее поступление в менеджер событий для генерации подсказок */
	private String mLastString;
	/** признак - идет ли сейчас загрузка страницы */
	private boolean mInLoad;
	/** Кнопка остановки загрузки или обновления страницы */
	private ImageButton mStopButton;
	/** Кнопка для записи голосового запроса */
	private ImageButton mVoiceInputButton;
	/** Кнопка для отображения меню */ 
	private ImageButton mBtnMore;
	/** Кнопка для возврата назад/закрытия окон */
	private ImageButton mBtnBack;
	/** Табулятор для порталов */
	private TabPageIndicator mSearchTabIndicator;
	/** Родительский контейнер для табулятора */
	private View mSearchTabIndicatorLayout;
	/** Центральное поле ввода. Используется в режиме редактирования */
	private SearchInputView mSearchInputView;
	/** Прогрессбар в режиме загрузки странички */
	private PageProgressView mProgress;
	/** Кнопка с иконкой замка для странички с валидным SSL сертификатом */
	private ImageView mLockIcon;
	/** признак, что кнопка находится в режиме остановки, а не обновления */
	private boolean isStopState;
	/** иконка остановки текущей операции */
	private Drawable mStopDrawable;
	/** иконка обновления текущей страницы */
	private Drawable mRefreshDrawable;
	/** уровень логотипа для детского режима */
	private int mChildLogoLevel;
	/** уровень логотипа для стандартного режима */
	private int mDefaultLogoLevel;
	/** включен ли детский режим */
	private boolean mChildModeOn;
	/** последний тип безопасности */
	private TypeSiteSecurity mLastSecurityType;
	
	/**
	 * Конструктор
	 * @param pSearch ссылка на главное активити для вызова методов, не требующих выделения в отдельный интерфейс
	 * @param pRoot контейнер для всех View
	 */
	public UIMainHead(ISearch pSearch, View pRoot) {
		mSearch = pSearch;
		mRoot = pRoot;
		mButtonListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// This single button both stops a running load and reloads when idle; mInLoad
				// decides which.
				if (v == mStopButton) {
					if (isInLoad()) {
						mSearch.getUiController().stopLoading();
					} else {
						// remove focus from search box if there is one
						final Tab currentTab = mSearch.getUiController().getCurrentTab();
						if (null == currentTab) {
							return;
						}
						WebView web = currentTab.getWebView();
						if (null != web) {
							// Editing is ended before the reload, so the reload's title update is
							// not blocked by isEditingUrl.
							stopEditingUrl();
							currentTab.setOpenLinkType(SputnikStatsConst.StatsOpenLinkType.RELOAD);
							web.reload();
						}
					}				
				} else if (v == mVoiceInputButton) {
					// start input command dialog
					Activity activity = mSearch.getActivity();
					Intent speakCommandIntent = VoiceRecognizeCaller.getSpeakIntent(activity.getApplicationContext(), null);
					if (speakCommandIntent != null)
					{
						// The voice result comes back to the activity's onActivityResult with
						// request code 5.
						activity.startActivityForResult(speakCommandIntent, 5);
					}
				} else if (v == mBtnMore) {
					((IBase) mSearch.getActivity()).getInputModule().getInputMethodManager().hideSoftInputFromWindow(mSearchEditLayout.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
					mSearch.showActionBarMenu();

				} else if (v == mBtnBack) {
					// The back button acts only if the UI did not consume back itself. In web
					// state it loads the home page; otherwise the windows module steps back.
					if (!mSearch.getUiController().getUi().onBackKey()) {
						IWindows windows = mSearch.getWindowsModule();
						boolean isWebState = windows.isWebState();
						if (isWebState) {
							final Tab tab = mSearch.getUiController().getCurrentTab();
							if (tab != null) {
								tab.loadUrl("sputnik://home", null);
							}							
						} else {
							windows.onBackState();
						}
					}
				}
			}	
		};	
		initView(mRoot);
		// The head starts in edit mode, so the search field is visible from construction.
		setMode(HeadMode.EDIT);
	}

	/**
	 * Инициализация элементов экрана
	 * @param pRoot контейнер с View
	 */
	private void initView(View pRoot) {
		View root = pRoot;
		Resources r = mSearch.getActivity().getResources();
		mStopDrawable = r.getDrawable(R.drawable.img_head_stop);
		mRefreshDrawable = r.getDrawable(R.drawable.img_head_refresh);
		mSearchTitle = (TextView)root.findViewById(R.id.ui_head_title);
		mSearchEditLayout = root.findViewById(R.id.ui_head_search_edit);

		mStopButton = (ImageButton) mSearchEditLayout.findViewById(R.id.common_search_delete_btn);
		mStopButton.setOnClickListener(mButtonListener);

		mVoiceInputButton = (ImageButton) mSearchEditLayout.findViewById(R.id.common_search_voice_input_btn);
		mVoiceInputButton.setOnClickListener(mButtonListener);

		mBtnBack = (ImageButton) root.findViewById(R.id.ui_head_back_btn);
		mBtnBack.setOnClickListener(mButtonListener);

		mBtnMore = (ImageButton) root.findViewById(R.id.ui_head_more_btn);	
		mBtnMore.setOnClickListener(mButtonListener);

		mProgress = (PageProgressView)root.findViewById(R.id.ui_head_progress);

		mLockIcon = (ImageView)root.findViewById(R.id.common_search_lock);

		mSearchInputView = (SearchInputView) mSearchEditLayout.findViewById(R.id.common_search_edit);
		mSearchInputView.setSearchInputListener(this);
		mSearchInputView.setSearchStateListener(this);
		mSearchInputView.setOnFocusChangeListener(this);
		mSearchInputView.addTextChangedListener(this);
		mSearchInputView.setOnDragListener(new View.OnDragListener() {
			
			@Override
			public boolean onDrag(View v, DragEvent event) {
				final int action = event.getAction();
	            // Drag-enter is refused, but a drop returns true, so dropped content is accepted
	            // as handled here rather than inserted by default.
	            switch(action) {
	            case DragEvent.ACTION_DRAG_ENTERED:
	            	return false;
	            case DragEvent.ACTION_DROP:
	            	return true;
	            }
				return false;
			}
		});		

		mSearchTabIndicator = (TabPageIndicator)root.findViewById(R.id.ui_head_tab_indicator);	
		mSearchTabIndicatorLayout = root.findViewById(R.id.ui_head_tab_indicator_layout);

		mIncognitoBG = pRoot.findViewById(R.id.ui_main_head_search_layout);
	}

	 /**
	  * обработчик закрытия поиска
	  */
	public void onDismiss() {
		stopSuggestQuery();
	}

	/**
	 * обработчик завершения ввода запроса. Вызывает поиск
	 */		
	public void onAction(String text, String extra, String source) {
		// Focus is moved to the web view before reading the text, so the input field leaves edit
		// mode before the search starts.
		stopEditingUrl();
		// hack for remove empty space from query in input field.
		String newString = mSearchInputView.getText().toString().replaceAll("^\\s+", ""); 
		mSearch.onSearch(newString);
		stopSuggestQuery();
	}	
	
	/**
	 * Обработчик изменения внешнего вида строки поиска
	 * @param state  новое состояние
	 */
	public void onStateChanged(int state) {
		switch (state) {		
			case 0: {
				mStopButton.setVisibility(View.VISIBLE);
				mVoiceInputButton.setVisibility(View.GONE);
				Tab tab = mSearch.getUiController().getCurrentTab();
				// In state 0 the stop/refresh button is hidden on the home page, because there is
				// nothing to reload there. This dereferences the current tab without a null check.
				if (UrlUtils.isHomePageUrl(tab.getUrl())) {
					mStopButton.setVisibility(View.GONE);
				}
				break;
			}
			// States 1 and 2 behave the same: the stop button is hidden, and the voice button is
			// shown only if speech recognition is available on the device.
			case 1: {
				mStopButton.setVisibility(View.GONE);
				boolean present = DeviceUtils.isVoiceInputAvailable(mSearch.getActivity().getApplicationContext());
				if (present)
				{
					mVoiceInputButton.setVisibility(View.VISIBLE);
				}
				else
				{
					mVoiceInputButton.setVisibility(View.GONE);
				}
				break;
			}
			case 2: {
				mStopButton.setVisibility(View.GONE);
				boolean present = DeviceUtils.isVoiceInputAvailable(mSearch.getActivity().getApplicationContext());
				if (present)
				{
					mVoiceInputButton.setVisibility(View.VISIBLE);
				}
				else
				{
					mVoiceInputButton.setVisibility(View.GONE);
				}
				break;
			}
		} 
	}

	/**
	 * Обработчик изменения фокуса
	 * @param view связанный с фокусом View 
	 * @param hasFocus появление или потеря фокуса
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (view == mSearchInputView) {
			if (hasFocus) {
				mSearchInputView.selectAll();
			}					
		}					
		// needsUpdate is called here only for its effect on SearchInputView state when focus is
		// lost outside touch mode; its result is read again on the next line.
		if (!hasFocus && !view.isInTouchMode()) {
			mSearchInputView.needsUpdate();
		}
		// Suggestions and the keyboard are dismissed only when the field has lost focus and no
		// update is pending. An empty field then falls back to showing the current tab's URL.
		if (!hasFocus && !mSearchInputView.needsUpdate()) {
			stopSuggestQuery();
			mSearch.getWindowsModule().hideSuggest();
			mSearchInputView.hideIME();
			
			if (mSearchInputView.getText().length() == 0) {
				final Tab currentTab = mSearch.getUiController().getCurrentTab();
				if (null != currentTab) {
					setDisplayTitle(currentTab.getUrl(), true);
				}
			}
		}
		// The pending-update flag is cleared on every focus change, so it can affect only the one
		// call that checked it.
		mSearchInputView.clearNeedsUpdate();
	}

	/**
	 * Установка заголовка для показа
	 * @param tag заголовок
	 * @param updateUrl не менять заголовок, если поле ввода в фокусе
	 */
	public void setDisplayTitle(CharSequence tag, boolean updateUrl) {
		// With updateUrl true, the field is left alone while the user is editing, so page events
		// cannot overwrite typed text. With updateUrl false, the text is always replaced.
		if (!updateUrl || !isEditingUrl()) {
			// The raw value is kept as the view tag, while the visible text is the URL recovered
			// from a saved-page file name and then reduced to its query form.
			mSearchInputView.setTag(tag);
			if (null != tag) {
				final String url = SaveWebPageManager.getInstance().findUrlFromFileName(tag.toString());
				tag = UrlUtils.getQueryFromUrl(url);
				mSearchInputView.setText(tag);
			}
			// The cursor is moved to the start so the beginning of a long address is visible.
			mSearchInputView.setSelection(0);
		}
	}

	/**
	 * Получение View для всего головного блока
	 * @return ссылка на View
	 */
	public View getView() {
		return mRoot;
	}
	
	/**
	 * Задает заголовок
	 * @param pTitle заголовок
	 */
	public void setHeadTitle(String pTitle) {
		mSearchTitle.setText(pTitle);	
	}

	/**
	 * Переключает режим отображения головного блока
	 * @param pMode новый режим
	 */	
	public void setMode(HeadMode pMode) {
		mMode = pMode;
		switch (pMode) {
			case TITLE: {
				mSearchTitle.setVisibility(View.VISIBLE);
				mSearchEditLayout.setVisibility(View.GONE);
				break;
			}
			case EDIT: {
				mSearchTitle.setVisibility(View.GONE);
				mSearchEditLayout.setVisibility(View.VISIBLE);
				break;					
			}
		}
	}	
	
	/**
	 * получение признака, есть ли фокус у центрального поля ввода
	 * @return признак, есть ли фокус у центрального поля ввода
	 */
	public boolean isFocused() {
		return mSearchInputView.isFocused();
	}
	
	/**
	 * обновление состояния прогрессбара и иконки рефреша
	 * @param newProgress новое значение прогресса
	 */
	public void setProgress(int newProgress) {
		// Any value of 100 or more ends the load: the bar is forced full, hidden, and the stop
		// button switches back through onProgressStopped.
		if (newProgress >= PROGRESS_MAX) {
			mProgress.setProgress(10000);
			mProgress.setVisibility(View.GONE);
			mInLoad = false;
			onProgressStopped();
		} else {
			// onProgressStarted fires only on the first value below 100 after an idle state, so
			// repeated progress updates do not keep resetting the button icon.
			if (!mInLoad) {
				mProgress.setVisibility(View.VISIBLE);
				mInLoad = true;
				onProgressStarted();
			}
			// Progress arrives as a percentage and is scaled to the progress view's range of
			// 10000, so 37 becomes 370000 / 100 = 3700. Multiplying before dividing keeps the full
			// precision; for values under 100 the product cannot overflow.
			mProgress.setProgress(newProgress * 10000 / 100);
		}
	}
	
	/**
	 * признак, идет ли загрузка
	 * @return признак, идет ли загрузка
	 */
	public boolean isInLoad() {
		return mInLoad;
	}
	
	/**
	 * Установка иконки безопасности
	 * @param d иконка
	 */
	public void setLock(Drawable d) {
		if(mLockIcon != null) {				
			if(d == null) {
				mLockIcon.setVisibility(View.GONE); 
			}else {
				mLockIcon.setImageDrawable(d);
				mLockIcon.setVisibility(View.VISIBLE); 
			}
		}		
	}
	
	/**
	 * Запускает хендлер для отрисовки подсказок
	 * @param msg сообщение
	 */
	private void sendSuggestQuery(String msg) {
		// Only one suggest request is pending at a time: an earlier query still waiting is
		// dropped, so fast typing sends only the latest text to showSuggest.
		removeMessages(MSG_QUERY);
		Message m = obtainMessage(MSG_QUERY, msg);
		// The 1 ms delay posts the query to this handler's queue instead of showing suggestions
		// inside the text-change callback.
		sendMessageDelayed(m, 1);
		mSearch.getUserModule().setMissSuggest(false);
	}
	
	/**
	 * убирает подсказки
	 */
	private void stopSuggestQuery() {
		// Removing MSG_QUERY cancels any suggest request that has not yet reached handleMessage;
		// the user module is flagged so the suggestion is counted as missed.
		removeMessages(MSG_QUERY);
		mSearch.getUserModule().setMissSuggest(true);
	}	
	
	/**
	 * начало показа подсказок
	 */
	@Override
	public void handleMessage(Message msg) {
		// msg.obj is always a String here, because sendSuggestQuery is the only place that posts
		// MSG_QUERY.
		String query = (String) msg.obj;
		mSearch.getWindowsModule().showSuggest(query);
	}	
	
	/**
	 * признак, идет ли сейчас изменение текста центрального поля ввода
	 * @return признак, идет ли сейчас изменение текста центрального поля ввода
	 */
	public boolean isEditingUrl() {
		return mSearchInputView.hasFocus();
	}
	
	/**
	 * вызывается на начале загрузки страницы
	 */
	public void onProgressStarted() {
		mStopButton.setImageDrawable(mStopDrawable);
		isStopState = true;
		mStopButton.setVisibility(View.VISIBLE);
		mVoiceInputButton.setVisibility(View.GONE);
	}

	/**
	 * вызывается на завершении загрузки страницы
	 */
	public void onProgressStopped() {
		// With a NullController there is no real UI controller, so the button is not touched.
		if (mSearch.getActivityController() instanceof NullController) {
			return;
		}
		final Tab tab = mSearch.getUiController().getCurrentTab();
		// After a load, the refresh icon is shown only for a real page; on the home page, or with
		// no tab, the button is hidden instead.
		if (tab != null && !UrlUtils.isHomePageUrl(tab.getUrl())) {
			mStopButton.setImageDrawable(mRefreshDrawable);
			isStopState = false;
		} else {
			mStopButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Завершение редактирования адреса браузера
	 */
	private void stopEditingUrl() {
		WebView webView = mSearch.getUiController().getCurrentTopWebView();
		if (webView != null) {
			// The web view takes focus first so that clearing focus from the field does not hand
			// it to another input.
			webView.requestFocus();
		}
		mSearchInputView.clearFocus();
	}

	/**
	 * @return текст в строке поиска
	 */	
	public String getCurrentText() {
		return mSearchInputView.getText().toString();
	}
	
	/**
	 * перед изменением текста не надо ничего делать
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * при изменении текста нужно обновить список подсказок.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Suggestions are requested only while the field has focus, so text set from code (for
		// example setDisplayTitle while unfocused) does not open the suggest list. Comparing with
		// mLastString skips updates that repeat the last query.
		if (!TextUtils.equals(mLastString, s) && mSearchInputView.hasFocus()) {
			// hack for remove empty space from query in input field.
			String newString = s.toString().replaceAll("^\\s+", "");			
			mLastString = newString;
			sendSuggestQuery(newString);
		}
	}
	
	/**
	 * после изменения текста ничего не делаем
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * @return табулятор порталов
	 */
	public TabPageIndicator getSearchTabIndicator() {
		return mSearchTabIndicator;
	}
	/**
	 * показ или скрытие таб-хоста
	 * @param isShow признак, надо ли показывать
	 */
	public void showSearchTabIndicator(boolean isShow) {
		int visibility = isShow? View.VISIBLE : View.GONE;
		mSearchTabIndicatorLayout.setVisibility(visibility);
	}
	
	/**
	 * Установка иконки логотипа в зависимости от типа безопасности
	 * @param mode тип безопасности
	 * @param childMode включен ли детский режим
	 */
	public void setSafeMode(TypeSiteSecurity mode, boolean childMode) {
		mLastSecurityType = mode;
		mChildModeOn = childMode;
		// Child mode overrides the security state: the child logo level is shown whatever the site
		// type is.
		if (childMode) {
			mBtnBack.setImageLevel(mChildLogoLevel);
			return;
		}
		int level;
		// UNWANTED, ILLEGAL and DANGER sites share image level 1 on the back/logo button; every
		// other type restores the default level for the current style. A null mode with child mode
		// off would throw here.
		switch (mode) {
		case UNWANTED :
		case ILLEGAL:
		case DANGER:
			level = 1;
			break;
		default :
			resetLogo();
			return;
		}
		mBtnBack.setImageLevel(level);
	}
	
	/**
	 * Сброс на исходную иконку логотипа
	 */
	private void resetLogo() {
		mBtnBack.setImageLevel(mDefaultLogoLevel);
	}
	
	/**
	 * Установка стиля интерфейса шапки Sputnik Browser
	 * 
	 * @param isIncognitoModeOn
	 *            Признак инкогнито
	 */
	public void updateStyle(boolean isIncognitoModeOn, boolean isStartPage) {
		ResourceProxy resources;
		if (isIncognitoModeOn) {
			if (isStartPage) {
				resources = RESOURCES_INCOGNITO_START_PAGE;
			} else {
				resources = RESOURCES_INCOGNITO_WEB_PAGE;
			}
		} else {
			if (isStartPage) {
				resources = RESOURCES_BASIC_START_PAGE;
			} else {
				resources = RESOURCES_BASIC_WEB_PAGE;
			}
		}
		applyStyle(resources);
	}
	
	/**
	 * Применение стиля к интерфейсу шапки Sputnik Browser
	 * 
	 * @param pResources Набор ресурсов для применения
	 */
	private void applyStyle(ResourceProxy pResources) {
		final Resources res = mRoot.getContext().getResources();
		mIncognitoBG.setBackgroundResource(pResources.backgroundColorResource);
		mSearchTabIndicator.setBackgroundResource(pResources.backgroundColorResource);
		mSearchEditLayout.setBackgroundResource(pResources.edittextBackgroundResource);

		mSearchInputView.setTextColor(res.getColor(pResources.textColorResource));
		mSearchTitle.setTextColor(res.getColor(pResources.textColorResource));

		mBtnMore.setImageResource(pResources.moreButtonResource);
		mVoiceInputButton.setImageResource(pResources.voiceButtonResource);

		// Stop and refresh drawables are replaced per style, but the button keeps its current
		// image until the next progress start or stop.
		mRefreshDrawable = res.getDrawable(pResources.refreshButtonResource);
		mStopDrawable = res.getDrawable(pResources.stopButtonResource);

		mDefaultLogoLevel = pResources.logoDefaultLevel;
		mChildLogoLevel = pResources.logoChildLevel;

		// The logo levels depend on the style, so the last security state is applied again with
		// the new levels.
		if (mLastSecurityType == null && !mChildModeOn) {
			resetLogo();
		} else {
			setSafeMode(mLastSecurityType, mChildModeOn);
		}

	}

	/**
	 * Класс-контейнер для сбора различных ресурсов Drawable, Color и дргуих, которые необходимо просто менять на
	 * view без обработки.
	 * 
	 */
	private static final class ResourceProxy {
		int backgroundColorResource;
		int edittextBackgroundResource;
		int textColorResource;
		int moreButtonResource;
		int voiceButtonResource;
		int refreshButtonResource;
		int stopButtonResource;
		int logoDefaultLevel;
		int logoChildLevel;

		public ResourceProxy(int backgroundColorResource, int edittextBackgroundResource, int textColorResource,
				int moreButtonResource, int voiceButtonResource, int refreshButtonResource, int stopButtonResource,
				int logoDefaultLevel, int logoChildLevel) {
			this.backgroundColorResource = backgroundColorResource;
			this.edittextBackgroundResource = edittextBackgroundResource;
			this.textColorResource = textColorResource;
			this.moreButtonResource = moreButtonResource;
			this.voiceButtonResource = voiceButtonResource;
			this.refreshButtonResource = refreshButtonResource;
			this.stopButtonResource = stopButtonResource;
			this.logoDefaultLevel = logoDefaultLevel;
			this.logoChildLevel = logoChildLevel;
		}
	}

	/**
	 * The last two arguments are the default and child logo image levels for this style.
	 */
	private static final ResourceProxy RESOURCES_BASIC_WEB_PAGE = new ResourceProxy(R.color.head_opaque_color,
			R.drawable.img_head_search, R.color.head_search_text, R.drawable.img_rollbutton,
			R.drawable.img_head_micro, R.drawable.img_head_refresh, R.drawable.img_head_stop, 0, 2);

	private static final ResourceProxy RESOURCES_BASIC_START_PAGE = new ResourceProxy(
			R.color.head_transparent_color, R.color.kmlib_white, R.color.head_search_text,
			R.drawable.img_rollbutton_incognito, R.drawable.img_head_micro, R.drawable.img_head_refresh,
			R.drawable.img_head_stop, 4, 4);

	private static final ResourceProxy RESOURCES_INCOGNITO_WEB_PAGE = new ResourceProxy(
			R.drawable.img_navbar_incognito, R.drawable.img_head_search_incognito, R.color.head_search_text_incognito,
			R.drawable.img_rollbutton_incognito, R.drawable.img_head_micro_white, R.drawable.img_head_refresh_white,
			R.drawable.img_head_stop_white, 4, 2);

	private static final ResourceProxy RESOURCES_INCOGNITO_START_PAGE = new ResourceProxy(
			R.color.head_transparent_color, R.color.kmlib_white, R.color.head_search_text,
			R.drawable.img_rollbutton_incognito, R.drawable.img_head_micro, R.drawable.img_head_refresh,
			R.drawable.img_head_stop_white, 4, 4);
}
