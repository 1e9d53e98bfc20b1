/*
 * Told by the dispatcher when timeouts start (status 1) or are cancelled (status 2).
 */
package com.belsalix.liveapp.media.interfaces;

public interface OcntPlayerBufferCall {
    public void bufferTime(int status, int code);
}
