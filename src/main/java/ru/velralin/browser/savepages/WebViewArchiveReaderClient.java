/*
 * Callbacks for a finished page load and for supplying a response in place of a resource request.
 */
package ru.velralin.browser.savepages;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebViewArchiveReaderClient{
	public void onPageFinished(WebView view, String url);
	public WebResourceResponse shouldInterceptRequest(WebView view, String url);
}
