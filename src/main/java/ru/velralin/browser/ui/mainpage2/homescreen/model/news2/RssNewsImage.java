/*
 * Maps the channel's image element; title, url and link are all required, and other children are
 * ignored.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.news2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "image", strict = false)
public class RssNewsImage {

    @Element
    public String title;

    @Element
    public String url;

    @Element
    public String link;
}
