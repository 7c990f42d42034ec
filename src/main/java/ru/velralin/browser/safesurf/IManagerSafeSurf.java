package ru.velralin.browser.safesurf;

/**
 * Класс реализует основную логику по проверке сайтов защищённости
 *
 */
public interface IManagerSafeSurf {

    /**
     * Производит проверку сайта на защищённость
     * @param pUrl - URL сайта, который требуется проверить
     * @param pListener - слушатель результата выполнения проверки
     */
    public void checkSite(String pUrl, IOnGetResponseListener pListener);
}
