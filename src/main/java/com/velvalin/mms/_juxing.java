/*
 * Holds an axis-aligned rectangle that can be copied from another rectangle or from four values,
 * and tested for overlap.
 */
package com.velvalin.mms;

public class _juxing {
    int x,y,w,h;
    
    public _juxing(){
        x=0;y=0;w=0;h=0;
    }
    public _juxing(int x_,int y_,int w_,int h_){
        x=x_;y=y_;w=w_;h=h_;
    }

    public void fuzhi(_juxing o){
        x=o.x;y=o.y;w=o.w;h=o.h;
    }
    public void fuzhi(int x_,int y_,int w_,int h_){
        x=x_;y=y_;w=w_;h=h_;
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as overlapping: 0,0,10,10 against
     * 10,0,5,5 returns true.
     */
    public boolean panduan(_juxing o){
        return  x <= o.x + o.w && x + w >= o.x && 
                y <= o.y + o.h && y + h >= o.y;
    }
    public boolean panduan(int x_,int y_,int w_,int h_){
        return  x <= x_ + w_ && x + w >= x_ && 
                y <= y_ + h_ && y + h >= y_;
    }
}
