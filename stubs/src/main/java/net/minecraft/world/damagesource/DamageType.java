// Stand-in for DamageType (Minecraft); not the real library.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A kind of damage: death-message id, hunger exhaustion, difficulty scaling; known by its registry key. */
public record DamageType(ResourceKey<DamageType> key, String msgId, float exhaustion, String scaling) {

    /** Vanilla types (vanilla ships their JSON in its own jar): path, message id, exhaustion. */
    private static final String VANILLA = "player_attack player 0.1,mob_attack mob 0.1,indirect_magic indirectMagic 0,"
            + "magic magic 0,fall fall 0,on_fire onFire 0,in_fire inFire 0.1,fell_out_of_world outOfWorld 0,"
            + "generic generic 0,generic_kill genericKill 0,wither wither 0,freeze freeze 0";

    /** Loads a type: vanilla ones from the table above, others from data/<ns>/damage_type/<path>.json. */
    public static DamageType load(ResourceKey<DamageType> key) {
        ResourceLocation id = key.m_135782_();
        if (id.m_135827_().equals("minecraft"))
            for (String row : VANILLA.split(",")) {
                String[] f = row.split(" ");
                if (f[0].equals(id.m_135815_()))
                    return new DamageType(key, f[1], Float.parseFloat(f[2]), "when_caused_by_living_non_player");
            }
        String file = "data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json";
        InputStream in = DamageType.class.getClassLoader().getResourceAsStream(file);
        if (in == null) throw new IllegalStateException("Missing damage type " + id + ": " + file + " is not on the classpath");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            // A missing scaling gives never here; Minecraft's codec requires the scaling field and
            // rejects such a file.
            return new DamageType(key, o.get("message_id").getAsString(), o.get("exhaustion").getAsFloat(),
                    o.has("scaling") ? o.get("scaling").getAsString() : "never");
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Bad damage type " + id + " in " + file, e);
        }
    }
}
