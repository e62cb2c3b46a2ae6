// Stand-in for KeyframeAnimation (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.core.data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Animation data: length in ticks, loop flag and the body parts it drives (no keyframes here). */
public final class KeyframeAnimation {
    public final String name;
    public final int endTick, stopTick;
    public final boolean isLooped;
    public final Map<String, Object> extraData = new HashMap<>();
    private final Map<String, StateCollection> parts = new LinkedHashMap<>();

    public KeyframeAnimation(String name, int endTick, int stopTick, boolean isLooped) {
        this.name = name;
        this.endTick = endTick;
        this.stopTick = Math.max(endTick, stopTick);
        this.isLooped = isLooped;
        // Every animation gets these seven parts, all enabled, and no part state comes from the
        // animation data, unlike PlayerAnimator, which takes each part's state from that data.
        for (String p : new String[] {"head", "body", "torso", "rightArm", "leftArm", "rightLeg", "leftLeg"})
            parts.put(p, new StateCollection(p, true));
    }

    public Optional<StateCollection> getPartOptional(String part) {
        return Optional.ofNullable(parts.get(part));
    }

    public AnimationBuilder mutableCopy() {
        return new AnimationBuilder(this);
    }

    /**
     * Holds only an enabled flag, unlike PlayerAnimator's StateCollection, which also holds the
     * part's keyframe tracks.
     */
    public static final class StateCollection {
        public final String name;
        private boolean enabled;

        StateCollection(String name, boolean enabled) {
            this.name = name;
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static final class AnimationBuilder {
        private final KeyframeAnimation src;
        public final StateCollection head, body, torso, rightArm, leftArm, rightLeg, leftLeg;

        AnimationBuilder(KeyframeAnimation src) {
            this.src = src;
            head = copy("head"); body = copy("body"); torso = copy("torso");
            rightArm = copy("rightArm"); leftArm = copy("leftArm");
            rightLeg = copy("rightLeg"); leftLeg = copy("leftLeg");
        }

        private StateCollection copy(String p) {
            return new StateCollection(p, src.parts.get(p).enabled);
        }

        public KeyframeAnimation build() {
            KeyframeAnimation a = new KeyframeAnimation(src.name, src.endTick, src.stopTick, src.isLooped);
            for (StateCollection s : new StateCollection[] {head, body, torso, rightArm, leftArm, rightLeg, leftLeg})
                a.parts.get(s.name).enabled = s.enabled;
            a.extraData.putAll(src.extraData);
            return a;
        }
    }
}
