/*
 * Sets up the client side of the mod on the mod event bus, with each handler run by Forge during
 * client startup. The key bindings are static fields built when the class loads, and registerKeys
 * passes each of them to Forge. Other handlers run the player animation setup on the main thread
 * and give projectiles their client trail hook. They also add the fire-arm and suit layers to
 * every player renderer, clear cached suit meshes on each resource reload, load the lensing shader
 * and add the two HUD overlays. The overlays call LockOnClient and MoveHud each frame.
 */
package com.velletec.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.velletec.VelleTec;
import com.velletec.client.anim.PlayerAnims;
import com.velletec.client.fx.FireArmLayer;
import com.velletec.client.fx.Lensing;
import com.velletec.client.fx.ProjectileRenderer;
import com.velletec.client.suit.SuitLayer;
import com.velletec.client.suit.SuitMesh;
import com.velletec.entity.ModEntities;
import com.velletec.entity.VPProjectile;

import java.io.IOException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only bootstrap: key binds, render layers, renderers, shaders and HUD overlays. */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "velletec", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {

    /**
     * This is a translation key, so every binding below is listed under one heading in the
     * controls screen.
     */
    private static final String CATEGORY = "key.categories.velletec";

    /** Opens character selection. */
    public static final KeyMapping SELECT_CHARACTER = key("select_character", 89); // Y
    /**
     * The default codes are GLFW key codes. Players can rebind them, and the choice is saved under
     * the binding's name.
     */
    public static final KeyMapping DASH = key("dash", 342); // L-ALT
    public static final KeyMapping OUTLINE = key("outline", 79); // O
    public static final KeyMapping LOCK_ON = key("lock_on", 88); // X
    /** Fires the selected ability. */
    public static final KeyMapping USE = key("use_move", 82); // R
    /** Held together with the scroll wheel to choose an ability. */
    public static final KeyMapping CYCLE = key("cycle_move", 72); // H
    public static final KeyMapping TRANSFORM = key("transform", 71); // G

    private ClientSetup() {}

    /**
     * Each binding's translation key is "key.velletec." plus the name, so renaming a name here
     * also changes which saved binding and label it maps to.
     */
    private static KeyMapping key(String name, int keyCode) {
        // KEYSYM makes the code a keyboard key code rather than a scancode or mouse button.
        return new KeyMapping("key.velletec." + name, InputConstants.Type.KEYSYM, keyCode, CATEGORY);
    }

    /**
     * enqueueWork defers PlayerAnims.init to the main thread, because this event can fire off it.
     * The trail hook is a static field, so this one assignment serves every projectile.
     */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Run the animation setup on the main thread.
        event.enqueueWork(PlayerAnims::init);
        // Hand the projectile its client-side trail hook.
        VPProjectile.clientTick = ProjectileRenderer::trail;
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin model has its own PlayerRenderer, so the layers are added to each renderer
        // found. Otherwise some player models would show neither the fire arm nor the suit.
        for (String skin : event.getSkins()) {
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.m_115326_(new FireArmLayer(renderer));
                renderer.m_115326_(new SuitLayer(renderer));
            }
        }
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Drop cached suit meshes whenever resources reload.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> SuitMesh.clear());
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference is the factory Forge calls with its context when it builds
        // entity renderers.
        event.registerEntityRenderer(ModEntities.PROJECTILE.get(), ProjectileRenderer::new);
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) {
        try {
            // The shader is read from the resource provider as velletec:lensing, with the vertex
            // format given here. Lensing.setShader receives the loaded instance. If loading
            // throws, the error is logged and Lensing gets no shader from this path.
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation("velletec", "lensing"), DefaultVertexFormat.f_85817_),
                    Lensing::setShader);
        } catch (IOException e) {
            // A bad shader must not take the game down.
            VelleTec.LOGGER.error("Couldn't load the lensing shader", e);
        }
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // A binding that is not registered here never appears in the controls screen and is never
        // saved.
        event.register(SELECT_CHARACTER);
        event.register(DASH);
        event.register(OUTLINE);
        event.register(LOCK_ON);
        event.register(USE);
        event.register(CYCLE);
        event.register(TRANSFORM);
    }

    @SubscribeEvent
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        // The overlay lambdas ignore the gui argument. The reticle needs only the partial tick to
        // interpolate the target's position, while the moves bar needs the screen width and height
        // to lay itself out.
        event.registerAboveAll("lock_on",
                (gui, graphics, partialTick, width, height) -> LockOnClient.renderReticle(graphics, partialTick));
        event.registerAboveAll("powers_hud",
                (gui, graphics, partialTick, width, height) -> MoveHud.render(graphics, width, height));
    }
}
