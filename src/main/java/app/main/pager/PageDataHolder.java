package app.main.pager;

import java.util.Map;

/**
 * Interface for Fragments to be used inside (@link MainPagerAdapter)
 */

public interface PageDataHolder {
    /**
     * Provides parameters to restore (or config - tab) current item
     * @param params may be null
     */
    void setParams(Map<String, String> params);

    /**
     * Requests fragment's current state
     */
    Map<String, String> getParams();

    /**
     * Registers the listener of parameter changes
     */
    void setParamsListener(ParamsListener paramsListener);
}
