/*
 * Turns a category response into one list of view objects, one per theme and in theme order. Each
 * item then passes through a name fix, which CategoryNameFixMapper exposes as a reusable mapping
 * function.
 */
package app.mainpage.homescreen.mapper;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import ru.velralin.browser.ui.mainpage2.homescreen.model.category.CategoryDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.category.Theme;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;

public class CategoryMapper implements Func1<CategoryDTO, Observable<List<CategoryData>>> {

	/**
	 * Renames the category in place when its name equals one fixed word, ignoring case, and
	 * returns the same object. The name must not be null.
	 */
	public static CategoryData fixCategoryName(CategoryData category) {
		if (category.getName().equalsIgnoreCase("происшествия"))
			category.setName("чп");
		return category;
	}

	@Override
	public Observable<List<CategoryData>> call(CategoryDTO categoryDTO) {
		return Observable.from(categoryDTO.getIndex().getThemes().getTheme())
				.map(new Func1<Theme, CategoryData>() {

					@Override
					public CategoryData call(Theme theme) {
						return new CategoryData(theme.getTitle(), theme.getId());
					}
				})
				.map(CategoryNameFixMapper.INSTANCE).toList();
	}

}
