/*
 * Seating chart view for an SVG model that picks its layer type each time its size changes.
 * Hardware layers are used only when both model dimensions fit within the largest size the EGL
 * configs report. Larger charts fall back to software rendering.
 */
package com.brironex.seatingchart;

import android.content.Context;
import android.view.View;

import com.brironex.seatingchart.model.svg.TTSVG;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class SVGSeatingChartView extends SeatingChartView {

    public SVGSeatingChartView(final Context context, final TTSVG model) {
        super(context, model);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base call runs first so the model is resized before its width and height are
        // compared.
        super.onSizeChanged(w, h, oldw, oldh);

        updateLayerType();
    }


    private void updateLayerType() {
        int maxTextureSize = getMaxTextureSize();
        boolean isSmallEnough = mModel.getWidth() <= maxTextureSize
                && mModel.getHeight() <= maxTextureSize;
        setLayerType(isSmallEnough ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Opens the default EGL display, scans every config for the largest pbuffer width, and
     * terminates the display. The result is never less than 2048.
     */
    private static int getMaxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);

        int[] numConfigs = new int[1];
        egl.eglGetConfigs(display, null, 0, numConfigs);
        EGLConfig[] configs = new EGLConfig[numConfigs[0]];
        egl.eglGetConfigs(display, configs, numConfigs[0], numConfigs);

        int[] value = new int[1];
        int maxWidth = 0;
        for (int i = 0;i<numConfigs[0];i++) {
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
            if (maxWidth < value[0])
                maxWidth = value[0];
        }
        egl.eglTerminate(display);
        return Math.max(maxWidth, 2048);
    }
}
