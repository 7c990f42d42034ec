/*
 * An ItemAdapter2 with no members of its own, added as the category adapter's first entry.
 */
package app.mainpage.homescreen.adapter;

import app.media.list.ItemAdapter2;

public class DefaultCategoryHeaderDelegate extends ItemAdapter2 {
}
