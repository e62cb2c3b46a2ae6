// Stand-in for Forge's EntityEvent; not the real library.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.eventbus.api.Event;

/** An event about an entity. */
public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }

    /** Posted when an entity's size is recomputed; handlers may change the new size and eye height. */
    public static class Size extends EntityEvent {
        private EntityDimensions newSize;
        private float newEyeHeight;

        public Size(Entity entity, Pose pose, EntityDimensions oldSize, EntityDimensions newSize, float oldEyeHeight, float newEyeHeight) {
            super(entity);
            this.newSize = newSize;
            this.newEyeHeight = newEyeHeight;
        }

        public EntityDimensions getNewSize() { return newSize; }
        public float getNewEyeHeight() { return newEyeHeight; }
        public void setNewEyeHeight(float h) { newEyeHeight = h; }

        /** With updateEyeHeight the eye height follows the new height (85% of it, players 90%). */
        public void setNewSize(EntityDimensions size, boolean updateEyeHeight) {
            newSize = size;
            // Forge asks the entity instead; players there get fixed eye heights by pose.
            if (updateEyeHeight) newEyeHeight = size.f_20378_ * (getEntity() instanceof net.minecraft.world.entity.player.Player ? 0.9F : 0.85F);
        }
    }
}
