package app.mainpage.homescreen.mapper;

import l.q.e_2;

import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;

/**
 * Stateless, so one shared INSTANCE serves every call and the constructor is private.
 */
final public class CategoryNameFixMapper implements e_2<CategoryData, CategoryData> {

	public static final CategoryNameFixMapper INSTANCE = new CategoryNameFixMapper();

	private CategoryNameFixMapper() {

	}

	@Override
	public CategoryData call(CategoryData category) {
		return CategoryMapper.fixCategoryName(category);
	}

}
