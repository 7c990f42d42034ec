/*
 * Clickable span that searches for its stored action when tapped; setLinkParam must be called
 * before any click.
 */
package ru.velralin.browser.util.span;

import android.view.View;

import ru.velralin.browser.ISearch;

public class UrlClickableSpan extends TouchableSpan {
    private ISearch mSearch;
    private String mAction;

    public void setLinkParam(final ISearch pSearch, final String pAction) {
        mSearch = pSearch;
        mAction = pAction;
    }

    @Override
    public void onClick(View widget) {
        mSearch.onSearch(mAction);
    }
}
