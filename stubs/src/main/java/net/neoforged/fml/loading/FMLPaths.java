// Stand-in for NeoForge's FMLPaths: config/ under the game directory (the working directory, or the minecraft.gameDir property).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("minecraft.gameDir", "")).resolve("config");
    }
}
