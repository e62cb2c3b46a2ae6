// Stand-in for the game itself (Minecraft's client and integrated server loop with Forge's
// loading); not the real game. It boots the mod, ticks both sides and renders a recorded frame.
package host;

import com.google.gson.JsonParser;
import com.lowdragmc.photon.client.fx.EffectManager;
import com.mojang.blaze3d.systems.RenderRecord;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.network.simple.SimpleChannel;
import org.joml.Matrix4f;

/** One client and its integrated server in one process, joined by the SimpleChannel stand-in. */
public final class Host {
    public static final int SURFACE = -60;

    public final Minecraft mc = Minecraft.m_91087_();
    public final MinecraftServer server = new MinecraftServer(12, SURFACE);
    public final ServerLevel level = server.m_129783_();
    public final ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, SURFACE);
    public final Commands commands = new Commands();
    public final RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
    public final RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
    public final EntityRenderDispatcher renderers = mc.m_91290_();
    public ServerPlayer player;
    public final LocalPlayer local;
    /** What the last frame drew on the HUD, and what the open screen drew over it. */
    public GuiGraphics hud, screen;
    /** The HUD overlays the last frame ran, with what each drew. */
    public final List<String> overlaysDrawn = new ArrayList<>();
    /** Server entity id -> its client copy. */
    private final Map<Integer, Entity> copies = new HashMap<>();
    private final Set<Integer> tracked = new HashSet<>();
    /** Ticks left to double-tap jump (start or stop flying when allowed to fly). */
    private int jumpTrigger;
    private boolean jumpWasDown;

    /** Loads the mod as Forge does, then logs the player into a flat world. */
    public Host() throws IOException {
        loadLang();
        List<String> mods = ModLoader.load().stream().map(c -> c.modId).toList();
        ModLoader.postToMods(keys);
        ModLoader.postToMods(overlays);
        ModLoader.postToMods(new RegisterShadersEvent(mc.m_91098_()));
        EntityRenderersEvent.RegisterRenderers renderersEvent = new EntityRenderersEvent.RegisterRenderers();
        ModLoader.postToMods(renderersEvent);
        renderersEvent.renderers.forEach(this::registerRenderer);
        ModLoader.postToMods(new EntityRenderersEvent.AddLayers(renderers.skins()));
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        ModLoader.postToMods(reload);
        reload.listeners.forEach(l -> l.m_6213_(mc.m_91098_()));
        ModLoader.clientSetup();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        System.out.println("[host] loaded " + mods + ": items " + ForgeRegistries.ITEMS.getKeys()
                + ", entities " + ForgeRegistries.ENTITY_TYPES.getKeys() + ", sounds " + ForgeRegistries.SOUND_EVENTS.getKeys()
                + ", " + NetworkRegistry.CHANNELS.stream().mapToInt(SimpleChannel::messageCount).sum() + " network messages, keys "
                + keys.mappings.stream().map(k -> k.name).toList() + ", overlays " + overlays.overlays.keySet());

        player = new ServerPlayer(server, level, "Player");
        player.m_6034_(0.5, SURFACE, 0.5);
        server.m_6846_().add(player);
        SimpleChannel.setLocalPlayer(player);
        local = new LocalPlayer(clientLevel, "Player");
        local.m_20234_(player.m_19879_());
        local.syncFrom(player);
        clientLevel.m_7967_(local);
        mc.login(local, clientLevel);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerRenderer(net.minecraft.world.entity.EntityType<?> type,
            net.minecraft.client.renderer.entity.EntityRendererProvider<?> provider) {
        renderers.register((net.minecraft.world.entity.EntityType) type, (net.minecraft.client.renderer.entity.EntityRendererProvider) provider);
    }

    /** The language file, as the client's language manager loads it. */
    private static void loadLang() throws IOException {
        try (var in = Host.class.getResourceAsStream("/assets/velletec/lang/en_us.json")) {
            if (in == null) throw new IOException("Missing assets/velletec/lang/en_us.json");
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> Component.LANG.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    /** Spawns a plain hostile mob at an offset from the player. */
    public Monster mob(double dx, double dy, double dz) {
        Monster m = new Monster(Monster.TYPE, level);
        m.m_6034_(player.m_20185_() + dx, player.m_20186_() + dy, player.m_20189_() + dz);
        level.m_7967_(m);
        return m;
    }

    /** A second player on the server, with no client of its own. */
    public ServerPlayer join(String name, double x, double z) {
        ServerPlayer other = new ServerPlayer(server, level, name);
        other.showMessages = false;
        other.m_6034_(x, SURFACE, z);
        server.m_6846_().add(other);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(other));
        return other;
    }

    /** Runs a command as an operator. */
    public int command(String line) {
        return commands.performPrefixedCommand(new CommandSourceStack(player, 4), line);
    }

    /** The attack key: the mod hears it first; unless cancelled, the crosshair's entity is hit. */
    public void attack() {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(mc.f_91066_.keyAttack))) return;
        if (pick(player) instanceof EntityHitResult hit) player.m_5706_(hit.m_82443_());
        player.m_6674_(InteractionHand.MAIN_HAND);
    }

    /** The use key: right click with the main hand item. */
    public void use() {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(mc.f_91066_.keyUse))) return;
        player.useItem(InteractionHand.MAIN_HAND);
    }

    /** The mouse wheel: the mod may take it, else it moves the hotbar selection. */
    public void scroll(double delta) {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta))) return;
        var inv = player.m_150109_();
        inv.f_35977_ = Math.floorMod(inv.f_35977_ - (int) Math.signum(delta), 9);
    }

    /** What the crosshair is on: the nearest entity within reach, else the block, else a miss. */
    public static HitResult pick(net.minecraft.world.entity.player.Player p) {
        Vec3 eye = p.m_146892_(), end = eye.m_82549_(p.m_20154_().m_82490_(p.getEntityReach() + 1.5));
        HitResult block = p.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        double reach = p.getEntityReach();
        Vec3 to = eye.m_82549_(p.m_20154_().m_82490_(reach));
        AABB box = p.m_20191_().m_82400_(reach + 1.0);
        EntityHitResult hit = ProjectileUtil.m_37287_(p, eye, to, box, e -> e.m_6087_() && e != p, reach * reach);
        if (hit != null && (block.m_6662_() == HitResult.Type.MISS
                || eye.m_82557_(hit.m_82450_()) < eye.m_82557_(block.m_82450_()))) return hit;
        return block;
    }

    /** One game tick: client input to the server, the server tick, the client mirror and tick, a frame. */
    public void tick() {
        local.f_108618_.tick(mc.f_91066_);
        player.m_146922_(local.m_146908_());
        player.m_146926_(local.m_146909_());
        player.xxa = local.f_108618_.f_108566_;
        player.zza = local.f_108618_.f_108567_;
        player.jumping = local.f_108618_.f_108572_;
        if (jumpTrigger > 0) jumpTrigger--;
        if (player.jumping && !jumpWasDown && player.m_150110_().f_35936_) {
            if (jumpTrigger == 0) jumpTrigger = 7;
            else { player.m_150110_().f_35935_ = !player.m_150110_().f_35935_; jumpTrigger = 0; }
        }
        jumpWasDown = player.jumping;
        player.m_20260_(local.f_108618_.f_108573_);
        player.m_6858_(mc.f_91066_.keySprint.m_90857_() && local.f_108618_.f_108567_ > 0 && !local.f_108618_.f_108573_);
        while (mc.f_91066_.keyDrop.m_90859_()) if (mc.f_91080_ == null) player.m_182294_(false);
        while (mc.f_91066_.keyPerspective.m_90859_())
            mc.f_91066_.cameraType = CameraType.values()[(mc.f_91066_.cameraType.ordinal() + 1) % CameraType.values().length];

        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        SimpleChannel.runServerQueue();
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        player.f_8906_.sent.clear();
        track();
        if (player.m_21224_()) respawn(true);

        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        mirror();
        mc.f_91077_ = pick(local);
        SimpleChannel.runClientQueue();
        hearSounds();
        mc.m_91106_().tick();
        PlayerAnimationAccess.tickAll();
        EffectManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // A frame is drawn once per tick with a partial tick of 1. The game instead renders frames
        // on its own schedule, with partial ticks that fall between ticks, so anything
        // interpolated per frame only ever sees the end of each tick here.
        frame(1f);
    }

    /** The player's client starts tracking what comes in range, as the server's entity tracker does. */
    private void track() {
        for (Entity e : level.entities()) {
            if (e == player) continue;
            // An entity that leaves range is only dropped from the set, and no
            // PlayerEvent.StopTracking is posted. Forge does fire that event when the tracker
            // stops sending an entity to a player. If the entity comes back into range,
            // StartTracking is posted again.
            if (!PacketDistributor.tracks(player, e)) tracked.remove(e.m_19879_());
            else if (tracked.add(e.m_19879_())) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
        }
    }

    /** A dead player respawns at once, as if the respawn button were clicked; !wasDeath: back from the End. */
    public void respawn(boolean wasDeath) {
        ServerPlayer old = player;
        player = old.respawn(wasDeath);
        server.m_6846_().remove(old);
        server.m_6846_().add(player);
        if (wasDeath) System.out.println("[host] you died and respawned");
    }

    /** Sounds played in either level reach the client's sound manager (server ones within 16 blocks per volume). */
    private void hearSounds() {
        for (Level lvl : new Level[]{level, clientLevel}) {
            for (Level.Sound s : lvl.sounds) {
                double r = 16 * Math.max(1, s.volume());
                if (lvl == clientLevel || player.m_20238_(new Vec3(s.x(), s.y(), s.z())) < r * r)
                    mc.m_91106_().m_120367_(new SimpleSoundInstance(s.sound(), s.source(), s.volume(), s.pitch(), lvl.m_213780_()));
            }
            lvl.sounds.clear();
        }
    }

    /** The client level copies the server's entities: made by their type's factory, synced, ticked. */
    private void mirror() {
        clientLevel.setGameTime(level.m_46467_());
        clientLevel.copyBlocks(level);
        local.syncFrom(player);
        Set<Integer> alive = new HashSet<>();
        for (Entity e : level.entities()) {
            int id = e.m_19879_();
            if (id == player.m_19879_()) continue;
            Entity copy = copies.get(id);
            if (copy == null) {
                copy = e instanceof ServerPlayer sp ? new AbstractClientPlayer(clientLevel, sp.name)
                        : e.m_6095_().m_20615_(clientLevel);
                if (copy == null) continue;
                copy.m_20234_(id);
                copies.put(id, copy);
                clientLevel.m_7967_(copy);
            }
            alive.add(id);
            copy.syncFrom(e);
            if (!(copy instanceof AbstractClientPlayer)) copy.m_8119_();
        }
        copies.keySet().removeIf(id -> {
            if (alive.contains(id)) return false;
            clientLevel.removeEntity(id);
            return true;
        });
    }

    /** One frame, recorded: camera, world stages with entities, HUD overlays, then the open screen. */
    public void frame(float partialTick) {
        RenderRecord.reset();
        mc.partialTick = partialTick;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        Camera camera = mc.f_91063_.m_109153_();
        camera.setup(local, partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera.m_90590_(), camera.m_90589_(), 0);
        MinecraftForge.EVENT_BUS.post(angles);
        float dYaw = angles.getYaw() - camera.m_90590_(), dPitch = angles.getPitch() - camera.m_90589_();
        if (dYaw != 0 || dPitch != 0 || angles.getRoll() != 0)
            RenderRecord.event(String.format(Locale.ROOT, "camera turned by yaw %+.2f pitch %+.2f roll %+.2f", dYaw, dPitch, angles.getRoll()));
        camera.setRotation(angles.getYaw(), angles.getPitch());
        int w = mc.m_91268_().m_85445_(), h = mc.m_91268_().m_85446_();
        // The field of view is fixed at 70 degrees, the game's default. The game itself uses the
        // player's FOV option and adjusts it for things such as sprinting and effects.
        RenderSystem.setProjectionMatrix(new Matrix4f().perspective((float) Math.toRadians(70), (float) w / h, 0.05f, 1024f),
                VertexSorting.f_276450_);
        PoseStack pose = new PoseStack();
        pose.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        pose.m_252781_(Axis.f_252529_.m_252977_(angles.getPitch()));
        pose.m_252781_(Axis.f_252436_.m_252977_(angles.getYaw() + 180f));
        // Only AFTER_SKY, AFTER_PARTICLES and AFTER_WEATHER are posted. Other stages the game
        // fires, such as AFTER_SOLID_BLOCKS or AFTER_ENTITIES, never reach handlers here.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, pose, partialTick, camera));
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        renderers.prepare(camera);
        Vec3 cam = camera.m_90583_();
        boolean firstPerson = mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
        for (Entity e : List.copyOf(clientLevel.entities())) {
            if (e == local && firstPerson) continue;
            Vec3 at = e.m_20318_(partialTick);
            renderers.render(e, at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_,
                    e.m_146908_(), partialTick, pose, buffers, 0xF000F0);
            if (mc.m_91314_(e)) RenderRecord.event(String.format(Locale.ROOT, "outline around #%d in %06x", e.m_19879_(), e.m_19876_()));
        }
        if (firstPerson) {
            // This is posted on every first-person frame, for the right arm only and whatever the
            // hand holds. The game posts RenderArmEvent only when it draws the bare arm.
            MinecraftForge.EVENT_BUS.post(new RenderArmEvent(pose, buffers, 0xF000F0, local, HumanoidArm.RIGHT));
        }
        buffers.m_109911_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, partialTick, camera));
        buffers.m_109911_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, partialTick, camera));
        buffers.m_109911_();
        hud = new GuiGraphics(w, h);
        // RenderGuiEvent.Post is never posted after the overlays, unlike Forge, which fires it
        // once the HUD is drawn.
        if (!mc.f_91066_.f_92062_ && !MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(hud, partialTick))) {
            overlaysDrawn.clear();
            for (Map.Entry<String, IGuiOverlay> o : overlays.overlays.entrySet()) {
                int fills = hud.fills.size(), texts = hud.texts.size();
                o.getValue().render(new ForgeGui(), hud, partialTick, w, h);
                overlaysDrawn.add(o.getKey() + " (" + (hud.fills.size() - fills) + " fills, " + (hud.texts.size() - texts) + " texts)");
            }
        }
        screen = null;
        if (mc.f_91080_ != null) {
            screen = new GuiGraphics(w, h);
            // The screen is given the window centre as the mouse position, while the game passes
            // the real cursor position.
            mc.f_91080_.m_88315_(screen, w / 2, h / 2, partialTick);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
    }

    /** Leaves the world: the client hears it, then the server. */
    public void logout() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.logout();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.disconnected = true;
        SimpleChannel.setLocalPlayer(null);
    }
}
