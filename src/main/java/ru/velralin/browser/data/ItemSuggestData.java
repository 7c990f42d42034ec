package ru.velralin.browser.data;

public class ItemSuggestData extends BaseResult {

	public ItemSuggestData() {
		super(Type.SUGGEST);
	}
}
