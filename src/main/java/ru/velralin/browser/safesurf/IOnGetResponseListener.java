package ru.velralin.browser.safesurf;

/**
 * Интерфейс-слушатель для результата проверки сайта на защищённость
 * 
 */
public interface IOnGetResponseListener {
	
	/**
	 * Callback - сообщает результат проверки сайта
	 * 
	 * @param pUrl
	 *            - URL сайта
	 * @param pTypeSiteSecurity
	 *            - результаты обращения
	 */
	public void onOperationFinished(String pUrl,
			TypeSiteSecurity pTypeSiteSecurity);
}
