/*
 * A node in a singly linked list that pairs a block with a distance; the empty constructor sets
 * the distance to -1 and both links to null.
 */
package com.velvalin.mms;

public class CollisionNode {
    public LB_Block mBlock;
    public float mDistance;
    public CollisionNode mNext;

    public CollisionNode() {
        mBlock = null;
        mDistance = -1;
        mNext = null;
    }

    public CollisionNode(LB_Block block, float distance, CollisionNode next) {
        mBlock = block;
        mDistance = distance;
        mNext = next;
    }

}
