/*
 * Maps the data-layer type of a search result to the row type used by the results list. FINANCE
 * becomes EXCHANGE, MY_HOME becomes MYHOME, and every other listed type keeps its own name.
 */
package ru.velralin.browser.internet;

import ru.velralin.browser.data.BaseResult;

class InternetHelper {

	/**
	 * Get InternetItemType by result type.
	 * @param resultType type of the search result
	 * @return InternetItemType - type of list item; INTERNET for unmapped types.
	 */
	static InternetItemType getItemType(BaseResult.Type resultType) {
		InternetItemType type;
		switch (resultType) {
		case INTERNET:
			type = InternetItemType.INTERNET;
			break;
		case CORRECTION:
			type = InternetItemType.CORRECTION;
			break;
		case WEATHER:
			type = InternetItemType.WEATHER;
			break;
		case FINANCE:
			type = InternetItemType.EXCHANGE;
			break;
		case NEWS:
			type = InternetItemType.NEWS;
			break;
		case MY_HOME:
			type = InternetItemType.MYHOME;
			break;
		case WORK:
			type = InternetItemType.WORK;
			break;
		case HEALTH:
			type = InternetItemType.HEALTH;
			break;
		case GOVERNMENT:
			type = InternetItemType.GOVERNMENT;
			break;
		case WIKIPERSON:
			type = InternetItemType.WIKIPERSON;
			break;
		case MOVIE:
			type = InternetItemType.MOVIE;
			break;
		case GOSUSLUGI:
			type = InternetItemType.GOSUSLUGI;
			break;
		case COMFORTABLE_RUSSIA:
			type = InternetItemType.COMFORTABLE_RUSSIA;
			break;
		// Any type not listed here falls back to a plain web-result row. A null resultType never
		// reaches this point, because a switch on a null enum throws NullPointerException.
		default:
			type = InternetItemType.INTERNET;
			break;
		}
		return type;
	}
}
