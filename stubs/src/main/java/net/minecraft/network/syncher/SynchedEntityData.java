// Stand-in for SynchedEntityData (Minecraft); not the real library.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** An entity's synched fields: defined once, then read and set; the host copies them to client copies. */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Object> values = new HashMap<>();

    /** defineId: a new key for a field of the given entity class. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<?> owner, EntityDataSerializer<T> serializer) {
        // One counter for all classes here; the real ids count per entity class hierarchy.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.putIfAbsent(key.id(), key.serializer().type().cast(value)) != null)
            throw new IllegalArgumentException("Duplicate synched data id " + key.id());
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        Object v = values.get(key.id());
        if (v == null) throw new IllegalArgumentException("Undefined synched data id " + key.id());
        return key.serializer().type().cast(v);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        values.put(key.id(), key.serializer().type().cast(value));
    }

    /** Host: copy every value from the server entity's data. */
    public void assignFrom(SynchedEntityData other) {
        values.putAll(other.values);
    }
}
