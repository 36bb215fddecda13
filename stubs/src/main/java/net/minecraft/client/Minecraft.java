// Stand-in for Minecraft's client: the open screen, its font and the scaled window size.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    public final Font font = new Font();
    public Screen screen;

    /** Opens the screen (none for null) at a 427 by 240 scaled window. */
    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 427, 240);
        }
    }
}
