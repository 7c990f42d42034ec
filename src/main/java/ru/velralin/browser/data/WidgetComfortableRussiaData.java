/*
 * Result of type COMFORTABLE_RUSSIA that adds nothing to BaseResult.
 */
package ru.velralin.browser.data;

public class WidgetComfortableRussiaData extends BaseResult {

	public WidgetComfortableRussiaData() {
		super(Type.COMFORTABLE_RUSSIA);
	}
}
