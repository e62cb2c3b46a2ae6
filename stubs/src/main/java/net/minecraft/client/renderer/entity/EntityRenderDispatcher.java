// Stand-in for EntityRenderDispatcher (Minecraft); not the real library.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

/** Holds a renderer per entity type plus one player renderer per skin ("default", "slim"), and the
 *  camera orientation billboards face. The host registers renderers, prepares the camera each frame and
 *  calls render per entity. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<String, EntityRenderer<? extends Player>> skins = new LinkedHashMap<>();
    private final EntityRendererProvider.Context context;
    private final Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(ItemRenderer itemRenderer) {
        context = new EntityRendererProvider.Context(this, itemRenderer);
        skins.put("default", new PlayerRenderer(context, false));
        skins.put("slim", new PlayerRenderer(context, true));
    }

    public Map<String, EntityRenderer<? extends Player>> skins() { return Collections.unmodifiableMap(skins); }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.m_174009_(context));
    }

    /** The renderer for this entity: players get the default skin's, others their type's (null if none). */
    public EntityRenderer<?> getRenderer(Entity entity) {
        return entity instanceof Player ? skins.get("default") : renderers.get(entity.m_6095_());
    }

    /** Turns +Z toward where the camera looks (yaw about Y, then pitch about X). */
    public void prepare(Camera camera) {
        float deg = (float) (Math.PI / 180);
        cameraOrientation.rotationYXZ(-camera.m_90590_() * deg, camera.m_90589_() * deg, 0);
    }

    public Quaternionf m_253208_() { return cameraOrientation; }

    /** Draws the entity with its renderer at (x, y, z) relative to the pose; false when it has no renderer. */
    @SuppressWarnings("unchecked")
    public boolean render(Entity entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) getRenderer(entity);
        if (renderer == null) return false;
        pose.m_85836_();
        // Minecraft adds the renderer's render offset here and afterwards draws fire, shadow and
        // hitboxes; this stub does neither.
        pose.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
        return true;
    }
}
