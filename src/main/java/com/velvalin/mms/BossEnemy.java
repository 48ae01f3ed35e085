/*
 * Drives a boss that comes down from above the screen and is pushed back up by ball hits. update
 * runs a state machine over appear, normal, attack, attacked, protected and die. All of it works
 * from one vertical offset added to a fixed anchor at y 210, and that offset also sets a health
 * level of 0 to 2, which chooses the animation actions. hitBall and hitBlock test overlap against
 * the animation's collision rectangle, and hitBall also changes the offset and state. paint
 * advances the animation frames. setAnimation must run before update, paint or the hit tests,
 * because they all use the animation.
 */
package com.velvalin.mms;

import com.dallezo.jessy.Util;
import com.dallezo.jessy.Vector2D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.MultiAnimation;

class BossEnemy {
    /**
     * Offset rate in units per second while appearing; starting from -292, the boss reaches offset
     * 0 after about 4.6 seconds.
     */
    static final float BOSS_APPEAR_SPEED = 64;
    static final float BOSS_APPEAR_OFFSET_Y = -292;
    /**
     * Applied once per update call in the die state and not scaled by delta, so the exit speed
     * depends on the update rate.
     */
    static final float BOSS_DISAPPEAR_SPEED = -8;
    /**
     * When a Normal-state update finds the offset at or below this value, the boss switches to the
     * die state.
     */
    static final float BOSS_DEAD_OFFSET_Y = -192;
    /**
     * States 0 to 2 also serve as the position inside a health level's three animation actions
     * (normal, attack, attacked). Die is also action 9, and Appear is the base 10 for the protect
     * actions.
     */
    static final int kBossStateNormal = 0;
    static final int kBossStateAttack = 1;
    static final int kBossStateAttacked = 2;
    static final int kBossStateProtected = 3;
    static final int kBossStateDie = 9;
    static final int kBossStateAppear = 10;
    static final float ATTACK_RANDOM_RANGE = 2.5f;
    /**
     * Only boss 6 gets the protect cycle and the double spit. Boss 3 scores 1000 when cleared and
     * every other id scores 2000.
     */
    public int mBossId;
    private Vector2D mPosition;
    /**
     * Set once the current attack has generated its blocks, so each entry into the attack state
     * spits only once.
     */
    private boolean mSpited;
    private float mAttackTimer;
    private float mAttackInterval;
    private int mBossState;
    /**
     * Ranges from 0 to 2. updateBossPosition raises it and nothing lowers it. Level L owns actions
     * 3L to 3L+2 and protect actions 2L+10 and 2L+11.
     */
    private int mBossHealthLevel;
    /**
     * Negative values lift the boss above its anchor: hits make the offset more negative and
     * descent makes it less negative.
     */
    private float mPositionOffsetY;
    public float mSpeed;
    private MultiAnimation mBossAnimation;
    /**
     * Set once the die state has carried the boss back up to the appear offset and the clear score
     * has been added.
     */
    public boolean mCleared;
    /**
     * Times how long the attack face (over 1 second) or the hit face (over 0.1 second) stays
     * before the boss returns to normal.
     */
    private float mFaceTimer;
    static final float PROTECT_ORANGE_HOLD_TIME = 1.5f;
    static final float PROTECT_ORANGE_INTERVAL = 4.f;
    /**
     * Counts toward the protect interval in most states, and while protected it counts the hold
     * after the protect-in animation ends. It starts at the field default of 0.
     */
    private float mProtectTimer;

    public BossEnemy() {
        mPosition = new Vector2D();
        mSpited = false;
        mAttackTimer = 0;
        mAttackInterval = 3;
        mBossState = kBossStateAppear;
        mBossHealthLevel = 0;
        mPositionOffsetY = BOSS_APPEAR_OFFSET_Y;
        // Horizontal centre plus a fixed anchor y; all vertical movement goes through
        // mPositionOffsetY.
        mPosition.set(Constants.SCREEN_WIDTH / 2, 210);
        mSpeed = 4;
        mBossAnimation = null;
        mCleared = false;
        mFaceTimer = 0;
    }

    /**
     * Starts on action 0, the level 0 normal face, and loops the three normal actions 0, 3 and 6.
     */
    public void setAnimation(final MultiAnimation mana) {
        assert (mana != null);
        mBossAnimation = mana;
        mBossAnimation.setAction((byte) 0);
        mBossAnimation.setActionLooped(0, true);
        mBossAnimation.setActionLooped(3, true);
        mBossAnimation.setActionLooped(6, true);
    }

    public void update(float delta) {
        switch (mBossState) {
        case kBossStateAppear: {
            // delta is in seconds: at 64 units per second and a delta of 0.05, each update adds
            // 3.2.
            mPositionOffsetY += BOSS_APPEAR_SPEED * delta;
            if (mPositionOffsetY > 0) {
                mBossState = kBossStateNormal;
            }
        }
            break;
        case kBossStateNormal: {
            if (mPositionOffsetY > BOSS_DEAD_OFFSET_Y) {
                int oldHealthLevel = mBossHealthLevel;
                updateBossPosition(delta, mSpeed);
                // The level is compared before and after the move, so the normal action is chosen
                // again only when the level changes. For example, going from level 1 to level 2
                // switches to action 6.
                if (oldHealthLevel != mBossHealthLevel) {
                    mBossAnimation.setAction((byte) (mBossHealthLevel * 3));
                }
                mAttackTimer += delta;
                if (mAttackTimer > mAttackInterval) {
                    // The attack state begins only when this call returns true. Otherwise the
                    // timer stays over the interval and the call is repeated on every later
                    // update.
                    if (ShootBallGame.GAME.generateABlockInField(Constants.FIRE_TYPE_ENEMY_B, false)) {
                        mBossAnimation.setAction((byte) (mBossHealthLevel * 3 + 1));
                        mFaceTimer = 0.f;
                        mAttackTimer = 0;
                        mBossState = kBossStateAttack;
                        mSpited = false;
                    }
                }
                mProtectTimer += delta;
                // Every boss adds to this timer, but only boss 6 resets it and enters protect. For
                // example, at level 1 the protect-in action is 1*2+10 = 12.
                if (mProtectTimer > PROTECT_ORANGE_INTERVAL) {
                    if (mBossId == 6) {
                        mProtectTimer = 0;
                        mBossState = kBossStateProtected;
                        int inAnim = (mBossHealthLevel * 2 + kBossStateAppear);
                        mBossAnimation.setAction((byte) inAnim);
                    }
                }
            } else {
                assert (mBossAnimation != null);
                mBossAnimation.setAction((byte) kBossStateDie);
                mBossState = kBossStateDie;
            }
        }
            break;
        case kBossStateProtected: {
            // Advances twice as fast while protected, and hits move it up by only 1 unit. A new
            // health level moves the protect animation to that level's pair.
            int oldHealthLevel = mBossHealthLevel;
            updateBossPosition(delta, mSpeed * 2);
            if (oldHealthLevel != mBossHealthLevel) {
                // Shifting by 2 per level keeps the in/out phase: the out action 11 at level 0
                // becomes 13 at level 1.
                mBossAnimation.setAction((byte) (mBossAnimation.getAction() + (mBossHealthLevel - oldHealthLevel) * 2));
            }
            mAttackTimer += delta;
            mBossAnimation.updateFrame();
            final int inAnim = (mBossHealthLevel * 2 + kBossStateAppear);
            final int outAnim = (mBossHealthLevel * 2 + kBossStateAppear + 1);
            // The hold timer runs only after the in animation reports mOver, so the 1.5 seconds
            // count from its last frame.
            if (mBossAnimation.getAction() == inAnim) {
                if (mBossAnimation.mOver) {
                    mProtectTimer += delta;
                }
                if (mProtectTimer > PROTECT_ORANGE_HOLD_TIME) {
                    mProtectTimer = 0;
                    mBossAnimation.setAction((byte) (outAnim));
                }
            } else if (mBossAnimation.getAction() == outAnim) {
                if (mBossAnimation.mOver) {
                    mProtectTimer = 0;
                    mBossState = kBossStateNormal;
                    mBossAnimation.setAction((byte) (mBossHealthLevel * 3));
                }
            } else {
                // Reached only if the action is neither half of the current level's protect pair.
                throw new RuntimeException("hmmmm... what's this!!!");
            }

        }
            break;
        case kBossStateAttack: {
            mFaceTimer += delta;
            if (mFaceTimer > 1) {
                mBossState = kBossStateNormal;
                mBossAnimation.setAction((byte) (mBossHealthLevel * 3));
            }
            mProtectTimer += delta;
            if (!mSpited) {
                int btype = Constants.FIRE_TYPE_ENEMY_B;
                if (mBossId == 6) {
                    // sRand() % 100 divided by 99, then compared with 0.4: 39 gives 0.394 and
                    // ENEMY_B, while 40 gives 0.404 and BOSS_B.
                    float rand = ((float) (Util.sRand() % 100)) / 99.f;
                    if (rand <= 0.4) {
                        btype = Constants.FIRE_TYPE_ENEMY_B;
                    } else {
                        btype = Constants.FIRE_TYPE_BOSS_B;
                    }
                }
                // Boss 6 spits two blocks and picks each type separately; every other boss spits
                // one ENEMY_B.
                ShootBallGame.GAME.generateABlockInField(btype, true);
                if (mBossId == 6) {
                    float rand = ((float) (Util.sRand() % 100)) / 99.f;
                    if (rand <= 0.4) {
                        btype = Constants.FIRE_TYPE_ENEMY_B;
                    } else {
                        btype = Constants.FIRE_TYPE_BOSS_B;
                    }
                    ShootBallGame.GAME.generateABlockInField(btype, true);
                }
                mSpited = true;
            }
        }
            break;
        case kBossStateAttacked: {
            int oldHealthLevel = mBossHealthLevel;
            updateBossPosition(delta, mSpeed);
            if (oldHealthLevel != mBossHealthLevel) {
                // mBossState is 2 here, so this picks the new level's attacked action, for example
                // 3*1+2 = 5.
                mBossAnimation.setAction((byte) (mBossHealthLevel * 3 + mBossState));
            }
            mFaceTimer += delta;
            // The hit face lasts just over 0.1 seconds, unless another hit resets mFaceTimer
            // first.
            if (mFaceTimer > 0.1f) {
                mBossState = kBossStateNormal;
                mBossAnimation.setAction((byte) (mBossHealthLevel * 3));
            }
            mAttackTimer += delta;
            mProtectTimer += delta;
        }
            break;
        case kBossStateDie: {
            // Rises 8 units per update until the offset is at or below -292; starting from -192
            // that takes 13 updates.
            if (mPositionOffsetY > BOSS_APPEAR_OFFSET_Y) {
                mPositionOffsetY += BOSS_DISAPPEAR_SPEED;
            } else {
                // mCleared makes sure the score is added only once, even though the die state
                // keeps updating.
                if (!mCleared) {
                    float score = (mBossId == 3 ? 1000.f : 2000.f);
                    ShootBallGame.GAME.mScore += score;
                }
                mCleared = true;
            }
        }
            break;
        }

        mBossAnimation.mPositionX = Constants.SCREEN_WIDTH / 2;
        // Drawn at the anchor 210 plus the offset; for example, an offset of -100 draws at y 110.
        mBossAnimation.mPositionY = (short) (mPositionOffsetY + mPosition.y);
    }

    public void paint(Graphics g, float delta) {
        assert (mBossAnimation != null);
        mBossAnimation.paint(g);

        // Frames advance only on every 12th game frame, whatever delta is. The protect state also
        // calls updateFrame from inside update.
        if (ShootBallGame.GAME.mFrameCounter % 12 == 0) {
            mBossAnimation.updateFrame();
        }
        // A finished action is restarted only in the normal state; the protect state relies on
        // mOver staying set so it can move on.
        if (mBossAnimation.mOver && mBossState == kBossStateNormal) {
            mBossAnimation.reset();
        }
    }

    /**
     * ball.getLevel() indexes both tables, so it must be 0 to 2. On any overlap the ball is placed
     * two radii below the boss bottom and true is returned, even in appear or die, where the boss
     * itself is left unchanged.
     */
    public boolean hitBall(Ball ball) {
        boolean ret = false;
        final float[] hitBackOffset = { -8, -16, -32 };
        final float[] hitScore = { 50, 100, 150 };
        int[] ball_rect = new int[4];
        ball.computeCollisionRect(ball_rect);

        int[] boss_rect = new int[4];
        mBossAnimation.computeCollisionRect(boss_rect, (byte) 0);

        if (Util.sCollisionCheck(ball_rect, boss_rect)) {
            ball.mCenterPosition.y = getBottomY() + ball.getCollisionRadius() * 2;
            if ((mBossState == kBossStateNormal) || (mBossState == kBossStateAttacked)) {
                // Example: at offset -90, a level 2 hit moves the boss to -122, and the next
                // position update raises the health level to 1.
                mPositionOffsetY += hitBackOffset[ball.getLevel()];
                mBossAnimation.setAction((byte) (mBossHealthLevel * 3 + kBossStateAttacked));
                mBossState = kBossStateAttacked;
                mFaceTimer = 0;
                ShootBallGame.GAME.mScore += hitScore[ball.getLevel()];
            } else if (mBossState == kBossStateAttack) {
                // A hit during an attack pushes the boss half as far and gives no score and no
                // change of state.
                mPositionOffsetY += hitBackOffset[ball.getLevel()] * 0.5f;
            } else if (mBossState == kBossStateProtected) {
                mPositionOffsetY += -1;
            }
            ret = true;
        }
        return ret;
    }

    public boolean hitBlock(LB_Block block) {
        // Refreshes the block's rectangle first, so the test uses the block's current position.
        block.updateCollisionRect();
        final int[] block_rect = block.mCollisionRect;
        int[] boss_rect = new int[4];
        mBossAnimation.computeCollisionRect(boss_rect, (byte) 0);
        return Util.sCollisionCheck(block_rect, boss_rect);
    }

    /**
     * Sets the level from the offset: above -96 is 0, above -153.6 is 1, anything else is 2, so
     * -100 gives 1. Speed is in units per second, so a speed of 4 at delta 0.05 moves 0.2.
     */
    public void updateBossPosition(float delta, float speed) {
        mPositionOffsetY += speed * delta;
        int new_hero_health_level;
        if (mPositionOffsetY > -96.0f) {
            new_hero_health_level = 0;
        } else if (mPositionOffsetY > -153.6f) {
            new_hero_health_level = 1;
        } else {
            new_hero_health_level = 2;
        }
        // the health level only ever gets worse
        if (new_hero_health_level > mBossHealthLevel) {
            mBossHealthLevel = new_hero_health_level;
        }
    }

    public float getBottomY() {
        // 70 below the drawn anchor; hitBall moves balls below this line.
        return mPositionOffsetY + mPosition.y + 70;
    }

    /**
     * Fills the caller's vector with a point at the boss's horizontal centre, 40 below the drawn
     * anchor.
     */
    public void getMousePosition(Vector2D from) {
        assert (from != null);
        from.x = mPosition.x;
        from.y = mPositionOffsetY + mPosition.y + 40;
    }

    /**
     * True from the moment the die state starts, before the boss has finished rising and before
     * mCleared is set.
     */
    public boolean isDefeated() {
        return mBossState == kBossStateDie;
    }
}
