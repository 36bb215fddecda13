/*
 * Registers TetherMineConfigScreen as the config screen Mod Menu opens, with the Mod Menu screen
 * passed in as the parent that Done returns to.
 */
package com.dornelix.tethermine.mod.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class TetherMineModMenuApi implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return TetherMineConfigScreen::new;
    }
}
