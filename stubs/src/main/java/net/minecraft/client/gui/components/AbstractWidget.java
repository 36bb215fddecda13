// Stand-in for Minecraft's AbstractWidget: a placed widget with a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
    protected final Font font;
    protected final int x;
    protected final int y;
    private final Component message;

    protected AbstractWidget(Font font, int x, int y, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    /** The text the widget shows. */
    protected abstract String text();

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.text(font, text(), x, y, 0xFFFFFF);
    }
}
