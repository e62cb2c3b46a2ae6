// Stand-in for LivingEntity (Minecraft + Forge hooks); not the real library.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * A creature: health and the damage pipeline (attack/hurt/death/drops events, 20 invulnerability
 * ticks), effects, attributes (held-item modifiers applied), hands, walking/jumping/falling on the
 * server from the xxa/zza/jumping inputs, body rotation and the swing.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final RandomSource random = RandomSource.m_216327_();
    private Item heldForModifiers;
    private float health, lastHurt;
    private int invulnerableTime, swingTime;
    protected boolean dead;
    public float f_20883_, f_20884_; // yBodyRot, yBodyRotO
    public float yHeadRot;
    public boolean f_20911_; // swinging
    /** Movement input (strafe, forward; -1..1) and the jump key, set by the host or the AI. */
    public float xxa, zza;
    public boolean jumping;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attr(Attributes.f_22276_, 20);
        attr(Attributes.f_22279_, 0.7);
        attr(ForgeMod.STEP_HEIGHT_ADDITION.get(), 0);
        health = m_21233_();
    }

    protected AttributeInstance attr(Attribute a, double base) {
        AttributeInstance i = attributes.computeIfAbsent(a, AttributeInstance::new);
        i.m_22100_(base);
        return i;
    }
    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    protected double value(Attribute a) { AttributeInstance i = attributes.get(a); return i == null ? a.m_22082_() : i.m_22135_(); }

    // ------------------------------------------------------------------ tick

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || dead) return;
        if (invulnerableTime > 0) invulnerableTime--;
        for (MobEffectInstance e : new ArrayList<>(effects.values()))
            if (!e.tick(this)) effects.remove(e.m_19544_(), e);
        if (m_146888_() > 0) {
            if (m_146888_() >= 140 && f_19797_ % 40 == 0) m_6469_(damage("freeze", null), 1);
            m_146917_(Math.max(0, m_146888_() - 2));
        }
        updateHeldModifiers();
        serverAiStep();
        travel();
        f_20884_ = f_20883_;
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        float turn = ((m_146908_() - f_20883_) % 360 + 540) % 360 - 180;
        if (dx * dx + dz * dz > 0.0025 || Math.abs(turn) > 50) f_20883_ += turn - (dx * dx + dz * dz > 0.0025 ? 0 : Math.signum(turn) * 50);
        yHeadRot = m_146908_();
        // The swing lasts 6 ticks whatever the effects; in the game haste shortens it and mining
        // fatigue lengthens it.
        if (f_20911_ && ++swingTime >= 6) { f_20911_ = false; swingTime = 0; }
    }

    /** Mob AI hook: sets xxa/zza/jumping and rotation before the move. */
    protected void serverAiStep() {}

    protected boolean isFlying() { return false; }
    protected float flySpeed() { return 0.02F; }

    /** Applies the input, moves, then gravity (slow falling: weak) and friction. */
    protected void travel() {
        boolean flying = isFlying();
        if (jumping && m_20096_() && !flying) {
            double boost = 0.42 + 0.1 * lv(MobEffects.f_19603_);
            float yaw = (float) Math.toRadians(m_146908_());
            m_20256_(m_20184_().m_82520_(m_20142_() ? -Math.sin(yaw) * 0.2 : 0, 0, m_20142_() ? Math.cos(yaw) * 0.2 : 0));
            m_20334_(m_20184_().f_82479_, boost, m_20184_().f_82481_);
        }
        double speed = flying ? flySpeed() * (m_20142_() ? 2 : 1)
                : m_20096_() ? walkSpeed() * 0.21600002 / (0.546 * 0.546 * 0.546) : m_20142_() ? 0.026 : 0.02;
        Vec3 v = m_20184_().m_82549_(relative(xxa, zza, speed));
        if (flying) v = v.m_82520_(0, ((jumping ? 1 : 0) - (m_20161_() ? 1 : 0)) * flySpeed() * 3, 0);
        Vec3 got = move(v);
        // Ground friction is always 0.546, the value for an ordinary block; the game reads it from
        // the block underfoot, so ice and slime blocks slide differently.
        double friction = m_20096_() ? 0.546 : 0.91;
        double vy = got.f_82480_ != v.f_82480_ ? 0 : v.f_82480_;
        boolean slow = lv(MobEffects.f_19591_) > 0 && vy <= 0;
        if (!flying && !m_20068_()) vy -= slow ? 0.01 : 0.08;
        m_20334_(got.f_82479_ != v.f_82479_ ? 0 : v.f_82479_ * friction, vy * (flying ? 0.6 : 0.98),
                got.f_82481_ != v.f_82481_ ? 0 : v.f_82481_ * friction);
        if (flying || slow) f_19789_ = 0;
    }

    private Vec3 relative(float x, float z, double speed) {
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-4) return Vec3.f_82478_;
        double k = speed / Math.max(1, len), yaw = Math.toRadians(m_146908_());
        double s = Math.sin(yaw), c = Math.cos(yaw);
        return new Vec3((x * c - z * s) * k, 0, (z * c + x * s) * k);
    }

    /** Movement speed with sprinting, speed and slowness. */
    protected double walkSpeed() {
        return value(Attributes.f_22279_) * (m_20142_() ? 1.3 : 1) * (1 + 0.2 * lv(MobEffects.f_19596_))
                * Math.max(0, 1 - 0.15 * lv(MobEffects.f_19597_));
    }

    @Override protected float maxUpStep() { return (float) (0.6 + value(ForgeMod.STEP_HEIGHT_ADDITION.get())); }

    @Override
    protected void m_142535_(float distance) {
        // No LivingFallEvent is posted first, unlike Forge, where a handler can change the
        // distance or cancel the damage.
        int dmg = (int) Math.ceil(distance - 3 - lv(MobEffects.f_19603_));
        if (dmg > 0) m_6469_(m_269291_().m_268989_(), dmg);
    }

    /** Held-item attribute modifiers (Item.m_7167_ for the main hand) follow the main-hand item. */
    private void updateHeldModifiers() {
        ItemStack main = m_21205_();
        Item now = main.m_41619_() ? null : main.m_41720_();
        if (now == heldForModifiers) return;
        if (heldForModifiers != null) heldForModifiers.m_7167_(EquipmentSlot.MAINHAND).forEach((a, m) -> {
            AttributeInstance i = m_21051_(a);
            if (i != null) i.m_22120_(m.m_22209_());
        });
        if (now != null) main.m_41638_(EquipmentSlot.MAINHAND).forEach((a, m) -> {
            AttributeInstance i = m_21051_(a);
            if (i != null) i.m_22125_(m);
        });
        heldForModifiers = now;
    }

    // ------------------------------------------------------------------ health and damage

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) value(Attributes.f_22276_); }
    public void m_21153_(float h) { health = Math.max(0, Math.min(m_21233_(), h)); }
    /**
     * No LivingHealEvent is posted, unlike Forge, where a handler can change or cancel the heal.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }
    @Override public boolean m_5825_() { return super.m_5825_() || lv(MobEffects.f_19607_) > 0; }

    /**
     * hurt: LivingAttackEvent (a cancel stops it), invulnerability ticks (a hit within 10 ticks of
     * the last deals only what it exceeds it by), LivingHurtEvent (amount changeable), resistance,
     * health lowered, knockback from the attacker; at 0 health die().
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || m_21224_() || m_6673_(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        boolean pierce = bypasses(source);
        if (invulnerableTime > 10 && !pierce) {
            if (amount <= lastHurt) return false;
            float full = amount;
            amount -= lastHurt;
            lastHurt = full;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        LivingHurtEvent ev = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(ev)) return false;
        amount = ev.getAmount();
        // Only resistance lowers the amount; there is no armor, enchantment or absorption step and
        // no LivingDamageEvent, which Forge posts after those reductions.
        if (!pierce) amount *= Math.max(0, 1 - 0.2F * lv(MobEffects.f_19606_));
        if (amount > 0) m_21153_(health - amount);
        Entity by = source.m_7639_();
        if (by != null && by != this) m_147240_(0.4, by.m_20185_() - m_20185_(), by.m_20189_() - m_20189_());
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** knockback: away from (dx, dz), the direction of the attacker. */
    public void m_147240_(double strength, double dx, double dz) {
        // No LivingKnockBackEvent is posted and knockback resistance is not applied, unlike
        // Forge's version of this method.
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-4) return;
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ / 2 - dx / len * strength, m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_,
                v.f_82481_ / 2 - dz / len * strength);
    }

    /** die: LivingDeathEvent (a cancel keeps it alive), drops through LivingDropsEvent, then removal. */
    public void m_6667_(DamageSource source) {
        if (dead || m_213877_() || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        collectDrops(drops);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) drops.forEach(m_9236_()::m_7967_);
        // Removal comes at once; in the game the body stays for a 20-tick death animation before
        // it is removed.
        if (removedOnDeath()) m_142687_(RemovalReason.KILLED);
    }

    protected boolean removedOnDeath() { return true; }

    @Override protected void m_6088_() { m_6469_(m_269291_().m_269341_(), 4); }

    /** What falls out on death: the held items. */
    protected void collectDrops(List<ItemEntity> drops) {
        // Only the held items drop here; the game draws death drops from the loot table.
        for (InteractionHand h : InteractionHand.values()) {
            ItemStack s = m_21120_(h);
            if (!s.m_41619_()) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), s));
            m_21008_(h, ItemStack.f_41583_);
        }
    }

    /** A vanilla damage source the level's DamageSources has no maker for (mob_attack, freeze), caused by by. */
    protected DamageSource damage(String type, Entity by) {
        return new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(type))), by);
    }

    // ------------------------------------------------------------------ effects

    /** addEffect: a stronger or (same level) longer instance replaces the current one. */
    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.m_19544_());
        // No MobEffectEvent is posted, and a weaker but longer effect is lost when replaced
        // instead of being kept hidden underneath, unlike the game.
        if (old != null && (old.m_19564_() > e.m_19564_() || old.m_19564_() == e.m_19564_() && old.m_19557_() >= e.m_19557_()))
            return false;
        effects.put(e.m_19544_(), e);
        return true;
    }
    public MobEffectInstance m_21124_(MobEffect e) { return effects.get(e); }
    public boolean m_21195_(MobEffect e) { return effects.remove(e) != null; }
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    /** Effect level (amplifier + 1), 0 without it. */
    protected int lv(MobEffect e) { MobEffectInstance i = effects.get(e); return i == null ? 0 : i.m_19564_() + 1; }

    // ------------------------------------------------------------------ hands, looks, misc

    public ItemStack m_21120_(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void m_21008_(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    @Override public boolean m_6087_() { return !m_213877_(); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    /** swing */
    public void m_6674_(InteractionHand hand) { f_20911_ = true; swingTime = 0; }

    public RandomSource m_217043_() { return random; }
    public MobType m_6336_() { return MobType.f_21640_; }
    /** No beds, elytra or item-use durations in the stand-in host. */
    public boolean m_5803_() { return false; }
    public boolean m_21255_() { return false; }
    public boolean m_6117_() { return false; }

    /** hasLineOfSight: no colliding block between the eyes. */
    public boolean m_142582_(Entity e) {
        // No distance limit applies here; the game gives false beyond 128 blocks.
        return e.m_9236_() == m_9236_() && m_9236_().m_45547_(new ClipContext(m_146892_(), e.m_146892_(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public void syncFrom(Entity s) {
        super.syncFrom(s);
        if (!(s instanceof LivingEntity l)) return;
        health = l.health; dead = l.dead;
        f_20883_ = l.f_20883_; f_20884_ = l.f_20884_; yHeadRot = l.yHeadRot; f_20911_ = l.f_20911_; swingTime = l.swingTime;
        for (int i = 0; i < 2; i++) hands[i] = l.hands[i].m_41777_();
        effects.clear();
        effects.putAll(l.effects);
    }
}
