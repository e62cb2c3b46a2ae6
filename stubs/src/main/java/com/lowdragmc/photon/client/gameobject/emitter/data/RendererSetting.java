// Stand-in for RendererSetting (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data;

/** How an emitter draws: render layer and bloom; particles also have a facing mode. Nothing is drawn here, so none is kept. */
public class RendererSetting {
    public enum Layer { Translucent }

    public void setLayer(Layer layer) {}

    public void setBloomEffect(boolean bloom) {}

    public static class Particle extends RendererSetting {
        public enum Mode { Horizontal, VerticalBillboard }

        public void setRenderMode(Mode mode) {}
    }
}
