// Stand-in for AdjustmentModifier (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.Optional;
import java.util.function.Function;

/** Adds a per-part rotation/offset, asked from {@code source} each time a pose is read. */
public class AdjustmentModifier extends AbstractModifier {
    public record PartModifier(Vec3f rotation, Vec3f offset) {
    }

    private final Function<String, Optional<PartModifier>> source;

    public AdjustmentModifier(Function<String, Optional<PartModifier>> source) {
        this.source = source;
    }

    @Override
    public Vec3f get3DTransform(String part, boolean rotation, float tickDelta, Vec3f value) {
        Vec3f v = super.get3DTransform(part, rotation, tickDelta, value);
        if (!isActive()) return v;
        return source.apply(part).map(m -> v.add(rotation ? m.rotation() : m.offset())).orElse(v);
    }
}
