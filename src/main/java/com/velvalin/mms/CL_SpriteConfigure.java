/*
 * Holds a frame sequence's images, frame count, loop flag and per-frame speed, which CL_Sprite
 * reads to time playback.
 */
package com.velvalin.mms;

import com.dallezo.jessy.Util;

import javax.microedition.lcdui.Image;

public class CL_SpriteConfigure {
    private static final int SPRITE_FRAME_MAX = 100;
    Image[] mFrames = new Image[SPRITE_FRAME_MAX];
    int mFrameCount;
    String mName;
    int mTranslationOrigin;
    int mRotationOrigin;
    boolean mLooped;
    float mSpeed;

    public CL_SpriteConfigure() {
        reset();
    }

    public void setFrame(int index, Image image) {
        // index must be below 100, the size of the array.
        mFrames[index] = image;
    }

    public float getDuration() {
        // For example, 10 frames at 0.05 gives 0.5.
        return mLooped ? -1.f : mFrameCount * mSpeed;
    }

    public void reset() {
        Util.sMemsetRef(mFrames, null);
        mFrameCount = 0;
        mName = "";
        mTranslationOrigin = 0;
        mRotationOrigin = 0;
        mLooped = false;
        mSpeed = 0.f;
    }
}
