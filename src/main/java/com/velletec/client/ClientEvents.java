/*
 * Client-side Forge event handlers turn key, mouse and scroll input into packets for the server,
 * and run the power effect render passes at fixed level render stages. They also tick the client
 * caches and clear them when the player logs out. The per-tick handler drains each key mapping's
 * queued presses and reads held state where holding matters: dash repeats every few ticks, and use
 * sends a press packet and a later release packet. useWasDown, heldMove and dashTicks carry that
 * held-key state between ticks. reportedRenderDistance remembers the last value sent, so a packet
 * goes out only on change.
 */
package com.velletec.client;

import com.velletec.client.anim.LocoAnims;
import com.velletec.client.fx.AxeTrails;
import com.velletec.client.fx.DashFx;
import com.velletec.client.fx.FireArmLayer;
import com.velletec.client.fx.HeldBeams;
import com.velletec.client.fx.ImpactFrames;
import com.velletec.client.fx.Lensing;
import com.velletec.client.fx.SkyPillars;
import com.velletec.client.fx.VPRenderTypes;
import com.velletec.client.fx.WeaponTrails;
import com.velletec.client.suit.SuitState;
import com.velletec.item.ExclusiveItem;
import com.velletec.network.AbilityPacket;
import com.velletec.network.AbilityReleasePacket;
import com.velletec.network.DashPacket;
import com.velletec.network.GlowTogglePacket;
import com.velletec.network.ItemSwingPacket;
import com.velletec.network.ModNetwork;
import com.velletec.network.RenderDistancePacket;
import com.velletec.network.TransformPacket;
import com.velletec.power.Ascension;
import com.velletec.power.PowerForm;
import com.velletec.power.Transform;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velletec", value = Dist.CLIENT)
public final class ClientEvents {

    /**
     * useWasDown is the previous tick's USE state, for edge detection. heldMove is the slot sent
     * on press, or -1 when no press is pending release.
     */
    private static boolean useWasDown;
    private static int heldMove = -1;
    /**
     * Counts ticks while dash is held, and drops back to 0 on the first tick it isn't.
     */
    private static int dashTicks;
    private static final int DASH_REPEAT = 4;   // re-send the dash every few ticks while held

    private ClientEvents() {}

    // Attack presses are reported to the server: always for exclusive items, otherwise
    // for powered forms or bare hands, unless the crosshair is on a block.
    @SubscribeEvent
    public static void onAttackKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!event.isAttack() || mc.f_91074_ == null) return;
        if (mc.f_91074_.m_21205_().m_41720_() instanceof ExclusiveItem) {
            ModNetwork.CHANNEL.sendToServer(new ItemSwingPacket());
        } else if (ClientPowerState.form() != PowerForm.NONE || mc.f_91074_.m_21205_().m_41619_()) {
            // A missing hit result counts as not a block, so the swing is still reported.
            if (mc.f_91077_ == null || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) {
                ModNetwork.CHANNEL.sendToServer(new ItemSwingPacket());
            }
        }
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // Captures the view matrix and camera position at AFTER_SKY for FireArmLayer.
            // ImpactFrames gets its own capture later, at AFTER_WEATHER.
            FireArmLayer.captureView(
                    event.getPoseStack().m_85850_().m_252922_(), event.getCamera().m_90583_());
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // start the power passes from a known blend state
            VPRenderTypes.resetBlend();
            HeldBeams.render(event.getPoseStack(),
                    event.getCamera(), event.getPartialTick());
            SkyPillars.render(event.getPoseStack(),
                    event.getCamera(), event.getPartialTick());
            AxeTrails.render(event.getPoseStack(),
                    event.getCamera(), event.getPartialTick());
            WeaponTrails.render(event.getPoseStack(),
                    event.getCamera(), event.getPartialTick());
            DashFx.render(event.getPoseStack(),
                    event.getCamera(), event.getPartialTick());
            Lensing.render(event.getPoseStack(),
                    event.getCamera(), event.getPartialTick());
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            ImpactFrames.captureWorld(
                    event.getPoseStack().m_85850_().m_252922_(), event.getCamera().m_90583_());
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        Lensing.renderShaded(event.getPartialTick());
        ImpactFrames.render(event.getGuiGraphics());
    }

    // Scroll cycles the selected power ONLY while the Cycle key is held — otherwise
    // the wheel belongs to vanilla (hotbar, scrolling).
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Does nothing while any screen is open or no player exists, and also when CYCLE isn't
        // held, so the event reaches vanilla untouched.
        if (mc.f_91080_ != null || mc.f_91074_ == null || !ClientSetup.CYCLE.m_90857_()) return;
        // Scrolling up steps back one slot. ClientPowerState.cycle wraps with floorMod, so slot 0
        // with four abilities moves to 3.
        ClientPowerState.cycle(event.getScrollDelta() > 0 ? -1 : 1);
        mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.25f, 1.8f);
        // Cancelling stops the same wheel movement from also changing the hotbar.
        event.setCanceled(true);
    }

    // once per rendered frame, so the lock-on camera follows at frame rate
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START)
            LockOnClient.followCamera(event.renderTickTime);
    }

    // impact frames / hit-stop shake the camera angles — no shake when nothing is active
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // A null result means no shake is active, so the angles pass through unchanged.
        float[] s = ImpactFrames.shake();
        if (s != null) {
            event.setPitch(event.getPitch() + s[0]);
            event.setYaw(event.getYaw() + s[1]);
            event.setRoll(event.getRoll() + s[2]);
        }
    }

    // world-scoped: the next world's player must never wake up under last world's powers
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientPowerState.clearForms();
        HeldBeams.clear();
        SkyPillars.clear();
        AxeTrails.clear();
        WeaponTrails.clear();
        SuitState.clear();
        Lensing.clear();
        DashFx.clear();
        LockOnClient.clear();
        // Reset so the next world is sent its render distance on its first tick, even if the value
        // didn't change.
        reportedRenderDistance = -1;
    }

    private static int reportedRenderDistance = -1;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Runs once per tick at END, and only while a player exists, so nothing here runs on menus
        // without a world.
        if (event.phase != TickEvent.Phase.END || mc.f_91074_ == null) return;
        ClientPowerState.tick();
        LocoAnims.tick();
        // tell the server whenever the render distance changes
        int renderDistance = mc.f_91066_.m_193772_();
        // While m_91403_ is null, reportedRenderDistance stays unchanged, so the send is retried
        // on each later tick.
        if (renderDistance != reportedRenderDistance && mc.m_91403_() != null) {
            reportedRenderDistance = renderDistance;
            ModNetwork.CHANNEL.sendToServer(new RenderDistancePacket(renderDistance));
        }
        HeldBeams.tick();
        SkyPillars.tick();
        AxeTrails.tick();
        WeaponTrails.tick();
        Lensing.tick();
        DashFx.tick();
        FireArmLayer.firstPerson();
        LockOnClient.tick();

        // Every queued press is consumed even when a screen is open, so presses don't pile up and
        // fire after the screen closes.
        while (ClientSetup.LOCK_ON.m_90859_())
            if (mc.f_91080_ == null) LockOnClient.toggle();
        while (ClientSetup.OUTLINE.m_90859_())
            if (ClientPowerState.form() != PowerForm.NONE)
                ModNetwork.CHANNEL.sendToServer(new GlowTogglePacket());
        // drain queued presses: the dash is driven by the held state below
        while (ClientSetup.DASH.m_90859_()) {}
        // dash = ONE direction read off the keys (forward/strafe relative to the look +
        // jump up / sneak down), sent raw to the server. Held keys re-send.
        boolean dashDown = ClientSetup.DASH.m_90857_() && mc.f_91080_ == null;
        if (!dashDown) {
            dashTicks = 0;
        } else if (dashTicks++ % DASH_REPEAT == 0) {
            // Converts the yaw from degrees to radians, since 0.017453292 is pi/180.
            float yaw = mc.f_91074_.m_146908_() * 0.017453292F;
            float fwd = mc.f_91074_.f_108618_.f_108567_;
            float strafe = mc.f_91074_.f_108618_.f_108566_;
            float vert = (mc.f_91074_.f_108618_.f_108572_ ? 1 : 0) - (mc.f_91074_.f_108618_.f_108573_ ? 1 : 0);
            Vec3 look = mc.f_91074_.m_20154_();   // includes pitch: look up, dash up
            // A horizontal vector perpendicular to the facing, which the strafe value scales. At
            // yaw 0 it is (1, 0, 0).
            Vec3 left = new Vec3(
                    Mth.m_14089_(yaw), 0, Mth.m_14031_(yaw));
            // The result isn't normalised. With forward 1, strafe 0 and jump held, the sum is look
            // + (0, 1, 0), so its length depends on the keys.
            Vec3 dir = look.m_82490_(fwd).m_82549_(left.m_82490_(strafe))
                    .m_82520_(0, vert, 0);
            // With no movement keys the sum is near zero, so a standing dash falls back to the
            // look direction instead of sending a zero vector.
            if (dir.m_82556_() < 1.0e-4) dir = look;
            ModNetwork.CHANNEL.sendToServer(new DashPacket(
                    (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_));
        }
        while (ClientSetup.TRANSFORM.m_90859_()) {
            // The packet is only sent outside screens, and only for forms that Transform or
            // Ascension applies to.
            if (mc.f_91080_ == null && (Transform.applies(ClientPowerState.form())
                    || Ascension.applies(ClientPowerState.form()))) {
                ModNetwork.CHANNEL.sendToServer(new TransformPacket());
            }
        }
        while (ClientSetup.SELECT_CHARACTER.m_90859_()) {
            if (mc.f_91080_ == null) mc.m_91152_(new CharacterSelectScreen());
        }
        // drain presses: the cycle key only matters while held (see onScroll)
        while (ClientSetup.CYCLE.m_90859_()) {}

        // the selected power — one key, any power: presses and releases ride
        // separate packets
        while (ClientSetup.USE.m_90859_()) {}
        boolean down = ClientSetup.USE.m_90857_();
        // A press starts a cast only outside screens. The slot is stored in heldMove so the
        // release names the same slot even if the wheel changes the selection meanwhile.
        if (down && !useWasDown && mc.f_91080_ == null) {
            heldMove = ClientPowerState.selected();
            ModNetwork.CHANNEL.sendToServer(new AbilityPacket(heldMove));
        }
        // The release is sent even when a screen has opened since the press, so a held cast is
        // always ended. A press made inside a screen leaves heldMove at -1, so it gets no release.
        if (useWasDown && !down && heldMove >= 0) {
            ModNetwork.CHANNEL.sendToServer(new AbilityReleasePacket(heldMove));
            heldMove = -1;
        }
        useWasDown = down;
    }
}
