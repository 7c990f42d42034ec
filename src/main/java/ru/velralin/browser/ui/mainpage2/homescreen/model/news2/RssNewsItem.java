/*
 * Maps one item: the six text fields above amplink are required, while amplink and enclosure may
 * be absent and then stay null.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.news2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item", strict = false)
public class RssNewsItem {
    @Element
    public String title;

    @Element
    public String link;

    @Element
    public String guid;

    @Element
    public String category;

    @Element
    public String description;

    @Element
    public String pubDate;

    @Element(name = "amplink", required = false)
    public String amplink;

    /**
     * Read through Enclosure, which takes attributes rather than child text.
     */
    @Element(name = "enclosure", required = false)
    public Enclosure enclosure;
}
