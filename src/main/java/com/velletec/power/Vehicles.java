package com.velletec.power;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;

/**
 * Every power action was written for living things, and SuperbWarfare vehicles
 * are not one. So rather than patch each power, this makes the powers see
 * vehicles as if they were living entities they could hurt.
 *
 * Each vehicle found is represented by an invisible armor stand that passes any
 * damage on to the vehicle as power damage, multiplied and capped against the
 * vehicle's maximum health.
 */
public final class Vehicles {

    private static final String VEHICLE_CLASS =
            "com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity";
    /** Damage multiplier for an ordinary hit. */
    private static final float MULTIPLIER = 4.0F;
    /** One impact never takes more than this share of a vehicle's health. */
    private static final float HIT_CAP = 0.35F;
    /** Share of max health taken by a hit of at least LETHAL damage. */
    private static final float BEAM_SHARE = 0.025F;
    /** Hits this heavy take BEAM_SHARE of max health instead. */
    private static final float LETHAL = 1000.0F;

    private static Boolean installed;
    private static final Map<Class<?>, Boolean> IS_VEHICLE = new ConcurrentHashMap<>();
    /** Reflected getMaxHealth per vehicle class, null when it has none. */
    private static final Map<Class<?>, Method> MAX_HEALTH = new ConcurrentHashMap<>();
    /** One stand-in per vehicle, moved onto it each time it is found. */
    private static final Map<Entity, Target> TARGETS = new WeakHashMap<>();

    private Vehicles() {}

    private static boolean installed() {
        // Looked up once and cached; the loaded mod list does not change while the game runs.
        if (installed == null) installed = ModList.get().isLoaded("superbwarfare");
        return installed;
    }

    /** Does this entity name SuperbWarfare's vehicle base, anywhere in its type chain. */
    public static boolean isVehicle(Entity entity) {
        // Matches by class name so this works without SuperbWarfare on the classpath. The result
        // is cached per class.
        return IS_VEHICLE.computeIfAbsent(entity.getClass(), type -> {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                if (c.getName().equals(VEHICLE_CLASS)) return true;
            }
            return false;
        });
    }

    /**
     * Add a stand-in for every live vehicle in the box that passes {@code test}
     * to the list the action already built. Vehicles the source is riding are
     * left out.
     */
    static List<LivingEntity> with(Entity source, List<LivingEntity> living,
                                   AABB box, Predicate<Entity> test) {
        if (!installed()) return living;
        List<Entity> found = source.m_9236_().m_6249_(source, box, e ->
                isVehicle(e) && e.m_6084_() && source.m_20201_() != e
                        && !e.m_20367_(source) && test.test(e));
        if (found.isEmpty()) return living;

        List<LivingEntity> out = new ArrayList<>(living);
        for (Entity vehicle : found) {
            Target t = TARGETS.computeIfAbsent(vehicle, Target::new);
            t.follow(vehicle);
            out.add(t);
        }
        return out;
    }

    /** Damage a vehicle with power damage, scaled and capped by its max health. */
    static boolean hurt(Entity vehicle, float amount) {
        // Client side and dead vehicles take no damage.
        if (!vehicle.m_6084_() || vehicle.m_9236_().f_46443_) return false;
        float max = maxHealth(vehicle);
        // Example with max 200: 10 damage gives min(40, 70) = 40; 1000 or more gives 5.
        float hit = amount >= LETHAL
                ? max * BEAM_SHARE
                : Math.min(amount * MULTIPLIER, max * HIT_CAP);
        var type = vehicle.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_).m_246971_(Kit.POWER_DAMAGE);
        return vehicle.m_6469_(new DamageSource(type), hit);
    }

    /** Read reflectively: the mod is optional, so it cannot be compiled against. Falls back to 200. */
    private static float maxHealth(Entity vehicle) {
        Method m = MAX_HEALTH.computeIfAbsent(vehicle.getClass(), c -> {
            try { return c.getMethod("getMaxHealth"); }
            catch (NoSuchMethodException e) { return null; }
        });
        // The lookup result is cached even when it is null, so a missing method is not looked up
        // again.
        if (m == null) return 200;
        try { return ((Number) m.invoke(vehicle)).floatValue(); }
        catch (ReflectiveOperationException | RuntimeException e) { return 200; }
    }

    /**
     * What the power actually strikes while a vehicle is in its path: an
     * invisible, gravity-free armor stand that stands where the vehicle stands
     * and passes the hit on to it.
     */
    static final class Target extends ArmorStand {
        private final WeakReference<Entity> vehicle;

        Target(Entity vehicle) {
            super(vehicle.m_9236_(), vehicle.m_20185_(), vehicle.m_20186_(), vehicle.m_20189_());
            this.vehicle = new WeakReference<>(vehicle);
            m_6842_(true);
            m_20242_(true);
        }

        void follow(Entity v) {
            m_6034_(v.m_20185_(), v.m_20186_(), v.m_20189_());
            m_20011_(v.m_20191_());
        }

        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            Entity v = vehicle.get();
            return v != null && Vehicles.hurt(v, amount);
        }

        @Override
        public boolean m_6084_() {
            Entity v = vehicle.get();
            return v != null && v.m_6084_();
        }

        @Override public void m_6074_() {}
    }
}
