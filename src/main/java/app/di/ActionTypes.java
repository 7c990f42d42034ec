/*
 * An app-wide array of skin instances, built once when the class loads. A skin is found by its
 * index, and the default skin sits at index 0.
 */
package app.di;

import ui.skin.Skin;
import ui.skin.defaults.DefaultSkin;
import net.garralia.app.ui.skin.defaults.variants.SkinVariant1;
import net.garralia.app.ui.skin.defaults.variants.SkinVariant2;
import net.garralia.app.ui.skin.defaults.variants.SkinVariant3;
import net.garralia.app.ui.skin.defaults.variants.SkinVariant4;

public class ActionTypes {

    public static final Skin[] skins = new Skin[] {
            new DefaultSkin(), // 0
            new SkinVariant1(),//1
            new SkinVariant2(),//2
            new SkinVariant3(),//3
            new SkinVariant4(),//4
    };
}
