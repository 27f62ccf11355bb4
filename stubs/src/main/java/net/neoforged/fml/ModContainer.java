// Stand-in for NeoForge's ModContainer: loads or writes a mod's config file under config/ and keeps its extension points.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        spec.load(Path.of("config", fileName));
    }

    public <T> void registerExtensionPoint(Class<T> type, T extension) {
        extensions.put(type, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> type) {
        return Optional.ofNullable(type.cast(extensions.get(type)));
    }
}
