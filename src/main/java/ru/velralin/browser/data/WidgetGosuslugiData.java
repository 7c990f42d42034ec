/*
 * Result of type GOSUSLUGI with a title, a description and StructureData, all null until set.
 */
package ru.velralin.browser.data;

public class WidgetGosuslugiData extends BaseResult {

	/**
	 * Declares its own mTitle, hiding the inherited one; the overridden getTitle and setTitle use
	 * this field, so the base title field stays untouched.
	 */
	private String mTitle;
	private String mDescription;
	private StructureData mStructure;

	public WidgetGosuslugiData() {
		super(Type.GOSUSLUGI);
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public void setTitle(String pTitle) {
		mTitle = pTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String pDescription) {
		mDescription = pDescription;
	}

	public StructureData getStructure() {
		return mStructure;
	}

	public void setStructure(StructureData pStructure) {
		mStructure = pStructure;
	}

}
