package app.di;

import ui.skin.Skin;
import ui.skin.defaults.DefaultSkin;
import app.ui.skin.themed.ThemedSkin1;
import app.ui.skin.themed.ThemedSkin2;
import app.ui.skin.themed.ThemedSkin3;
import app.ui.skin.themed.ThemedSkin4;

/**
 * Skin table indexed by position, so reordering or removing entries changes which skin each stored
 * index selects.
 */
public class ActionTypes {

    public static final Skin[] actions = new Skin[] {
            new DefaultSkin(), // 0
            new ThemedSkin1(),//1
            new ThemedSkin2(),//2
            new ThemedSkin3(),//3
            new ThemedSkin4(),//4
    };
}
