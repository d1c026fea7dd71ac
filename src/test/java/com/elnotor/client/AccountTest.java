/*
 * Robolectric tests that walk the account screens the way a user would, clicking real views and
 * talking to the test server reached through server. openLogin builds the main and login screens
 * and keeps their controllers in main and login. The other helpers and tests build on those
 * fields, so anything that calls meTab or deliver(main, …) must first go through openLogin, logIn
 * or openSettings. Screens that the app starts are not launched by Robolectric. Each test
 * therefore builds or resumes the next screen from the started intent, and hands activity results
 * back by hand.
 */
package com.elnotor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.elnotor.client.ui.account.InputEmailActivity;
import com.elnotor.client.ui.account.LoginActivity;
import com.elnotor.client.ui.account.ModifyPwdActivity;
import com.elnotor.client.ui.account.RegisterActivity;
import com.elnotor.client.ui.account.ResetPwdActivity;
import com.elnotor.client.ui.account.VerifyEmailActivity;
import com.elnotor.client.ui.main.MainActivity;
import com.elnotor.client.ui.personal.AboutActivity;
import com.elnotor.client.ui.personal.ResetNameActivity;
import com.elnotor.client.ui.personal.SettingActivity;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.utils.StoragePaths;
import com.elnotor.client.utils.UserSession;
import com.galdarel.zkyutils.activity.CameraActivity;
import com.galdarel.zkyutils.activity.SelectPicNewActivity;
import com.galdarel.zkyutils.http.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Accounts and settings as a user reaches them: the login prompt of the 'me'
 * tab, then the 'me' tab's settings, against the server stand-in.
 */
public class AccountTest extends AppTestCase {

    /**
     * Set by openLogin; stays null until one of openLogin, logIn or openSettings has run in the
     * test.
     */
    ActivityController<MainActivity> main;
    /**
     * The login screen from the latest openLogin, kept so that screens returning to it can deliver
     * their intent to this same instance.
     */
    ActivityController<LoginActivity> login;

    /** The main screen; its 'me' tab, refused while logged out, offers the login screen. */
    LoginActivity openLogin() {
        // setup() runs create, start and resume, so the tab host and its tabs exist before meTab
        // switches to one.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // While logged out, switching to the 'me' tab brings up a dialog instead; its confirm
        // button is what leads on to login.
        meTab();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Robolectric does not launch started activities itself, so the login screen is built here
        // from the intent the main screen started.
        login = Robolectric.buildActivity(LoginActivity.class, started(main.get(), LoginActivity.class)).setup();
        return login.get();
    }

    /** Taps the 'me' tab (Robolectric's tab host takes the tab change, not the indicator's click). */
    void meTab() {
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
    }

    /** Logs in through LoginActivity's own views and comes back to the main screen. */
    void logIn(String email, String password) {
        LoginActivity activity = openLogin();
        type(activity, R.id.accountEdit, email);
        type(activity, R.id.passwordEdit, password);
        activity.findViewById(R.id.loginBtn).performClick();
        // The login screen starts the main screen, which is singleTask, so the intent goes to the
        // existing main instance rather than to a new one.
        deliver(main, started(activity, MainActivity.class));
        // Returns only after the requests sent by logging in and by the resumed main screen have
        // been answered.
        answered();
    }

    /** The app's request queue: one serves the process. */
    static RequestQueue queue() {
        // Reads a private field by name, so renaming requestQueue in HttpManager breaks this only
        // at run time.
        return ReflectionHelpers.getField(HttpManager.getInstance(MyApplication.instance), "requestQueue");
    }

    /** Waits until every request sent so far is answered, as a user waits for a screen to load. */
    static void answered() {
        // Volley removes each request from this set once it finishes. The set is therefore empty,
        // or holds only canceled requests, once everything sent so far has been answered.
        Set<Request<?>> open = ReflectionHelpers.getField(queue(), "mCurrentRequests");
        waitFor(() -> {
            // The queue adds requests to this set and removes them while holding the set's own
            // lock, so streaming over it here takes the same lock.
            synchronized (open) {
                return open.stream().allMatch(Request::isCanceled);
            }
        });
    }

    /** What the system does for a singleTask activity under the current screen: the new intent. */
    static void deliver(ActivityController<?> below, Intent intent) {
        try {
            // Asserts the manifest really declares the target singleTask. For any other launch
            // mode the system would create a new instance, and delivering the intent to the
            // existing one would not match what runs on a device.
            ActivityInfo info = below.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup's checked exception becomes a test failure that keeps the cause.
            throw new AssertionError(e);
        }
        // Mirrors the lifecycle of a covered screen that is brought back. It pauses and stops
        // while covered, restarts, and receives the new intent before it resumes, as Android
        // orders onNewIntent ahead of onResume.
        below.pause().stop().restart().newIntent(intent).resume();
    }

    /**
     * The view must be an EditText; setText replaces whatever was typed before.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the view's current text; the view must be a TextView or a subclass of it.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for a toast with the given text. */
    static void clickForToast(Activity activity, int id, String toast) {
        // Clearing the toasts first stops a message left from an earlier step from satisfying the
        // wait. In the register test, for example, four clicks in a row each expect a different
        // toast.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // The toast may come from a server answer, so the check polls rather than reading the
        // toast once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A new account on the server (password 123456), so changes leave the seeded user alone. */
    static String newUser() throws Exception {
        // nanoTime keeps each address distinct within a run, so registering never meets the
        // "该邮箱已注册" answer that the seeded demo address gets.
        String email = "u" + System.nanoTime() + "@example.com";
        // Registers directly over HTTP rather than through the app's screens, so the app's own
        // session is not touched.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/1.0/register/").openConnection();
        c.setDoOutput(true);
        // The JSON is built by concatenation; the generated address holds only letters, digits,
        // '@' and '.', so nothing needs escaping.
        c.getOutputStream().write(("{\"email\":\"" + email + "\",\"password\":\"123456\",\"screen_name\":\"旅人\"}")
                .getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request; the body must carry the success flag 1.
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":1"));
        }
        return email;
    }

    @Test
    public void logInStoresUserAndOpensMainScreen() {
        LoginActivity activity = openLogin();
        type(activity, R.id.accountEdit, "demo@example.com");
        type(activity, R.id.passwordEdit, "123456");
        activity.findViewById(R.id.loginBtn).performClick();
        Intent intent = started(activity, MainActivity.class);
        // After a successful login, the login screen finishes itself as it starts the main screen.
        assertTrue(activity.isFinishing());
        // The seeded account has id "1" and the screen name 小旅.
        assertEquals("1", UserSession.getCurrentUser().id);
        assertEquals("小旅", UserSession.getCurrentUser().screenName);
        deliver(main, intent);
        // Logged in, the 'me' tab now opens.
        meTab();
        // Unlike the logged-out case in openLogin, the tab switch now sticks, and no dialog comes
        // up.
        assertEquals("TAB_ME", ((TabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
        // The tab fills in the user's name after its own request, hence the wait.
        waitFor(() -> visibleTexts(main.get()).contains("小旅"));
    }

    @Test
    public void registerGoesThroughLoginToMainScreen() {
        LoginActivity activity = openLogin();
        activity.findViewById(R.id.registerBtn).performClick();
        // activity is the same instance as login.get(), which the register screen later returns
        // to.
        RegisterActivity register = follow(activity, RegisterActivity.class);
        // A new address each run, so the server never answers that it is already taken.
        String email = "new" + System.nanoTime() + "@example.com";
        type(register, R.id.register_nickname_input, "新旅人");
        type(register, R.id.register_email_input, email);
        type(register, R.id.register_password_input, "secret");
        register.findViewById(R.id.register_button).performClick();
        // Registration goes back to the singleTask login screen, which receives the register
        // screen's intent on its existing instance.
        deliver(login, started(register, LoginActivity.class));
        // register_success: the login screen goes straight on to the main screen.
        Intent intent = started(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
        // The session now holds the account just registered, with the nickname typed in.
        assertEquals(email, UserSession.getCurrentUser().email);
        assertEquals("新旅人", UserSession.getCurrentUser().screenName);
        deliver(main, intent);
        meTab();
        waitFor(() -> visibleTexts(main.get()).contains("新旅人"));
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        // A fresh account, so changing its password leaves the seeded demo account's password
        // 123456 unchanged for the other tests.
        String email = newUser();
        LoginActivity activity = openLogin();
        activity.findViewById(R.id.forgotPasswordView).performClick();
        InputEmailActivity input = follow(activity, InputEmailActivity.class);
        type(input, R.id.accountEdit, email);
        input.findViewById(R.id.nextStepBtn).performClick();
        VerifyEmailActivity verify = follow(input, VerifyEmailActivity.class);
        // The code is sent as the verify screen opens, and its toast is already showing.
        assertEquals("验证码已发送到您的邮箱，请注意查收", ShadowToast.getTextOfLatestToast());
        // Reads the code the server issued to this address.
        type(verify, R.id.meg_verify_code_val, server.lastCode(email));
        verify.findViewById(R.id.meg_verify_next).performClick();
        ResetPwdActivity reset = follow(verify, ResetPwdActivity.class);
        type(reset, R.id.register_password_input, "abcdef");
        // The confirmation differs from the password by one letter.
        type(reset, R.id.register_confirm_password_input, "abcdeg");
        clickForToast(reset, R.id.register_button, "两次输入的密码不一致");
        // No screen is started when the two passwords differ.
        assertNull(shadowOf(reset).getNextStartedActivity());
        // With the trailing space the confirmation is accepted, so a space typed at the end does
        // not count as a mismatch.
        type(reset, R.id.register_confirm_password_input, "abcdef ");
        reset.findViewById(R.id.register_button).performClick();
        // The reset screen returns to the existing login screen through its singleTask intent.
        deliver(login, started(reset, LoginActivity.class));
        assertEquals("重新设置密码成功", ShadowToast.getTextOfLatestToast());
        // The login screen comes back with the e-mail filled in; the new password works.
        assertEquals(email, text(activity, R.id.accountEdit));
        type(activity, R.id.passwordEdit, "abcdef");
        activity.findViewById(R.id.loginBtn).performClick();
        started(activity, MainActivity.class);
        assertEquals(email, UserSession.getCurrentUser().email);
    }

    @Test
    public void loginChecksEmailAndPasswordBeforeSendingAndShowsServerError() {
        LoginActivity activity = openLogin();
        // The address has no dot after '@', so it is rejected on the screen, and the message
        // appears at once without waiting.
        type(activity, R.id.accountEdit, "demo@example");
        type(activity, R.id.passwordEdit, "123456");
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals("邮件格式不正确", text(activity, R.id.errorView));
        type(activity, R.id.accountEdit, "demo@example.com");
        // An empty password is caught before anything is sent.
        type(activity, R.id.passwordEdit, "");
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals("密码不能为空", text(activity, R.id.errorView));
        // A well-formed but wrong password goes to the server; its error arrives later, hence the
        // wait.
        type(activity, R.id.passwordEdit, "654321");
        activity.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> text(activity, R.id.errorView).equals("密码错误"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void registerChecksEachFieldAndShowsTakenEmail() {
        // Started directly, with no login. The fields are checked in order: nickname, e-mail
        // format, password, and last the server's check.
        RegisterActivity register = start(RegisterActivity.class);
        clickForToast(register, R.id.register_button, "昵称不能为空");
        type(register, R.id.register_nickname_input, "旅人");
        // The address lacks '@', so the e-mail format check fails.
        type(register, R.id.register_email_input, "demo.example.com");
        clickForToast(register, R.id.register_button, "邮箱格式不正确");
        type(register, R.id.register_email_input, "demo@example.com");
        clickForToast(register, R.id.register_button, "密码不能为空");
        type(register, R.id.register_password_input, "secret");
        // Every field is now valid on the screen; the seeded address makes the server answer that
        // it is taken.
        clickForToast(register, R.id.register_button, "该邮箱已注册");
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void resetChecksEmailAndCode() throws Exception {
        String email = newUser();
        InputEmailActivity input = start(InputEmailActivity.class);
        // "nobody" has no '@', so it fails the format check before anything is sent.
        type(input, R.id.accountEdit, "nobody");
        clickForToast(input, R.id.nextStepBtn, "邮箱格式不正确");
        type(input, R.id.accountEdit, "nobody@example.com");
        // A well-formed address that was never registered, so the server refuses it.
        clickForToast(input, R.id.nextStepBtn, "该邮箱未注册");
        assertNull(shadowOf(input).getNextStartedActivity());
        // Started directly, with the address of the fresh account in the EmailBox extra.
        VerifyEmailActivity verify = start(VerifyEmailActivity.class,
                new Intent(input, VerifyEmailActivity.class).putExtra("EmailBox", email));
        // An empty code is refused on the screen.
        clickForToast(verify, R.id.meg_verify_next, "请填写验证码");
        clickForToast(verify, R.id.meg_verify_send_email, "验证码已发送到您的邮箱，请注意查收");
        String code = server.lastCode(email);
        // The guess always differs from the issued code. If the server issued 000000, 000001 is
        // typed, and for any other code, say 482913, 000000 is typed.
        type(verify, R.id.meg_verify_code_val, code.equals("000000") ? "000001" : "000000");
        clickForToast(verify, R.id.meg_verify_next, "验证码错误");
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    // ---- settings, from the 'me' tab ----

    /** Logged in (password 123456), the 'me' tab's settings button opens the settings screen. */
    SettingActivity openSettings(String email) {
        // Every account used here has the password 123456: the seeded one and the ones from
        // newUser.
        logIn(email, "123456");
        meTab();
        // The user looks at the tab a moment: its delayed refresh (200 ms) runs while logged in.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Waits for the request that the refresh sends, so it does not overlap with the settings
        // screen.
        answered();
        main.get().findViewById(R.id.setting).performClick();
        return follow(main.get(), SettingActivity.class);
    }

    @Test
    public void changePasswordOldOneCheckedByServer() throws Exception {
        // A fresh account, so the new password does not touch the seeded demo account.
        SettingActivity settings = openSettings(newUser());
        settings.findViewById(R.id.item_password).performClick();
        ModifyPwdActivity modify = follow(settings, ModifyPwdActivity.class);
        type(modify, R.id.oldPassword, "000000");
        type(modify, R.id.passwordEdit, "abcdef");
        type(modify, R.id.confirmPasswordEdit, "abcdeg");
        // With the old password wrong and the new ones differing, the mismatch is reported first,
        // before any server call.
        clickForToast(modify, R.id.confirmBtn, "两次输入的密码不一致");
        type(modify, R.id.confirmPasswordEdit, "abcdef");
        // The passwords now match, and the server rejects the old one; the screen stays open.
        clickForToast(modify, R.id.confirmBtn, "原密码错误");
        assertFalse(modify.isFinishing());
        type(modify, R.id.oldPassword, "123456");
        // With the right old password, the change succeeds and the screen closes.
        clickForToast(modify, R.id.confirmBtn, "重新设置密码成功");
        assertTrue(modify.isFinishing());
    }

    @Test
    public void changeNicknameShownInSettings() throws Exception {
        SettingActivity settings = openSettings(newUser());
        // Accounts from newUser start with the screen name 旅人.
        assertEquals("旅人", text(settings, R.id.screen_name));
        settings.findViewById(R.id.item_name).performClick();
        Intent intent = started(settings, ResetNameActivity.class);
        // The rename screen is built from the intent that settings started for a result.
        ResetNameActivity rename = start(ResetNameActivity.class, intent);
        assertEquals("旅人", text(rename, R.id.set_nickname_input));
        // A name made only of spaces counts as empty.
        type(rename, R.id.set_nickname_input, "  ");
        clickForToast(rename, R.id.confirm_button, "昵称不能为空");
        // The spaces around the name are dropped before saving: " 行者 " becomes "行者".
        type(rename, R.id.set_nickname_input, " 行者 ");
        rename.findViewById(R.id.confirm_button).performClick();
        // Saving goes through the server, so the screen finishes only once the answer has arrived.
        waitFor(rename::isFinishing);
        // Robolectric does not route results, so the rename screen's result is handed to settings
        // here.
        shadowOf(settings).receiveResult(intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("行者", text(settings, R.id.screen_name));
        assertEquals("行者", UserSession.getCurrentUser().screenName);
    }

    /** The settings' avatar item, then the picture screen it opens. */
    SelectPicNewActivity openPicker(SettingActivity settings) {
        settings.findViewById(R.id.item_avatar).performClick();
        return follow(settings, SelectPicNewActivity.class);
    }

    @Test
    public void changeAvatarFromGallery() throws Exception {
        SettingActivity settings = openSettings(newUser());
        SelectPicNewActivity picker = openPicker(settings);
        picker.findViewById(R.id.zky_select_pic_gallery).performClick();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answers with one of its pictures.
        byte[] picture = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the stream makes the picker's resolver read exactly these bytes for the
        // picked URI.
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // The picture screen's result goes back to settings, which uploads the picked file.
        assertTrue(picker.isFinishing());
        ShadowToast.reset();
        // The picker's own starting intent stands as the request that the result answers.
        shadowOf(settings).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // The upload goes to the server, so the toast comes later.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
        // The avatar now shows the picked file.
        assertEquals("file://" + shadowOf(picker).getResultIntent().getStringExtra("image_path"),
                imageUri(settings.findViewById(R.id.avatar)));
        // The server stores the upload under /uploads/, and the session's user now points there.
        assertTrue(UserSession.getCurrentUser().headUrl.startsWith(server.baseUrl() + "/uploads/"));
    }

    @Test
    public void takePhotoWithInAppCamera() throws Exception {
        // The device: a back camera (index 0) and a front one (index 1).
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        SettingActivity settings = openSettings(newUser());
        SelectPicNewActivity picker = openPicker(settings);
        picker.findViewById(R.id.zky_select_pic_camera).performClick();
        // The picker opens the in-app camera and passes in picPath the file it expects the photo
        // in.
        Intent intent = started(picker, CameraActivity.class);
        CameraActivity activity = start(CameraActivity.class, intent);
        shoot(activity);
        activity.findViewById(R.id.camera_ok).performClick();
        assertTrue(activity.isFinishing());
        // The camera's result is handed back to the picker by hand.
        shadowOf(picker).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertTrue(picker.isFinishing());
        String path = intent.getStringExtra("picPath");
        // The picker passes the same path on to settings as image_path.
        assertEquals(path, shadowOf(picker).getResultIntent().getStringExtra("image_path"));
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // In a JFIF JPEG, bytes 6 to 9 spell "JFIF", so the file is a real JPEG, not an empty
        // placeholder.
        assertEquals("JFIF", new String(jpeg, 6, 4, StandardCharsets.US_ASCII));

        // A picture that cannot be written is not reported as taken.
        CameraActivity failing = start(CameraActivity.class, new Intent().putExtra("picPath", path + "/x.jpg"));
        shoot(failing);
        failing.findViewById(R.id.camera_ok).performClick();
        // A failed write ends the camera screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failing).getResultCode());
    }

    /** The shutter, then the camera hands over its next preview frame (NV21 at the preview size). */
    private static void shoot(CameraActivity activity) {
        activity.findViewById(R.id.camera_shutter).performClick();
        // Reads the activity's private camera field by name.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame holds a full-size luma plane plus half as many chroma bytes. At 640×480,
        // for example, that is 307200 × 3 / 2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        waitFor(() -> {
            // A frame is fed on each poll, not once; polling stops when the activity shows its
            // boom view.
            shadowOf(camera).invokePreviewCallback(frame);
            return activity.findViewById(R.id.boom).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void logOutBackToCountryTab() {
        SettingActivity settings = openSettings("demo@example.com");
        // Logging out asks for confirmation in a dialog first.
        settings.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Settings returns to the existing singleTask main screen.
        deliver(main, started(settings, MainActivity.class));
        assertFalse(UserSession.isLoggedIn());
        // After logout, the main screen switches back to the country tab.
        assertEquals("TAB_COUNTRY", ((TabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void clearCacheEmptiesDownloadFolder() throws Exception {
        // A downloaded topic folder placed under the download root before the settings screen
        // opens.
        File topic = new File(StoragePaths.getDownloadRoot(MyApplication.instance), "topic/3001");
        topic.mkdirs();
        // 2048 bytes is 2048 / 1024 = 2.0 KB, the size the screen should report.
        Files.write(new File(topic, "3001.json").toPath(), new byte[2048]);
        SettingActivity settings = openSettings("demo@example.com");
        // The cache size is worked out after the screen opens, hence the wait.
        waitFor(() -> text(settings, R.id.cache_size).equals("2.0KB"));
        settings.findViewById(R.id.item_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> text(settings, R.id.cache_size).equals("0B"));
        // The download root itself stays, and everything inside it, including the topic folder, is
        // gone.
        assertEquals(0, new File(StoragePaths.getDownloadRoot(MyApplication.instance)).list().length);
    }

    @Test
    public void settingsAndAboutShowUserAndVersion() {
        SettingActivity settings = openSettings("demo@example.com");
        // The title, the seeded user's name and the app version all appear.
        assertTrue(visibleTexts(settings).containsAll(List.of("设置", "小旅", "1.0.0")));
        settings.findViewById(R.id.item_about).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);
        assertTrue(visibleTexts(about).containsAll(List.of("关于我们", "ElnoTor 1.0.0")));
    }

    @Test
    public void wifiAutoUpdateToggleKeptAndNoticeOnSwitchingOn() throws Exception {
        SettingActivity settings = openSettings(newUser());
        // The first tap switches auto-update on and stores it under is_download_on_wifi_on.
        settings.findViewById(R.id.wifi_toggle).performClick();
        // The default given is false, so this passes only if true was really stored.
        assertTrue(AppPreferences.getInstance().getBoolean("is_download_on_wifi_on", false));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(notice).contains("开启自动更新后,系统将在WIFI情况下自动更新您已下载的数据."));
        notice.dismiss();
        // Opened again, the screen starts switched on: one tap turns it off, with no notice.
        SettingActivity again = start(SettingActivity.class, new Intent(settings, SettingActivity.class));
        again.findViewById(R.id.wifi_toggle).performClick();
        // The default given is true, so this passes only if false was really stored.
        assertFalse(AppPreferences.getInstance().getBoolean("is_download_on_wifi_on", true));
        // The latest dialog is still the earlier notice, so switching off showed none.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }
}
