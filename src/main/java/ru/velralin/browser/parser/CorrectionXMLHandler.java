/*
 * Gathers spell-correction data from search XML and turns it into one correction result at the
 * head of the item list. endElement records the correction text, the incorrect query, the original
 * query and the previous-results-empty flag as their elements close. The closing X-Params element
 * copies whatever has been seen so far into a single ItemCorrectionData. At endDocument that item
 * is classified and put at index 0 of mItemsList, or left out when there is neither a correction
 * nor both query strings. Values read after X-Params still steer the classification but are not
 * copied into the item.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.util.StringUtil;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.CorrectionType;
import ru.velralin.browser.data.ItemCorrectionData;

/** Family of XML handlers that produces correction results. */
abstract class CorrectionXMLHandler extends BaseSearchHandler {
    // Correction items
    /** Parsed correction string from XML. */
    private String mCorrectionString;
    
    /** Correction item to return to client. */
    private ItemCorrectionData mCorrectionItem;
    
    /** wrong request string from response */
    private String mIncorrectString;
    
    /**
     * origin request string from response
     */
    private String mOriginalRequestString;
    
    /**
     * Stays false unless a non-empty perlPreviousQueryReslultsAreEmpty element reads exactly 1
     * after quotes are cropped; it picks between the two automatic correction types.
     */
    private boolean mPreviuosResultsEmpty = false;

    CorrectionXMLHandler() {
    }

    CorrectionXMLHandler(XMLReader pXMLReader) {
        super(pXMLReader);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Only correction is matched case-sensitively; the other tag names ignore case. An empty
        // element leaves the earlier value in place.
        if (localName.equals("correction")) {
            if (!isEmptyCurrentValue()) {
                mCorrectionString = getTrimmedCurrentValue();
            }
        } else if (localName.equalsIgnoreCase("perlIncorrect")) {
            if (!isEmptyCurrentValue()) {
                mIncorrectString = StringUtil.cropQuotes(getTrimmedCurrentValue());
            }
        } else if (localName.equalsIgnoreCase("perlQueryStr")) {
            if (!isEmptyCurrentValue()) {
                mOriginalRequestString = StringUtil.cropQuotes(getTrimmedCurrentValue());
            }
        } else if(localName.equalsIgnoreCase("perlPreviousQueryReslultsAreEmpty")){
            if(!isEmptyCurrentValue()){
                mPreviuosResultsEmpty = StringUtil.cropQuotes(getTrimmedCurrentValue()).equalsIgnoreCase("1");
            }
        }else if (localName.equalsIgnoreCase("X-Params")) {
            // The item is created only here, so a response without X-Params never yields a
            // correction result, because endDocument skips a null item.
            obtainManualCorrectionItem();
            mCorrectionItem.setOfferToFixRequest(mCorrectionString);
            mCorrectionItem.setIncorrectRequest(mIncorrectString);
            mCorrectionItem.setOriginalRequest(mOriginalRequestString);
            mCorrectionItem.setPreviousQueryReslultsIsEmpty(mPreviuosResultsEmpty);
        }
    }

    /** Creates the correction item if needed and marks it as manual. */
    private void obtainManualCorrectionItem() {
        if (mCorrectionItem == null) {
            mCorrectionItem = new ItemCorrectionData();
        }
        // MANUAL is provisional; endDocument sets the final type.
        mCorrectionItem.setCorrectionType(CorrectionType.MANUAL);
    }

    @Override
    public void endDocument() {
        // Example: with an empty correction, perlIncorrect and perlQueryStr both present and the
        // flag 1, the type is AUTOMATIC_NON_REVERSABLE; with the flag missing or 0 it is
        // AUTOMATIC_REVERSABLE; if either query string is missing, the item is never added.
        if(mCorrectionItem != null) {
            if(mCorrectionString != null && mCorrectionString.length()>0 ) {
                mCorrectionItem.setCorrectionType(CorrectionType.MANUAL);
                setCorrectionItem(mCorrectionItem);
            } else if(mIncorrectString != null && !mIncorrectString.isEmpty() && mOriginalRequestString != null && !mOriginalRequestString.isEmpty()) {
                if(mPreviuosResultsEmpty){
                    mCorrectionItem.setCorrectionType(CorrectionType.AUTOMATIC_NON_REVERSABLE);
                }
                else {
                    mCorrectionItem.setCorrectionType(CorrectionType.AUTOMATIC_REVERSABLE);
                }
                setCorrectionItem(mCorrectionItem);
            }
        }
    }
        /** Place or replace correction data on top of all. */
    protected void setCorrectionItem(BaseRequestResult correctionItem) {
        // An existing correction at index 0 is replaced, so repeated calls keep only one;
        // otherwise the new one goes in front, e.g. [A, B] becomes [C, A, B]. The cast assumes
        // every stored item is a BaseResult.
        if (!mItemsList.isEmpty() && ((BaseResult) mItemsList.get(0)).getType() == BaseResult.Type.CORRECTION) {
            mItemsList.set(0, correctionItem); // FIXME на 0 индексе
                                                // могут быть и сайты
        } else {
            mItemsList.add(0, correctionItem);
        }
    }
}
