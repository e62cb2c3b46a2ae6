// Stand-in for PlayerAnimationAccess (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/** Per-player animation stacks, made on first use from the registered factories. */
public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> STACKS = new WeakHashMap<>();

    private PlayerAnimationAccess() {
    }

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        PlayerAssociatedAnimationData data = STACKS.computeIfAbsent(player, p -> new PlayerAssociatedAnimationData());
        for (PlayerAnimationFactory.FactoryHolder.Entry e : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries)
            if (data.layers.stream().noneMatch(l -> l.id().equals(e.id())))
                data.layers.add(new Layer(e.id(), e.priority(), e.factory().invoke(player)));
        data.layers.sort(Comparator.comparingInt(Layer::priority));
        return data;
    }

    /** Host, once per client tick: ticks every player's layers; removed players are dropped. */
    public static void tickAll() {
        STACKS.keySet().removeIf(p -> p.m_213877_());
        for (PlayerAssociatedAnimationData data : STACKS.values())
            for (Layer l : data.layers) if (l.anim().isActive()) l.anim().tick();
    }

    /** Host record: one line per active layer, "player#ID layer-id: animation tick/length ... head=(pitch, yaw, roll)". */
    public static List<String> playing() {
        List<String> out = new ArrayList<>();
        STACKS.forEach((p, data) -> {
            for (Layer l : data.layers)
                if (l.anim().isActive()) out.add("player#" + p.m_19879_() + " " + l.id() + ": " + l.anim()
                            + " head=" + l.anim().get3DTransform("head", true, 0, Vec3f.ZERO));
        });
        return out;
    }

    record Layer(ResourceLocation id, int priority, IAnimation anim) {
    }

    /** A player's layers, lowest priority first; higher layers draw over lower ones. */
    public static final class PlayerAssociatedAnimationData {
        final List<Layer> layers = new ArrayList<>();

        public IAnimation get(ResourceLocation id) {
            for (Layer l : layers) if (l.id().equals(id)) return l.anim();
            return null;
        }
    }
}
