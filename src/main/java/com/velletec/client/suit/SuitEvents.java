package com.velletec.client.suit;

import com.velletec.client.fx.WeaponTrails;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Hides vanilla player parts under the suit and draws the first-person arm from the suit mesh. */
@Mod.EventBusSubscriber(modid = "velletec", value = Dist.CLIENT)
public final class SuitEvents {
    private SuitEvents() {}

    /** Piece progress past which a limb's vanilla model part is hidden. */
    private static final float COVERED = 0.55F;

    /** Entity ids whose pose was scaled in Pre; the scale is popped again in Post. */
    private static final Set<Integer> SCALED = new HashSet<>();

    /**
     * Post always runs after Pre, so the trail target set in Pre is cleared here even when Pre
     * returned early.
     */
    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post e) {
        WeaponTrails.drawing(null);
        // Pops only when Pre pushed for this entity id; remove returns false otherwise, so an
        // unscaled render never pops a pose it did not push.
        if (SCALED.remove(e.getEntity().m_19879_())) e.getPoseStack().m_85849_();
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre e) {
        // Set before any early return so the matching Post clear always pairs with it.
        WeaponTrails.drawing(e.getEntity());
        if (!(e.getEntity() instanceof AbstractClientPlayer player)) return;
        if (SuitState.suitOf(player) == null) return;
        float p = SuitState.progress(player, e.getPartialTick());
        // Progress at or below zero leaves the vanilla model untouched.
        if (p <= 0F) return; // not transformed yet

        // Scale the whole player draw by the suit's growth (outside the
        // first-person pass); the push is popped in the Post event.
        if (!FirstPersonMode.isFirstPersonPass()) {
            float scale = SuitState.drawScale(player, e.getPartialTick());
            e.getPoseStack().m_85836_();
            e.getPoseStack().m_85841_(scale, scale, scale);
            SCALED.add(player.m_19879_());
        }

        PlayerModel<AbstractClientPlayer> model = e.getRenderer().m_7200_();
        // Indices follow BONES in SuitLayer: 0 right leg, 1 left leg, 2 body, 3 right arm, 4 left
        // arm, 5 head. Each hides the limb and its outer layer.
        if (SuitState.piece(0, p) > COVERED) {
            model.f_103377_.f_104207_ = false;
            model.f_102813_.f_104207_ = false;
        }
        if (SuitState.piece(1, p) > COVERED) {
            model.f_103376_.f_104207_ = false;
            model.f_102814_.f_104207_ = false;
        }
        if (SuitState.piece(2, p) > COVERED) {
            model.f_103378_.f_104207_ = false;
            model.f_102810_.f_104207_ = false;
        }
        if (SuitState.piece(3, p) > COVERED) {
            model.f_103375_.f_104207_ = false;
            model.f_102811_.f_104207_ = false;
        }
        if (SuitState.piece(4, p) > COVERED) {
            model.f_103374_.f_104207_ = false;
            model.f_102812_.f_104207_ = false;
        }
        if (SuitState.piece(5, p) > COVERED) {
            model.f_102809_.f_104207_ = false;
            model.f_102808_.f_104207_ = false;
        }
    }

    /** First-person arms are drawn from the suit mesh once mostly formed. */
    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent e) {
        AbstractClientPlayer player = e.getPlayer();
        if (SuitState.suitOf(player) == null) return;
        // Partial tick 0 is used because the arm event gives none; below 0.6 the vanilla arm draws
        // as usual.
        if (SuitState.progress(player, 0F) < 0.6F) return;
        // Cancelling stops the vanilla arm so only the suit arm is drawn.
        e.setCanceled(true);
        SuitLayer.renderArm(player, e.getArm(), e.getPoseStack(), e.getMultiBufferSource(), e.getPackedLight());
    }

    /** Held gear hides once the suit is more than half formed, checked
     *  against live progress. */
    public static boolean hidesGear(AbstractClientPlayer player) {
        // Threshold 0.5 sits below the arm's 0.6, so gear hides slightly before the suit arm
        // replaces the vanilla one.
        return SuitState.suitOf(player) != null && SuitState.progress(player, 0F) > 0.5F;
    }

}
