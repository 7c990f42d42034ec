/*
 * Lazily created singleton that passes search requests to RequestTaskManager along with one shared
 * background listener. That listener parses the response stream as XML into BaseResult items,
 * trims the shown URL of video and internet results, and checks connectivity through the
 * application context.
 */
package ru.velralin.browser.common;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.BaseRequestTask;
import com.quarevel.lib.loader.ConnectionChecker;
import com.quarevel.lib.manager.RequestTaskManager;
import com.quarevel.lib.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.InputSource;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.parser.XMLPareser;

public class Requester {

    /*
     * Class variables
     */

    private static Requester INSTANCE;

    /*
     * Background Listener
     */

    private final BaseRequestTask.OnBackgroundWorkListener backgroundListener = new BaseRequestTask.OnBackgroundWorkListener() {

        // Runs on the task's background side; maxItems goes straight to the parser to cap the
        // result count.
        @Override
        public ArrayList<? extends BaseRequestResult> onParseData(InputStream is, int resultType, int maxItems) {
            XMLPareser parser = new XMLPareser();
            ArrayList<BaseResult> resultsArray = null;

            // A resultType of -100 or lower skips parsing, and the method returns null.
            if (resultType > -100) {
                resultsArray = parser.parseXML(resultType, new InputSource(is), maxItems);
            }

            if (resultsArray != null) {
                for (BaseResult baseResult : resultsArray) {

                    // Only VIDEO and INTERNET results have their shown URL replaced with the
                    // output of StringUtil.getURLPathOREmpty; other types keep theirs.
                    if (baseResult.getType() == BaseResult.Type.VIDEO || baseResult.getType() == BaseResult.Type.INTERNET) {
                        baseResult.setShownURL(StringUtil.getURLPathOREmpty(baseResult.getShownURL()));
                    }
                }

                return resultsArray;
            }

            return resultsArray;
        }

        @Override
        public void doMoreOnBackground(ArrayList<? extends BaseRequestResult> results) {
        }

        @Override
        public boolean isConnectionAvailable() {
            return ConnectionChecker.isOnline(KMApplication.getAppContext());
        }
    };

    /*
     * Getter/Setter
     */

    public static Requester getInstance() {
        // Created on the first call; later calls return the same instance.
        if (INSTANCE == null)
            INSTANCE = new Requester();

        return INSTANCE;
    }

    /*
     * Constructor
     */

    private Requester() {

    }

    /*
     * Public Methods
     */

    public BaseRequestTask execute(
            String url, int resultType, int maxResults,
            BaseRequestTask.OnFinishExecutionListener listener) {

        Log.d("Requester url:[%s] type:[%d] max:[%s]", url, resultType, maxResults);

        // Returns the manager's task; the finish listener receives the results parsed by
        // backgroundListener.
        return RequestTaskManager.get().executeRequestTask(
                url, resultType, maxResults,
                listener, backgroundListener
                );
    }

}
