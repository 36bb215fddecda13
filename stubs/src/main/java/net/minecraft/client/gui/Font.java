// Stand-in for Minecraft's Font; the stand-in draws no glyphs.
package net.minecraft.client.gui;

public class Font {
}
