// Stand-in for CameraType (Minecraft client); not the real library.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    public boolean m_90612_() { return this == FIRST_PERSON; }

    /** The next view, as the perspective key cycles them. */
    public CameraType cycle() { return values()[(ordinal() + 1) % values().length]; }
}
