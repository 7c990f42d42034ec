/*
 * Parses the HTML or fetches the page with Jsoup and drops non-content tags. It then scores the
 * containers of text blocks and copies the top one into a new document under an h1 of the title.
 * init does all the work, and getDocument and outerHtml only read its result, so before init they
 * see a null document.
 */
package ru.velralin.browser.readability;

import android.webkit.URLUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reduces a page to its readable article: the element that holds the most paragraph text, under
 * the page's title. The source is the page's HTML or, for a network address, the page it names.
 */
public class Readability {

    private final String mSource;
    private Document mDocument;

    public Readability(String source) {
        mSource = source;
    }

    /**
     * Parses the source and keeps only the article. Fetches the page when the source is an
     * address, so it must run off the main thread.
     */
    public void init() {
        Document document;
        if (URLUtil.isNetworkUrl(mSource)) {
            try {
                document = Jsoup.connect(mSource).get();
            } catch (IOException e) {
                // A failed fetch leaves an empty document, so the result is only an empty title
                // heading over an empty body.
                document = Jsoup.parse("");
            }
        } else {
            document = Jsoup.parse(mSource);
        }
        // Removed before scoring, so text in menus, scripts and forms cannot raise a container's
        // score.
        document.select("script, style, noscript, iframe, form, nav, header, footer, aside, object, embed").remove();

        // Every paragraph scores its parent, and half as much its grandparent: one point, one per
        // comma and one per hundred characters up to three.
        Map<Element, Double> scores = new HashMap<Element, Double>();
        Element best = null;
        for (Element p : document.select("p, pre, td")) {
            String text = p.text();
            if (text.length() < 25) {
                continue;
            }
            // Example: a 250-character paragraph with two commas splits into three pieces, so the
            // score is 1 + 3 - 1 + 2 = 5; its parent gains 5 and its grandparent 2.5.
            double score = 1 + text.split(",").length - 1 + Math.min(text.length() / 100, 3);
            Element parent = p.parent();
            if (parent == null) {
                continue;
            }
            best = addScore(scores, parent, score, best);
            if (parent.parent() != null) {
                best = addScore(scores, parent.parent(), score / 2, best);
            }
        }

        Document result = Document.createShell(document.baseUri());
        result.title(document.title());
        result.body().appendElement("h1").text(document.title());
        // With no scored paragraph the whole body is copied; clone leaves the parsed document
        // untouched.
        Element content = best != null ? best : document.body();
        if (content != null) {
            result.body().appendChild(content.clone());
        }
        mDocument = result;
    }

    private static Element addScore(Map<Element, Double> scores, Element element, double score, Element best) {
        Double old = scores.get(element);
        double total = (old == null ? 0 : old) + score;
        scores.put(element, total);
        // Ties keep the earlier best, since only a strictly higher total takes over; grandparent
        // half-scores add to the same running totals.
        return best == null || total > scores.get(best) ? element : best;
    }

    public Document getDocument() {
        return mDocument;
    }

    public String outerHtml() {
        return mDocument.outerHtml();
    }
}
