/*
 * Declares a suggestion entry: a BaseResult built with the SUGGEST kind from CorrectionConstants.
 */
package ru.velralin.browser.suggest;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.CorrectionConstants;

public class ItemSuggestData extends BaseResult {

	public ItemSuggestData() {
        super(CorrectionConstants.SUGGEST);
	}

}
