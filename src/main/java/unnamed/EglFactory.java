/*
 * Abstracts EGL setup: creating a context from a display, version and attribute list, creating
 * pbuffer and window surfaces, terminating a display and choosing a config. Only chooseConfig
 * declares no EglException.
 */
package unnamed;

import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public interface EglFactory {
    EGLContext createContext(EGLDisplay display, int version, int[] attributes) throws EglException;

    EGLSurface createPbufferSurface(EGLContext eGLContext, EGLDisplay eGLDisplay) throws EglException;

    EGLSurface createWindowSurface(EGLDisplay eGLDisplay, Object obj, int i, boolean z) throws EglException;

    void terminate(EGLDisplay display) throws EglException;

    EglConfig chooseConfig(int version, int surfaceType, int flags);
}
