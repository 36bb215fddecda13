// Stand-in for Minecraft's Style: a colour and a click event.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, ClickEvent clickEvent) {
    public Style withClickEvent(ClickEvent event) {
        return new Style(color, event);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
