package com.dornelix.tethermine.mod;

/** NeoForge starts the mod by constructing its @Mod class. */
class NeoForgeLoaderTest extends LoaderJobsTest {
    @Override
    void startMod() {
        // Constructing the @Mod class is the whole NeoForge start.
        new TetherMineMod_neoforge();
    }
}
