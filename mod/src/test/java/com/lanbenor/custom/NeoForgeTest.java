package com.lanbenor.custom;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;

/** Loads the NeoForge mod before each test as the loader does, from a fresh config file. */
abstract class NeoForgeTest {
    static final Path CONFIG = Path.of("config", "timber_physics_plus.toml");

    final ModContainer container = new ModContainer();
    LanbeNorMod mod;

    @BeforeEach
    void load() throws IOException {
        Files.deleteIfExists(CONFIG);
        mod = new LanbeNorMod(BusBuilder.builder().build(), container);
    }

    /** Loads the mod again, as on the next start, reading the config file that is there. */
    void reload() {
        unload();
        mod = new LanbeNorMod(BusBuilder.builder().build(), container);
    }

    @AfterEach
    void unload() {
        NeoForge.EVENT_BUS.unregister(mod);
    }
}
