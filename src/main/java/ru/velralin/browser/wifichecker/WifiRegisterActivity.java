/*
 * Shows a captive-portal sign-in page in a WebView. On API 21+ it requests a Wi-Fi network with
 * internet access and binds the process to it. Subresource requests are filtered through
 * AdBlocker, using the current page as the origin. Each link navigation starts a background portal
 * re-check, and once the network is no longer captive the activity cancels notification 100 and
 * closes. Losing Wi-Fi also closes it, through the network callback on 21+ or a registered
 * receiver below 21. onDestroy undoes the network binding made by requestWifiNetwork.
 */
package ru.velralin.browser.wifichecker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.adblock.AdBlocker;
import core.browser.features.network.CaptivePortalChecker;

import ru.velralin.browser.R;
import ru.velralin.browser.widget.PageProgressView;

public class WifiRegisterActivity extends Activity {

    public WebView webView;
    public PageProgressView progressView;
    public BroadcastReceiver wifiStateReceiver;
    public ConnectivityManager connectivityManager;
    /**
     * Set each time a page starts loading and used as the origin for ad blocking. It stays null
     * until the first page starts.
     */
    public String currentUrl;
    /**
     * Filled in by onAvailable. While it is null on API 21+, the navigation re-check treats the
     * network as not captive.
     */
    public Network network;
    /**
     * Kept only after requestNetwork succeeds, so onDestroy unregisters and unbinds only what was
     * actually registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    @TargetApi(21)
    public final void requestWifiNetwork() {
        // Asks for a Wi-Fi transport that offers internet and is not restricted.
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        try {
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    WifiRegisterActivity.this.network = network;
                    // setProcessDefaultNetwork is the API 21–22 call, and bindProcessToNetwork
                    // replaces it from API 23. Both route the process's network traffic through
                    // this Wi-Fi network.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    } else {
                        connectivityManager.bindProcessToNetwork(network);
                    }
                }

                @Override
                public void onLost(Network network) {
                    // When the requested Wi-Fi network goes away, the sign-in screen closes.
                    finish();
                }
            };
            // requestNetwork can throw SecurityException without the needed permission. In that
            // case the callback is never stored and the activity finishes.
            connectivityManager.requestNetwork(builder.build(), callback);
            networkCallback = callback;
        } catch (SecurityException exception) {
            exception.printStackTrace();
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        webView = findViewById(R.id.activity_wifi_register_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passing 100 fills the bar and hides it.
                updateLoadingProgress(100);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                // Restarting at 5 makes the bar visible as soon as a page begins.
                updateLoadingProgress(5);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Without a known origin page, nothing is blocked.
                if (currentUrl == null) {
                    return null;
                }
                Uri originUri = Uri.parse(currentUrl);
                Uri requestUri = Uri.parse(url);
                if (AdBlocker.INSTANCE.shouldBlock(originUri, requestUri)) {
                    // The blocked resource is answered with the empty response instead of being
                    // fetched.
                    return AdBlocker.EMPTY_RESPONSE;
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The portal check runs off the main thread. Its result reaches onPostExecute on
                // the main thread, and returning false lets the WebView load the URL itself.
                new AsyncTask<Void, Void, Object>() {

                    @Override
                    public Object doInBackground(Void... voids) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            return CaptivePortalChecker.isCaptivePortal(null, null);
                        } else {
                            // On API 21+ a null network counts as not captive, which closes the
                            // screen.
                            return network != null && CaptivePortalChecker.isCaptivePortal(network, null);
                        }
                    }

                    @Override
                    public void onPostExecute(Object isCaptivePortal) {
                        // The result is unboxed as a Boolean. A false result means sign-in is
                        // done, so the notification is cancelled and the activity finishes.
                        if (!(boolean) isCaptivePortal) {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancel(100);
                            finish();
                        }
                    }
                }.execute();
                return false;
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Forwards the request's URL string to the older overload so both API levels share
                // one blocking rule.
                return shouldInterceptRequest(view, request != null ? request.getUrl().toString() : null);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateLoadingProgress(newProgress);
            }
        });
    }

    /**
     * The progress view works on a 0–10000 scale. For example, 45 becomes 45 * 10000 / 100 = 4500.
     * Any value of 100 or more sets 10000 and hides the view.
     */
    public final void updateLoadingProgress(int progress) {
        if (progress >= 100) {
            progressView.setProgress(10000);
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(progress * 10000 / 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Below API 21 the screen closes at once if the active network is not Wi-Fi. finish()
        // takes effect only after onCreate returns, so setup still runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                finish();
            }
        }

        // From API 28, WebView data directories cannot be shared between processes, so a non-main
        // process gets its process name as a suffix. The call throws IllegalStateException if
        // WebView is already in use in this process, and that exception is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            String processName = null;
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }

            if (!getPackageName().equals(processName)) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (IllegalStateException ignored) {

                }
            }
        }

        setContentView(R.layout.activity_wifi_register);
        progressView = findViewById(R.id.activity_wifi_register_progress);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The network is requested before the first page load so the binding can apply as
            // early as possible.
            requestWifiNetwork();
        }

        initWebView();
        webView.loadUrl("http://browser-home.example");

        // Once the ad blocker is ready, post() runs the reload on the UI thread and restarts the
        // progress bar, so the page is fetched again with filtering in place.
        AdBlocker.INSTANCE.initialize(this, () -> {
            webView.post(() -> {
                updateLoadingProgress(5);
                webView.loadUrl("http://browser-home.example");
            });
        });

        // Trying to save network for which user is authorized
        Intent intent = getIntent();
        if (intent != null) {
            String ssid = intent.getStringExtra("ssid");
            if (ssid != null) {
                // Uses the same "TheSettings" file that WiFiBroadcastReceiver reads its switch
                // from.
                SharedPreferences sharedPreferences = getSharedPreferences("TheSettings", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("SHARED_PREFS_WIFI_NETWORK_NAME", ssid).apply();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Below API 21 there is no network callback, so Wi-Fi broadcasts are watched only while
        // the activity is started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            wifiStateReceiver = new WifiStateReceiver();
            registerReceiver(wifiStateReceiver, intentFilter);
        }
    }

    @Override
    public void onStop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The same version condition as onStart guarantees only a registered receiver is
            // unregistered.
            unregisterReceiver(wifiStateReceiver);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistering and binding to null return the process to the default network. This
        // happens only when a callback was registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ConnectivityManager.setProcessDefaultNetwork(null);
            } else {
                connectivityManager.bindProcessToNetwork(null);
            }
        }
        super.onDestroy();
    }

    /**
     * Closes the activity whenever a Wi-Fi broadcast arrives and the active network is missing or
     * not Wi-Fi.
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                finish();
            }
        }

    }

}
