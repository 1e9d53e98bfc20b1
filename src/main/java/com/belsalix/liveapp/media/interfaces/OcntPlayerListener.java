/*
 * Receives player events relayed by the dispatcher: prepare, errors including its timeout codes,
 * completion and info.
 */
package com.belsalix.liveapp.media.interfaces;

/**
 * player listener
 */
public interface OcntPlayerListener {

    public void onPrepare();

    public void onError(int what, int error);

    public void onComplete();

    public void onInfo(final int what, final int extra);


}
