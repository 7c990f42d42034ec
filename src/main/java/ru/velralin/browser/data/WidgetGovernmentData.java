/*
 * Result of type GOVERNMENT whose name and post reuse the inherited title and snippet fields, plus
 * a biography, an image list and a PageData list.
 */
package ru.velralin.browser.data;

import java.util.ArrayList;
import java.util.List;

public class WidgetGovernmentData extends BaseResult {

	private String mBiography;
	/**
	 * Starts as an empty list, so addImage works at once; setImages replaces the list itself, and
	 * after setImages(null) addImage throws NullPointerException.
	 */
	private List<String> mImages = new ArrayList<String>();
	/**
	 * Null until setPages, unlike mImages.
	 */
	private ArrayList<PageData> mPages;

	public WidgetGovernmentData() {
		super(Type.GOVERNMENT);
	}

	/**
	 * The name is stored in the inherited mTitle, and the post in mSnippet.
	 */
	public String getName() {
		return mTitle;
	}

	public void setName(String pName) {
		mTitle = pName;
	}

	public String getPost() {
		return mSnippet;
	}

	public void setPost(String pPost) {
		mSnippet = pPost;
	}

	public String getBiography() {
		return mBiography;
	}

	public void setBiography(String pBiography) {
		mBiography = pBiography;
	}

	public List<String> getImages() {
		return mImages;
	}

	public void setImages(List<String> pImages) {
		mImages = pImages;
	}

	public void addImage(String pImage) {
		mImages.add(pImage);
	}

	public ArrayList<PageData> getPages() {
		return mPages;
	}

	public void setPages(ArrayList<PageData> pPages) {
		mPages = pPages;
	}
}
