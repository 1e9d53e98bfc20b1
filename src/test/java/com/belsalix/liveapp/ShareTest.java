/*
 * Drives the app's share features end to end under Robolectric against a StubServer started with
 * login required. Each test goes from the launcher to the live screen. It then reaches the share
 * page by remote keys (the TV path) or by taps (the phone path), and checks what the app produces:
 * a QR image, the share recorded by ShareSDK, a tweet intent or a saved file. ShareSDK's static
 * fields hold the last share and whether a client counts as installed. They are reset before each
 * test, and the login property is cleared after each test, so no test sees another's state.
 */
package com.belsalix.liveapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.belsalix.liveapp.activity.ChooseActivity;
import com.belsalix.liveapp.activity.TerminalDevice;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import cn.sharesdk.framework.ShareSDK;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/** Job 11: the share page (login needed), the share QR code (TV), the share dialog (phone), the teach pages. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Field initialisers run in textual order, so the login-required server is running before
     * AppHost is built.
     */
    private final StubServer server = startServer();
    private final AppHost host = new AppHost();

    private static StubServer startServer() {
        // Must be set before the server starts; loginNotNeeded clears it again after every test.
        System.setProperty("stubserver.isLogin", "1");
        return AppHost.startServer();
    }

    @Before
    public void clientsInstalled() {
        // Every test starts with the share client counted as installed and no recorded share, so
        // an assertNull on lastShareParams sees only this test's shares.
        ShareSDK.clientInstalled = true;
        ShareSDK.lastShareParams = null;
        ShareSDK.lastSharePlatform = null;
    }

    @After
    public void loginNotNeeded() {
        System.clearProperty("stubserver.isLogin");
        // Puts back the installed flag that the not-installed test sets to false.
        ShareSDK.clientInstalled = true;
    }

    private static String string(int id) {
        // Resolves through the application, so the comparison is with the same localized text the
        // screens show.
        return LiveApplication.getInstance().getString(id);
    }

    /** A WeChat sign-in as the app stores it. */
    private static void loggedIn() {
        // Stored before the launch, so the start-up chain finds the user already signed in; tests
        // that need login call this first.
        LoginLogic.getInstance().saveOtherLogin("", "小明", "wx-openid-1", LiveApplication.getInstance().getPrefs(),
                LiveApplication.getInstance().getHelper(), "wechat");
    }

    /** Launcher, start-up chain with login needed, then the live screen with its notice. */
    private void toLiveScreen() {
        host.launch(ChooseActivity.class);
        String notice = "系统公告";
        // Runs the looper one second at a time, at most 60 times, until the live screen is current
        // and shows the notice; if 60 seconds of looper time are not enough, the assert below
        // fails.
        for (int i = 0; i < 60 && !(host.current instanceof TerminalDevice && AppHost.texts().contains(notice)); i++) {
            host.run(1000);
        }
        assertTrue(AppHost.texts().contains(notice));
    }

    /** TV: the notice closed with back, OK opens the menu, left to the nav rows, down to share. */
    private void openSharePageTv() {
        toLiveScreen();
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN}) {
            press(key);
        }
        assertTrue(AppHost.texts().contains("立即分享"));
    }

    /** Phone: the notice closed, the menu button, then the share row tapped. */
    private void openSharePagePhone() {
        toLiveScreen();
        // find searches every window, and the notice is a dialog window that
        // host.current.findViewById would not reach.
        click(find(R.id.btn_cancel));
        click(host.current.findViewById(R.id.menu_btn));
        // Index 2 of the menu's list group is the share row, which the assertion below confirms.
        click(((CusListViewGroup) host.current.findViewById(R.id.viewGroup_)).getFocusView(2));
        assertTrue(AppHost.texts().contains("立即分享"));
    }

    private void click(View v) {
        // The looper then runs for one second, so whatever the click opens is on screen before the
        // next lookup.
        host.step(v::performClick);
        host.run(1000);
    }

    /**
     * Returns the first shown view with that id across all windows, dialogs included, or null;
     * tests use null to prove that a page or dialog has closed.
     */
    private static View find(int id) {
        for (View root : AppHost.rootViews()) {
            for (View v : AppHost.views(root)) {
                if (v.getId() == id && v.isShown()) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * A key to the top window as Android's view root sends it: when no view handles an arrow, focus
     * moves to the next focusable view that way (AppHost.press leaves that step out).
     */
    private void press(int keyCode) {
        host.press(keyCode);
        host.run(1000);
    }

    private int focusedId() {
        // If nothing has focus, findFocus returns null and this throws, failing the test.
        return host.current.getWindow().getDecorView().findFocus().getId();
    }

    private static Response get(String url) throws Exception {
        // Redirects are not followed, so the Twitter test can check the 302 and its Location
        // header itself.
        return new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(url).build()).execute();
    }

    @Test
    public void shareWhenNotLoggedInAsksToLogInAndLeadsToTheLoginPage() {
        toLiveScreen();
        press(KeyEvent.KEYCODE_DPAD_CENTER); // the start's login prompt: log in → the menu's user row
        // This key path leads from the login prompt to the share button; the focus assert catches
        // a changed layout before the share press.
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btn_share, focusedId());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppHost.texts().contains(string(R.string.string_no_login_share)));
        // Without a login the page shows the prompt text and no QR image.
        assertNull(find(R.id.img_login_scan));
        // OK on the prompt leads to the login page, recognised by its WeChat TV login button.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNotNull(find(R.id.btn_login_wx_tv));
    }

    @Test
    public void tvShareShowsTheQrCodeOfThisUsersSharePage() throws Exception {
        loggedIn();
        openSharePageTv();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The QR text is serverUrl with the username appended directly, with no separator added;
        // the server must serve that page, and the page must contain the username.
        String text = AppHost.readQrCode((ImageView) find(R.id.img_login_scan));
        String username = LoginLogic.getInstance().getUsername();
        assertEquals(AppConfig.serverUrl + username, text);
        try (Response page = get(text)) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains(username));
        }
    }

    @Test
    public void phoneShareToWechatHandsTheAppsTextAndPageToShareSdk() {
        loggedIn();
        openSharePagePhone();
        click(find(R.id.btn_share));
        click(find(R.id.btn_icon_wechat));
        // ShareSDK keeps the platform name and parameters of the last share call made through it.
        assertEquals("Wechat", ShareSDK.lastSharePlatform);
        assertEquals("“环球直播”是一款可以在海外使用的电视直播软件，一点都不卡，很好用！", ShareSDK.lastShareParams.title);
        assertEquals(AppConfig.SHARE_PAGE_URL + LoginLogic.getInstance().getUsername(), ShareSDK.lastShareParams.url);
        assertEquals(AppConfig.SHARE_IMAGE_URL, ShareSDK.lastShareParams.imageUrl);
        // The share dialog closes after sharing, so its WeChat icon is no longer found.
        assertNull(find(R.id.btn_icon_wechat));
    }

    @Test
    public void phoneTwitterShareFetchesAndStoresTheShortLinkThatLeadsToTheSharePage() throws Exception {
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Registering a package under the Twitter app's name makes the app treat Twitter as
        // installed, so the icon leads on to the short link and the tweet.
        shadowOf(LiveApplication.getInstance().getPackageManager()).installPackage(twitter);
        loggedIn();
        openSharePagePhone();
        click(find(R.id.btn_share));
        click(find(R.id.btn_icon_twitter));
        String shortUrl = LiveApplication.getInstance().getPrefs().getString("SP_SHORT_LINK_URL");
        assertTrue(shortUrl, shortUrl.startsWith("https://api.tvapp.example/s/"));
        // The last intent sent outside the app is the tweet, aimed at the Twitter package; its
        // text ends with a space and then the short link.
        Intent tweet = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals("com.twitter.android", tweet.getPackage());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + shortUrl));
        String username = LoginLogic.getInstance().getUsername();
        try (Response redirect = get(shortUrl)) {
            assertEquals(302, redirect.code());
            // The value '&serviceid=' is appended directly to SHORT_LINK_LONG_URL, so that URL
            // must already carry a query string.
            assertEquals(AppConfig.SHORT_LINK_LONG_URL + "&serviceid=" + username + "&flag=1", redirect.header("Location"));
        }
        try (Response page = get(AppConfig.SHORT_LINK_LONG_URL + "&serviceid=" + username + "&flag=1")) {
            assertEquals(200, page.code());
        }
    }

    @Test
    public void wechatNotInstalledShowsAToastAndSharesNothing() {
        // With no client installed, tapping the Moments icon must only show a toast; nothing is
        // shared and the dialog stays open.
        ShareSDK.clientInstalled = false;
        loggedIn();
        openSharePagePhone();
        click(find(R.id.btn_share));
        click(find(R.id.btn_icon_wechat_moment));
        assertEquals(string(R.string.str_share_no_wechat), ShadowToast.getTextOfLatestToast());
        assertNull(ShareSDK.lastShareParams);
        assertNotNull(find(R.id.btn_icon_wechat_moment));
    }

    @Test
    public void tvTeachPageFollowsTheKeysAndIKnowGoesBackToTheSharePage() {
        loggedIn();
        openSharePageTv();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Two presses of right from the share button reach the teach button.
        assertEquals(R.id.btn_to_teach, focusedId());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The teach page replaces the share page, and focus starts on its first button.
        assertNull(find(R.id.btn_share));
        assertEquals(R.id.btn_teachtv, focusedId());
        ScrollView pages = (ScrollView) find(R.id.scroll_teachview);
        // One teach page is one screen high, so two presses of down scroll two pages: on a 1080 px
        // screen, scrollY is 2160.
        int pageHeight = ScreenUtils.getScreenHeight(host.current);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.btn_teachtv_down, focusedId());
        assertEquals(2 * pageHeight, pages.getScrollY());
        // A third press of down moves focus to the 'I know' button; OK on it removes the teach
        // view and brings the share page back.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.btn_iknowtv, focusedId());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(find(R.id.scroll_teachview));
        assertNotNull(find(R.id.btn_share));
    }

    @Test
    public void phoneTeachPageSavesTheQrImage() throws Exception {
        loggedIn();
        openSharePagePhone();
        click(find(R.id.btn_to_teach));
        click(find(R.id.btn_teachphone));
        assertEquals(string(R.string.str_saveqrcode_success), ShadowToast.getTextOfLatestToast());
        File saved = new File(PathUtils.getRootPath(host.current) + "QRCodePath" + File.separator + "qrcode.png");
        try (InputStream asset = host.current.getAssets().open("about_qrcode.png")) {
            // A byte-for-byte match shows the phone save writes the bundled asset unchanged.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }
}
