/*
 * Robolectric tests for the login page reached from the live screen's login prompt, in phone and
 * TV layouts. The stub server is started with login required through a system property, and
 * ShareSDK's signed-in user is set by hand. Each test goes through openUserPage, acts on views
 * found in the top-most window showing them, then checks LoginLogic's state, the saved LoginIds
 * pref and the requests the stub received since the test began. Some tests call the stub's API
 * directly with OkHttp, to act as a second device or as the phone that scanned the QR code.
 */
package com.belsalix.liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalix.liveapp.activity.ChooseActivity;
import com.belsalix.liveapp.activity.TerminalDevice;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.logic.LoginLogic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.LoginEndpoints;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Job 9 and 10: the login page's ways in, the server login, heartbeat and logout, the country pickers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Used both for direct OkHttp calls and to check the URL the QR code carries.
     */
    private static final String API = "https://api.tvservice.example/app/v1.5.7/api";

    /**
     * Built through startServer so the property is set before the stub starts.
     */
    private final StubServer server = startServer();
    private final AppHost host = new AppHost();
    /**
     * Taken when the test instance is built, so requests() skips anything earlier tests left in
     * the stub's log.
     */
    private final int requestsBefore = server.requests().size();

    private static StubServer startServer() {
        // Makes the stub's configuration ask for login.
        System.setProperty("stubserver.isLogin", "1");
        return AppHost.startServer();
    }

    @After
    public void reset() {
        // Cleared after each test so later tests start without login and no signed-in user carries
        // over. A null user is what makes the social sign-in cancel.
        System.clearProperty("stubserver.isLogin");
        ShareSDK.signedInUser = null;
    }

    /** The chain with a login-needed configuration, then the login prompt confirmed: the user page. */
    private void openUserPage(boolean tv) {
        host.launch(ChooseActivity.class);
        String prompt = string(R.string.str_login_iwlogin);
        // Polls up to 60 seconds of host time until both the live screen is current and the prompt
        // text shows, since the prompt appears after the screen.
        for (int i = 0; i < 60 && !(host.current instanceof TerminalDevice && AppHost.texts().contains(prompt)); i++) {
            host.run(1000);
        }
        assertTrue(AppHost.texts().contains(prompt));
        // TV confirms the prompt with OK; the phone layout clicks its confirm button.
        if (tv) {
            host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        } else {
            click(R.id.btn_surecode_true);
        }
        // The page is ready once that layout's social sign-in button is shown.
        assertTrue(host.runUntil(() -> find(tv ? R.id.btn_login_wx_tv : R.id.btn_login_wx) != null, 100));
    }

    private static String string(int id) {
        return LiveApplication.getInstance().getString(id);
    }

    /** The shown view with this id in the top-most window that has one. */
    private static View find(int id) {
        java.util.List<View> roots = AppHost.rootViews();
        // Windows are searched from last to first, so a dialog over the activity wins. isShown
        // skips views whose parents are hidden.
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View v : AppHost.views(roots.get(i))) {
                if (v.getId() == id && v.isShown()) {
                    return v;
                }
            }
        }
        return null;
    }

    private void click(int id) {
        View v = find(id);
        assertNotNull("no view " + id, v);
        host.step(v::performClick);
        host.run(300);
    }

    private void type(int id, String text) {
        // find returns null if the field is not shown, and the cast then throws inside the step.
        // Callers type only after the field's page is open.
        host.step(() -> ((EditText) find(id)).setText(text));
    }

    private boolean shows(String text) {
        return host.runUntil(() -> AppHost.texts().contains(text), 200);
    }

    private String savedLoginIds() {
        return LiveApplication.getInstance().getPrefs().getString("LoginIds");
    }

    private long requests(String path) {
        // skip drops requests from before this test. The filter matches the API path as a
        // substring of each logged request.
        return server.requests().stream().skip(requestsBefore).filter(r -> r.contains("api.tvservice.example/app/v1.5.7/api" + path)).count();
    }

    private static String post(String url, FormBody form) throws Exception {
        // try-with-resources closes the response once its body is read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build()).execute()) {
            return r.body().string();
        }
    }

    private void wechatLogin() {
        openUserPage(false);
        // Set before the click so the sign-in finds a user with this id and nickname.
        ShareSDK.signedInUser = new PlatformDb("wx-union-7", "小明", "");
        click(R.id.btn_login_wx);
        // Done when login IDs are saved and the logged-in page with its exit button is shown.
        assertTrue(host.runUntil(() -> savedLoginIds() != null && find(R.id.btn_success_exit) != null, 200));
    }

    @Test
    public void wechatLoginSavesTheUserAndShowsUserInfo() {
        wechatLogin();
        assertTrue(LoginLogic.getInstance().isLoggedIn());
        // LoginLogic keeps the platform's user id as the open id.
        assertEquals("wx-union-7", LoginLogic.getInstance().getOtherLoginInfo().getOpenId());
        assertTrue(savedLoginIds().contains(LoginLogic.getInstance().getUsername()));
        assertTrue(shows("小明"));
        assertTrue(shows(string(R.string.str_login_success_title)));
        // event 3 started the single-sign-on heartbeat
        assertTrue(host.runUntil(() -> requests("/heartbeat") > 0, 200));
    }

    @Test
    public void wechatSignInCancelledSavesNothing() {
        openUserPage(false);
        // No signed-in user is set, so the sign-in cancels: a toast shows and no login request is
        // made.
        click(R.id.btn_login_wx);
        host.run(1000);
        assertEquals(string(R.string.str_login_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginLogic.getInstance().isLoggedIn());
        assertEquals(0, requests("/login"));
    }

    /** Phone: number, confirm, the code the server printed; a wrong code first shows the error. */
    @Test
    public void smsLoginWithTheServersCode() {
        openUserPage(false);
        click(R.id.btn_login_duanxin);
        type(R.id.btn_inpuptnumber, "13800138000");
        click(R.id.btn_next_step);
        click(R.id.btn_surecode_true);
        // The stub keeps its code under the number prefixed with the default +86 dialling code.
        assertTrue(host.runUntil(() -> LoginEndpoints.smsCodeOf("+8613800138000") != null, 200));
        String code = LoginEndpoints.smsCodeOf("+8613800138000");

        // Picking between two fixed values guarantees a code that differs from the real one.
        type(R.id.btn_inpuptsurecode, code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_sure_code_login);
        assertTrue(shows(string(R.string.str_sms_code_error)));
        assertTrue(shows(string(R.string.str_login_duanxin_loginerror)));
        assertFalse(LoginLogic.getInstance().isLoggedIn());
        // Closes the error dialog before the right code is typed.
        click(R.id.btn_surecode_true);

        type(R.id.btn_inpuptsurecode, code);
        click(R.id.btn_sure_code_login);
        assertTrue(host.runUntil(() -> savedLoginIds() != null, 200));
        assertTrue(LoginLogic.getInstance().isLoggedIn());
        assertEquals("+8613800138000", LoginLogic.getInstance().getOtherLoginInfo().getOpenId());
        assertEquals("shortMessage", LoginLogic.getInstance().getOtherLoginInfo().getLoginType());
    }

    @Test
    public void invalidNumberIsRefused() {
        openUserPage(false);
        click(R.id.btn_login_duanxin);
        // A dash and too few digits fail the number check before any code is asked of the server.
        type(R.id.btn_inpuptnumber, "12-34");
        click(R.id.btn_next_step);
        assertTrue(shows(string(R.string.str_phone_number_error)));
        assertNull(find(R.id.btn_surecode_true));
        assertEquals(0, requests("/sms/code"));
    }

    /** TV: the QR code read as a phone reads it, its URL opened with the phone's user; the poll logs in. */
    @Test
    public void tvScanLoginCompletesAfterTheScanUrlIsOpened() throws Exception {
        openUserPage(true);
        click(R.id.btn_login_wx_tv);
        // Decodes the shown QR image as a phone camera would.
        String url = AppHost.readQrCode((ImageView) find(R.id.img_login_scan));
        assertEquals(API + "/wechatlogin?serviceid=" + LoginLogic.getInstance().getUsername(), url);

        // Opening the URL with a user id, nickname and empty avatar acts as the scan. The response
        // must contain 1001.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(url + "&id=scan-user-3&nickname=scanner&headimgurl=").build()).execute()) {
            assertTrue(r.body().string().contains("1001"));
        }
        // Eleven seconds lets the app's poll run after the scan.
        host.run(11000);
        assertTrue(host.runUntil(() -> savedLoginIds() != null, 200));
        assertEquals("scan-user-3", LoginLogic.getInstance().getOtherLoginInfo().getOpenId());
        assertNull(find(R.id.img_login_scan));
    }

    @Test
    public void tvScanLoginTimesOutAndStopsPolling() {
        openUserPage(true);
        click(R.id.btn_login_wx_tv);
        // Idles 121 seconds in one go, just past the QR code's time limit.
        host.step(() -> shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(121)));
        host.run(1000);
        assertEquals(string(R.string.str_login_qrcode_timeout), ShadowToast.getTextOfLatestToast());
        assertNull(find(R.id.img_login_scan));
        // Polls counted at timeout must not grow over 20 more seconds, which shows polling
        // stopped.
        long polls = requests("/scanlogin");
        assertTrue(polls > 0);
        host.run(20000);
        assertEquals(polls, requests("/scanlogin"));
        assertFalse(LoginLogic.getInstance().isLoggedIn());
    }

    /** The same account logs in on another device; the next heartbeat gets 1004 and logs out here. */
    @Test
    public void heartbeat1004LogsOut() throws Exception {
        wechatLogin();
        assertTrue(host.runUntil(() -> requests("/heartbeat") > 0, 200));
        // A second device id. The stub registers it first if it does not know it yet.
        String other = server.usernameOf("other-box");
        if (other == null) {
            post(API + "/register", new FormBody.Builder().add("guid", "other-box").add("platform", "1").add("baselog", "{}").build());
            other = server.usernameOf("other-box");
        }
        // The same account logs in from that device.
        post(API + "/login", new FormBody.Builder().add("nickname", "小明").add("unionid", "wx-union-7")
                .add("source", "wechat").add("headimgurl", "").add("devid", other).add("baseinfo", "{}").build());
        // Ten idle minutes let a heartbeat run after the other login.
        host.step(() -> shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(10)));
        assertTrue(shows(string(R.string.string_already_login)));
        assertFalse(LoginLogic.getInstance().isLoggedIn());
    }

    @Test
    public void logoutClearsTheLogin() {
        wechatLogin();
        // Closes the success dialog first; the exit button then logs out.
        click(R.id.btn_surecode_true);
        click(R.id.btn_success_exit);
        assertTrue(host.runUntil(() -> !LoginLogic.getInstance().isLoggedIn(), 200));
        // Exactly one logout request is sent.
        assertEquals(1, requests("/logout"));
        assertTrue(host.runUntil(() -> find(R.id.btn_login_wx) != null, 100));
    }

    /**
     * TV, by the remote: the SMS view takes focus, OK opens the country keyboard, letters filter the
     * list by abbreviation, a pick sets the dialling code; after the confirm dialog focus is on the code step.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void tvSmsByRemoteCountryFilterByLettersThenCodeStep() {
        openUserPage(true);
        // Keys go in with no wait between them; this sequence reaches the country keyboard as the
        // method's description says.
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER}) {
            host.press(key);
        }
        for (String letter : new String[]{"M", "G"}) {
            // Only the top-most window is searched, and only views of exact class Button count, so
            // subclasses with the same letter are skipped.
            for (View v : AppHost.views(AppHost.rootViews().get(AppHost.rootViews().size() - 1))) {
                if (v.getClass() == android.widget.Button.class && letter.equals(((TextView) v).getText().toString())) {
                    host.step(v::performClick);
                }
            }
        }
        ListView list = (ListView) find(R.id.listview_countrycode);
        assertNotNull(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Item field 2 is the abbreviation and field 1 the dialling code without its plus
            // sign.
            assertTrue(((String[]) list.getAdapter().getItem(i))[2].contains("MG"));
        }
        // Guards against an empty list, which would pass the loop above with nothing checked.
        assertTrue(list.getAdapter().getCount() > 0);
        // The first match's code, so picking row 0 must show it with a plus sign.
        String code = "+" + ((String[]) list.getAdapter().getItem(0))[1];
        host.step(() -> list.performItemClick(null, 0, 0));
        host.run(300);
        assertEquals(code, ((TextView) find(R.id.btn_inpuptcode)).getText().toString());

        // Right to the number field, digits appended, then Down and two OKs through next step and
        // the confirm dialog. Focus must end on the code login button.
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.step(() -> ((EditText) find(R.id.btn_inpuptnumber)).append("123456789"));
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.id.btn_sure_code_login, host.current.getWindow().getDecorView().findFocus().getId());
    }
}
