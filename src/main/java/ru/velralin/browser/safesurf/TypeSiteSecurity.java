/*
 * Pairs each site security level with the response code the checking service returns, and maps a
 * received code back to its level.
 */
package ru.velralin.browser.safesurf;

/**
 * Типы безопасности сайта при входе (или при попытке входа) на него 
 * 
 */
public enum TypeSiteSecurity {

	/**
	 * Событие ещё не зарегистрировано
	 */
	PENDING(-2), 
	/**
	 * Ошибка проверки сайта
	 */
	ERROR(-1), 
	/**
	 *Сайт прошёл проверку безопасности 
	 */
	NORMAL(600), 
	/**
	 * Потенциально нежелательный сайт (может включать мошеннические материалы)
	 */
	UNWANTED(601), 
	/**
	 * Возможно, сайт (либо раздел) содержит материалы, запрещённые российским
	 * законодательством
	 */
	ILLEGAL(602), 
	/**
	 * На сайте обнаружен зловредный код!
	 */
	DANGER(603), 
	/**
	 * Тип неизвестен. Сайт пока не проверен
	 */
	UNKNOWN(604);

	/**
	 * Код ответа от сервиса
	 */
	private final int mCodeResponse;

	TypeSiteSecurity(int pCodeResponse) {
		mCodeResponse = pCodeResponse;
	}

	/**
	 * This is also the value ManagerSafeSurf caches for each domain.
	 */
	public int getCodeResponse() {
		return mCodeResponse;
	}

	/**
	 * Выявить тип безопасности по коду, который пришёл от WEB-сервиса
	 * 
	 * @param pCodeRespose
	 *            - код ответа от WEB-сервиса
	 * @return - тип безопасности, в соответствии с кодом
	 */
	public static TypeSiteSecurity getTypeSiteSecurityByCodeResponse(
			int pCodeRespose) {
		// Scans every constant in turn; a code with no match, such as 200 or 500, falls back to
		// ERROR, so callers never get null.
		for (TypeSiteSecurity lItem : TypeSiteSecurity.values()) {
			if (lItem.getCodeResponse() == pCodeRespose) {
				return lItem;
			}
		}
		return ERROR;
	}
}
