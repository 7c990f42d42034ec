/*
 * Base skin with its own name, holding a DefaultFavorites instance and a listener implementing the
 * empty SkinListener.
 */
package ui.skin.defaults;

import ui.skin.Skin;
import ui.skin.SkinListener;

public class DefaultSkin extends Skin {

    public final DefaultFavorites favorites = new DefaultFavorites();

    public final SkinListener listener = new SkinListener() {
    };

    @Override
    public String getName() {
        return "sputnik_0_skin";
    }
}
