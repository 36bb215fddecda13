/*
 * Drives the config screen the way Mod Menu would. Before each test the config is reset, a plain
 * parent titled "Mods" is shown, and the screen from the first "modmenu" entrypoint's factory is
 * shown over it. Tests find widgets by their exact message, type into them, press buttons, and
 * then read the drawn text, the stored values and the file. A failed Save stores nothing, Reload
 * and Reset refill the fields, and Done or Escape return to the parent.
 */
package com.dornelix.tethermine.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The config screen, opened through Mod Menu's entrypoint over a parent screen. */
class ConfigScreenTest extends TetherMineHost {
    private final Minecraft minecraft = new Minecraft();
    private final Screen parent = new Screen(Component.literal("Mods")) {
    };

    @Override
    void startMod() {
        startFabric();
    }

    @BeforeEach
    void open() {
        // Resets before the screen is created, so its fields start from the defaults; 512 is the
        // default limit.
        TetherMineConfig_neoforge.resetToDefaults();
        minecraft.setScreenAndShow(parent);
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(parent));
    }

    private AbstractWidget widget(String message) {
        // An exact message match that takes the first hit; orElseThrow fails the test when no
        // widget matches.
        return minecraft.screen.children().stream().filter(w -> w.getMessage().getString().equals(message)).findFirst().orElseThrow();
    }

    private EditBox maxScan() {
        return (EditBox) widget("Max scan blocks");
    }

    private MultiLineEditBox editor(String message) {
        return (MultiLineEditBox) widget(message);
    }

    private void press(String button) {
        ((Button) widget(button)).onPress();
    }

    private List<String> drawn() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        minecraft.screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.drawn();
    }

    @Test
    void saveStoresTypedValuesAndDoneReturnsToTheParent() throws IOException {
        TetherMineConfig_neoforge.addAdditionalBlock("othermod:tin_chunk", "iron_ore");
        // Showing the same screen again refills it from the config, so the block added through the
        // API above appears in the drawn text.
        minecraft.setScreenAndShow(minecraft.screen);
        assertTrue(drawn().containsAll(List.of("TetherMine Config", "512", "othermod:tin_chunk = iron_ore")));

        maxScan().setValue("64");
        // After Save the lines are normalized: the namespace is added, case is lowered, the note
        // is dropped and the lines are sorted, giving birch before oak.
        editor("Disabled blocks").setValue("Oak_Log\nminecraft:birch_log # too tall");
        press("Save");

        assertTrue(drawn().contains("Saved config."));
        assertEquals(64, TetherMineConfig_neoforge.maxScanBlocks());
        assertEquals("minecraft:birch_log\nminecraft:oak_log", editor("Disabled blocks").getValue());
        assertTrue(Files.readString(configFile).contains("\"max_blocks_per_mine\": 64"));
        // oak_log is now a disabled block, so a sneak-break no longer vein-mines it.
        assertFalse(veinMines("oak_log"));

        press("Done");
        assertSame(parent, minecraft.screen);
    }

    @Test
    void badInputShowsTheErrorAndChangesNothing() throws IOException {
        String before = Files.readString(configFile);
        maxScan().setValue("abc");
        press("Save");
        assertTrue(drawn().contains("Max scan blocks must be a whole number."));

        maxScan().setValue("64");
        // A line with no id before "=" is rejected, even though the limit field now holds a valid
        // 64.
        editor("Additional blocks").setValue("= iron_ore");
        press("Save");
        assertTrue(drawn().contains("Expected additional block line like: block_id or block_id = family_key"));

        // Neither failed Save changed the stored value or the file.
        assertEquals(512, TetherMineConfig_neoforge.maxScanBlocks());
        assertEquals(before, Files.readString(configFile));
    }

    @Test
    void reloadDiscardsEditsResetRestoresDefaultsAndEscapeReturnsToTheParent() {
        maxScan().setValue("99");
        press("Reload");
        assertEquals("512", maxScan().getValue());

        // Changed behind the screen's back, so Reset has to restore both the field and the stored
        // value.
        TetherMineConfig_neoforge.setMaxScanBlocks(64);
        press("Reset");
        assertEquals("512", maxScan().getValue());
        assertEquals(512, TetherMineConfig_neoforge.maxScanBlocks());

        minecraft.screen.keyPressed(Screen.KEY_ESCAPE);
        assertSame(parent, minecraft.screen);
    }
}
