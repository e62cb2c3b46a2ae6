// Stand-in for FriendlyByteBuf (Minecraft network), over a netty ByteBuf; not the real library.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Unlike the real FriendlyByteBuf, which extends netty's ByteBuf and so offers every ByteBuf
 * method, this stub only wraps one and exposes just the reads and writes shown.
 */
public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf writeByte(int v) { buf.writeByte(v); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { buf.writeBoolean(v); return this; }
    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { buf.writeFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { buf.writeDouble(v); return this; }
    public byte readByte() { return buf.readByte(); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public int readInt() { return buf.readInt(); }
    public float readFloat() { return buf.readFloat(); }
    public double readDouble() { return buf.readDouble(); }

    /** Variable-length int: 7 bits per byte, low bits first, high bit = more follows. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { buf.writeByte(v & 0x7F | 0x80); v >>>= 7; }
        buf.writeByte(v);
        return this;
    }
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130089_(int[] a) {
        m_130130_(a.length);
        for (int v : a) m_130130_(v);
        return this;
    }
    public int[] m_130100_() {
        int[] a = new int[m_130242_()];
        for (int i = 0; i < a.length; i++) a[i] = m_130242_();
        return a;
    }

    /** UTF-8 string of at most max chars, prefixed by its byte length. */
    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too long (" + s.length() + " > " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        buf.writeBytes(b);
        return this;
    }
    public String m_130136_(int max) {
        int n = m_130242_();
        if (n > max * 3 || n < 0) throw new IllegalStateException("String too long: " + n + " bytes");
        String s = buf.toString(buf.readerIndex(), n, StandardCharsets.UTF_8);
        buf.skipBytes(n);
        if (s.length() > max) throw new IllegalStateException("String too long (" + s.length() + " > " + max + ")");
        return s;
    }
}
