/*
 * Turns a change in vertical scroll position into a delta, positive when the content moves back
 * toward the top (t below oldt), and negative when it scrolls down.
 */
package ru.velralin.browser.scrollreturn;

public class WebViewReturnHelper {

    private int scroll;

    public int getScroll(int t, int oldt) {
        // Negative positions from overscroll count as 0; for example, t -30 with oldt 20 gives
        // -20, not -50.
        if (t < 0) t = 0;
        int dif = oldt - t;
        // Small upward movements are ignored.
        if (dif > 0 && dif < 10) dif = 0;
        return dif;
    }

    public int getScroll(int t, int oldt, int slopUp, int slopDown) {
        if (t == oldt) return 0;
        // The accumulator is cleared right after being read, so the result is just oldt - t; for
        // example, oldt 300 and t 250 give 50.
        scroll += oldt - t;
        int result = scroll;
        scroll = 0;
        return result;
    }

    public void finishScroll() {
        scroll = 0;
    }
}
