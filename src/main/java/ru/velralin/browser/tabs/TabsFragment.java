/*
 * Shows the open web tabs as a horizontal carousel with a page counter and a new-tab button, and
 * passes taps, swipes and closes to the activity's tab model. Carousel position i+1 holds tab i:
 * getCurrentPosition adds one, and the page, remove and dismiss callbacks subtract one before
 * touching the model or the counter. updateCarouselSize derives item sizes from the screen size
 * and runs before the adapter is attached in the carousel's layout callback. A CarouselState
 * singleton flag keeps only one swipe-dismiss active at a time.
 */
package ru.velralin.browser.tabs;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.quarevel.lib.view.ViewUtils;

import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.carousel.CarouselAdapter;
import ru.velralin.browser.carousel.CarouselItemAnimator;
import ru.velralin.browser.carousel.CarouselLayoutManager;
import ru.velralin.browser.carousel.CarouselPageListener;
import ru.velralin.browser.carousel.CarouselRecyclerView;
import ru.velralin.browser.carousel.CarouselRemoveListener;
import ru.velralin.browser.carousel.CarouselSelectionListener;
import ru.velralin.browser.carousel.CarouselState;
import ru.velralin.browser.carousel.CarouselTouchCallback;
import ru.velralin.browser.carousel.CarouselTouchListener;
import ru.velralin.browser.carousel.CarouselTouchScrollListener;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.engine.WebTab;
import ru.velralin.browser.ui.BaseSearchFragment;

public class TabsFragment extends BaseSearchFragment {

	CarouselRecyclerView carousel;
	CarouselAdapter carouselAdapter;
	CarouselLayoutManager carouselLayoutManager;
	CarouselItemAnimator carouselAnimator;
	/**
	 * Touch-aware scroll listener that the carousel's own scroll callback forwards every event to.
	 */
	RecyclerView.OnScrollListener scrollListener;
	View newTabButton;
	/**
	 * Re-fits item sizes on layout; it is registered with a repeat count of 6 after the first
	 * layout and again each time the fragment is shown.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private TextView pagesCountText;
	private TextView currentPageText;
	private View.OnClickListener newTabListener;
	private View rootView;
	private View pagesNumberLayout;

	public static TabsFragment find(FragmentManager fm) {
		return (TabsFragment) fm.findFragmentByTag("tabs_fragment");
	}

	/**
	 * Adds a new fragment to the top container only when none is found by tag.
	 */
	public static TabsFragment findOrCreate(FragmentManager fm) {
		TabsFragment res = find(fm);

		if (res == null) {
			res = new TabsFragment();

			fm.beginTransaction()
					.replace(R.id.ui_main_top_container, res, "tabs_fragment")
					.commit();
		}

		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reacts only to the new-tab button; the search panel is collapsed before the tab opens.
		newTabListener = new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				if (v == newTabButton) {
					getMainActivity().getSearchPanel().collapse();
					getTabsModel().openNewTab();
				}
			}
		};

		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public final void onGlobalLayout() {
				updateCarouselSize();
			}
		};
		getActivity();
		carouselAdapter = new CarouselAdapter();
		// Selection and close arrive from the adapter with an index that is passed straight to the
		// model; a close also notifies the adapter so the carousel drops that item.
		carouselAdapter.selectionListener = new CarouselSelectionListener() {
			@Override
			public final void onTabSelected(final int position) {
				getMainActivity().getSearchPanel().collapse();
				getTabsModel().selectTab(position);
			}


			@Override
			public final void onTabClosed(final int position) {
				getTabsModel().closeTab(position);
				carouselAdapter.notifyTabRemoved(position);
			}
		};
		// Initial tab list; refresh replaces it each time the fragment resumes or is shown.
		carouselAdapter.setTabs(getTabsModel().getWebTabs());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.ui_tabs_fragment, container, false);
		currentPageText = (TextView) rootView.findViewById(R.id.ui_tabs_txt_current_page);
		pagesCountText = (TextView) rootView.findViewById(R.id.ui_tabs_txt_pages_count);
		newTabButton = rootView.findViewById(R.id.ui_tabs_btn_new_tab);
		newTabButton.setOnClickListener(newTabListener);
		pagesNumberLayout = rootView.findViewById(R.id.ui_tabs_pages_number_layout);

		if (rootView != null) {

			carousel = (CarouselRecyclerView)
					rootView.findViewById(R.id.ui_tabs_pages);
			carousel.setHasFixedSize(false);
			carouselLayoutManager = new CarouselLayoutManager(getActivity());
			carouselLayoutManager.recyclerView = carousel;
			// Page positions are carousel positions, so one is subtracted to get the tab index.
			carouselLayoutManager.pageListener = new CarouselPageListener() {
				@Override
				public final void onPageChanged(final int position) {
					updateCounter(position - 1);
				}
			};

			// Sizing runs before the adapter is set, so items are laid out with computed sizes.
			// The selection and scroll then go to the current tab, and layoutListener keeps sizes
			// in step over further layouts.
			ViewUtils.addLayoutListener(carousel, new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public final void onGlobalLayout() {
					updateCarouselSize();

					carousel.setAdapter(carouselAdapter);
					carouselLayoutManager.setSelection(carouselLayoutManager.getSnapPosition());

					carouselLayoutManager.moveToPosition(getCurrentPosition());
					ViewUtils.addRepeatedLayoutListener(carousel, layoutListener, 6);
				}
			});
			carousel.setLayoutManager(carouselLayoutManager);
			carouselAnimator = new CarouselItemAnimator();
			carouselAnimator.removeOffset = -1400;
			// After a removal animation, the counter and the selection follow whatever item now
			// sits at the snap position.
			carouselAnimator.removeListener = new CarouselRemoveListener() {
				@Override
				public final void onRemoved() {
					final int carouselPosition = carouselLayoutManager.getSnapPosition();
					updateCounter(carouselPosition - 1);
					carouselLayoutManager.setSelection(carouselLayoutManager.getSnapPosition());
				}
			};

			carousel.setItemAnimator(carouselAnimator);

			CarouselTouchListener touchListener = new CarouselTouchListener(
					carousel, new CarouselTouchCallback() {
				// Swipe-to-dismiss is allowed only when no other swipe is running, the item is the
				// centred one, no animation is running, and it is neither carousel position 0 nor
				// the last position. On success the shared flag is set, so a second swipe is
				// refused while it stays set.
				@Override
				public final boolean canSwipe(final int index) {
					if (CarouselState.getInstance().swiping) {
						return false;
					}
					if (carouselAdapter != null) {
						if (index != carouselLayoutManager
								.getCenterPosition() || carouselAnimator.isRunning()) {
							return false;
						}
						if (index <= 0 ||
								index >= carouselAdapter.getItemCount() -
										1) {
							return false;
						}
					}
					CarouselState.getInstance().swiping = true;
					return true;
				}

				@Override
				public final void onDismiss(final int[] indexes) {
					// Each dismissed carousel position maps to tab position-1; position 0 has no
					// tab and ends the loop.
					for (int carouselPosition : indexes) {
						if (carouselPosition == 0) {
							return;
						}
						getTabsModel().closeTab(carouselPosition - 1);
						carouselAnimator.removing = false;
						carouselAdapter.notifyTabRemoved(carouselPosition - 1);
					}
					CarouselState.getInstance().swiping = false;
				}
			});
			carousel.setOnTouchListener(touchListener);
			carousel.setSwipeTouchListener(touchListener);


			scrollListener = new
					CarouselTouchScrollListener(touchListener);

			carousel.setOnScrollListener(
					new RecyclerView.OnScrollListener() {
						@Override
						public final void onScrolled(
								final
								RecyclerView recyclerView,
								final int dx,
								final int dy) {
							if (scrollListener !=
									null) {
								scrollListener.onScrolled(
										recyclerView,
										dx, dy);
							}
							final CarouselLayoutManager layoutManager = carouselLayoutManager;

							// horizontal scroll velocity since the previous event
							final long currentTime = System.currentTimeMillis();
							// E.g. dx of 30 px over 10 ms gives 3 px/ms; lastScrollTime is then
							// updated for the next event.
							layoutManager.scrollVelocity = dx /
									(float) (currentTime - layoutManager.lastScrollTime);
							layoutManager.lastScrollTime = currentTime;
							// A scroll starts a snap by dx only when no snap is running and
							// snapping is enabled and possible. Otherwise, resting on the first or
							// last position stops snapping and snaps by 0 to settle there.
							if (!layoutManager.snapping && layoutManager.snapEnabled
									&& layoutManager.canSnap()) {
								layoutManager.snapBy(dx);
							} else {
								final int position = layoutManager.getCenterPosition();
								if (position == 0 ||
										position ==
												layoutManager.getLastPosition()) {
									layoutManager.snapping = false;
									layoutManager.snapBy(0);
								}
							}
						}


						@Override
						public final void onScrollStateChanged(
								final RecyclerView
										recyclerView,
								final int newState) {
							final CarouselLayoutManager layoutManager = carouselLayoutManager;

							// newState 0 is RecyclerView.SCROLL_STATE_IDLE. When a snapping scroll
							// stops, the page listener gets the snap position, e.g. snap position
							// 3 becomes updateCounter(2), which shows 3.
							if (newState == 0 && layoutManager.snapping
									&& layoutManager.pageListener != null) {
								layoutManager.pageListener.onPageChanged(
										layoutManager.getSnapPosition());
							}


							if (scrollListener !=
									null) {
								scrollListener.onScrollStateChanged(
										recyclerView,
										newState);
							}
						}
					});

		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		refresh();
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			refresh();
			// Sizes may change while hidden, so layoutListener is registered again with a repeat
			// count of 6.
			ViewUtils.addRepeatedLayoutListener(carousel, layoutListener, 6);
		}
	}

	public final void refresh() {
		// No-op when not attached. Otherwise it gives the new tab list to the adapter, resizes,
		// takes focus, sets the counter from the current tab, then posts a scroll to that tab's
		// carousel position.
		if (!isAdded()) {
			return;
		}

		carouselAdapter.setTabs(getTabs());

		updateCarouselSize();
		getView().requestFocus();
		updateCounter(getTabs().indexOf(getCurrentTab()));
		scrollToTab(getCurrentPosition());
	}

	final void updateCarouselSize() {
		final int screenWidth = getMainActivity().getScreenWidth();
		final int screenHeight = getMainActivity().getScreenHeight();
		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, where items take half the width;
		// otherwise they take 70%. E.g. 1080 px in portrait gives 756, and 1920 px in landscape
		// gives 960.
		final float width = screenWidth * (getResources().getConfiguration().orientation == 2 ? 0.5f : 0.7f);
		// Height is what remains after the counter row and the new-tab button, e.g. 1920 - 80 -
		// 120 = 1720; before their first layout both views measure 0.
		final int height = screenHeight - pagesNumberLayout.getHeight() - newTabButton.getHeight();
		carouselLayoutManager.itemWidth = (int) width;
		carouselLayoutManager.itemHeight = height;
		carouselLayoutManager.screenWidth = screenWidth;
		carouselAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the total tab count and a 1-based current number, e.g. index 2 of 5 tabs shows 3 and
	 * 5. With no tabs the current number is blank, and an index of -1 shows 0.
	 */
	private void updateCounter(final int position) {
		final int pagesCount = getTabs().size();
		pagesCountText.setText(String.valueOf(pagesCount));
		if (pagesCount > 0) {
			currentPageText.setText(String.valueOf(position + 1));
		} else {
			currentPageText.setText("");
		}
	}

	protected final Tab getTabsModel() {
		return getMainActivity().getTabsModel();
	}

	private List<WebTab> getTabs() {
		return getTabsModel().getWebTabs();
	}

	private WebTab getCurrentTab() {
		return getTabsModel().getCurrentWebTab();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		// The centred position is read before the new layout, so the same item can be restored
		// once sizes change.
		final int oldPosition = carouselLayoutManager.getCenterPosition();

		ViewUtils.addLayoutListener(carousel, new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public final void onGlobalLayout() {
				updateCarouselSize();
				scrollToTab(oldPosition);
			}
		});
	}

	private void scrollToTab(final int realStart) {
		// Posted to the carousel's message queue, so the move runs after the current call returns
		// instead of during it.
		carousel.post(new Runnable() {
			@Override
			public final void run() {
				carouselLayoutManager.moveToPosition(realStart);
			}
		});
	}

	final int getCurrentPosition() {
		// Carousel position of the current tab is its tab index + 1, so a current tab missing from
		// the list (index -1) gives 0.
		return getTabs().indexOf(getCurrentTab()) + 1;
	}

}
