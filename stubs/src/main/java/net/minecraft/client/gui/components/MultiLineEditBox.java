// Stand-in for Minecraft's MultiLineEditBox: typed lines, cut at the character and line limits, with a placeholder when empty.
package net.minecraft.client.gui.components;

import java.util.Arrays;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private final Component placeholder;
    private int characterLimit = Integer.MAX_VALUE;
    private int lineLimit = Integer.MAX_VALUE;
    private String value = "";

    private MultiLineEditBox(Font font, int x, int y, Component placeholder, Component message) {
        super(font, x, y, message);
        this.placeholder = placeholder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void setCharacterLimit(int characterLimit) {
        this.characterLimit = characterLimit;
        setValue(value);
    }

    public void setLineLimit(int lineLimit) {
        this.lineLimit = lineLimit;
        setValue(value);
    }

    public void setValue(String text) {
        String[] lines = text.split("\n", -1);
        String kept = String.join("\n", Arrays.copyOf(lines, Math.min(lines.length, lineLimit)));
        value = kept.length() > characterLimit ? kept.substring(0, characterLimit) : kept;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected String text() {
        return value.isEmpty() ? placeholder.getString() : value;
    }

    public static final class Builder {
        private int x;
        private int y;
        private Component placeholder = Component.literal("");

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setPlaceholder(Component placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /**
         * Width and height are dropped; Minecraft's builder sizes the box with them.
         */
        public MultiLineEditBox build(Font font, int width, int height, Component message) {
            return new MultiLineEditBox(font, x, y, placeholder, message);
        }
    }
}
