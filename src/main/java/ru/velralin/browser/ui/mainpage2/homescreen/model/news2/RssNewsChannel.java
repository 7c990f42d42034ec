/*
 * Maps the channel element: every header field is required, so a feed missing any of them fails to
 * parse, while unlisted elements are ignored.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.news2;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "channel", strict = false)
public class RssNewsChannel {

    @Element
    public String title;

    @Element
    public String link;

    @Element
    public String description;

    @Element
    public String language;

    @Element
    public String lastBuildDate;

    @Element
    public String generator;

    @Element
    public String managingEditor;

    @Element
    public String webMaster;

    @Element
    public RssNewsImage image;

    /**
     * Item elements sit directly under channel with no wrapper; with no items this field stays
     * null, not empty.
     */
    @ElementList(inline = true, required = false)
    public List<RssNewsItem> list;
}
