/*
 * Drives the floating button and its drag-out panel. A touch becomes a tap if released in place,
 * or starts a drag once it moves past the touch slop or is held for 750 ms; the presenter then
 * starts a system drag and shows the panel. The panel's four action items receive drag events,
 * highlight while hovered, and run their action when the button is dropped on them. When the drag
 * ends, the panel animates away and the button is restored.
 */
package app.panel.view;

import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.browser.core.Tab;
import app.browser.core.TabCreator;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserScreen;
import app.main.style.UrlUtils;
import app.panel.presenter.FloatingPanelPresenter;
import app.panel.settings.FloatingPanelPrefs;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.slide.SlideBase;
import app.slide.SlideBehavior;
import app.slide.SlideDirection;
import app.slide.SlideItemList;
import app.util.BrowserUtils;

import ru.velralin.browser.R;

public class FloatingPanelView implements FloatingPanelHost, View.OnDragListener, View.OnTouchListener {

    /**
     * True from a touch down until the touch turns into a tap, a move-drag or a long-press drag.
     * Each path clears it first, so only one of them fires.
     */
    public boolean isPressed = false;
    public float downX, downY;
    public int touchSlop = 0;
    public final Handler handler = new Handler();
    /**
     * Runs after a 750 ms hold, clearing the pressed state and starting the drag.
     */
    public Runnable longPressRunnable = this::resetPressed;
    /**
     * Set by the presenter once the system accepts a drag and cleared when the drag ends. Every
     * listening view gets the end event, and this flag makes the cleanup run once per drag.
     */
    public boolean dragging = false;
    public FloatingPanelPresenter presenter;

    public View panelContainer;
    public View floatingButton;
    public View floatingIconSmall;
    public View floatingIcon;

    public TextView galleryCount;

    public Animation showAnimation;
    public Animation hideAnimation;

    public View root;

    public FloatingPanelView(FloatingPanelPresenter presenter, View rootView, SlideItemList items) {
        this.presenter = presenter;
        root = rootView;
        panelContainer = root.findViewById(R.id.control_panel_container);
        floatingButton = root.findViewById(R.id.control_panel_floating_button);
        floatingIconSmall = root.findViewById(R.id.control_panel_floating_button_icon_small);
        floatingIcon = root.findViewById(R.id.control_panel_floating_button_icon);
        galleryCount = (TextView) root.findViewById(R.id.control_panel_gallery);
        View shareLink = root.findViewById(R.id.control_panel_share_link);
        View closeTab = root.findViewById(R.id.control_panel_close_tab);
        View addTab = root.findViewById(R.id.control_panel_add_tab);
        View galleryItem = root.findViewById(R.id.control_panel_gallery_item);

        // The button and all four action items share this drag listener, but only the button
        // receives touches.
        floatingButton.setOnDragListener(this);
        shareLink.setOnDragListener(this);
        closeTab.setOnDragListener(this);
        addTab.setOnDragListener(this);
        galleryItem.setOnDragListener(this);
        floatingButton.setOnTouchListener(this);

        // Touch slop in pixels for this display; movement within it still counts as a press.
        touchSlop = ViewConfiguration.get(floatingButton.getContext()).getScaledTouchSlop();

        showAnimation = AnimationUtils.loadAnimation(panelContainer.getContext(), R.anim.floating_panel_show);
        hideAnimation = AnimationUtils.loadAnimation(panelContainer.getContext(), R.anim.floating_panel_hide);
        final FloatingPanelAnimationListener animationListener = new FloatingPanelAnimationListener(this);
        showAnimation.setAnimationListener(animationListener);
        hideAnimation.setAnimationListener(animationListener);

        // Adds a bottom slide behaviour attached to the root to the shared slide list.
        final SlideBase slide = new SlideBehavior(SlideDirection.BOTTOM);
        slide.attachView(root, null);
        items.addItem(slide);
    }

    /**
     * Long-press path: it does the same reset as a move-drag, then starts the drag.
     */
    public final void resetPressed() {
        isPressed = false;
        floatingButton.setPressed(false);
        presenter.beginDrag();
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        FloatingPanelPrefs prefs;
        int action = dragEvent.getAction();
        // Action items highlight while the drag shadow is over them and clear on exit or when the
        // drag ends. The button itself never highlights.
        if (view.getId() != R.id.control_panel_floating_button) {
            if (action == DragEvent.ACTION_DRAG_ENTERED) {
                view.setPressed(true);
            } else if (action == DragEvent.ACTION_DRAG_EXITED || action == DragEvent.ACTION_DRAG_ENDED) {
                view.setPressed(false);
            }
        }
        if (action == DragEvent.ACTION_DRAG_ENDED) {
            if (dragging) {
                dragging = false;
                panelContainer.startAnimation(hideAnimation);
                floatingIcon.setVisibility(View.GONE);
                floatingIconSmall.setVisibility(View.VISIBLE);
                floatingButton.setAlpha(1f);
            }
        } else if (action == DragEvent.ACTION_DROP) {
            // A drop is handled by target id, and a drop on the button itself does nothing.
            switch (view.getId()) {
                case R.id.control_panel_close_tab:
                    prefs = (FloatingPanelPrefs) presenter.prefs;
                    Analytics.logEvent(AnalyticsEvent.BUTTON_CLOSE_TAB);
                    // Closes the tab at the tab manager's current index.
                    prefs.host.closeTab(prefs.host.getTabManager().currentIndex);
                    break;
                case R.id.control_panel_gallery_item:
                    prefs = (FloatingPanelPrefs) presenter.prefs;
                    Analytics.logEvent(AnalyticsEvent.BUTTON_TABS_MODE);
                    ((BrowserController) ((BrowserScreen) prefs.host.getScreen()).getHost()).showTabs();
                    break;
                case R.id.control_panel_share_link:
                    prefs = (FloatingPanelPrefs) presenter.prefs;
                    Analytics.logEvent(AnalyticsEvent.BUTTON_SHARE);
                    FragmentActivity activity = prefs.host.getActivity();
                    Tab tab = prefs.host.getCurrentTab();
                    // Shares the current tab's address, or a fixed address when there is no tab or
                    // the tab shows the start page.
                    BrowserUtils.shareText(activity, (tab == null || UrlUtils.isStartPage(tab)) ? "http://browser.example" : tab.getUrl(), "");
                    break;
                case R.id.control_panel_add_tab:
                    prefs = (FloatingPanelPrefs) presenter.prefs;
                    Analytics.logEvent(AnalyticsEvent.BUTTON_CREATE_NEW_TAB);
                    TabCreator.TabCreateRequest builder = prefs.host.newTabRequest();
                    // The new tab is brought to the front and opens on the start page.
                    builder.foreground = true;
                    builder.setLoadStartPage(true);
                    builder.create();
                    break;
                default:{}
            }
        }
        // Returning true for every event keeps each view receiving the rest of the drag, including
        // the drop and end events.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                floatingButton.setPressed(true);
                isPressed = true;
                // Remembers where the press began and schedules the long press. The scheduled
                // runnable is removed if the touch becomes a move-drag or a tap.
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                handler.postDelayed(longPressRunnable, 750L);
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = downX - motionEvent.getX();
                float y = downY - motionEvent.getY();
                // Uses the larger distance on either axis. With a touch slop of 16, a move from
                // (10,10) to (15,30) gives max(5, 20) = 20, which is over 16 and starts a drag.
                if (Math.max(Math.abs(x), Math.abs(y)) > touchSlop && isPressed) {
                    isPressed = false;
                    floatingButton.setPressed(false);
                    handler.removeCallbacks(longPressRunnable);
                    presenter.beginDrag();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release that still counts as pressed is a tap, which is passed to the host.
                // After a drag has begun, isPressed is false and the release is ignored.
                if (isPressed) {
                    floatingButton.setPressed(false);
                    isPressed = false;
                    handler.removeCallbacks(longPressRunnable);
                    ((FloatingPanelPrefs) presenter.prefs).host.onFloatingButtonTap();
                    return true;
                }
                return true;
            // Other actions are not consumed.
            default:
                return false;
        }
    }
}
