/*
 * Turns an AppCompatEditText into the head bar's address and search field, keeping a three-step
 * SearchState and mirroring it into a HeadPresenter. Focus sets NORMAL, HIGHLIGHTED or EDITED. The
 * first text change moves HIGHLIGHTED to EDITED, and a touch on selected text sets EDITED. A
 * change is pushed to the presenter only when the presenter's own searchState differs, followed by
 * refreshHeadState. Editor actions, Escape and Back are routed to the presenter's submitQuery,
 * fireBackListener or handleBack.
 */
package ru.velralin.browser.ui.head;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.BrowserUtils;

import app.ui.head.HeadPresenter;

public class SearchInputView extends AppCompatEditText
		implements TextView.OnEditorActionListener, TextWatcher {

	/**
	 * These interfaces are empty, and each listener field is cast to HeadPresenter before use, so
	 * an object stored in them must be a HeadPresenter or the cast throws ClassCastException.
	 */
	public interface KeyboardListener {
	}

	public interface SearchStateListener {
	}

	public interface SearchInputListener {
	}

	/**
	 * Возможные состояня поиска.
	 */
	public enum SearchState {
		/**
		 * Отображение URL.
		 */
		STATE_NORMAL,
		/**
		 * Выделенный URL.
		 */
		STATE_HIGHLIGHTED,
		/**
		 * Изменён текст URL.
		 */
		STATE_EDITED;
	}

	/**
	 * Состояние виджета.
	 */
	public SearchState state;

	public SearchInputListener searchInputListener;
	public SearchStateListener searchStateListener;
	public KeyboardListener keyboardListener;

	public boolean ignoreTextChanges;
	public boolean needsUpdate;

	public SearchInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SearchInputView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Every action id submits the current text with source "browser-type". If the text is
		// empty, performSearch fires the back listener instead.
		performSearch(getText().toString(), null, "browser-type");
		return true;
	}

	@Override
	public void onFocusChanged(boolean focused,
								  final int direction,
								  Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		// Focused with a selection gives HIGHLIGHTED, focused without one gives EDITED, and
		// unfocused gives NORMAL.
		final SearchState newState = focused ?
				hasSelection() ?
						SearchState.STATE_HIGHLIGHTED : SearchState.STATE_EDITED :
				SearchState.STATE_NORMAL;

		// The new state is applied only when this posted runnable runs, so getState still returns
		// the old value right after focus changes.
		post(new Runnable() {
			@Override
			public void run() {
				state = newState;
				// Skipping the update when the presenter already holds newState avoids a redundant
				// refreshHeadState.
				if (searchStateListener != null && ((HeadPresenter) searchStateListener).searchState != newState) {
					((HeadPresenter) searchStateListener).searchState = newState;
					((HeadPresenter) searchStateListener).refreshHeadState();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ESCAPE && !isInTouchMode()) {
			// Escape cancels the input
			performSearch(null, null, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// On Back release, super still sees the key, then the presenter's handleBack runs and the
		// event is consumed. keyboardListener must be set by then, or the call fails.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			super.onKeyPreIme(keyCode, event);
			((HeadPresenter) keyboardListener).handleBack();
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only HIGHLIGHTED changes here. The field becomes EDITED even when no state listener is
		// set, because the early return comes after the assignment.
		if (SearchState.STATE_HIGHLIGHTED == state) {
			state = SearchState.STATE_EDITED;
			if (searchStateListener == null) {
				return;
			}
			if (((HeadPresenter) searchStateListener).searchState != SearchState.STATE_EDITED) {
				((HeadPresenter) searchStateListener).searchState = SearchState.STATE_EDITED;
				((HeadPresenter) searchStateListener).refreshHeadState();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean result = super.onTextContextMenuItem(id);
		// The keyboard is shown only after super has pasted the text.
		if (id == android.R.id.paste) {
			BrowserUtils.showKeyboard(this);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Selection is read before super handles the touch, because that handling can move the
		// cursor and clear the selection.
		boolean hasSelection = hasSelection();
		boolean result = super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && hasSelection) {
			// A touch on selected text switches the widget to the edited state.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					state = SearchState.STATE_EDITED;
					// Runs 100 ms after the touch and sets EDITED whatever the state was,
					// notifying the presenter only if its state differs.
					if (searchStateListener == null ||
							((HeadPresenter) searchStateListener).searchState == SearchState.STATE_EDITED) {
						return;
					}
					((HeadPresenter) searchStateListener).searchState = SearchState.STATE_EDITED;
					((HeadPresenter) searchStateListener).refreshHeadState();
				}
			}, 100);
		}
		return result;
	}

	@Override
	public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
		// scrolling to the requested rectangle is disabled
		return false;
	}

	public SearchState getState() {
		return state;
	}

	/**
	 * Whether the shown text waits to be replaced by the page's address.
	 */
	public boolean needsUpdate() {
		return needsUpdate;
	}

	public void clearNeedsUpdate() {
		needsUpdate = false;
	}

	public void hideIME() {
		BrowserUtils.hideKeyboardFromEditText(this);
	}

	public void setSearchInputListener(SearchInputListener searchInputListener) {
		this.searchInputListener = searchInputListener;
	}

	public void setSearchStateListener(SearchStateListener searchStateListener) {
		this.searchStateListener = searchStateListener;
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	public final void initView() {
		ignoreTextChanges = false;
		state = SearchState.STATE_NORMAL;
		setOnEditorActionListener(this);
		// Focusing selects all text, which is what lets onFocusChanged report HIGHLIGHTED.
		setSelectAllOnFocus(true);
		addTextChangedListener(this);
	}

	public final void performSearch(String query, String url, final String source) {
		ignoreTextChanges = true;

		// TextUtils.isEmpty treats null and "" alike, so Escape (null query) and an empty editor
		// action both take the back path.
		if (TextUtils.isEmpty(query)) {
			((HeadPresenter) searchInputListener).fireBackListener();
		} else {
			((HeadPresenter) searchInputListener).submitQuery(query, null, source);
		}

		// The keyboard is hidden after either branch.
		BrowserUtils.hideKeyboardFromEditText(this);
	}
}
