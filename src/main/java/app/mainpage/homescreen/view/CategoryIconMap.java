/*
 * Holds two static lookup tables that map the same nine category keys to drawable resource ids.
 * One table holds backgrounds and the other holds small icons, and both are filled once when the
 * class loads.
 */
package app.mainpage.homescreen.view;

import java.util.HashMap;

import ru.velralin.browser.R;

public class CategoryIconMap {

	/**
	 * Both maps share one key set, so a new category needs an entry in each. get returns null for
	 * any key that is absent from a table.
	 */
	public static final HashMap<String, Integer> backgroundIcons = new HashMap<>();
	public static final HashMap<String, Integer> categoryIcons = new HashMap<>();

	static {
		// Keys are matched exactly as written, so case and spelling matter.
		backgroundIcons.put("vse", R.drawable.bg_category_all);
		backgroundIcons.put("politika", R.drawable.bg_category_politics);
		backgroundIcons.put("ekonomika", R.drawable.bg_category_econ);
		backgroundIcons.put("obschestvo", R.drawable.bg_category_society);
		backgroundIcons.put("kultura", R.drawable.bg_category_culture);
		backgroundIcons.put("progress", R.drawable.bg_category_progress);
		backgroundIcons.put("sport", R.drawable.bg_category_sport);
		backgroundIcons.put("proisshestviya", R.drawable.bg_category_accident);
		backgroundIcons.put("avto", R.drawable.bg_category_auto);

		categoryIcons.put("vse", R.drawable.ic_category_main);
		categoryIcons.put("politika", R.drawable.ic_category_politics);
		categoryIcons.put("ekonomika", R.drawable.ic_category_econ);
		categoryIcons.put("obschestvo", R.drawable.ic_category_society);
		categoryIcons.put("kultura", R.drawable.ic_category_culture);
		categoryIcons.put("progress", R.drawable.ic_category_progress);
		categoryIcons.put("sport", R.drawable.ic_category_sport);
		categoryIcons.put("proisshestviya", R.drawable.ic_category_accidents);
		categoryIcons.put("avto", R.drawable.ic_category_auto);
	}

}
