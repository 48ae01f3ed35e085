/*
 * Compile-time settings shared by the game: screen size, frame timing, pool capacities, key codes,
 * projectile type ids and display timers. BossEnemy, for example, uses the screen width to centre
 * the boss and the fire types to choose its blocks.
 */
package com.velvalin.mms;

public class Constants {
    // size of screen
    public static final int SCREEN_WIDTH = 320;
    /**
     * Also feeds the dead-zone bounds below.
     */
    public static final int SCREEN_HEIGHT = 480;
    // valid frame rate
    public static final int GAME_FPS = 20;
    // frame interval
    public static final int GAME_FRAME_TIME = 1000 / GAME_FPS;
    // frame rate below which the system performance is unacceptable
    public static final int GAME_LOW_FPS = 7;
    // the frame interval below which the system performance is unacceptable
    public static final int GAME_LOW_FRAME_TIME = 1000 / GAME_LOW_FPS;
    // image list size
    public static final int IMAGE_POOL_SIZE = 100;
    // is image feature enabled?
    public static final int IMAGE_FEATURE = 1;
    // animation list size
    public static final int ANIMATION_POOL_SIZE = 30;
    // invincible duration
    public static final int PLAYER_UNDEAD_TIME_IN_GAME = 10;
    /**
     * The PLAYER_ timing values are plain counts; no unit is fixed here.
     */
    public static final int PLAYER_UNDEAD_TIME_ENTER = 80;
    public static final int PLAYER_SHOW_ENTER_DELAY = 20;
    public static final int PLAYER_SHOW_FLY_OUT_DELAY = 40;
    public static final int PLAYER_SHOW_BOSS_CLEAR_PLAYING_DELAY = 60;
    public static final int PLAYER_POSITION_BOTTOM_ADJUST = 170;
    public static final byte INITIAL_PLAYER_LIVES = 3;

    /**
     * The dead zone reaches past the screen, covering x from -240 to 640 and y from -240 to 800.
     * The bounds use int arithmetic evaluated left to right, so 320*3/4 = 240 and 480*5/3 = 800.
     */
    public static final int DEAD_ZONE_X1 = 0 - SCREEN_WIDTH * 3 / 4;
    public static final int DEAD_ZONE_Y1 = 0 - SCREEN_HEIGHT / 2;
    public static final int DEAD_ZONE_X2 = SCREEN_WIDTH * 2;
    public static final int DEAD_ZONE_Y2 = SCREEN_HEIGHT * 5 / 3;

    /**
     * Directional and soft keys use negative codes, which keeps them apart from the character
     * codes below.
     */
    public static final int KEY_UP_ARROW = -1;
    public static final int KEY_DOWN_ARROW = -2;
    public static final int KEY_LEFT_ARROW = -3;
    public static final int KEY_RIGHT_ARROW = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public static final int KEY_SOFTKEY3 = 999;

    public static final int KEY_SEND = -10;
    public static final int KEY_END = -11;
    /**
     * Digit keys use their character codes, from 48 for '0' up to 57 for '9'.
     */
    public static final int KEY_NUM_0 = '0';
    public static final int KEY_NUM_1 = '1';
    public static final int KEY_NUM_2 = '2';
    public static final int KEY_NUM_3 = '3';
    public static final int KEY_NUM_4 = '4';
    public static final int KEY_NUM_5 = '5';
    public static final int KEY_NUM_6 = '6';
    public static final int KEY_NUM_7 = '7';
    public static final int KEY_NUM_8 = '8';
    public static final int KEY_NUM_9 = '9';
    public static final int KEY_STAR = '*';
    public static final int KEY_POUND = 999;
    static final short START_INTRO_SPEED = 3;
    /**
     * Ids 0 to 5 are player shots, 6 to 9 are enemy shots and 10 to 15 are boss shots.
     * FIRE_TYPE_TOTAL counts them, so it can size per-type arrays. BossEnemy spits ENEMY_B and
     * BOSS_B.
     */
    public static final int FIRE_TYPE_PLAYER_MAIN_A = 0;
    public static final int FIRE_TYPE_PLAYER_AID_A = 1;
    public static final int FIRE_TYPE_PLAYER_MAIN_B = 2;
    public static final int FIRE_TYPE_PLAYER_AID_B = 3;
    public static final int FIRE_TYPE_PLAYER_MAIN_C = 4;
    public static final int FIRE_TYPE_PLAYER_AID_C = 5;
    public static final int FIRE_TYPE_ENEMY_A = 6;
    public static final int FIRE_TYPE_ENEMY_B = 7;
    public static final int FIRE_TYPE_ENEMY_C = 8;
    public static final int FIRE_TYPE_ENEMY_D = 9;
    public static final int FIRE_TYPE_BOSS_A = 10;
    public static final int FIRE_TYPE_BOSS_B = 11;
    public static final int FIRE_TYPE_BOSS_C = 12;
    public static final int FIRE_TYPE_BOSS_D = 13;
    public static final int FIRE_TYPE_BOSS_E = 14;
    public static final int FIRE_TYPE_BOSS_F = 15;
    public static final int FIRE_TYPE_TOTAL = 16;

    /**
     * Capacity limits for the entity and bullet pools.
     */
    public static final int GROUND_ENEMY_MAX = 16;

    public static final int ENEMY_IN_STAGE_MAX = 32;

    public static final int PLAYER_BULLETS_IN_STAGE_MAX = 128;

    public static final int ENEMY_BULLETS_IN_STAGE_MAX = 256;

    /**
     * Per-action and per-frame limits for boss sprite data.
     */
    public static final int BOSS_SPRITEX_SEQUENCES_IN_ACTION_MAX = 100;
    public static final int BOSS_SPRITEX_TILES_IN_FRAME_MAX = 256;
    public static final int BOSS_SPRITEX_COLLISION_IN_FRAME_MAX = 10;

    public static final int TITLE_SHOW_TIME = 14;
    public static final int LOGO_SHOW_TIME = 7;
    public static final boolean ENABLE_ENEMY_SOUND = false;
    static final int ENEMY_SHOOT_HEIGHT = 400;
    static final int QUICK_COST = 10;
}
