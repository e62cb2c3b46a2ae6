// The example start (not part of any real library): boots the stand-in host with the mod, then
// reads a player's input lines from standard input and prints what the player would see.
package example;

import com.lowdragmc.photon.client.fx.EffectManager;
import com.mojang.blaze3d.systems.RenderRecord;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import host.Host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class Example {

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        for (int i = 0; i < 3; i++) host.mob(-3 + 3 * i, 0, 6);
        host.tick();
        System.out.println("[host] VelleTec loaded; flat world, 3 mobs ahead. Type lines (quit to stop).");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                run(host, line);
            } catch (RuntimeException e) {
                System.out.println("[host] cannot do that: " + e);
            }
        }
        host.logout();
    }

    public static void run(Host host, String line) {
        String[] a = line.split("\\s+");
        Screen open = host.mc.f_91080_;
        switch (a[0]) {
            case "press" -> {
                KeyMapping key = key(a[1]);
                if (open != null) open.m_7933_(key.key, 0, 0);
                else key.press();
            }
            case "release" -> key(a[1]).release();
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) host.tick();
            }
            case "scroll" -> host.scroll(Double.parseDouble(a[1]));
            case "attack" -> host.attack();
            case "use" -> host.use();
            case "look" -> {
                host.local.m_146922_(Float.parseFloat(a[1]));
                host.local.m_146926_(Float.parseFloat(a[2]));
            }
            case "click" -> click(host, line.substring(6).trim());
            case "screen" -> screen(host);
            case "xp" -> host.player.m_6749_(Integer.parseInt(a[1]));
            case "gamemode" -> host.player.m_143403_(Player.GameMode.valueOf(a[1].toUpperCase(Locale.ROOT)));
            case "mob" -> host.mob(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "state" -> state(host);
            case "frame" -> frame(host);
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line");
                host.command(line);
            }
        }
    }

    private static KeyMapping key(String name) {
        KeyMapping key = KeyMapping.find(name);
        if (key == null) throw new IllegalArgumentException("no key " + name);
        return key;
    }

    /** Clicks the widget with that text, else the drawn text (a card's name) on the open screen. */
    private static void click(Host host, String text) {
        Screen s = host.mc.f_91080_;
        if (s == null || host.screen == null) throw new IllegalStateException("no screen is open");
        for (AbstractWidget w : s.widgets) {
            if (w.visible && w.getMessage().getString().equalsIgnoreCase(text)) {
                s.m_6375_(w.x + w.width / 2.0, w.y + w.height / 2.0, 0);
                return;
            }
        }
        for (GuiGraphics.Text t : host.screen.texts) {
            if (t.text().equalsIgnoreCase(text)) {
                s.m_6375_(t.x() + 1, t.y() + 1, 0);
                return;
            }
        }
        throw new IllegalArgumentException("nothing reads \"" + text + "\"");
    }

    private static void screen(Host host) {
        Screen s = host.mc.f_91080_;
        if (s == null || host.screen == null) {
            System.out.println("no screen open");
            return;
        }
        System.out.println("screen " + s.getClass().getSimpleName() + " \"" + s.f_96539_.getString() + "\"");
        for (AbstractWidget w : s.widgets)
            System.out.println("  widget [" + w.getMessage().getString() + "] at " + w.x + "," + w.y);
        for (GuiGraphics.Text t : host.screen.texts) System.out.println("  text " + t.x() + "," + t.y() + " " + t.text());
    }

    private static void state(Host host) {
        Player p = host.player;
        System.out.printf("player %s #%d at %.2f %.2f %.2f yaw %.0f pitch %.0f, health %.1f/%.1f, level %d, %s%s%n",
                p.name, p.m_19879_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_(),
                p.m_21223_(), p.m_21233_(), p.f_36078_, p.gameMode(), p.m_150110_().f_35935_ ? ", flying" : "");
        ItemStack held = p.m_21205_();
        System.out.println("  holding " + (held.m_41619_() ? "nothing" : held.m_41613_() + " "
                + ForgeRegistries.ITEMS.getKey(held.m_41720_())) + ", effects " + p.m_21220_() + ", data " + p.getPersistentData());
        for (Entity e : host.level.entities()) {
            if (e instanceof LivingEntity m && !(e instanceof Player))
                System.out.printf("mob #%d %s at %.2f %.2f %.2f, health %.1f, effects %s%n", m.m_19879_(),
                        m.m_6095_(), m.m_20185_(), m.m_20186_(), m.m_20189_(), m.m_21223_(), m.m_21220_());
        }
    }

    private static void frame(Host host) {
        RenderRecord.report().forEach(l -> System.out.println("  " + l));
        System.out.println("particles: " + EffectManager.summary());
        PlayerAnimationAccess.playing().forEach(l -> System.out.println("animation: " + l));
        host.mc.m_91106_().played.forEach(s -> System.out.println("sound: " + s.m_7904_()));
        host.mc.m_91106_().played.clear();
        System.out.println("hud overlays: " + String.join(", ", host.overlaysDrawn));
        System.out.println("hud texts: " + host.hud.texts.stream().map(GuiGraphics.Text::text).toList());
        if (host.screen != null)
            System.out.println("screen " + host.mc.f_91080_.getClass().getSimpleName() + ": " + host.screen.fills.size()
                    + " fills, " + host.screen.texts.size() + " texts, " + host.screen.models.size() + " models");
    }
}
