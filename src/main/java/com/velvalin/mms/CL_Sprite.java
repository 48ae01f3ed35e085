/*
 * Tracks playback of one frame sequence described by a shared CL_SpriteConfigure. update adds
 * elapsed time to a timer and moves at most one frame per call, wrapping for looped sequences and
 * holding the last frame otherwise. A configure must be set before update or is_finished is
 * called, since both read it.
 */
package com.velvalin.mms;

public class CL_Sprite {
    public float x;
    public float y;
    public float mLastFrameTime;
    public int mCurrentFrame;
    public float mTimer;
    public CL_SpriteConfigure mSpriteConfigure;

    public static final int show_last_frame = 0;

    public CL_Sprite() {
        initialize();
    }

    public CL_Sprite(CL_SpriteConfigure sprite_configure) {
        initialize(sprite_configure);
    }

    public CL_Sprite(CL_Sprite sprite) {
        initialize(sprite);
    }

    /**
     * Copies the timing state and shares the same configure object rather than duplicating it.
     */
    public void initialize(CL_Sprite sprite) {
        x = sprite.x;
        y = sprite.y;
        mLastFrameTime = sprite.mLastFrameTime;
        mCurrentFrame = sprite.mCurrentFrame;
        mTimer = sprite.mTimer;
        mSpriteConfigure = sprite.mSpriteConfigure;
    }

    public void initialize() {
        x = 0;
        y = 0;
        mLastFrameTime = 0;
        mCurrentFrame = 0;
        mTimer = 0.f;
        mSpriteConfigure = null;
    }

    public void initialize(CL_SpriteConfigure sprite_configure) {
        mSpriteConfigure = sprite_configure;
        restart();
    }

    public boolean is_finished() {
        // Looped sprites never finish; finish() pushes a non-looped sprite past its duration.
        return !mSpriteConfigure.mLooped && (mTimer > mSpriteConfigure.getDuration());
    }

    public void update(float elapsed) {
        mTimer += elapsed;
        // Moves one frame per call: with a speed of 0.1, an elapsed of 0.25 moves one frame now,
        // and the next call catches up by one more.
        if (mTimer > mLastFrameTime + mSpriteConfigure.mSpeed) {
            mCurrentFrame++;
            if (mSpriteConfigure.mLooped) {
                if (mCurrentFrame >= mSpriteConfigure.mFrameCount) {
                    mCurrentFrame = 0;
                    mLastFrameTime = 0.f;
                    mTimer = 0.f;
                } else {
                    mLastFrameTime += mSpriteConfigure.mSpeed;
                }
            } else {
                // When a non-looped sequence runs out, the frame is held on the last one and
                // mLastFrameTime is set to the duration, for example 0.3 for 3 frames at 0.1.
                if (mCurrentFrame >= mSpriteConfigure.mFrameCount) {
                    mCurrentFrame = mSpriteConfigure.mFrameCount - 1;
                    mLastFrameTime = mSpriteConfigure.getDuration();
                } else {
                    mLastFrameTime += mSpriteConfigure.mSpeed;
                }
            }
        }
    }

    public void restart() {
        mTimer = 0.f;
        mLastFrameTime = 0.f;
        mCurrentFrame = 0;
    }

    public void set_show_on_finish(int type) {
    }

    // / <summary>
    // / Finish this instance.
    // / </summary>
    public void finish() {
        mTimer = 999999.f;
    }
}
