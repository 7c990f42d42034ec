package net.garralia.app.ui.skin.defaults.variants;

import ui.skin.defaults.DefaultSkin;

/**
 * Default skin variant overriding only its reported name.
 */
public class SkinVariant4 extends DefaultSkin {

    @Override
    public String getName() {
        return "sputnik_4_skin";
    }
}
