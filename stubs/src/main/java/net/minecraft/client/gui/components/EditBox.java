// Stand-in for Minecraft's EditBox: one line of typed text, cut at its maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private int maxLength = 32;
    private String value = "";

    /**
     * Width and height are ignored here; Minecraft's EditBox keeps them as its size.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected String text() {
        return value;
    }
}
