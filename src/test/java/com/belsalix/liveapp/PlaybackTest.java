package com.belsalix.liveapp;

import static org.junit.Assert.assertTrue;

import com.belsalix.liveapp.activity.ChooseActivity;
import com.belsalix.liveapp.activity.TerminalDevice;
import com.blankj.utilcode.util.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.PrintStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private final StubServer server = AppHost.startServer();
    private final AppHost host = new AppHost();

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = new PrintStream(new FileOutputStream("/tmp/pb-log.txt"), true);
        LogUtils.level = 0;
        host.launch(ChooseActivity.class);
        for (int i = 0; i < 300 && !(host.current instanceof TerminalDevice && !host.playedUrls.isEmpty()); i++) {
            LogUtils.level = 0;
            host.run(100);
            StringBuilder sb = new StringBuilder("[probe0] " + i + " " + host.current.getClass().getSimpleName() + " " + host.exited);
            for (android.view.View v : AppHost.views(host.current.getWindow().getDecorView())) {
                if (v instanceof android.widget.VideoView) {
                    sb.append(" vv=").append(org.robolectric.Shadows.shadowOf((android.widget.VideoView) v).getVideoPath());
                }
            }
            System.out.println(sb);
            android.util.Log.d("probe", sb.toString());
        }
        for (int i = 0; i < 100; i++) {
            host.run(100);
            StringBuilder sb = new StringBuilder("[probe] " + i + " " + host.current.getClass().getSimpleName() + " " + host.current.hashCode());
            for (android.view.View v : AppHost.views(host.current.getWindow().getDecorView())) {
                if (v instanceof android.widget.VideoView) {
                    sb.append(" vv=").append(org.robolectric.Shadows.shadowOf((android.widget.VideoView) v).getVideoPath());
                }
            }
            System.out.println(sb);
        }
        System.out.println(host.playedUrls);
        assertTrue(true);
    }
}
