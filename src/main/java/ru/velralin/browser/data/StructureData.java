/*
 * Plain holder whose name and image key stay null until set and are kept exactly as given.
 */
package ru.velralin.browser.data;

/**
 * The department block of a public-services item: its name and coat-of-arms image key.
 */
public class StructureData {

	private String mName;
	private String mImage;

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String pImage) {
		mImage = pImage;
	}
}
