// Stand-in for AbstractFadeModifier (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** Blends from the animation being replaced to the new one over {@code length} ticks. */
public abstract class AbstractFadeModifier extends AbstractModifier {
    public final int length;
    private int time;
    private IAnimation from;

    protected AbstractFadeModifier(int length) {
        this.length = Math.max(1, length);
    }

    /** How much of the new animation shows at {@code progress} (0..1) of the fade. */
    protected abstract float getAlpha(String part, float progress);

    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length) {
            @Override
            protected float getAlpha(String part, float progress) {
                return ease.invoke(progress);
            }
        };
    }

    public void setBeginAnimation(IAnimation from) {
        this.from = from;
    }

    public boolean isDone() {
        return time >= length;
    }

    public int getTime() {
        return time;
    }

    @Override
    public boolean isActive() {
        return !isDone() || super.isActive();
    }

    @Override
    public void tick() {
        time++;
        if (from != null && from.isActive()) from.tick();
        super.tick();
    }

    @Override
    public Vec3f get3DTransform(String part, boolean rotation, float tickDelta, Vec3f value) {
        Vec3f to = super.isActive() ? super.get3DTransform(part, rotation, tickDelta, value) : value;
        if (isDone()) return to;
        Vec3f start = from != null && from.isActive() ? from.get3DTransform(part, rotation, tickDelta, value) : value;
        return start.lerp(to, getAlpha(part, Math.min(1, (time + tickDelta) / length)));
    }
}
