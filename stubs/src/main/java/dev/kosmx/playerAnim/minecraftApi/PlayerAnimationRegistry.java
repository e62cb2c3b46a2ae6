// Stand-in for PlayerAnimationRegistry (PlayerAnimator); not the real library.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.LoggerFactory;

/**
 * Animations read from the classpath at {@code assets/<ns>/player_animation/<path>.json}, e.g.
 * {"name": "vb_atk_1", "endTick": 12, "stopTick": 15, "isLooped": false}; a missing file is absent (null).
 */
public final class PlayerAnimationRegistry {
    private static final Map<ResourceLocation, Optional<KeyframeAnimation>> LOADED = new HashMap<>();

    private PlayerAnimationRegistry() {
    }

    /**
     * Loads a file on its first request and caches the result, misses included, unlike
     * PlayerAnimator, which fills its registry when resources reload.
     */
    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        return LOADED.computeIfAbsent(id, PlayerAnimationRegistry::load).orElse(null);
    }

    private static Optional<KeyframeAnimation> load(ResourceLocation id) {
        String file = "assets/" + id.m_135827_() + "/player_animation/" + id.m_135815_() + ".json";
        try (InputStream in = PlayerAnimationRegistry.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return Optional.empty();
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            int end = o.has("endTick") ? o.get("endTick").getAsInt() : 0;
            return Optional.of(new KeyframeAnimation(o.has("name") ? o.get("name").getAsString() : id.m_135815_(), end,
                    o.has("stopTick") ? o.get("stopTick").getAsInt() : end,
                    o.has("isLooped") && o.get("isLooped").getAsBoolean()));
        } catch (Exception e) {
            LoggerFactory.getLogger("PlayerAnimator").warn("Bad player animation {}: {}", file, e.toString());
            return Optional.empty();
        }
    }
}
