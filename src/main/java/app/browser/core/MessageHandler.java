/*
 * Dispatches browser messages by their what code to the host activity: opening a url, exiting,
 * acting on a context-menu choice for a page link, image or text, and releasing the wake lock
 * while stopping tab loads. Context-menu messages carry the link, title and image src in the data
 * bundle, the chosen menu item in arg1, and a map holding the source web view in obj.
 */
package app.browser.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;

import app.download.db.DownloadRequest;
import app.analytics.ClickSource;

import ru.velralin.browser.R;

public class MessageHandler extends Handler {

    public final BrowserActivity host;

    public MessageHandler(BrowserActivity host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                host.openUrl((String) msg.obj, false);
                break;
            case 1002:
                host.exit();
                break;
            case 102:
                //handle context menu action on page content
                String link = (String) msg.getData().get("url");
                String text = (String) msg.getData().get("title");
                String imageSrc = (String) msg.getData().get("src");
                // An empty link falls back to the image src, so an image without a link still has
                // a target; a null link is not replaced, and the message is then ignored.
                if ("".equals(link)) link = imageSrc;

                if (!TextUtils.isEmpty(link) && msg.obj instanceof HashMap) {
                    HashMap<?, ?> focusNodeMap = (HashMap<?, ?>) msg.obj;
                    WebView view = (WebView) focusNodeMap.get("webview");

                    // Choices made in a web view that is no longer the host's current one are
                    // dropped, so the action cannot land on a tab the user has left.
                    if (host.getWebView() != view) return;

                    Tab tab = null;

                    switch (msg.arg1) {
                        // Both open-tab choices make the current tab the parent, so the new tab is
                        // inserted right after it and linked as its child; they differ only in
                        // whether it is selected.
                        case R.id.open_newtab_context_menu_id: {
                            tab = host.tabManager.currentTab();
                            TabCreator.TabCreateRequest request = host.newTabRequest();
                            request.url = link;
                            request.tab = tab;
                            request.foreground = true;
                            request.openedFromLink = true;
                            request.source = ClickSource.LINK;
                            request.create();
                            break;
                        }

                        case R.id.open_background_tab_context_menu_id: {
                            tab = host.tabManager.currentTab();
                            TabCreator.TabCreateRequest request = host.newTabRequest();
                            request.url = link;
                            request.tab = tab;
                            request.foreground = false;
                            request.openedFromLink = true;
                            request.source = ClickSource.LINK;
                            request.create();
                            break;
                        }

                        case R.id.copy_link_context_menu_id:
                            BrowserActivity.copyToClipboard(host, link);
                            break;
                        case R.id.download_context_menu_id:
                            // Downloads with the web view's own user agent; no content disposition
                            // or mime type is known here.
                            host.downloadHandler.startDownload(host.activity, new DownloadRequest(link, view.getSettings().getUserAgentString(), null, null, null));
                            break;
                        case R.id.view_image_context_menu_id:
                            // Opens the image src itself, not the link, even when both are set.
                            host.openUrl(imageSrc, false);
                            break;
                        case R.id.select_text_menu_id:
                            // Copies the title value from the data bundle.
                            BrowserActivity.copyToClipboard(host, text);
                            break;
                    }
                }
                break;

            case 107: {
                // Acts only while the wake lock is held: it releases the lock and stops loading in
                // the main and sub web views of every tab.
                if (host.wakeLock != null && host.wakeLock.isHeld()) {
                    host.wakeLock.release();
                    for (Tab tab : host.tabManager.tabs) {
                        if (tab.webView != null) tab.webView.stopLoading();
                        if (tab.subWebView != null) tab.subWebView.stopLoading();
                    }
                }
                break;
            }
        }
    }
}
