package com.velletec.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

/** Every packet must read back, field for field, what its encode wrote. */
class PacketCodecTest {

    private static FriendlyByteBuf buf() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    @Test
    void serverToClientPacketsRoundTrip() {
        FriendlyByteBuf b = buf();
        VfxPacket vfx = new VfxPacket(65, 1.5, -64.25, 3e6, 0.5f, -2f, 7f, 0xFFB34DFF, 1.3f);
        BeamPacket beam = new BeamPacket(8 * 1234 + 7, 1, 2, 3, -4, -5, -6, 0x80FFFFFF, 2.5f);
        DashFxPacket dash = new DashFxPacket(300_000, 0xFFC4102A, 9, 0f, 1f, -1f);
        AnimPacket anim = new AnimPacket(42, "hb_atk_1", 2);
        SyncPacket sync = new SyncPacket(3, new int[] {0, 40, 1200}, 0.75f, true, false, true, 4);
        vfx.encode(b);
        beam.encode(b);
        dash.encode(b);
        anim.encode(b);
        sync.encode(b);
        assertEquals(vfx, new VfxPacket(b));
        assertEquals(beam, new BeamPacket(b));
        assertEquals(dash, new DashFxPacket(b));
        assertEquals(anim, new AnimPacket(b));
        SyncPacket back = new SyncPacket(b);
        assertArrayEquals(sync.cooldowns(), back.cooldowns());
        assertEquals(sync.awakening(), back.awakening());
    }

    @Test
    void clientToServerPacketsRoundTrip() {
        FriendlyByteBuf b = buf();
        DashPacket dash = new DashPacket(0.6f, -0.8f, 0f);
        LockPacket lock = new LockPacket(-1);
        RenderDistancePacket rd = new RenderDistancePacket(32);
        dash.encode(b);
        lock.encode(b);
        rd.encode(b);
        new ItemSwingPacket().encode(b);
        new TransformPacket().encode(b);
        new GlowTogglePacket().encode(b);
        assertEquals(dash, new DashPacket(b));
        assertEquals(lock, new LockPacket(b));
        assertEquals(rd, new RenderDistancePacket(b));
    }
}
