package com.velvalin.mms;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Render a pair of tumbling cubes.
 */

class CubeRenderer implements GLSurfaceView.Renderer {
    public GLSurfaceView mGLSurfaceView;

    public CubeRenderer(boolean useTranslucentBackground) {
        mTranslucentBackground = useTranslucentBackground;
        mCube = new Cube();
    }

    float fpsTime = 0.f;
    int fps = 0;
    int fpsCount = 0;

    private long lastTime = 0, newTime = 0;
    /**
     * Returns seconds since the previous call. The first call returns 0.
     */
    float calcTimeElapsed() {
        newTime = System.currentTimeMillis();

        if(lastTime == 0){
            lastTime = newTime;
        }
        
        long time = newTime - lastTime;
        lastTime = newTime;
        return time * 0.001f;
    }

    
    public void onDrawFrame(GL10 gl) {
        float frameTime = calcTimeElapsed();
        fpsTime += frameTime;
        fpsCount++;
        // Counts frames over roughly one second. Resetting to 0 drops the overshoot, so the window
        // drifts slightly longer.
        if(fpsTime > 1.f){
            fpsTime = 0.f;
            fps = fpsCount;
            fpsCount = 0;
        }

        /*
         * Usually, the first thing one might want to do is to clear the screen.
         * The most efficient way of doing this is to use glClear().
         */

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        /*
         * Now we're ready to draw some 3D objects
         */

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Moved 3 units back so the cube lies between the near (1) and far (10) planes.
        gl.glTranslatef(0, 0, -3.f);
        gl.glRotatef(mAngle, 0, 1, 0);
        gl.glRotatef(mAngle * 0.25f, 1, 0, 0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        mCube.draw(gl);

        // Applied on top of the first cube's matrix, so the second cube orbits the first.
        gl.glRotatef(mAngle * 2.0f, 0, 1, 1);
        gl.glTranslatef(0.5f, 0.5f, 0.5f);

        mCube.draw(gl);

        // Grows per frame, not per second, so spin speed depends on frame rate.
        mAngle += 1.2f;
    }

    /**
     * EGL attribute list of name/value pairs that must end with EGL_NONE.
     */
    public int[] getConfigSpec() {
        if (mTranslucentBackground) {
            // We want a depth buffer and an alpha buffer
            int[] configSpec = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
            return configSpec;
        } else {
            // We want a depth buffer, don't care about the
            // details of the color buffer.
            int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
            return configSpec;
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);

        /*
         * Set our projection matrix. This doesn't have to be done each time we
         * draw, but usually a new projection needs to be set when the viewport
         * is resized.
         */

        float ratio = (float) width / height;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        gl.glFrustumf(-ratio, ratio, -1, 1, 1, 10);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        /*
         * By default, OpenGL enables features that improve quality but reduce
         * performance. One might want to tweak that especially on software
         * renderer.
         */
        gl.glDisable(GL10.GL_DITHER);

        /*
         * Some one-time OpenGL initialization can be made here probably based
         * on features of this particular context
         */
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

        // Translucent mode clears to fully transparent black, otherwise to opaque white.
        if (mTranslucentBackground) {
            gl.glClearColor(0, 0, 0, 0);
        } else {
            gl.glClearColor(1, 1, 1, 1);
        }
        // Culling depends on the clockwise front faces set in Cube.draw.
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    private boolean mTranslucentBackground;
    private Cube mCube;
    private float mAngle;
}
