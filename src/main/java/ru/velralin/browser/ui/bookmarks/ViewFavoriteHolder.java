package ru.velralin.browser.ui.bookmarks;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Класс-холдер для стандартного отображения
 * элементов избранного
 */
class ViewFavoriteHolder implements IHolderBookmarks
{
	/** Поле заголовка эелемента */
	TextView title;
	/** Поле иконки */
	ImageView iconImage;
	/** Поле для кнопки удалить */
	View buttonDelete;
	/** Поле для кнопки отмены удаления */
	View buttonCancel;
	/** Поле линии удаления для отрисовки */
	View line_delete;
	/** Поле основной линии для отрисовки */
	View line_main;
	
	/** лэйаут для кнопок отмены и удаления */
	LinearLayout layoutButtonCancelDelete;
}
