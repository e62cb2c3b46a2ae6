// Stand-in for ForgeMod's attributes (Forge); not the real library.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** Forge's extra attributes. Always present here, so plain suppliers stand in for the RegistryObjects. */
public class ForgeMod {
    private static final Attribute BLOCK = new Attribute("forge.block_reach", 4.5, 0, 1024),
            ENTITY = new Attribute("forge.entity_reach", 3, 0, 1024),
            STEP = new Attribute("forge.step_height_addition", 0, -512, 512);

    public static final Supplier<Attribute> BLOCK_REACH = () -> BLOCK, ENTITY_REACH = () -> ENTITY, STEP_HEIGHT_ADDITION = () -> STEP;
}
