/*
 * Reads an archive XML stream with XmlPullParser and then feeds it to a WebView. readWebArchive
 * fills the main resource and a URL-keyed map of subresources, and loadToWebView loads the main
 * page's HTML. The client from getArchiveReaderClient answers the page's requests from that map
 * and calls onFinished when loading ends. readWebArchive must succeed before loadToWebView, and
 * the client must be on the WebView before loading for subresource requests to reach it.
 */
package ru.velralin.browser.savepages;

import android.util.Base64;
import android.util.Xml;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Shows an XML web archive (what WebView.saveWebArchive writes before API 19) in a WebView: the
 * main resource is loaded under its own URL and the subresources are served from memory.
 */
public abstract class WebArchiveReader {

    private static class Resource {
        String url;
        String mimeType;
        String textEncoding;
        byte[] data;
    }

    private Resource mMainResource;
    private final HashMap<String, Resource> mSubresources = new HashMap<String, Resource>();

    /**
     * Called when the WebView has finished loading the archive's page.
     */
    abstract void onFinished(WebView webView);

    /**
     * Returns true when the archive held a main resource. Every value in the archive is Base64.
     */
    public boolean readWebArchive(InputStream is) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            // Set by a mainResource tag and cleared by subresources, so an ArchiveResource counts
            // as main only inside mainResource; before either tag it counts as a subresource.
            boolean inMain = false;
            Resource resource = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("mainResource")) {
                        inMain = true;
                    } else if (name.equals("subresources")) {
                        inMain = false;
                    } else if (name.equals("ArchiveResource")) {
                        resource = new Resource();
                    } else if (resource != null && (name.equals("url") || name.equals("mimeType")
                            || name.equals("textEncoding") || name.equals("data"))) {
                        // nextText leaves the parser on the field's end tag, so the next() call
                        // below moves past it; a decoding error ends the whole parse through the
                        // catch below.
                        byte[] value = Base64.decode(parser.nextText(), Base64.DEFAULT);
                        if (name.equals("data")) {
                            resource.data = value;
                        } else if (name.equals("url")) {
                            resource.url = new String(value, "UTF-8");
                        } else if (name.equals("mimeType")) {
                            resource.mimeType = new String(value, "UTF-8");
                        } else {
                            resource.textEncoding = new String(value, "UTF-8");
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("ArchiveResource") && resource != null) {
                    // Only the first main ArchiveResource is kept; a later one falls through to
                    // the subresources, where one without url or data is dropped and a repeated
                    // url replaces the earlier entry.
                    if (inMain && mMainResource == null) {
                        mMainResource = resource;
                    } else if (resource.url != null && resource.data != null) {
                        mSubresources.put(resource.url, resource);
                    }
                    resource = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // bad Base64
            e.printStackTrace();
        }
        // Whatever was read before an error is kept, so a truncated archive still loads if its
        // main resource was complete.
        return mMainResource != null && mMainResource.data != null;
    }

    public WebViewArchiveReaderClient getArchiveReaderClient() {
        return new WebViewArchiveReaderClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onFinished(view);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The lookup needs the exact URL string stored in the archive; any other request
                // gets null.
                Resource resource = mSubresources.get(url);
                if (resource == null) {
                    return null;
                }
                // A new stream per request, so the same resource can be served any number of
                // times.
                return new WebResourceResponse(resource.mimeType, resource.textEncoding, new ByteArrayInputStream(resource.data));
            }
        };
    }

    public void loadToWebView(WebView webView) {
        // Needs a successful readWebArchive, because with no main resource this throws
        // NullPointerException; a missing encoding counts as UTF-8.
        String encoding = mMainResource.textEncoding == null ? "UTF-8" : mMainResource.textEncoding;
        String html;
        try {
            html = new String(mMainResource.data, encoding);
        } catch (UnsupportedEncodingException e) {
            encoding = "UTF-8";
            // new String(bytes) uses the platform default charset, which on Android is UTF-8,
            // matching the encoding passed on below.
            html = new String(mMainResource.data);
        }
        // The archive's own URL serves as base and history URL, so relative references in the page
        // resolve against the page's original address.
        webView.loadDataWithBaseURL(mMainResource.url, html, mMainResource.mimeType, encoding, mMainResource.url);
    }
}
