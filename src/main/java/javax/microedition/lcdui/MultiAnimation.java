/*
 * Loads a sprite from a binary stream made of four tagged blocks in a fixed order (header, tile
 * rectangles, frames, actions), then animates and draws it. A frame places tiles cut from one
 * tileset image at offsets and lists collision rectangles. An action is a sequence of frame
 * numbers with a delay byte and a loop flag. The current action and that action's own sequence
 * position pick the frame that paint, collisionWith, computeCollisionRect and getCollisionCount
 * read, and updateFrame moves that position. load must run before any other method, and
 * setTilesetImage before painting.
 */
package javax.microedition.lcdui;

import com.dallezo.jessy.Util;

import java.io.DataInputStream;

public class MultiAnimation {
    /**
     * Counts are read as unsigned bytes, so after a successful header they lie in 1..255.
     */
    private short mTileCount = 0;
    private short mFrameCount = 0;
    private short mActionCount = 0;

    private short[] mTileX = null;
    private short[] mTileY = null;
    private short[] mTileWidth = null;
    private short[] mTileHeight = null;

    /**
     * Per-frame columns are sized once in load: 256 tile slots, which fits any unsigned-byte tile
     * count, and 10 collision slots.
     */
    private short[] mInFrameTileCount = null;
    private short[][] mInFrameTileIndex = null;
    private short[][] mInFrameTileX = null;
    private short[][] mInFrameTileY = null;
    private byte[][] mInFrameTileTransform = null;
    private short[] mInFrameCollisionCount = null;
    private short[][] mInFrameCollisionX = null;
    private short[][] mInFrameCollisionY = null;
    private short[][] mInFrameCollisionWidth = null;
    private short[][] mInFrameCollisionHeight = null;

    private short[] mActionSequenceCount = null;
    private short[] mActionSequenceDelay = null;
    public boolean[] mActionSequenceLooped = null;
    /**
     * Each action holds up to 100 sequence entries, and each entry is a frame number read back as
     * unsigned.
     */
    private byte[][] mActionSequences = null;
    public byte mAction = 0;
    /**
     * One sequence position per action, so switching actions does not disturb another action's
     * position until setAction resets it.
     */
    private byte[] mActionCurrentSequence = null;
    private short mAnimationCounter = 0;

    public Image mTilesetImage = null;
    public short mPositionX = 0;
    public short mPositionY = 0;
    /**
     * Set false by setAction and start, and set true when a non-looped action reaches its end.
     */
    public boolean mOver = true;

    /**
     * Any failure, such as a bad tag or a stream error, is caught and printed, so load returns
     * normally and leaves whatever arrays were already filled.
     */
    public void load(DataInputStream in){
        try{
            byte[] blockTag = null;
            DataInputStream di = in;

            blockTag = new byte[4];
            di.read(blockTag);
            String stag = new String(blockTag);
            if( stag.equals("SPHD") ){
                // A stored byte of 0xC8 reads as -56 and becomes 200.
                mTileCount = (short)signedByte2Unsigned(di.readByte());
                mFrameCount = (short)signedByte2Unsigned(di.readByte());
                mActionCount = (short)signedByte2Unsigned(di.readByte());
                // Zero counts are rejected because later code always indexes tile, frame and
                // action 0.
                if( mTileCount < 1 || mFrameCount < 1 || mActionCount < 1 ){
                    throw new RuntimeException("invalid sprite data, no tile, must define at least 1 tile, 1 frame, and 1 action with 1 seqence.");
                }
            }else{
                throw new RuntimeException("Error: Invalid map data, bad SPHD block.");
            }

            blockTag = new byte[4];
            di.read(blockTag);
            stag = new String(blockTag);
            if( stag.equals("TLDT") ){
                mTileX = new short[mTileCount];
                mTileY = new short[mTileCount];
                mTileWidth = new short[mTileCount];
                mTileHeight = new short[mTileCount];
                for(int i = 0; i < mTileCount; i++){
                    mTileX[i] = di.readShort();
                    mTileY[i] = di.readShort();
                    mTileWidth[i] = di.readShort();
                    mTileHeight[i] = di.readShort();
                }
            }else{
                throw new RuntimeException("Error: Invalid map data, bad TLDT block.");
            }

            blockTag = new byte[4];
            di.read(blockTag);
            stag = new String(blockTag);
            if( stag.equals("FMDT") ){
                mInFrameTileCount = new short[mFrameCount];
                mInFrameTileIndex = new short[mFrameCount][256];
                mInFrameTileX = new short[mFrameCount][256];
                mInFrameTileY = new short[mFrameCount][256];
                mInFrameTileTransform = new byte[mFrameCount][256];
                mInFrameCollisionCount = new short[mFrameCount];
                mInFrameCollisionX = new short[mFrameCount][10];
                mInFrameCollisionY = new short[mFrameCount][10];
                mInFrameCollisionWidth = new short[mFrameCount][10];
                mInFrameCollisionHeight = new short[mFrameCount][10];
                for(int i = 0; i < mFrameCount; i++){
                    // A frame record is a tile count byte, then per tile four shorts (tile index,
                    // x, y, transform), then a collision count byte and per rectangle four shorts
                    // (x, y, width, height).
                    byte frameTileCount = di.readByte();
                    short tmp = (short)signedByte2Unsigned(frameTileCount);
                    mInFrameTileCount[i] = tmp;
                    // A frame with no tiles has no collision count byte in the stream, and its
                    // collision count stays 0.
                    if( mInFrameTileCount[i] > 0 ){
                        for(int j = 0; j < mInFrameTileCount[i]; j++){
                            mInFrameTileIndex[i][j] = di.readShort();

                            mInFrameTileX[i][j] = di.readShort();
                            mInFrameTileY[i][j] = di.readShort();
                            // The transform is stored as a short, but only its low byte is kept.
                            mInFrameTileTransform[i][j] = (byte)(di.readShort());
                        }
                        byte frameCollisionCount = di.readByte();
                        tmp = (short)signedByte2Unsigned(frameCollisionCount);
                        mInFrameCollisionCount[i] = tmp;
                        // The collision columns hold 10 entries, so at most 10 rectangles per
                        // frame can be read.
                        for(int k = 0; k < mInFrameCollisionCount[i]; k++){
                            mInFrameCollisionX[i][k] = di.readShort();
                            mInFrameCollisionY[i][k] = di.readShort();
                            mInFrameCollisionWidth[i][k] = di.readShort();
                            mInFrameCollisionHeight[i][k] = di.readShort();
                        }
                    }
                }
            }else{
                throw new RuntimeException("Error: Invalid map data, bad FMDT block.");
            }

            blockTag = new byte[4];
            di.read(blockTag);
            stag = new String(blockTag);
            if( stag.equals("ACDT") ){
                mActionSequenceCount = new short[mActionCount];
                mActionSequenceDelay = new short[mActionCount];
                mActionSequenceLooped = new boolean[mActionCount];
                mActionSequences = new byte[mActionCount][100];
                mActionCurrentSequence = new byte[mActionCount];

                for(int i = 0; i < mActionCount; i++){
                    // An action record is a sequence length byte, a delay byte, a boolean loop
                    // byte, and then that many frame-number bytes.
                    byte actionSequenceCount = di.readByte();
                    short tmp = (short)signedByte2Unsigned(actionSequenceCount);
                    mActionSequenceCount[i] = tmp;
                    byte actionSequenceDelay = di.readByte();
                    mActionSequenceDelay[i] = (short)signedByte2Unsigned(actionSequenceDelay);
                    mActionSequenceLooped[i] = di.readBoolean();
                    for(int j = 0; j < mActionSequenceCount[i]; j++){
                        byte actionSequence = di.readByte();
                        mActionSequences[i][j] = actionSequence;
                    }
                }
                // This selects action 0 and clears mOver, but the assignment after the try block
                // sets mOver back to true.
                setAction((byte)0);
            }else{
                throw new RuntimeException("Error: Invalid map data, bad ACDT block.");
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // A freshly loaded sprite therefore reports itself as over until start or setAction is
        // called.
        mOver = true;
    }

    /**
     * Maps -128..-1 to 128..255 and leaves non-negative values as they are; for example, -1
     * becomes 255.
     */
    public int signedByte2Unsigned(int sb){
        int r = sb;
        if( sb < 0 )
            r = 256 + sb;
        return r;
    }

    public void setTilesetImage(Image image){
        mTilesetImage = image;
    }

    public void updateFrame(){
        mAnimationCounter++;
        // The mask keeps the counter in 0..32767, so it wraps to 0 instead of going negative.
        mAnimationCounter &= 0x7fff;

        // Each call advances exactly one step, and the stored delay is not read here.
        short seq = mActionCurrentSequence[mAction];
        seq++;
        // With a sequence length of 4 and a position of 3, seq becomes 4 and enters this branch;
        // the position is then handed to Util's clamp helpers with the range 0..3, using the loop
        // variant when the action loops.
        if( seq >= mActionSequenceCount[mAction] ){
            if( mActionSequenceLooped[mAction] ){
                seq = Util.sClampShortLoop((short)0, (short)seq, (short)(mActionSequenceCount[mAction] - 1));
            }else{
                seq = Util.sClampShort((short)0, (short)seq, (short)(mActionSequenceCount[mAction] - 1));
                mOver = true;
            }
        }
        // The position is narrowed back to a byte, which holds the 100-entry sequences.
        mActionCurrentSequence[mAction] = (byte)seq;
    }

    public void setAction(byte action){
        // An out-of-range action, including a negative one, falls back to action 0; either way the
        // position restarts and mOver is cleared.
        if( action >= 0 && action < mActionCount ){
            mAction = action;
            mActionCurrentSequence[mAction] = 0;//reset the animation when set a action.
            mOver = false;
        }else{
            mAction = 0;
            mActionCurrentSequence[mAction] = 0;//reset the animation when set a action.
            mOver = false;
        }
    }

    public void paint(Graphics g){
        paint(g, 0x00FFFFFF);
    }

    /* @param color the 24bit rgb color(16777215 = 0x00FFFFFF) */
    public void paint(Graphics g, int color){
        // The frame shown is the current action's sequence entry at its current position, read as
        // unsigned.
        byte fc = mActionSequences[mAction][mActionCurrentSequence[mAction]];
        int frame = signedByte2Unsigned(fc);
        short frameTileCount = mInFrameTileCount[frame];

        for(int i = 0; i < frameTileCount; i++){
            int tox = mInFrameTileX[frame][i];
            int toy = mInFrameTileY[frame][i];
            int transform = mInFrameTileTransform[frame][i];
            int tileIndex = mInFrameTileIndex[frame][i];
            int fromX = mTileX[tileIndex];
            int fromY = mTileY[tileIndex];
            int width = mTileWidth[tileIndex];
            int height =  mTileHeight[tileIndex];
            // The clip limits drawing to the tile's screen rectangle, and the whole sheet is
            // shifted so the tile lands there. A tile at sheet position (32,16) with offset (4,0)
            // on a sprite at (100,50) gets clip (104,50); the sheet is drawn at (72,34), so sheet
            // pixel (32,16) falls on (104,50).
            g.setClip(mPositionX + tox, mPositionY + toy, width, height);
            if( transform == 0 ){
                g.drawImage(mTilesetImage, mPositionX + tox - fromX, mPositionY + toy - fromY);
            }else{
                // A nonzero transform draws just the source rectangle through Graphics, and the
                // color is passed along to it.
                g.drawImageTransform(mTilesetImage, fromX, fromY, width, height, mPositionX + tox, mPositionY + toy, transform, color);
            }
        }
        // restore the full-screen clip
        g.setClip(0, 0, g.mCanvas.getWidth(), g.mCanvas.getHeight());
    }

    /**
     * rectMe is scratch output: it is overwritten with each collision rectangle in turn, and the
     * method returns true at the first one that overlaps rectIn. A frame with no rectangles
     * returns false and leaves rectMe untouched.
     */
    public boolean collisionWith(int[] rectIn, int[] rectMe){
        byte fc = mActionSequences[mAction][mActionCurrentSequence[mAction]];
        int frame = signedByte2Unsigned(fc);
        boolean result = false;
        for(byte i = 0; i < mInFrameCollisionCount[frame]; i++){
            computeCollisionRect(rectMe, i);
            if( Util.sCollisionCheck(rectIn, rectMe) ){
                result = true;
                break;
            }
        }
        return result;
    }

    public void computeCollisionRect(int[] result, int index){
        computeCollisionRect(result, (byte)index);
    }

    /**
     * Writes x, y, width and height in screen coordinates. When the current frame has no
     * rectangles, it writes a 1x1 box at the sprite position and ignores index.
     */
    public void computeCollisionRect(int[] result, byte index){
        byte fc = mActionSequences[mAction][mActionCurrentSequence[mAction]];
        int frame = signedByte2Unsigned(fc);
        if( mInFrameCollisionCount[frame] > 0 ){
            // The cast to short wraps sums that go past 32767.
            result[0] = (short)(mPositionX + mInFrameCollisionX[frame][index]);
        }else{
            result[0] = mPositionX;
        }
        if( mInFrameCollisionCount[frame] > 0 ){
            result[1] = (short)(mPositionY + mInFrameCollisionY[frame][index]);
        }else{
            result[1] = mPositionY;
        }
        if( mInFrameCollisionCount[frame] > 0 ){
            result[2] = mInFrameCollisionWidth[frame][index];
        }else{
            result[2] = 1;
        }
        if( mInFrameCollisionCount[frame] > 0 ){
            result[3] = mInFrameCollisionHeight[frame][index];
        }else{
            result[3] = 1;
        }
    }

    /**
     * Gives the collision count of the frame currently showing, which bounds the valid indices for
     * computeCollisionRect.
     */
    public short getCollisionCount(){
        byte fc = mActionSequences[mAction][mActionCurrentSequence[mAction]];
        int frame = signedByte2Unsigned(fc);
        return mInFrameCollisionCount[frame];
    }

    /**
     * frame is a position within the current action's sequence, not a frame number, and it stays
     * set after painting.
     */
    public void paintFrame(Graphics g, int frame){
        mActionCurrentSequence[mAction] = (byte)frame;
        paint(g);
    }

    /**
     * Rewinds only the current action and leaves mOver unchanged.
     */
    public void reset(){
        mActionCurrentSequence[mAction] = 0;
    }

    /**
     * Overrides the loaded loop flag, which updateFrame checks the next time the sequence runs
     * past its end.
     */
    public void setActionLooped(int action, boolean b){
        mActionSequenceLooped[action] = b;
    }

    public byte getAction(){
        return mAction;
    }

    /**
     * Rewinds the current action and clears mOver so the sequence can play through again.
     */
    public void start(){
        reset();
        mOver = false;
    }
}
