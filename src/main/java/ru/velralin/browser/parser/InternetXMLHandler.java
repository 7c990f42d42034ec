/*
 * Parses internet search XML into plain web results plus widget results. Result elements under a
 * kmsearch with qid internet become ItemInternetData in mItemsList, up to a count limit. A
 * response element with a known type, or a kmsearch with qid job or news, makes the shared
 * XMLReader send events to a dedicated widget sub-handler. When a sub-handler finishes,
 * onSubHandlerFinished collects its result into mPreviewItemsList. Once superWidgetList finishes,
 * only the previews whose widget type that list names are moved into mItemsList, so widget blocks
 * must come before superWidgetList to appear. Correction handling runs through the superclass
 * calls.
 */
package ru.velralin.browser.parser;

import android.text.TextUtils;

import com.quarevel.lib.loader.parser.ParseUtil;
import com.quarevel.lib.logger.KMLog;
import com.quarevel.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.common.SuperWidgetType;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.ItemInternetData;
import ru.velralin.browser.data.WidgetHealthData;
import ru.velralin.browser.data.WidgetNewsData;
import ru.velralin.browser.data.WidgetWorkData;

class InternetXMLHandler extends CorrectionXMLHandler {
    private ItemInternetData item;
    /**
     * Limit taken from the constructor. endElement stops handling elements once itemsParsed
     * reaches itemsToParse + 1, so with count 10 at most 11 titled results are added.
     */
    private int itemsToParse;
    private int itemsParsed;
    /**
     * currentType and currentQid remember which sub-handler took over, so onSubHandlerFinished
     * knows whose result to collect; each is set back to null once its result is taken.
     */
    private String currentType;
    private String currentQid;
    private String currentVersion;

    private WidgetWeatherHandler mWeatherHandler;
    private WidgetFinanceHandler mFinanceHandler;
    private WidgetMyHomeHandler mMyHomeHandler;
    private WidgetWorkListHandler mWorkListHandler;
    private WidgetNewsListHandler mNewsListHandler;
    private WidgetHealthListHandler mHealthListHandler;
    private WidgetGovernmentHandler mGovernmentHandler;
    private WidgetWikipersonHandler mWikipersonHandler;
    private WidgetMovieHandler mMovieHandler;
    private WidgetGosuslugiHandler mGosuslugiHandler;
    private SuperWidgetListHandler mSuperWidgetListHandler;
    private WidgetRussiaHandler mWidgetRussiaHandler;

    /**
     * Widget results wait here until superWidgetList finishes and filters them into mItemsList;
     * anything that finishes after that stays only here.
     */
    protected ArrayList<BaseResult> mPreviewItemsList;

    InternetXMLHandler(int count, XMLReader pXMLReader) {
        super(pXMLReader);

        this.itemsToParse = count;

        mWeatherHandler = new WidgetWeatherHandler(pXMLReader);
        // The tag given to each sub-handler is the pTag that onSubHandlerFinished compares:
        // response for type-based widgets, kmsearch for job and news.
        mWeatherHandler.setReturnHandler(this, "response");

        mFinanceHandler = new WidgetFinanceHandler(pXMLReader);
        mFinanceHandler.setReturnHandler(this, "response");

        mMyHomeHandler = new WidgetMyHomeHandler(pXMLReader);
        mMyHomeHandler.setReturnHandler(this, "response");

        mWorkListHandler = new WidgetWorkListHandler(pXMLReader, 2);
        mWorkListHandler.setReturnHandler(this, "kmsearch");

        mNewsListHandler = new WidgetNewsListHandler(pXMLReader, 3);
        mNewsListHandler.setReturnHandler(this, "kmsearch");

        mHealthListHandler = new WidgetHealthListHandler(pXMLReader, 4);
        mHealthListHandler.setReturnHandler(this, "response");

        mGovernmentHandler = new WidgetGovernmentHandler(pXMLReader);
        mGovernmentHandler.setReturnHandler(this, "response");

        mWikipersonHandler = new WidgetWikipersonHandler(pXMLReader);
        mWikipersonHandler.setReturnHandler(this, "response");

        mMovieHandler = new WidgetMovieHandler(pXMLReader);
        mMovieHandler.setReturnHandler(this, "response");

        mGosuslugiHandler = new WidgetGosuslugiHandler(pXMLReader);
        mGosuslugiHandler.setReturnHandler(this, "response");

        mSuperWidgetListHandler = new SuperWidgetListHandler(pXMLReader);
        // Unlike the others, this handler is never switched to in startElement. It is tied to the
        // superWidgetList tag here and handled under that tag in onSubHandlerFinished.
        registerSubHandlerWithTag("superWidgetList", mSuperWidgetListHandler);

        mWidgetRussiaHandler = new WidgetRussiaHandler(pXMLReader);
        mWidgetRussiaHandler.setReturnHandler(this, "response");

        mPreviewItemsList = new ArrayList<BaseResult>();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Text is reset at each opening tag except those ParseUtil.isFormatTag accepts, so the
        // value of a text element starts empty.
        if (!ParseUtil.isFormatTag(mCurrentValue, localName)) {
            clearCurrentValue();
        }

        // A response whose type is missing or unknown keeps this handler in charge. Each
        // sub-handler is reset before it takes over, because one instance is reused for every
        // block of its type.
        if (localName.equals("response")) {
            currentType = attributes.getValue("type");
            if (currentType != null) {
                if (currentType.equalsIgnoreCase("weather")) {
                    mWeatherHandler.reset();
                    mXMLReader.setContentHandler(mWeatherHandler);
                } else if (currentType.equalsIgnoreCase("currency")) {
                    mFinanceHandler.reset();
                    mXMLReader.setContentHandler(mFinanceHandler);
                } else if (currentType.equalsIgnoreCase("myhouse")) {
                    mMyHomeHandler.reset();
                    mXMLReader.setContentHandler(mMyHomeHandler);
                } else if (currentType.equalsIgnoreCase("governmentpersons")) {
                    mGovernmentHandler.reset();
                    mXMLReader.setContentHandler(mGovernmentHandler);
                } else if (currentType.equalsIgnoreCase("wikipersons")) {
                    mWikipersonHandler.reset();
                    mXMLReader.setContentHandler(mWikipersonHandler);
                } else if (currentType.equalsIgnoreCase("mdb")) {
                    mMovieHandler.reset();
                    mXMLReader.setContentHandler(mMovieHandler);
                } else if (currentType.equalsIgnoreCase("gosuslugi")) {
                    mGosuslugiHandler.reset();
                    mXMLReader.setContentHandler(mGosuslugiHandler);
                } else if (currentType.equalsIgnoreCase("comfortablerussia")) {
                    mWidgetRussiaHandler.reset();
                    mXMLReader.setContentHandler(mWidgetRussiaHandler);
                } else if (currentType.equalsIgnoreCase("drugassortment")) {
                    mHealthListHandler.reset();
                    mXMLReader.setContentHandler(mHealthListHandler);
                }
            }
        } else if (localName.equalsIgnoreCase("kmsearch")) {
            // qid is read with the namespace-aware getValue(uri, ...), unlike type above. job and
            // news hand over to list handlers; any other qid, such as internet, stays here and is
            // kept in currentQid for the result check below.
            currentQid = attributes.getValue(uri, "qid");
            if (currentQid != null) {
                if (currentQid.equalsIgnoreCase("job")) {
                    mWorkListHandler.reset();
                    mXMLReader.setContentHandler(mWorkListHandler);
                } else if (currentQid.equalsIgnoreCase("news")) {
                    mNewsListHandler.reset();
                    mXMLReader.setContentHandler(mNewsListHandler);
                }
            }
        } else if (localName.equalsIgnoreCase("result") && currentQid != null && currentQid.equalsIgnoreCase("internet")) {
            // FIXME нормальное условие
            item = new ItemInternetData();
            // A new item starts only for a result under qid internet; results under other qids
            // create no item, and their text is ignored.
            clearCurrentValue();
        } else if (ParseUtil.isFormatTag(mCurrentValue, localName)) {
        } else if (itemsParsed >= itemsToParse + 1) {
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("document")) {
        } else if (itemsParsed >= itemsToParse + 1) {
            // This early return also skips the text clearing at the end of the method.
            return;
        } else if (item != null) { // FIXME score items (like
                                    // baseSearchHandler)
            if (ParseUtil.isFormatTag(mCurrentValue, localName)) {
            } else if (localName.equalsIgnoreCase("url")) {
                item.setURL(getTrimmedCurrentValue());
            } else if (localName.equalsIgnoreCase("url-show")) {
                // The shown URL goes through StringUtil.getURLPathOREmpty rather than being stored
                // raw.
                String shownUrl = StringUtil.getURLPathOREmpty(getTrimmedCurrentValue());
                item.setShownURL(shownUrl);
            } else if (localName.equalsIgnoreCase("title-show")) {
                item.setTitle(getTrimmedCurrentValue());
            } else if (localName.equalsIgnoreCase("snippet")) {
                item.setSnippet(getTrimmedCurrentValue());
            } else if (localName.equalsIgnoreCase("result")) {
                // Results without a title are dropped and not counted toward the limit. item is
                // nulled either way, so later elements are not written into it.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    mItemsList.add(item);
                    itemsParsed++;
                }
                item = null;
            }
        }

        if (!ParseUtil.isFormatTag(mCurrentValue, localName)) {
            clearCurrentValue();
        }
    }

    @Override
    protected BaseResult getItem() {
        // Returns the result being built, or null between results.
        return item;
    }

    @Override
    protected void onSubHandlerFinished(String pTag, Object pResult) {
        if (pResult == null) {
            // A null result is only logged; currentType and currentQid keep their values.
            KMLog.v("items == null");
        } else if (TextUtils.equals(pTag, "kmsearch")) {
            if (currentQid != null) {
                if (currentQid.equalsIgnoreCase("job")) {
                    WidgetWorkData result = mWorkListHandler.getWidgetData();
                    // Job and news widgets are kept only when they hold at least one entry, as is
                    // the health list below; other widgets are added whenever non-null.
                    if (result.getCount() > 0) {
                        addPreviewItem(result);
                    }
                } else if (currentQid.equalsIgnoreCase("news")) {
                    WidgetNewsData result = mNewsListHandler.getWidgetData();
                    if (result.getCount() > 0) {
                        addPreviewItem(result);
                    }
                }
                currentQid = null;
            }
        } else if (TextUtils.equals(pTag, "response")) {
            if (TextUtils.equals(currentType, "weather")) {
                addPreviewItem(mWeatherHandler.getItem());
                currentType = null;
            } else if (TextUtils.equals(currentType, "currency")) {
                addPreviewItem(mFinanceHandler.getItem());
                currentType = null;
            } else if (TextUtils.equals(currentType, "myhouse")) {
                addPreviewItem(mMyHomeHandler.getItem());
                currentType = null;
            } else if (TextUtils.equals(currentType, "governmentpersons")) {
                addPreviewItem(mGovernmentHandler.getItem());
                currentType = null;
            } else if (TextUtils.equals(currentType, "wikipersons")) {
                addPreviewItem(mWikipersonHandler.getItem());
                currentType = null;
            } else if (TextUtils.equals(currentType, "mdb")) {
                addPreviewItem(mMovieHandler.getItem());
                currentType = null;
            } else if (TextUtils.equals(currentType, "gosuslugi")) {
                addPreviewItem(mGosuslugiHandler.getItem());
                currentType = null;
            } else if (TextUtils.equals(currentType, "comfortablerussia")) {
                addPreviewItem(mWidgetRussiaHandler.getItem());
                currentType = null;
            } else if (TextUtils.equals(currentType, "drugassortment")) {
                WidgetHealthData result = mHealthListHandler.getWidgetData();
                if (result.getCount() > 0) {
                    addPreviewItem(result);
                }
                currentType = null;
            }
        } else if (TextUtils.equals(pTag, "superWidgetList")) {
            // Убираем данные, что не доступны в виджетах
            List<String> widgetsList = mSuperWidgetListHandler.getResult();
            // Example: with weather and currency previews and a list holding only the string of
            // SuperWidgetType.WEATHER, just the weather item is copied. A COMFORTABLE_RUSSIA
            // preview is copied even when the list lacks it, and DEFAULT types are never copied.
            for (BaseResult entry : mPreviewItemsList) {
                SuperWidgetType superType = getSuperWidgetType(entry.getType());
                if (superType != SuperWidgetType.DEFAULT && widgetsList.contains(superType.toString())) {
                    mItemsList.add(entry);
                } else if (superType == SuperWidgetType.COMFORTABLE_RUSSIA) {
                    mItemsList.add(entry);
                }
            }
        }
    }

    /** Get superWidgetType from result data. */
    private SuperWidgetType getSuperWidgetType(final BaseResult.Type pType) {
        // Any result type without a case here, such as CORRECTION, falls to DEFAULT and so is
        // filtered out when superWidgetList finishes.
        final SuperWidgetType type;
        switch (pType) {
        case WEATHER:
            type = SuperWidgetType.WEATHER;
            break;
        case FINANCE:
            type = SuperWidgetType.CURRENCY;
            break;
        case NEWS:
            type = SuperWidgetType.NEWS;
            break;
        case MY_HOME:
            type = SuperWidgetType.MYHOUSE;
            break;
        case WORK:
            type = SuperWidgetType.JOB;
            break;
        case HEALTH:
            type = SuperWidgetType.MEDICAMENT;
            break;
        case GOVERNMENT:
            type = SuperWidgetType.GOSPEOPLE;
            break;
        case WIKIPERSON:
            type = SuperWidgetType.WIKIPERSONA;
            break;
        case MOVIE:
            type = SuperWidgetType.MDB;
            break;
        case GOSUSLUGI:
            type = SuperWidgetType.GOSUSLUGI;
            break;
        case COMFORTABLE_RUSSIA:
            type = SuperWidgetType.COMFORTABLE_RUSSIA;
            break;
        default:
            type = SuperWidgetType.DEFAULT;
            break;
        }
        return type;
    }

    private void addPreviewItem(BaseResult result) {
        // Null results from sub-handlers are skipped, so the filtering loop never calls getType on
        // a null entry.
        if (result != null) {
            mPreviewItemsList.add(result);
        }
    }
}
