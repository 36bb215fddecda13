// Stand-in for Minecraft's GuiGraphicsExtractor: records the text drawn, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, String text, int x, int y, int color) {
        drawn.add(text);
    }

    public List<String> drawn() {
        return drawn;
    }
}
