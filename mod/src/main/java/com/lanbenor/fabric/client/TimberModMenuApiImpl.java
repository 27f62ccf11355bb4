/*
 * Gives Mod Menu the settings screen factory: TimberClothConfigScreen.create takes the parent
 * screen and returns the built screen.
 */
package com.lanbenor.fabric.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class TimberModMenuApiImpl implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return TimberClothConfigScreen::create;
    }
}
