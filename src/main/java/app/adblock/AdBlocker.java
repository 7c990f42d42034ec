/*
 * Decides whether a page's sub-request is blocked, using a rule engine that initialize loads in
 * the background. initialize creates a new AdBlocker2 engine, runs its loadRules on an IO thread
 * and sets state from the result. shouldBlock returns false until state is INITIALIZED, so
 * requests made while rules load all pass. Each shouldBlock call may also change the engine's
 * domains, host and blockedCount.
 */
package app.adblock;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import app.ui.util.ViewUtils;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

import rx.schedulers.Schedulers;

public class AdBlocker {
    public static final AdBlocker INSTANCE = new AdBlocker();

    /**
     * Built once in the static block and shared by every user of this class.
     */
    public static final ByteArrayInputStream EMPTY_STREAM;
    public static final WebResourceResponse EMPTY_RESPONSE;
    
    /**
     * Written from the RxJava subscriber and read by shouldBlock.
     */
    public InitState state = InitState.NOT_INITIALIZED;
    public AdBlocker2 engine;


    static {
        EMPTY_STREAM = new ByteArrayInputStream("".getBytes());
        EMPTY_RESPONSE = new WebResourceResponse("text/plain", "utf-8", EMPTY_STREAM);
    }

    public boolean shouldBlock(final Uri mainPageUri, final Uri requestUri) {
        // The state check also guards engine: engine is unset before initialize, and initialize
        // moves state to IS_INITIALIZING before assigning it.
        if (state != InitState.INITIALIZED || !engine.adsEnabled) return false;

        boolean block = false;
        // The rules apply to requestHost; the allow lists to pageHost.
        String requestHost = requestUri.getHost();
        String path = requestUri.getPath();
        String pageHost = mainPageUri.getHost();

        if (!TextUtils.isEmpty(requestHost) && !TextUtils.isEmpty(pageHost)) {
            String requestSite = engine.stripWww(requestHost);
            String pageSite = engine.stripWww(pageHost);

            // A request to the page's own site is never blocked.
            if (!pageSite.equals(requestSite)) {
                if (engine.isWhitelisted(pageSite)) {
                    // only remembered, the request itself is not blocked
                    engine.host = pageSite;

                } else if (!engine.domains.contains(requestSite)) {
                    // Exact rules are grouped by length, so only one bucket is searched; a
                    // 14-character site looks only in bucket 14, and a missing bucket means no
                    // exact match.
                    HashSet<String> sameLength = engine.rules.domainsByLength.get(requestSite.length());
                    if (sameLength != null && sameLength.contains(requestSite)) {
                        block = true;
                    } else {
                        // Patterns are matched against the request's site joined with its path.
                        String url = ViewUtils.concatTwo(requestSite, path);
                        Iterator<Pattern> iterator = engine.patterns.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().matcher(url).find()) {
                                block = true;
                                break;
                            }
                        }
                    }

                    // Only allowed sites go into domains, so later requests to them skip every
                    // check; blocked sites are matched again each time, and each block adds one to
                    // blockedCount.
                    if (block) engine.blockedCount++;
                    else engine.domains.add(requestSite);
                }
            }
        }
        return block;
    }

    public void initialize(final Context context, final InitCallback callback) {
        state = InitState.IS_INITIALIZING;

        engine = new AdBlocker2(context);
        
        // doOnCompleted runs saveRules after loadRules succeeds and before onCompleted, so the
        // callback runs after the save; with no observeOn, these callbacks run on the IO thread.
        Observable.fromCallable(engine::loadRules).doOnCompleted(engine::saveRules)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callback still runs on failure, so a caller waiting on it is not
                        // left hanging.
                        state = InitState.NOT_INITIALIZED;
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A false result from loadRules leaves blocking off.
                        state = aBoolean ? InitState.INITIALIZED : InitState.NOT_INITIALIZED;
                    }
                });
    }

    public interface InitCallback {
        void onFinished();
    }

    public enum InitState {
        NOT_INITIALIZED,
        IS_INITIALIZING,
        INITIALIZED
        ;
    }

}
