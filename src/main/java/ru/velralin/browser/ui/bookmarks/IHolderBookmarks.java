package ru.velralin.browser.ui.bookmarks;

/**
 * 
 * Интерфейс холдеров, соответствует view для закладок и 
 * view для избранного
 */
interface IHolderBookmarks
{
}
