/*
 * Maps the rss root to its one required channel; unknown siblings are skipped.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.news2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "rss", strict = false)
public class RssNews {

    @Element
    public RssNewsChannel channel;

}
