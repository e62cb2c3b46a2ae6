// Stand-in for GameRules (Minecraft); not the real library.
package net.minecraft.world.level;

/** Boolean game rules; nothing here changes them, so each reads its default. */
public class GameRules {
    public record Key(String id, boolean def) {}

    public static final Key f_46132_ = new Key("mobGriefing", true);

    public boolean m_46207_(Key key) { return key.def(); }
}
