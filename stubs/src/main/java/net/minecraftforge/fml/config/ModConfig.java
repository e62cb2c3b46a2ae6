// Stand-in for FML's ModConfig (Forge); not the real library.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** A config registered by a mod; its values live in memory in the spec. */
public class ModConfig {
    public enum Type { COMMON, CLIENT }

    public final ForgeConfigSpec spec;

    /**
     * Holds only the spec, where FML's ModConfig also holds its type, file name and owning mod.
     */
    public ModConfig(ForgeConfigSpec spec) {
        this.spec = spec;
    }
}
