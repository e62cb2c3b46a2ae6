// Stand-in for FallingBlockEntity (Minecraft); not the real library.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A block torn loose: moves by its motion (falling unless no-gravity), lands back as a block, gone after 600 ticks. */
public class FallingBlockEntity extends Entity {
    private BlockState state = Blocks.f_50016_.m_49966_();
    public boolean f_31943_; // dropItem
    public int f_31942_; // time

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    /** fall: the block at pos becomes this entity (the place turns to air) and joins the level. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(EntityType.f_20450_, level);
        e.state = state;
        e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        e.f_19854_ = e.m_20185_(); e.f_19855_ = e.m_20186_(); e.f_19856_ = e.m_20189_();
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(e);
        return e;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        f_31942_++;
        Vec3 v = m_20184_().m_82520_(0, m_20068_() ? 0 : -0.04, 0);
        Vec3 got = move(v);
        m_20256_(new Vec3(got.f_82479_, got.f_82480_, got.f_82481_).m_82490_(0.98));
        if (!f_19794_ && m_20096_()) {
            BlockPos at = m_20183_();
            // Lands only into air here, else vanishes; Minecraft drops it as an item when dropItem
            // is set.
            if (m_9236_().m_8055_(at).m_60795_()) m_9236_().m_7731_(at, state, 3);
            m_146870_();
        } else if (f_31942_ > 600) m_146870_();
    }
}
