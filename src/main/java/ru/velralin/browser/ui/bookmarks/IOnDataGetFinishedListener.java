package ru.velralin.browser.ui.bookmarks;

/**
 * 
 * Интерфейс получения события о том,
 * что вызванная операция закончена
 */
public interface IOnDataGetFinishedListener
{
	/**
	 * Событие при заврешении операции
	 */
	void onOperationFinished();
}
