/*
 * Drives the account screens under Robolectric: login, third-party login, registration, the user
 * agreement, personal information and password change. Each test types into fields, clicks views,
 * and then checks toasts, the login state in MainScreenTest.prefs and the server-side user records
 * read through api. Local field checks are read right after the main looper is idled. Server round
 * trips are awaited with waitFor on a condition, such as an activity finishing or a given toast
 * text. Navigation is followed by taking the last started intent, checking its target class and
 * starting it, so each step needs the previous click to have launched the expected screen.
 */
package red.yancloud.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import red.yancloud.www.ui.activity.ChangePasswordActivity;
import red.yancloud.www.ui.activity.LoginActivity;
import red.yancloud.www.ui.activity.MainActivity;
import red.yancloud.www.ui.activity.PersonalInformationActivity;
import red.yancloud.www.ui.activity.RegisterActivity;
import red.yancloud.www.ui.activity.UserAgreementActivity;

/** J05-J10: the account screens, against the API stand-in. */
public class AccountTest extends AppTest {

    /**
     * Sets the text directly, with no key events or focus change.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Taps the view and returns the toast it shows at once (local checks). */
    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so a toast from a local check is
        // already shown; server calls are not awaited here.
        shadowOf(Looper.getMainLooper()).idle();
        return toast();
    }

    /** Follows the activity the app started last, checking that it is the expected screen. */
    private static <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted();
        // Comparing class names fails at once, showing both names, when the click led to a
        // different screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private static RegisterActivity openRegister() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.loginActivity_register_tv).performClick();
        // Register is reached through the login screen's link, the same path a user takes.
        return follow(RegisterActivity.class);
    }

    private static void fillRegister(RegisterActivity register, String name, String mail, String pwd, String code) {
        type(register, R.id.registerActivity_userName_et, name);
        type(register, R.id.registerActivity_mailbox_et, mail);
        type(register, R.id.registerActivity_passWord_et, pwd);
        // The same password goes into both fields, so the mismatch check passes.
        type(register, R.id.registerActivity_confirmPassWord_et, pwd);
        type(register, R.id.registerActivity_verificationCode_et, code);
    }

    /** Registers an account through Login -> Register. */
    private static RegisterActivity register(String name, String pwd) {
        RegisterActivity register = openRegister();
        fillRegister(register, name, name + "@example.com", pwd, "1234");
        register.findViewById(R.id.registerActivity_complete_tv).performClick();
        // Success is seen only through this toast; callers check separately whether Register
        // finished.
        waitFor("register", () -> "注册成功，请去登录".equals(toast()));
        return register;
    }

    @Test
    public void J05_logInWithUserNameAndPassword() {
        MainActivity main = MainScreenTest.openMine();
        // When logged out, the 我的 name field acts as the login entry: tapping it toasts and opens
        // LoginActivity.
        assertEquals("请先登录", tap(main, R.id.mineFragment_userName_tv));
        LoginActivity login = follow(LoginActivity.class);
        // The empty-field checks run in order, account before password.
        assertEquals("请输入账号", tap(login, R.id.loginActivity_login_tv));
        // The name is padded with spaces, yet the header is later asserted as plain hongyun.
        type(login, R.id.loginActivity_userName_et, " hongyun ");
        assertEquals("请输入密码", tap(login, R.id.loginActivity_login_tv));
        type(login, R.id.loginActivity_passWord_et, "hongyun123");
        login.findViewById(R.id.loginActivity_login_tv).performClick();
        // LoginActivity finishing is the signal that the server round trip succeeded.
        waitFor("login", () -> login.isFinishing());
        assertEquals("登录成功", toast());
        // The main screen was created before the login and must refresh its 我的 header and show the
        // exit entry afterwards.
        assertEquals("hongyun", text(main, R.id.mineFragment_userName_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mineFragment_exit_tv).getVisibility());
    }

    @Test
    public void J06_thirdPartyLoginFromLoginAndRegisterIcons() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.loginActivity_weChat_tv).performClick();
        waitFor("WeChat login", () -> login.isFinishing());
        assertEquals("登录成功", toast());
        // The uid is read back from prefs so the server record that WeChat login created can be
        // looked up.
        String weChatUid = MainScreenTest.prefs().getUid();
        assertEquals("红云用户", MainScreenTest.prefs().getUserName());
        assertEquals("陕西", api.user(weChatUid).get("province").getAsString());

        LoginActivity login2 = start(LoginActivity.class);
        login2.findViewById(R.id.loginActivity_register_tv).performClick();
        RegisterActivity register = follow(RegisterActivity.class);
        // Weibo login starts from Register's icon; on success, Register and the Login screen
        // beneath it both finish.
        register.findViewById(R.id.registerActivity_weiBo_tv).performClick();
        waitFor("Weibo login", () -> register.isFinishing());
        assertEquals("登录成功", toast());
        assertTrue(login2.isFinishing());
        String weiboUid = MainScreenTest.prefs().getUid();
        // The two uids differ, so each platform's login maps to its own account.
        assertNotEquals(weChatUid, weiboUid);
        assertEquals("延安", api.user(weiboUid).get("city").getAsString());
    }

    @Test
    public void J07_registerAnAccount() {
        RegisterActivity register = register("j07user", "j07pass1");
        assertTrue(register.isFinishing());
        // Registering finishes Register but does not log in, so a separate login with the new
        // credentials follows.
        assertFalse(MainScreenTest.prefs().isLogin());
        logIn("j07user", "j07pass1");
        assertEquals("j07user", MainScreenTest.prefs().getUserName());
    }

    @Test
    public void J08_readTheUserAgreement() {
        RegisterActivity register = openRegister();
        register.findViewById(R.id.registerActivity_protocol_tv).performClick();
        // From Register, the agreement is only checked as the started intent; the Login link is
        // then followed and the screen actually opened.
        assertEquals(UserAgreementActivity.class.getName(), nextStarted().getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.loginActivity_protocol_tv).performClick();
        UserAgreementActivity agreement = follow(UserAgreementActivity.class);
        // The agreement text loads asynchronously, so the test waits until it contains 红云用户协议
        // before checking the title.
        waitFor("agreement", () -> text(agreement, R.id.userAgreementActivity_content_tv).contains("红云用户协议"));
        assertEquals("用户协议", text(agreement, R.id.title_tv));
    }

    private static PersonalInformationActivity openPersonalInformation() {
        MainActivity main = MainScreenTest.openMine();
        main.findViewById(R.id.mineFragment_personalInformation_tv).performClick();
        PersonalInformationActivity info = follow(PersonalInformationActivity.class);
        // Two loads are awaited: isLoaded, and the user name field being filled from the user
        // record.
        waitFor("user info and address data",
                () -> info.isLoaded() && !text(info, R.id.personalInformationActivity_userName_et).isEmpty());
        return info;
    }

    @Test
    public void J09_editPersonalInformationWithAddressPicker() {
        logIn();
        // user is read again after the save and shows the new values, so it reflects what the
        // server stored.
        JsonObject user = api.user("1");
        PersonalInformationActivity info = openPersonalInformation();
        assertEquals("hongyun", text(info, R.id.personalInformationActivity_userName_et));
        assertEquals(user.get("name").getAsString(), text(info, R.id.personalInformationActivity_name_et));
        assertEquals(user.get("organization").getAsString(), text(info, R.id.personalInformationActivity_partyBranch_et));

        info.findViewById(R.id.personalInformationActivity_addressInfo_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Positions 1, 1 and 0 in the province, city and district columns give 江西省-赣州市-章贡区 from
        // the address data the screen loaded.
        pick(picker, "options1", 1);
        pick(picker, "options2", 1);
        pick(picker, "options3", 0);
        // Picker views are found by tag, so these helpers depend on the tags submit and options1
        // to options3.
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals("江西省-赣州市-章贡区", text(info, R.id.personalInformationActivity_addressInfo_tv));
        type(info, R.id.personalInformationActivity_name_et, "红云用户甲");

        info.findViewById(R.id.save_tv).performClick();
        waitFor("save", () -> info.isFinishing());
        assertEquals("用户信息修改成功", toast());
        assertEquals("江西省", user.get("province").getAsString());
        assertEquals("赣州市", user.get("city").getAsString());
        assertEquals("章贡区", user.get("area").getAsString());
        assertEquals("红云用户甲", user.get("name").getAsString());
        // The new name is also written to prefs, so the local copy matches the server after the
        // save.
        assertEquals("红云用户甲", MainScreenTest.prefs().getName());
    }

    private static void pick(Dialog picker, String column, int position) {
        ListView list = picker.getWindow().getDecorView().findViewWithTag(column);
        // Passes the adapter's row view, with the position used as both position and id, to the
        // list's item click handling.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void J10_changePasswordThenLogInAgain() {
        // A fresh account is registered and logged in, so the password change does not touch the
        // hongyun account the other tests log in with.
        register("j10user", "oldpass1");
        logIn("j10user", "oldpass1");
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        int sure = R.id.changePasswordActivity_sure_tv;
        assertEquals("请输入旧密码", tap(change, sure));
        type(change, R.id.changePasswordActivity_oldPassword_et, "oldpass1");
        assertEquals("请输入新密码", tap(change, sure));
        // " new1 " is six characters with its spaces but is still refused as shorter than 6, so
        // the length check runs on the trimmed four characters; the field is then cleared.
        type(change, R.id.changePasswordActivity_newPassword_et, " new1 ");
        assertEquals("请重新输入密码，长度要求不少于6位", tap(change, sure));
        assertEquals("", text(change, R.id.changePasswordActivity_newPassword_et));
        type(change, R.id.changePasswordActivity_newPassword_et, "oldpass1");
        type(change, R.id.changePasswordActivity_repeatPassword_et, "oldpass1");
        // Reusing the old password is refused, and both new-password fields are cleared.
        assertEquals("新密码与旧密码相同，请重新输入", tap(change, sure));
        assertEquals("", text(change, R.id.changePasswordActivity_newPassword_et));
        assertEquals("", text(change, R.id.changePasswordActivity_repeatPassword_et));
        type(change, R.id.changePasswordActivity_newPassword_et, "newpass1");
        // The repeat field was cleared by the previous check, so its own empty check fires next.
        assertEquals("请再次输入新密码", tap(change, sure));
        type(change, R.id.changePasswordActivity_repeatPassword_et, "newpass1");

        change.findViewById(sure).performClick();
        waitFor("password changed", () -> change.isFinishing());
        // A successful change logs the user out and opens LoginActivity.
        assertEquals("密码修改成功,请重新登录", toast());
        assertFalse(MainScreenTest.prefs().isLogin());
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.loginActivity_userName_et, "j10user");
        type(login, R.id.loginActivity_passWord_et, "oldpass1");
        login.findViewById(R.id.loginActivity_login_tv).performClick();
        // After the change, the server must refuse the old password.
        waitFor("old password refused", () -> "用户名或密码错误".equals(toast()));
        logIn("j10user", "newpass1");
    }

    /** A password change the server refuses shows its message and keeps the user logged in. */
    @Test
    public void changePasswordWithWrongOldPasswordKeepsLogin() {
        logIn();
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        type(change, R.id.changePasswordActivity_oldPassword_et, "wrongpass");
        type(change, R.id.changePasswordActivity_newPassword_et, "newpass1");
        type(change, R.id.changePasswordActivity_repeatPassword_et, "newpass1");
        change.findViewById(R.id.changePasswordActivity_sure_tv).performClick();
        waitFor("refusal", () -> "原密码错误".equals(toast()));
        // A server refusal leaves the screen open and the stored login untouched, with uid still
        // 1.
        assertFalse(change.isFinishing());
        assertTrue(MainScreenTest.prefs().isLogin());
        assertEquals("1", MainScreenTest.prefs().getUid());
    }

    /** Login state: a refused login stores nothing; a login stores the server's user; 我的 shows it on a new start. */
    @Test
    public void loginStateInPrefs() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.loginActivity_userName_et, "hongyun");
        type(login, R.id.loginActivity_passWord_et, "wrongpass");
        login.findViewById(R.id.loginActivity_login_tv).performClick();
        waitFor("refusal", () -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(MainScreenTest.prefs().isLogin());
        // A refused login leaves uid at "0", the value prefs hold while logged out.
        assertEquals("0", MainScreenTest.prefs().getUid());

        logIn();
        assertEquals("1", MainScreenTest.prefs().getUid());
        assertEquals("hongyun", MainScreenTest.prefs().getUserName());
        assertEquals("0", MainScreenTest.prefs().getFeeType());
        // A newly started main screen reads the login from prefs.
        MainActivity main = MainScreenTest.openMine();
        assertEquals("hongyun", text(main, R.id.mineFragment_userName_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mineFragment_exit_tv).getVisibility());
    }

    /** Register's field checks in order, the e-mail rule (an empty e-mail is refused), and a taken user name. */
    @Test
    public void registerFieldChecks() {
        RegisterActivity register = openRegister();
        int done = R.id.registerActivity_complete_tv;
        assertEquals("请输入用户名", tap(register, done));
        type(register, R.id.registerActivity_userName_et, "hongyun");
        assertEquals("请输入邮箱", tap(register, done));
        type(register, R.id.registerActivity_mailbox_et, "not-a-mail");
        assertEquals("请填写有效邮箱", tap(register, done));
        // An invalid e-mail is also cleared from its field.
        assertEquals("", text(register, R.id.registerActivity_mailbox_et));
        type(register, R.id.registerActivity_mailbox_et, "hy@example.com");
        assertEquals("请输入密码", tap(register, done));
        type(register, R.id.registerActivity_passWord_et, "pass1234");
        assertEquals("请输入确认密码", tap(register, done));
        // The confirm password differs by one extra character, so the mismatch message appears.
        type(register, R.id.registerActivity_confirmPassWord_et, "pass12345");
        assertEquals("两次密码不一致，请重新输入密码", tap(register, done));
        type(register, R.id.registerActivity_confirmPassWord_et, "pass1234");
        assertEquals("请输入验证码", tap(register, done));
        type(register, R.id.registerActivity_verificationCode_et, "1234");
        register.findViewById(done).performClick();
        // Every local check now passes, and the server refuses the existing name hongyun, so the
        // screen stays open.
        waitFor("taken name", () -> "用户名已存在".equals(toast()));
        assertFalse(register.isFinishing());
    }

    /** Personal information: the empty party branch asks for it; nothing changed asks to edit; a save that
     *  changes only the party branch keeps the loaded address. */
    @Test
    public void personalInformationSaveChecksAndKeepsLoadedAddress() {
        logIn();
        JsonObject user = api.user("1");
        String province = user.get("province").getAsString();
        String city = user.get("city").getAsString();
        String area = user.get("area").getAsString();
        PersonalInformationActivity info = openPersonalInformation();
        // The address line joins the loaded province, city and area with dashes.
        assertEquals(province + "-" + city + "-" + area, text(info, R.id.personalInformationActivity_addressInfo_tv));
        // Saving unchanged data is refused locally before any request.
        assertEquals("请修改用户信息后提交保存", tap(info, R.id.save_tv));
        String branch = text(info, R.id.personalInformationActivity_partyBranch_et);
        type(info, R.id.personalInformationActivity_partyBranch_et, "");
        assertEquals("请输入党支部", tap(info, R.id.save_tv));

        // The branch typed is always the one that differs from the loaded value, so the save
        // counts as a change.
        type(info, R.id.personalInformationActivity_partyBranch_et, branch.equals("第二党支部") ? "第一党支部" : "第二党支部");
        info.findViewById(R.id.save_tv).performClick();
        waitFor("save", () -> info.isFinishing());
        // The address sent with the save is the loaded one, not empty or reset.
        assertEquals(province, user.get("province").getAsString());
        assertEquals(city, user.get("city").getAsString());
        assertEquals(area, user.get("area").getAsString());
        assertNotEquals(branch, user.get("organization").getAsString());
    }
}
