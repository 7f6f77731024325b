package com.norlafen.cztv.zrtgplayer.global.modle;

public interface IInflatViewOver {
    public abstract void addEnd(final boolean istv);
}
