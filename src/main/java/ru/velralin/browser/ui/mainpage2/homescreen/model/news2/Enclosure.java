/*
 * Maps an enclosure element's type and url attributes; both are required.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.news2;

import org.simpleframework.xml.Attribute;

public class Enclosure {
    @Attribute(name = "type")
    public String type;
    @Attribute(name = "url")
    public String url;
}
