package com.dornelix.tethermine.mod;

/** Fabric starts the mod through the "main" entrypoint that fabric.mod.json names. */
class FabricLoaderTest extends LoaderJobsTest {
    /**
     * Runs every "main" entrypoint, as the example's fabric start does.
     */
    @Override
    void startMod() {
        startFabric();
    }
}
