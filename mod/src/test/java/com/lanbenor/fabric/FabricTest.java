package com.lanbenor.fabric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the Fabric mod once, as the loader calls its main entrypoint, and gives each test the
 * default config.
 */
abstract class FabricTest {
    static final Path CONFIG = Path.of("config", "timber_physics_plus.json");
    private static boolean started;

    @BeforeEach
    void start() throws IOException {
        TimberFabricConfig.INSTANCE = new TimberFabricConfig.Data();
        if (!started) {
            Files.deleteIfExists(CONFIG);
            new LanbeNorFabric().onInitialize();
            started = true;
        }
    }
}
