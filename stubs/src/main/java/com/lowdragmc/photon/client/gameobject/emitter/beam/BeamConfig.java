// Stand-in for BeamConfig (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.beam;

import com.lowdragmc.photon.client.gameobject.emitter.data.MaterialSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Color;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleConfig;
import org.joml.Vector3f;

/** A straight beam from the emitter to {@code end} (relative to it), lasting its duration. */
public class BeamConfig {
    public boolean looping = true;
    public int duration = 100;
    private final Vector3f end = new Vector3f(3, 0, 0);
    public final MaterialSetting material = new MaterialSetting();
    public final RendererSetting renderer = new RendererSetting();
    public final ParticleConfig.Lights lights = new ParticleConfig.Lights();

    public void setLooping(boolean looping) { this.looping = looping; }
    public void setDuration(int duration) { this.duration = Math.max(1, duration); }
    public Vector3f getEnd() { return end; }
    /** Width and colour only matter to drawing, which is not done here. */
    public void setWidth(NumberFunction width) {}
    public void setColor(Color color) {}
}
