package app.mainpage.homescreen.mapper;

import java.util.List;

import l.g_2;
import l.q.e_2;

import ru.velralin.browser.ui.mainpage2.homescreen.model.category.CategoryDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.category.Theme;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;

public class CategoryMapper implements e_2<CategoryDTO, g_2<List<CategoryData>>> {

	/**
	 * Mutates and returns the same object. A name equal to "происшествия" in any letter case
	 * becomes "чп"; any other name passes through unchanged.
	 */
	public static CategoryData fixCategoryName(CategoryData category) {
		if (category.getName().equalsIgnoreCase("происшествия"))
			category.setName("чп");
		return category;
	}

	@Override
	public g_2<List<CategoryData>> call(CategoryDTO categoryDTO) {
		return g_2.i(categoryDTO.getIndex().getThemes().getTheme())
				.l(new e_2<Theme, CategoryData>() {

					@Override
					public CategoryData call(Theme theme) {
						return new CategoryData(theme.getTitle(), theme.getId());
					}
				})
				.l(CategoryNameFixMapper.INSTANCE).t();
	}

}
