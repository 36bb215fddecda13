// Stand-in for Minecraft's ChatFormatting: the chat colours TetherMine uses.
package net.minecraft;

public enum ChatFormatting {
    GREEN,
    RED
}
