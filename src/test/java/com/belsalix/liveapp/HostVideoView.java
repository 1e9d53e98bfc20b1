package com.belsalix.liveapp;

import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The host's video view (robolectric.properties): Robolectric's, which also notes each path given,
 * so that the host prepares a stream opened again (a reload, a decoder switch) as a device's
 * player does, and not only a new address.
 */
@Implements(VideoView.class)
public class HostVideoView extends ShadowVideoView {

    boolean opened;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        // A stream opened (again) plays from its start.
        seekTo(0);
        opened = true;
    }
}
