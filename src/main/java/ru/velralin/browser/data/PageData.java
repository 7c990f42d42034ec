/*
 * Holds a page URL and its description, both null until set; WidgetGovernmentData keeps a list of
 * these.
 */
package ru.velralin.browser.data;

public class PageData {

	private String mUrl;
	private String mDescription;

	public PageData() {
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String pUrl) {
		mUrl = pUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String pDescription) {
		mDescription = pDescription;
	}
}
