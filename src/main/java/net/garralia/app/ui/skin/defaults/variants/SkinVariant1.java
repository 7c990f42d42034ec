/*
 * Default skin variant that only overrides the name it reports.
 */
package net.garralia.app.ui.skin.defaults.variants;

import ui.skin.defaults.DefaultSkin;

public class SkinVariant1 extends DefaultSkin {

    public SkinVariant1() {
    }

    @Override
    public String getName() {
        return "sputnik_1_skin";
    }
}
