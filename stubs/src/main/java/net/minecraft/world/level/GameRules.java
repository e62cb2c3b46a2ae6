// Stand-in for GameRules (Minecraft); not the real library.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** Boolean game rules with their defaults; changed values live in memory. */
public class GameRules {
    public record Key(String id, boolean def) {}

    public static final Key f_46132_ = new Key("mobGriefing", true);

    private final Map<Key, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key key) { return values.getOrDefault(key, key.def()); }
    public void set(Key key, boolean value) { values.put(key, value); }
}
