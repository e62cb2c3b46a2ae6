// Stand-in for ItemDisplayContext (Minecraft); not the real library.
package net.minecraft.world.item;

/** Where an item is drawn. */
public enum ItemDisplayContext {
    /**
     * Minecraft also has NONE, HEAD, GUI and GROUND.
     */
    THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, FIXED;

    public boolean m_269069_() { return this == FIRST_PERSON_LEFT_HAND || this == FIRST_PERSON_RIGHT_HAND; }
}
