// Stand-in for AbstractModifier (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** A modifier wraps the next animation of a ModifierLayer's chain and passes through by default. */
public abstract class AbstractModifier implements IAnimation {
    protected IAnimation anim;

    public void setAnim(IAnimation anim) {
        this.anim = anim;
    }

    @Override
    public boolean isActive() {
        return anim != null && anim.isActive();
    }

    @Override
    public void tick() {
        if (anim != null) anim.tick();
    }

    @Override
    public Vec3f get3DTransform(String part, boolean rotation, float tickDelta, Vec3f value) {
        return anim == null ? value : anim.get3DTransform(part, rotation, tickDelta, value);
    }
}
