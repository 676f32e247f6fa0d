/*
 * Stand-in for the eclivekit push SDK (not served): its core, which hands out the shared EGL
 * context the preview views render with. There is no GL here; the context is a plain token.
 */
package org.eclivekit.core;

public class ECSparkLiveCore {

    private static final ECSparkLiveCore INSTANCE = new ECSparkLiveCore();
    private final EglBase egl = new EglBase();

    public static ECSparkLiveCore Inst() {
        return INSTANCE;
    }

    public EglBase Egl() {
        return egl;
    }

    public static class EglBase {

        private final Object context = new Object();

        public Object getEglBaseContext() {
            return context;
        }
    }
}
