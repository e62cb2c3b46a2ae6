// Stand-in for Player (Minecraft + Forge hooks); not the real library.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;

/**
 * A player: name and offline UUID, inventory and hands, abilities, game mode, XP levels, item
 * cooldowns, melee attack and item use, messages (printed). Its tick posts PlayerTickEvent START/END.
 */
public class Player extends LivingEntity {
    public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

    public String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected GameMode gameMode = GameMode.SURVIVAL;
    public int f_36078_; // experienceLevel
    /** Print messages sent to this player (the host turns it off for extra players if it likes). */
    public boolean showMessages = true;

    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        attr(Attributes.f_22279_, 0.1);
        attr(Attributes.f_22281_, 1);
        attr(Attributes.f_22283_, 4);
        attr(ForgeMod.BLOCK_REACH.get(), 4.5);
        attr(ForgeMod.ENTITY_REACH.get(), 3);
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (!m_9236_().f_46443_) m_20124_(m_20161_() && !abilities.f_35935_ ? Pose.CROUCHING : Pose.STANDING);
        super.m_8119_();
        if (!m_9236_().f_46443_ && !dead) {
            cooldowns.tick();
            inventory.m_36068_();
            if (abilities.f_35935_ && m_20096_() && gameMode != GameMode.SPECTATOR) abilities.f_35935_ = false;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // ------------------------------------------------------------------ size, movement, damage

    @Override public EntityDimensions m_6972_(Pose p) { return EntityDimensions.m_20395_(0.6F, p == Pose.CROUCHING ? 1.5F : 1.8F); }
    @Override protected float eyeHeight(Pose p, EntityDimensions d) { return p == Pose.CROUCHING ? 1.27F : 1.62F; }
    @Override protected boolean isFlying() { return abilities.f_35935_; }
    @Override protected float flySpeed() { return abilities.m_35942_(); }
    @Override public boolean m_6673_(DamageSource s) { return abilities.f_35934_ && !bypasses(s); }
    @Override protected void m_142535_(float distance) { if (!abilities.f_35936_) super.m_142535_(distance); }
    @Override protected boolean removedOnDeath() { return false; }

    /** On death the whole inventory drops. */
    @Override
    protected void collectDrops(List<ItemEntity> drops) {
        // Drops everything regardless of the keepInventory rule, which Minecraft checks first.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (!s.m_41619_()) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), s));
            inventory.m_6836_(i, ItemStack.f_41583_);
        }
    }

    // ------------------------------------------------------------------ inventory, hands, items

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    @Override public ItemStack m_21120_(InteractionHand h) { return inventory.m_8020_(h == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND); }
    @Override public void m_21008_(InteractionHand h, ItemStack s) { inventory.m_6836_(h == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND, s); }

    /** Forge's getEntityReach: how far a melee hit reaches. */
    public double getEntityReach() { return value(ForgeMod.ENTITY_REACH.get()); }

    /**
     * attack: a melee hit with the main hand (attack damage with strength/weakness, x1.5 when falling),
     * then the held item's m_7579_ if it landed on a living target.
     */
    public void m_5706_(Entity target) {
        // Posts no Forge AttackEntityEvent and ignores attack-speed charge, unlike Minecraft with
        // Forge.
        m_6674_(InteractionHand.MAIN_HAND);
        float dmg = (float) Math.max(0, value(Attributes.f_22281_) + 3 * lv(MobEffects.f_19600_) - 4 * lv(MobEffects.f_19613_));
        // A crit needs only falling here; Minecraft also needs a charged swing, no sprinting,
        // water, blindness, climbing or riding.
        if (f_19789_ > 0 && !m_20096_() && !abilities.f_35935_) dmg *= 1.5F;
        ItemStack held = m_21205_();
        if (target.m_6469_(m_269291_().m_269075_(this), dmg) && target instanceof LivingEntity le && !held.m_41619_())
            held.m_41640_(le, this);
    }

    /** Right click with a hand's item (Item.m_7203_) unless it is on cooldown. True if it was used. */
    public boolean useItem(InteractionHand hand) {
        ItemStack s = m_21120_(hand);
        if (s.m_41619_() || cooldowns.isOnCooldown(s.m_41720_())) return false;
        InteractionResultHolder<ItemStack> r = s.m_41682_(m_9236_(), this, hand);
        if (r.object != s) m_21008_(hand, r.object);
        return r.result != InteractionResultHolder.Result.PASS;
    }

    /** drop (the drop key): the selected stack, or one of it, is thrown; a cancelled toss keeps nothing. */
    public boolean m_182294_(boolean all) {
        ItemStack s = inventory.m_36056_();
        if (s.m_41619_()) return false;
        ItemStack out = all ? s : s.m_41777_();
        if (all) inventory.m_6836_(inventory.f_35977_, ItemStack.f_41583_);
        else { out.m_41764_(1); s.m_41764_(s.m_41613_() - 1); }
        return m_36176_(out, true) != null;
    }

    /** Throws a stack ahead; posts ItemTossEvent, and a cancel means nothing is spawned (null). */
    public ItemEntity m_36176_(ItemStack stack, boolean named) {
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        // The throw velocity is fixed here; Minecraft adds a small random spread to it.
        item.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0, 0.1, 0));
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) return null;
        m_9236_().m_7967_(item);
        return item;
    }

    // ------------------------------------------------------------------ game mode, XP, messages

    public boolean m_7500_() { return gameMode == GameMode.CREATIVE; }
    @Override public boolean m_5833_() { return gameMode == GameMode.SPECTATOR; }
    public GameMode gameMode() { return gameMode; }

    /** Sets the mode and the abilities it implies (creative/spectator may fly and take no damage). */
    protected void applyGameMode(GameMode mode) {
        gameMode = mode;
        boolean free = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        abilities.f_35936_ = abilities.f_35934_ = free;
        abilities.f_35937_ = mode == GameMode.CREATIVE;
        abilities.f_35935_ = mode == GameMode.SPECTATOR || free && abilities.f_35935_;
        f_19794_ = mode == GameMode.SPECTATOR;
    }

    /** giveExperienceLevels (negative takes them, never below 0). */
    public void m_6749_(int levels) { f_36078_ = Math.max(0, f_36078_ + levels); }

    /** sendSystemMessage: shown in chat. */
    public void m_213846_(Component c) { m_5661_(c, false); }
    /** displayClientMessage: the action bar or chat. */
    public void m_5661_(Component c, boolean actionBar) {
        // Messages are only printed to standard output; Minecraft sends them to the player's
        // client.
        if (showMessages) System.out.println((actionBar ? "[actionbar] " : "[chat] ") + c.getString());
    }

    @Override
    public void syncFrom(Entity s) {
        super.syncFrom(s);
        if (!(s instanceof Player p)) return;
        name = p.name;
        inventory.copyFrom(p.inventory);
        abilities.copyFrom(p.abilities);
        gameMode = p.gameMode;
        f_36078_ = p.f_36078_;
        f_19794_ = p.f_19794_;
    }

    @Override public String toString() {
        return name + "#" + m_19879_() + String.format("(%.2f, %.2f, %.2f) hp %.1f/%.1f", m_20185_(), m_20186_(), m_20189_(), m_21223_(), m_21233_());
    }
}
