/*
 * Declares what the activity offers to the rest of the browser: the search callback, access to the
 * user module, location, windows module and controllers, control of the head bar and search
 * results, content size and the clear-history dialog. It extends IBase, so implementers also
 * supply that interface's members.
 */
package ru.velralin.browser;

import android.location.Location;
import androidx.fragment.app.FragmentActivity;

import com.quarevel.lib.app.IBase;

import ru.velralin.browser.common.UserModule;
import ru.velralin.browser.engine.ActivityController;
import ru.velralin.browser.engine.UiController;
import ru.velralin.browser.ui.UIMainHead;

/**
 * Дополнительный набор функционала в объекте Activity, в качестве утилит
 */
public interface ISearch extends IBase{
    /** Когда происходит нажатие на кнопку Enter/Поиск */
    void onSearch(String query);

    UserModule getUserModule();
    Location getLocation();


    FragmentActivity getActivity();
    IWindows getWindowsModule();

    boolean isFocusedHead();
    void cleanSearchResult();
    void setHeadMode(UIMainHead.HeadMode mode, String string);

	ActivityController getActivityController();

    void createClearHistoryDialog();

    UiController getUiController();

    int getContentHeight();
    int getContentWidth();

    void showActionBarMenu();
}
