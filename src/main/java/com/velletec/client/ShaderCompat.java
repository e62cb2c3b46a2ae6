package com.velletec.client;

import java.lang.reflect.Method;

/**
 * The one seam between VelleTec and shader mods.
 *
 * Asks the Iris API, reflectively, whether a shader pack is in use and whether the shadow pass is being
 * rendered. Every call catches broadly and answers false when Iris is missing or the call fails.
 */
public final class ShaderCompat {

    private ShaderCompat() {}

    private static Object api;
    private static Method shadowPass;
    private static Method packInUse;
    /**
     * Set before the lookup so a failed lookup is never tried again; the fields are not
     * synchronized, so callers are assumed to be on the render thread.
     */
    private static boolean looked;

    /** True while a shader pack is selected and applied. */
    public static boolean shadersOn() {
        find();
        if (api == null) {
            return false;
        }
        try {
            // A pack being in use is asked on every call, not cached, because it can be switched
            // at runtime.
            return (boolean) packInUse.invoke(api);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** True while the pack is rendering its shadow map. */
    public static boolean isShadowPass() {
        find();
        if (api == null) {
            return false;
        }
        try {
            return (boolean) shadowPass.invoke(api);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    // Looks up the Iris API once; leaves api null when it isn't available.
    private static void find() {
        if (looked) {
            return;
        }
        looked = true;
        try {
            Class<?> c = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            api = c.getMethod("getInstance").invoke(null);
            shadowPass = c.getMethod("isRenderingShadowPass");
            packInUse = c.getMethod("isShaderPackInUse");
        } catch (ReflectiveOperationException | LinkageError e) {
            // Keeps api null even if getInstance worked but a later method lookup failed, so the
            // two methods are never used half-resolved.
            api = null;
        }
    }
}
