/*
 * Compile-time constants shared by the game. They cover debug and sound switches, the lengths of
 * configuration data records and the index slots inside them, numeric IDs for the top-level game
 * states and their sub-states, and two image-feature IDs. Every field is public static final, so
 * each value is fixed when the code is built and nothing here changes at run time.
 */
package com.velvalin.mms;

public class FlyMeConstants {

	// debug configuration
	public static final boolean ENABLE_DEBUG = true;
	/**
	 * Collision debugging has its own switch, separate from ENABLE_DEBUG, and it is off while
	 * general debugging is on.
	 */
	public static final boolean ENABLE_DEBUG_COLLISION = false; 
	
	// sound configuration
	public static final boolean ENABLE_SOUND = true;
	
	// png data configuration
	public static final int DC_PNG_LENGTH = 1;
	/**
	 * The four DC_PNG_ values are distinct and cover 0 through 3, with OFFSET at 0 and LENGTH at
	 * 1. Any new slot needs an unused value.
	 */
	public static final int DC_PNG_OFFSET = 0;
	public static final int DC_PNG_WIDTH = 2;
	public static final int DC_PNG_HEIGHT = 3;
	
	// logo effect configuration
	public static final int TIME_LINE_DATA_LENGTH = 8;
	
	// player configuration
	public static final int PLAYER_CONFIGURE_DATA_LENGTH = 14*8;
	
	public static final int PLAYER_CONFIGURE_FIRE_POSITION_MAX_NUMBER = 8;
	/**
	 * 2*8 evaluates to 16, and its factor 8 equals PLAYER_CONFIGURE_FIRE_POSITION_MAX_NUMBER.
	 * Changing one of the two does not change the other.
	 */
	public static final int PLAYER_CONFIGURE_FIRE_POSITION_DATA_LENGTH = 2*8;
	
	public static final int PLAYER_CONFIGURE_FIRE_SPEED_DATA_LENGTH = 2*8;
	
	// stages configuration
	public static final int STAGE_CONFIGURE_MAP_LOOP_SECTION_MAX = 3;
	public static final int STAGE_CONFIGURE_MAP_LOOP_SECTION_DATA_LENGTH = 9;
	
	public static final int STAGE_CONFIGURE_SINGLE_MOVEMENT_DATA_LENGTH = 16;	
	
	// block configuration
	public static final int ENEMY_CONFIGURE_DATA_LENGTH = 26; 

	// game states
	public static final int STATE_LOGO = 1;
	/**
	 * Top-level states use 1 to 4, and sub-states are grouped by tens: logo 10 to 13, main menu 20
	 * to 29, game 30 to 39. IDs must stay unique across all these groups whenever the values are
	 * compared with each other.
	 */
	public static final int STATE_MAIN_MENU = 2;
	public static final int STATE_GAME = 3;
	public static final int STATE_LOADING = 4;
	
	// sub game states(logo)
	public static final int SUB_STATE_LOGO_LOGO1 = 10;
	public static final int SUB_STATE_LOGO_LOGO2 = 11;
	public static final int SUB_STATE_LOGO_LOGO3 = 12;
	public static final int SUB_STATE_LOGO_EXIT = 13;
	
	//sub game states (main menu)
	public static final int SUB_STATE_MAIN_MENU_VIDEO = 20;
	public static final int SUB_STATE_MAIN_MENU_HELP = 21;
	public static final int SUB_STATE_MAIN_MENU_CREDITS = 22;
	public static final int SUB_STATE_MAIN_MENU_MENU = 23;
	public static final int SUB_STATE_MAIN_MENU_SELECT_PLAYER = 24;
	public static final int SUB_STATE_MAIN_MENU_ABOUT = 25;
	public static final int SUB_STATE_MAIN_MENU_ENABLE_SOUND = 26;
	public static final int SUB_STATE_MAIN_MENU_HI_SCORE = 27;
	public static final int SUB_STATE_MAIN_MENU_START_INTRO = 28;
	
	//sub game states (main menu)
	public static final int SUB_STATE_MENU_PROMPT = 29;
	
	//sub game states (game)
	public static final int SUB_STATE_GAME_ENTER_STAGE = 30;
	public static final int SUB_STATE_GAME_ENTER_STORE = 31;
	public static final int SUB_STATE_GAME_END = 32;
	public static final int SUB_STATE_GAME_PLAY_NORMAL = 33;
	public static final int SUB_STATE_GAME_PLAY_STAGE_CLEAR = 34;
	public static final int SUB_STATE_GAME_PLAY_BOSS = 35;
	public static final int SUB_STATE_GAME_OVER = 36;
	public static final int SUB_STATE_GAME_STORE = 37;
	public static final int SUB_STATE_GAME_HI_SCORE = 38;
	public static final int SUB_STATE_GAME_HELP = 39;
	
	//IMAGE FEATURES
	public static final int IMAGE_FEATURE_NOKIA_UI = 0;
	/**
	 * Image feature IDs are numbered from 0 on their own and do not share the range of the state
	 * IDs.
	 */
	public static final int IMAGE_FEATURE_MIDP20 = 1;
}
