/*
 * Contract for news items that can report a link through getLink.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo;

public interface INewsData {
    String getLink();
}
