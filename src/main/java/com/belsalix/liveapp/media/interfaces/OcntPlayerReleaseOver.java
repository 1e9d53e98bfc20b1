/*
 * Receives the callTime given to release once playback has been stopped.
 */
package com.belsalix.liveapp.media.interfaces;

public interface OcntPlayerReleaseOver {
    public void releaseOver(long callTime);
}
