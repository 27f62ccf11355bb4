// Stand-in for NeoForge's ModConfig, for its config types.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
