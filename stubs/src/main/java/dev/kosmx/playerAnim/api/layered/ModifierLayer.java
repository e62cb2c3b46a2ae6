// Stand-in for ModifierLayer (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.ArrayList;
import java.util.List;

/** A layer holding one animation behind a chain of modifiers (first modifier outermost), plus a running fade. */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private final List<AbstractModifier> modifiers = new ArrayList<>();
    private T animation;
    private AbstractFadeModifier fade;

    public T getAnimation() {
        return animation;
    }

    public void setAnimation(T animation) {
        this.animation = animation;
        link();
    }

    /** Switches to {@code animation} (null: none), blending from the current one through {@code fade}. */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, T animation) {
        // Fades even when nothing is playing, unlike PlayerAnimator: its two-argument
        // replaceAnimationWithFade swaps without a fade when the current animation is null or
        // inactive.
        fade.setBeginAnimation(this.animation);
        this.fade = fade;
        setAnimation(animation);
    }

    public int size() {
        return modifiers.size();
    }

    public void addModifierLast(AbstractModifier modifier) {
        modifiers.add(modifier);
        link();
    }

    public void removeModifier(int index) {
        modifiers.remove(index);
        link();
    }

    private IAnimation chain() {
        return modifiers.isEmpty() ? animation : modifiers.get(0);
    }

    private void link() {
        for (int i = 0; i < modifiers.size(); i++)
            modifiers.get(i).setAnim(i + 1 < modifiers.size() ? modifiers.get(i + 1) : animation);
        if (fade != null) fade.setAnim(chain());
    }

    private IAnimation top() {
        return fade != null ? fade : chain();
    }

    @Override
    public boolean isActive() {
        return top() != null && top().isActive();
    }

    @Override
    public void tick() {
        if (top() != null) top().tick();
        if (fade != null && fade.isDone()) {
            fade = null;
            link();
        }
    }

    @Override
    public Vec3f get3DTransform(String part, boolean rotation, float tickDelta, Vec3f value) {
        return isActive() ? top().get3DTransform(part, rotation, tickDelta, value) : value;
    }

    @Override
    public String toString() {
        return (animation == null ? "none" : animation.toString()) + " mods=" + modifiers.size()
                + (fade != null ? " fade " + fade.getTime() + "/" + fade.length : "");
    }
}
