/*
 * Operations a head holder offers for counters, colors, theme, button states, search enabling and
 * visibility.
 */
package app.ui.head;

import ui.toolbar.theme.Theme2;

public interface HeadView {

    void setMediaCount(int count);

    void setBackgroundColor(int color);

    void applyTheme(Theme2 theme);

    void refreshButtons();

    void setTabsCount(int count);

    void refreshVisibility();

    void setSearchEnabled(boolean enabled);
}
