/*
 * Callback interface with one method that receives a boolean flag named isTv.
 */
package com.norlafen.cztv.zrtgplayer.global.modle;

public interface IInflatViewOver {
    void addEnd(boolean isTv);
}
