// Stand-in for RendererSetting (Photon); not the real library.
package com.lowdragmc.photon.client.gameobject.emitter.data;

/** How an emitter draws: render layer and bloom; particles also have a facing mode. */
public class RendererSetting {
    public enum Layer { Opaque, Translucent }

    public Layer layer = Layer.Translucent;
    public boolean bloomEffect;

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public void setBloomEffect(boolean bloom) {
        bloomEffect = bloom;
    }

    public static class Particle extends RendererSetting {
        public enum Mode { Billboard, Horizontal, VerticalBillboard }

        public Mode renderMode = Mode.Billboard;

        public void setRenderMode(Mode mode) {
            renderMode = mode;
        }
    }
}
