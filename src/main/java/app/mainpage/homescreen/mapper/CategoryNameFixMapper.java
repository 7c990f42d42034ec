/*
 * Wraps CategoryMapper.fixCategoryName as a stateless Func1 singleton, so the fix can be passed to
 * Observable.map without creating a new function each time.
 */
package app.mainpage.homescreen.mapper;

import rx.functions.Func1;

import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;

final public class CategoryNameFixMapper implements Func1<CategoryData, CategoryData> {

	public static final CategoryNameFixMapper INSTANCE = new CategoryNameFixMapper();

	private CategoryNameFixMapper() {

	}

	@Override
	public CategoryData call(CategoryData category) {
		return CategoryMapper.fixCategoryName(category);
	}

}
