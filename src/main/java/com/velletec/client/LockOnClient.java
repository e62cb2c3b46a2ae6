package com.velletec.client;

import com.mojang.math.Axis;
import com.velletec.VPConfig;
import com.velletec.client.fx.ImpactFrames;
import com.velletec.network.LockPacket;
import com.velletec.network.ModNetwork;
import com.velletec.power.PowerForm;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side lock-on. The client aims the camera, so it also picks the target: the living entity you are
 * most directly looking at when you press the lock key. The chosen id is sent to the server.
 *
 * Locking never draws a name, a highlight or health — the reticle is a small geometric mark drawn at the
 * target, and nothing else annotates the fight.
 */
public final class LockOnClient {

    /** Search radius around the player when acquiring a target. */
    private static final double ACQUIRE_RANGE = 40.0;
    /** Distance at which an existing lock is dropped. */
    private static final double KEEP_RANGE = 56.0;

    /**
     * Held as the entity itself, not its id; tick() drops it once it dies, is removed, changes
     * level or strays out of range.
     */
    private static Entity target;

    private LockOnClient() {}

    public static Entity target() {
        return target;
    }

    /**
     * Pressing with a lock held always releases it instead of switching targets.
     */
    public static void toggle() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        if (target != null) {
            release();
            return;
        }
        Vec3 eye = mc.f_91074_.m_146892_();
        Vec3 look = mc.f_91074_.m_20154_();
        // Candidates are living, non-spectator entities within 40 blocks that the player can see;
        // the player is excluded.
        target = mc.f_91073_.m_6443_(LivingEntity.class,
                        mc.f_91074_.m_20191_().m_82400_(ACQUIRE_RANGE), e -> e != mc.f_91074_ && e.m_6084_()
                                && !e.m_5833_() && mc.f_91074_.m_142582_(e))
                .stream()
                // Only things within a 40 degree cone, weighted so the nearer of two on a similar line wins.
                .filter(e -> angle(eye, look, e) < 40.0)
                .min(Comparator.comparingDouble(e -> angle(eye, look, e)
                        + Math.sqrt(e.m_20280_(mc.f_91074_)) * 0.6))
                .orElse(null);
        // The server is told only when something was picked; finding nothing leaves no lock and
        // sends nothing.
        if (target != null) {
            ModNetwork.CHANNEL.sendToServer(new LockPacket(target.m_19879_()));
            mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.4F, 1.6F);
        }
    }

    /**
     * -1 is the id that tells the server the lock is cleared.
     */
    private static void release() {
        target = null;
        ModNetwork.CHANNEL.sendToServer(new LockPacket(-1));
    }

    /**
     * Angle in degrees between the look direction and the line to the target's box centre, from 0
     * (dead ahead) to 180. The dot product is clamped so rounding past ±1 cannot make acos return
     * NaN.
     */
    private static double angle(Vec3 eye, Vec3 look, Entity e) {
        Vec3 to = e.m_20191_().m_82399_().m_82546_(eye).m_82541_();
        return Math.toDegrees(Math.acos(Mth.m_14008_(to.m_82526_(look), -1.0, 1.0)));
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (target == null) {
            return;
        }
        // KEEP_RANGE is above ACQUIRE_RANGE so a target at the edge does not flicker in and out;
        // squared distance is compared with 56² = 3136.
        if (mc.f_91074_ == null || !target.m_6084_() || target.m_213877_()
                || target.m_9236_() != mc.f_91074_.m_9236_()
                || target.m_20280_(mc.f_91074_) > KEEP_RANGE * KEEP_RANGE) {
            // Tell the server the lock is gone too.
            target = null;
            // Without a player there is no connection to send on, so the lock is only cleared
            // locally.
            if (mc.f_91074_ != null) {
                ModNetwork.CHANNEL.sendToServer(new LockPacket(-1));
            }
        }
    }

    /**
     * Turn the camera toward the target through the same turn path mouse-look uses, so the camera still
     * answers the mouse on top.
     */
    public static void followCamera(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // No camera pull while any screen is open, so menus never fight the mouse.
        if (target == null || mc.f_91074_ == null || mc.f_91080_ != null) {
            return;
        }
        Vec3 eye = mc.f_91074_.m_20299_(partialTick);
        // Aim at the body, not the feet.
        Vec3 aim = target.m_20318_(partialTick).m_82520_(0.0, target.m_20206_() * 0.6, 0.0);
        Vec3 d = aim.m_82546_(eye);
        // 57.2957... converts radians to degrees; the -90 turns atan2's east-is-zero angle into
        // Minecraft yaw, where zero faces +Z.
        float yaw = (float) (Mth.m_14136_(d.f_82481_, d.f_82479_) * 57.2957763671875) - 90.0F;
        float pitch = (float) -(Mth.m_14136_(d.f_82480_,
                Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)) * 57.2957763671875);
        // Yaw difference is wrapped to -180..180 so the camera turns the short way round.
        float dYaw = Mth.m_14177_(yaw - mc.f_91074_.m_146908_());
        float dPitch = pitch - mc.f_91074_.m_146909_();
        // With a lockOnPull of 1, each frame covers a quarter of the remaining angle, e.g. 20° off
        // becomes 5° of turn.
        float k = 0.25F * (float) VPConfig.get(VPConfig.CLIENT.lockOnPull);
        if (k <= 0) {
            return; // camera assist off
        }
        // turn scales its arguments by 0.15, so compensate.
        mc.f_91074_.m_19884_(dYaw * k / 0.15F, dPitch * k / 0.15F);
    }

    /** A small four-arm reticle at the target. Deliberately bare: no label, no health, no box. */
    public static void renderReticle(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (target == null || MoveHud.hidden(mc) || !VPConfig.get(VPConfig.CLIENT.lockOnReticle)) {
            return;
        }
        int w = graphics.m_280182_();
        int h = graphics.m_280206_();
        // Same 60%-of-height point the camera aims at, so the reticle sits where the view
        // converges.
        Vec3 at = target.m_20318_(partialTick).m_82520_(0.0, target.m_20206_() * 0.6, 0.0);
        float[] s = ImpactFrames.toScreen(at, w, h);
        // Null means the point does not project onto the screen, so nothing is drawn.
        if (s == null) {
            return;
        }
        PowerForm form = ClientPowerState.form();
        int color = 0xFF000000 | (form == PowerForm.NONE ? 0xFFFFFF : form.color);
        float t = (mc.f_91073_.m_46467_() + partialTick) / 20.0F;
        // Size swings between about 8 and 10 at four radians per second of game time.
        int size = 9 + (int) (Mth.m_14031_(t * 4F) * 1.5F);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(s[0], s[1], 0.0F);
        // Base spin of 90° per second; each loop pass turns another 90° so the four arms sit
        // evenly around the centre.
        graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(t * 90F % 360F));
        for (int i = 0; i < 4; i++) {
            graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(90F));
            // Each arm leaves a gap at the centre so it reads as a target and not a crosshair.
            graphics.m_280509_(size - 4, size - 1, size + 1, size, color);
            graphics.m_280509_(size, size - 4, size + 1, size + 1, color);
        }
        graphics.m_280509_(-1, -1, 1, 1, color);
        graphics.m_280168_().m_85849_();
    }

    public static void clear() {
        target = null;
    }
}
