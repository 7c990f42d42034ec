/*
 * Builds markup strings for a search correction notice, choosing the text by CorrectionType and
 * filling in queries from ItemCorrectionData. The result holds font, b, u and br tags and is meant
 * for a renderer that reads that markup.
 */
package ru.velralin.browser.common;

import ru.velralin.browser.R;
import ru.velralin.browser.data.CorrectionType;
import ru.velralin.browser.data.ItemCorrectionData;
import ru.velralin.browser.util.Res;

public class CorrectionHelper {

    /**
     * A null type throws on the switch, and data must be non-null for the three named cases; any
     * other type returns an empty string.
     */
    public static String getCorrection(CorrectionType type, ItemCorrectionData data) {
        String correction;
        switch (type) {
            case MANUAL:
                // A label followed by the suggested query, quoted, bold, underlined and in blue.
                correction = "<font color=\"black\">" + Res.getString(R.string.correction) + "</font>" +
                        " <font color=\"#007afb\"><u><b>\"" + data.getOfferToFixRequest() + "\"</b></u></font>";
                break;
            case AUTOMATIC_REVERSABLE:
                // Two lines split by br: the original request in bold black, then the incorrect
                // request as blue underlined text.
                correction = "<font color=\"black\">" + Res.getString(R.string.correction_shows_the_results_of) + "</font>" +
                        " <font color=\"black\"><b>\"" + data.getOriginalRequest() + "\"</b></font>" +
                        "<br>" + "<font color=\"black\">" + Res.getString(R.string.correction_display_results_original_request) +
                        "</font>" + " <font color=\"#007afb\"><u><b>\"" + data.getIncorrectRequest() + "\"</b></u></font>";
                break;
            case AUTOMATIC_NON_REVERSABLE:
                // Same first line as above; the second line puts the incorrect request in bold
                // black between two resource strings, with no blue underline.
                correction = "<font color=\"black\">" + Res.getString(R.string.correction_shows_the_results_of) + "</font>" +
                        " <font color=\"black\"><b>\"" + data.getOriginalRequest() + "\"</b></font>" +
                        "<br>" + "<font color=\"black\">" + Res.getString(R.string.is_empty_results_original_request_start) +
                        "</font>" +
                        " <font color=\"black\"><b> \"" + data.getIncorrectRequest() + "\"</b></font>" +
                        "<font color=\"black\"> " + Res.getString(R.string.is_empty_results_original_request_end) +
                        "</font>" +
                        " <font color=\"black\"><b>";
                break;
            default:
                correction = "";
                break;
        }

        return correction;
    }

}
