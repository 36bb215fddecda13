// Stand-in for Minecraft's Component: chat text whose string, style and appended parts can be read.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    String getString();

    Style getStyle();

    List<Component> getSiblings();
}
