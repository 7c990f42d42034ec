/*
 * Callback through which a page reports its changed params.
 */
package app.main.pager;

import java.util.Map;

public interface ParamsListener {
    void onParamsChanged(Map<String, String> params);
}
