/*
 * Builds an in-game editor for three config values (a scan limit, extra blocks and disabled
 * blocks), filling its boxes from the config's editor-text methods and sending the raw box text
 * back through saveFromEditor. init works out a vertical layout from the screen size, creates the
 * boxes, and only then calls refreshFields, which writes into them. Save, Reload and Reset each
 * copy the config back into the boxes and set a colored status line that extractRenderState draws
 * at the bottom. Done and onClose both return to the parent screen.
 */
package com.dornelix.tethermine.mod.client;

import com.dornelix.tethermine.mod.TetherMineConfig_neoforge;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class TetherMineConfigScreen extends Screen {
    private static final int MAX_PANEL_WIDTH = 360;
    private static final int MIN_PANEL_MARGIN = 20;
    private static final int BUTTON_WIDTH = 78;
    private static final int BUTTON_HEIGHT = 20;
    private static final int DESCRIPTION_COLOR = 0xA0A0A0;

    private final Screen parent;
    private EditBox maxScanBlocksBox;
    private MultiLineEditBox additionalBlocksBox;
    private MultiLineEditBox disabledBlocksBox;
    /**
     * Message and color shown at the bottom of the screen; save and the Reload and Reset buttons
     * replace both.
     */
    private Component status = Component.literal("Edit values, then press Save.");
    private int statusColor = DESCRIPTION_COLOR;
    private int panelLeft;
    private int panelWidth;
    private int maxScanLabelY;
    private int maxScanDescriptionY;
    private int maxScanBoxY;
    private int additionalLabelY;
    private int additionalDescriptionY;
    private int additionalBoxY;
    private int disabledLabelY;
    private int disabledDescriptionY;
    private int disabledBoxY;
    private int editorHeight;

    public TetherMineConfigScreen(Screen parent) {
        super(Component.literal("TetherMine Config"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The panel is at most 360 wide and keeps a 20-pixel margin on each side; for example, a
        // width of 300 gives 260, and panelLeft = 150 - 130 = 20.
        panelWidth = Math.min(MAX_PANEL_WIDTH, width - MIN_PANEL_MARGIN * 2);
        panelLeft = width / 2 - panelWidth / 2;
        // Each editor gets half of the height left after 218 pixels of fixed rows, clamped to
        // 28..62: a height of 240 gives 11, raised to 28; 300 gives 41; 400 gives 91, lowered to
        // 62.
        editorHeight = Math.max(28, Math.min(62, (height - 218) / 2));
        // Each section stacks a label, a description 12 below it, and an input 16 below that.
        maxScanLabelY = 42;
        maxScanDescriptionY = maxScanLabelY + 12;
        maxScanBoxY = maxScanDescriptionY + 16;
        additionalLabelY = maxScanBoxY + 28;
        additionalDescriptionY = additionalLabelY + 12;
        additionalBoxY = additionalDescriptionY + 16;
        // The disabled section starts 12 below the end of the additional editor, so it shifts with
        // editorHeight.
        disabledLabelY = additionalBoxY + editorHeight + 12;
        disabledDescriptionY = disabledLabelY + 12;
        disabledBoxY = disabledDescriptionY + 16;

        addRenderableOnly(label("Max Scan Blocks", maxScanLabelY));
        addRenderableOnly(label("Matching blocks checked per attempt. 0 = unlimited.", maxScanDescriptionY));
        maxScanBlocksBox = new EditBox(font, panelLeft + 8, maxScanBoxY, 72, 20, Component.literal("Max scan blocks"));
        // Five characters caps the typed limit at 99999.
        maxScanBlocksBox.setMaxLength(5);
        addRenderableWidget(maxScanBlocksBox);

        addRenderableOnly(label("Additional Blocks", additionalLabelY));
        addRenderableOnly(label(
                "Use block_id, or block_id = family_key to group it with another block.",
                additionalDescriptionY
        ));
        // The 8 offset and the 16-pixel reductions center the editor inside its editorHeight slot
        // on both axes.
        additionalBlocksBox = MultiLineEditBox.builder()
                .setX(panelLeft + 8)
                .setY(additionalBoxY + 8)
                .setPlaceholder(Component.literal("minecraft:raw_copper_block = copper_ore"))
                .build(font, panelWidth - 16, editorHeight - 16, Component.literal("Additional blocks"));
        additionalBlocksBox.setCharacterLimit(4096);
        additionalBlocksBox.setLineLimit(64);
        addRenderableWidget(additionalBlocksBox);

        addRenderableOnly(label("Disabled Blocks", disabledLabelY));
        addRenderableOnly(label(
                "Blocks TetherMine should ignore, even if they are normally supported.",
                disabledDescriptionY
        ));
        disabledBlocksBox = MultiLineEditBox.builder()
                .setX(panelLeft + 8)
                .setY(disabledBoxY + 8)
                .setPlaceholder(Component.literal("minecraft:dirt"))
                .build(font, panelWidth - 16, editorHeight - 16, Component.literal("Disabled blocks"));
        disabledBlocksBox.setCharacterLimit(4096);
        disabledBlocksBox.setLineLimit(64);
        addRenderableWidget(disabledBlocksBox);

        // This must run after all three boxes are assigned, because refreshFields calls setValue
        // on each of them.
        refreshFields();

        // Four 78-wide buttons with three 6-pixel gaps make a 330-wide row, centered 12 below the
        // last editor.
        int buttonY = disabledBoxY + editorHeight + 12;
        int gap = 6;
        int rowWidth = BUTTON_WIDTH * 4 + gap * 3;
        int buttonX = width / 2 - rowWidth / 2;
        addRenderableWidget(Button.builder(Component.literal("Save"), button -> save())
                .bounds(buttonX, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Reload"), button -> {
            // Reloading overwrites any unsaved text in the boxes.
            TetherMineConfig_neoforge.load();
            refreshFields();
            setStatus("Reloaded config from disk.", 0x80FF80);
        }).bounds(buttonX + BUTTON_WIDTH + gap, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("Reset"), button -> {
            TetherMineConfig_neoforge.resetToDefaults();
            refreshFields();
            setStatus("Reset config to defaults.", 0xFFFF80);
        }).bounds(buttonX + (BUTTON_WIDTH + gap) * 2, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> closeToParent())
                .bounds(buttonX + (BUTTON_WIDTH + gap) * 3, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
    }

    @Override
    public void onClose() {
        closeToParent();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // The parent renders first, so the title, hint and status text are drawn on top of the
        // widgets.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(font, title, width / 2, 16, 0xFFFFFF);
        graphics.centeredText(
                font,
                Component.literal("Save applies immediately and writes config/tethermine.json."),
                width / 2,
                32,
                DESCRIPTION_COLOR
        );
        graphics.centeredText(font, status, width / 2, height - 16, statusColor);
    }

    /**
     * Invalid input is reported as an IllegalArgumentException whose message becomes the red
     * status; the boxes keep the user's text so it can be corrected.
     */
    private void save() {
        try {
            TetherMineConfig_neoforge.saveFromEditor(
                    maxScanBlocksBox.getValue(),
                    additionalBlocksBox.getValue(),
                    disabledBlocksBox.getValue()
            );
            // On success the boxes are refilled with the config's own text for the saved values.
            refreshFields();
            setStatus("Saved config.", 0x80FF80);
        } catch (IllegalArgumentException exception) {
            // Only IllegalArgumentException is caught; any other exception leaves this method.
            setStatus(exception.getMessage(), 0xFF8080);
        }
    }

    private void refreshFields() {
        maxScanBlocksBox.setValue(TetherMineConfig_neoforge.maxScanBlocksEditorText());
        additionalBlocksBox.setValue(TetherMineConfig_neoforge.additionalBlocksEditorText());
        disabledBlocksBox.setValue(TetherMineConfig_neoforge.disabledBlocksEditorText());
    }

    private void setStatus(String message, int color) {
        status = Component.literal(message);
        statusColor = color;
    }

    private void closeToParent() {
        // When the screen has no client reference, nothing happens.
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }

    private StringWidget label(String text, int y) {
        // Each label spans the full panel width and is 10 pixels tall.
        return new StringWidget(panelLeft, y, panelWidth, 10, Component.literal(text), font)
                .setMaxWidth(panelWidth);
    }
}
