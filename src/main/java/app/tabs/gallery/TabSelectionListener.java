/*
 * Routes card taps from the gallery adapter to the tabs controller, dropping any tap while a
 * transition or item animation is running. A close passes the position to closeTab. A selection
 * marks that tab selected in the tab manager, then starts the zoom-out transition for the same
 * position.
 */
package app.tabs.gallery;

import app.tabs.data.TabItemRepository;
import app.tabs.ui.TabsController;

public class TabSelectionListener implements TabsGalleryAdapter.TabEventListener {
    public final TabsFragment fragment;

    public TabSelectionListener(TabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabClosed(int position) {
        TabsFragment fragment = this.fragment;
        if (fragment.isAnimating()) {
            return;
        }
        TabsController controller = (TabsController) fragment.presenter;
        controller.closeTab(position);
    }

    @Override
    public void onTabSelected(int position) {
        TabsFragment fragment = this.fragment;
        if (fragment.isAnimating()) {
            return;
        }
        TabsController controller = (TabsController) fragment.presenter;
        ((TabItemRepository) controller.repository).manager.selectTab(position);
        ((TabsFragment) controller.view).scroller.animateOut(position);
    }
}
