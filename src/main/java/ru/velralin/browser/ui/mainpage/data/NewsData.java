/*
 * Maps an XML reply rooted at kmdata into a list of news clusters read from the index element.
 * Each cluster has id and date attributes and a title element. Setting a cluster's date string
 * also parses it with a shared formatter into a Date. That Date is left out of XML mapping and is
 * read back through getTime.
 */
package ru.velralin.browser.ui.mainpage.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "kmdata", strict = false)
public class NewsData {

    /**
     * The pattern reads day.month.year, then hour in the 1 to 24 range (kk), then minutes and
     * seconds, using the device's default locale.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy kk:mm:ss", Locale.getDefault());

    private List<Cluster> mCategory;

    @ElementList
    @Path("index")
    public List<Cluster> getCategory() {
        return mCategory;
    }

    @ElementList
    @Path("index")
    public void setCategory(List<Cluster> category) {
        mCategory = category;
    }

    @Root(name = "cluster", strict = false)
    public static class Cluster {

        private String mDate;

        private String mId;

        private Date mTime;

        @Attribute
        public String getDate() {
            return mDate;
        }

        @Attribute
        public void setDate(String date) {
            // The raw string is stored before parsing, so it survives a ParseException. In that
            // case mTime keeps its earlier value, which is null on a fresh cluster.
            try {
                mDate = date;
                mTime = NewsData.DATE_FORMAT.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Attribute
        public String getId() {
            return mId;
        }

        @Attribute
        public void setId(String id) {
            mId = id;
        }

        @Transient
        public Date getTime() {
            return mTime;
        }

        @Transient
        public void setTime(Date time) {
            mTime = time;
        }

        @Element
        public String getTitle() {
            return mTitle;
        }

        @Element
        public void setTitle(String title) {
            mTitle = title;
        }

        private String mTitle;

    }
}
