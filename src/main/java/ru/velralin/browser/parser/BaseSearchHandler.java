package ru.velralin.browser.parser;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.parser.BaseHandler;

import java.util.ArrayList;

import org.xml.sax.XMLReader;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.data.BaseResult;

/** Truly abstract family of handlers to search engines XML output. */
abstract class BaseSearchHandler extends BaseHandler {

    /**
     * Shared result list; correction handlers insert at index 0, so a correction, when present,
     * comes before the search results.
     */
    protected ArrayList<BaseRequestResult> mItemsList = new ArrayList<BaseRequestResult>();
    
    @SuppressWarnings("unused")
    BaseSearchHandler() {
        this(null);
    }

    public BaseSearchHandler(XMLReader pXMLReader) {
        super(pXMLReader);
    }

    /**
     * Unchecked cast through Object: the list is declared for BaseRequestResult, so callers get it
     * typed as BaseResult without a copy.
     */
    public ArrayList<BaseResult> getItemsList() {
        return (ArrayList<BaseResult>)((Object) getInternalItemsList());
    }

    private ArrayList<? extends BaseRequestResult> getInternalItemsList() {
        return mItemsList;
    }

    /** Return current result item. */
    protected abstract BaseRequestResult getItem();

    @Override
    public Object getResult() {
        return getItem();
    }


    /**
     * Safe Integer parser.
     * @return int-converted string,
     * or 0 if not correct int string.
     */
    int parseInt(String pValue) {
        // Zero is returned both for the string "0" and for unparsable or null input, so callers
        // cannot tell them apart.
        int result = 0;
        try {
            result = Integer.parseInt(pValue);
        } catch (NumberFormatException e) {
            Log.e(e);
        }
        return result;
    }
}
