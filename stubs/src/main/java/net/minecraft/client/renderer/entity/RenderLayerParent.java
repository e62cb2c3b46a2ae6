// Stand-in for RenderLayerParent (Minecraft); not the real library.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** A renderer that layers can draw on: it lends them its model. */
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    M m_7200_();
    ResourceLocation m_5478_(T entity);
}
