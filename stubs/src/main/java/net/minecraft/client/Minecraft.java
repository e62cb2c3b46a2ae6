// Stand-in for Minecraft (the client); not the real library.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.fml.ModLoader;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The client singleton: local player, client level, open screen, options, font, window, sounds. */
public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");  // ON_OSX
    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Window window = new Window(854, 480, 2.0);
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public HitResult f_91077_;  // what the crosshair is on
    public Screen f_91080_;
    public Overlay overlay;
    public ClientPacketListener connection;
    /** Fraction of the tick elapsed at this frame; the host sets it per frame. */
    public float partialTick;
    private boolean pause;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderers = new EntityRenderDispatcher(itemRenderer);
    private final BlockEntityRenderDispatcher blockEntityRenderer = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    /** Assets come from the classpath (the mod's resources). */
    private final ResourceManager resourceManager = new ResourceManager(Minecraft.class.getClassLoader());
    private final SoundManager soundManager = new SoundManager();
    private final RenderTarget mainTarget = new TextureTarget(854, 480, true, f_91002_);

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Joins a world: the local player, its level, and a connection. */
    public void login(LocalPlayer player, ClientLevel level) {
        f_91074_ = player; f_91073_ = level; connection = new ClientPacketListener();
    }

    public void logout() {
        m_91152_(null);
        f_91074_ = null; f_91073_ = null; connection = null;
    }

    /** Closes the open screen (its removed runs), then opens s sized to the GUI; a pause screen pauses. */
    public void m_91152_(Screen s) {
        // Null only clears the screen here. The game opens the title screen when no world is
        // loaded.
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = s;
        pause = s != null && s.m_7043_();
        if (s != null) s.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** shouldEntityAppearGlowing: whether the outline pass draws around the entity; else its own glowing
     *  flag (the Glowing effect), which nothing here sets. */
    public boolean m_91314_(Entity entity) {
        // Without a cancelling hook this is always false. The game falls back to the entity's
        // glowing state and the spectator outline key.
        CallbackInfoReturnable<Boolean> cir = ModLoader.head(this, Minecraft.class, new CallbackInfoReturnable<>("m_91314_", true), entity);
        return cir.isCancelled() && cir.getReturnValue();
    }

    public boolean m_91104_() { return pause; }
    public Overlay m_91265_() { return overlay; }
    public ClientPacketListener m_91403_() { return connection; }
    public SoundManager m_91106_() { return soundManager; }
    public Window m_91268_() { return window; }
    public float m_91296_() { return partialTick; }
    public ItemRenderer m_91291_() { return itemRenderer; }
    public EntityRenderDispatcher m_91290_() { return entityRenderers; }
    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderer; }
    public EntityModelSet m_167973_() { return entityModels; }
    public ResourceManager m_91098_() { return resourceManager; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public RenderTarget m_91385_() { return mainTarget; }
}
