// Stand-in for Minecraft's StringWidget: a label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(font, x, y, message);
    }

    /** The stand-in's font has no glyph widths, so the label is not cut. */
    public StringWidget setMaxWidth(int maxWidth) {
        return this;
    }

    @Override
    protected String text() {
        return getMessage().getString();
    }
}
