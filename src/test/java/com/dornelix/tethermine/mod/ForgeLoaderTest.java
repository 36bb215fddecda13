package com.dornelix.tethermine.mod;

/** Forge starts the mod by constructing its @Mod class. */
class ForgeLoaderTest extends LoaderJobsTest {
    @Override
    void startMod() {
        // Constructing the @Mod class is the whole Forge start.
        new TetherMineMod_forge();
    }
}
