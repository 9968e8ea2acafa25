/*
 * Robolectric tests that drive the screens end to end against an ApiServer running in the same
 * process. Before each test a fresh server opens on a free loopback port and kehu.api is pointed
 * at it, and after each test the server is stopped. The helpers build on each other: openRegister,
 * then sendCode, then register, then openSetting. API replies land on the main looper, so any
 * check that depends on them waits through await.
 */
package cn.torvitro.kehu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.*;

import cn.torvitro.kehu.model.UserModel;
import cn.torvitro.kehu.ui.activity.*;
import cn.torvitro.kehu.utils.GsonUtil;
import cn.torvitro.kehu.utils.SPUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Info pages are expected under this fixed prefix even though kehu.api points at the local
     * server.
     */
    static final String PAGE = "http://www.driving-service.example/index.php/Api/Static/";
    ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the second argument is the hotline that
        // getCharge returns.
        server = new ApiServer(0, "4001234567");
        // Must be set before any screen is created, because App reads this property only when it
        // first builds its engine.
        System.setProperty("kehu.api", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.http.stop(0);
    }

    /**
     * Swaps in a handler that answers every call with HTTP 500 and no body; requests stops
     * counting, since this handler never touches it.
     */
    void answerHttpError() {
        server.http.removeContext("/User/");
        server.http.createContext("/User/", ex -> ex.sendResponseHeaders(500, -1));
    }

    static void awaitToast(String toast) throws InterruptedException {
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each round
     * so posted callbacks and their toasts run. The final assert fails the test if the condition
     * never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the intent the screen last started, checks its target class, and builds that activity
     * from the same intent so its extras arrive.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * First checks that the manifest makes LoginActivity the launcher screen, then clicks its
     * register link.
     */
    RegisterActivity openRegister() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.torvitro.kehu");
        assertEquals(LoginActivity.class.getName(),
            RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.event);
        return next(login, RegisterActivity.class);
    }

    /**
     * Once the sent toast appears, the server has stored the code; the rest of the form is then
     * filled validly, leaving only the code field empty.
     */
    RegisterActivity sendCode(String tel) throws InterruptedException {
        RegisterActivity reg = openRegister();
        fill(reg, R.id.reg_et_tel, tel);
        click(reg, R.id.reg_tv_sendidencode);
        awaitToast("验证码已发送");
        ((CheckBox) reg.findViewById(R.id.reg_cb_lic)).setChecked(true);
        fill(reg, R.id.reg_et_uname, "张三");
        fill(reg, R.id.reg_et_pwd, "secret");
        fill(reg, R.id.reg_et_confirmpwd, "secret");
        return reg;
    }

    RegisterActivity register(String tel) throws InterruptedException {
        RegisterActivity reg = sendCode(tel);
        fill(reg, R.id.reg_et_idencode, server.codes.get(tel));
        click(reg, R.id.reg_tv_reg);
        return reg;
    }

    SettingActivity openSetting() throws InterruptedException {
        // On a fresh server this first user gets id 1, and the wait ends once settings shows its
        // hotline.
        register("13800000001");
        awaitToast("注册成功");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        await(() -> text(setting, R.id.setting_tv_tel).length() > 0);
        return setting;
    }

    @Test
    public void noteComesBackTrimmedWith200OrCanceledOnBack() {
        AddNoteActivity note = Robolectric.buildActivity(AddNoteActivity.class,
            new Intent().putExtra("note", " 带伞 ")).setup().get();
        assertEquals(" 带伞 ", text(note, R.id.addnote_et_note));
        // 4 is the length of the prefilled text, so the cursor is expected at its end.
        assertEquals(4, ((EditText) note.findViewById(R.id.addnote_et_note)).getSelectionStart());
        click(note, R.id.event);
        // The result code is expected to be the literal 200, not RESULT_OK, and the returned note
        // is expected to be trimmed.
        assertEquals(200, shadowOf(note).getResultCode());
        assertEquals("带伞", shadowOf(note).getResultIntent().getStringExtra("note"));

        note = Robolectric.buildActivity(AddNoteActivity.class, new Intent().putExtra("note", "  ")).setup().get();
        click(note, R.id.event);
        assertEquals("", shadowOf(note).getResultIntent().getStringExtra("note"));

        note = Robolectric.setupActivity(AddNoteActivity.class);
        click(note, R.id.back);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(note).getResultCode());
    }

    @Test
    public void weChatRefreshRegistersTheAppWithTheSdk() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK's registerApp answers; WeChat isn't installed here, so its signature check fails.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("register app failed for wechat app")));
    }

    @Test
    public void smsCodeNeedsAGoodPhoneThenCountsDown() throws Exception {
        RegisterActivity reg = openRegister();
        // Ten digits starting with 2 fail the phone check, so the request counter must stay at
        // zero.
        fill(reg, R.id.reg_et_tel, "2380000000");
        click(reg, R.id.reg_tv_sendidencode);
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests);

        reg = sendCode("13800000002");
        // One second of looper time should leave the countdown label at 59s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(reg, R.id.reg_tv_sendidencode));
        assertFalse(reg.findViewById(R.id.reg_tv_sendidencode).isClickable());
        answerHttpError();
        // performClick calls the listener even on a view that isn't clickable, so this click
        // reaches the 500 reply and its error toast.
        click(reg, R.id.reg_tv_sendidencode);
        awaitToast("获取异常");
    }

    @Test
    public void registerChecksTheFormInOrderAndSendsNothing() {
        RegisterActivity reg = openRegister();
        click(reg, R.id.reg_tv_reg);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("注册需要先同意"));
        ((CheckBox) reg.findViewById(R.id.reg_cb_lic)).setChecked(true);
        // Each row holds the phone, password, confirmation and expected toast: an empty phone, a
        // seven-digit phone, an empty password, then mismatched passwords.
        String[][] steps = {{"", "", "", "手机号码不能为空"}, {"1380000", "", "", "手机号码格式不正确"},
            {"13800000003", "", "", "密码不能为空"}, {"13800000003", "secret", "other", "两次密码不一致"}};
        for (String[] step : steps) {
            fill(reg, R.id.reg_et_tel, step[0]);
            fill(reg, R.id.reg_et_pwd, step[1]);
            fill(reg, R.id.reg_et_confirmpwd, step[2]);
            click(reg, R.id.reg_tv_reg);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.requests);
    }

    @Test
    public void registerSavesTheUserAndClosesLoginOrSaysWhyNot() throws Exception {
        RegisterActivity reg = sendCode("13800000004");
        // A code of 0 doesn't match the stored code, and the stub answers that with status 101.
        fill(reg, R.id.reg_et_idencode, "0");
        click(reg, R.id.reg_tv_reg);
        awaitToast("手机号与短信验证码不匹配");

        reg = register("13800000004");
        awaitToast("注册成功");
        UserModel user = (UserModel) SPUtils.readObject(reg, "usermodel");
        // The id is 1 because the stub numbers users from 1 on each fresh server.
        assertEquals("1", user.getUser_id());
        assertTrue(reg.isFinishing());
        // A successful registration is expected to finish the login screen behind it as well.
        assertTrue(LoginActivity.mInstance.isFinishing());

        // Registering the same number again sends a new code, but the stub answers 102 because
        // that number already has a user.
        reg = register("13800000004");
        awaitToast("手机号已被注册");
        answerHttpError();
        click(reg, R.id.reg_tv_reg);
        awaitToast("注册异常");
    }

    @Test
    public void rulesOpenInTheWebView() {
        RegisterActivity reg = openRegister();
        click(reg, R.id.reg_tv_lic);
        WebViewActivity web = next(reg, WebViewActivity.class);
        assertEquals("协议规则", text(web, R.id.title));
        assertEquals(PAGE + "rule_android", loaded(web));
    }

    @Test
    public void settingShowsTheServersHotlineAndDialsIt() throws Exception {
        // Right after setup, with no user saved in this test, the hotline field is empty.
        assertEquals("", text(Robolectric.setupActivity(SettingActivity.class), R.id.setting_tv_tel));
        SettingActivity setting = openSetting();
        assertEquals("4001234567", text(setting, R.id.setting_tv_tel));
        click(setting, R.id.setting_ll_serviceTel);
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // A user id the server never issued makes getCharge fail, and the screen is expected to
        // report it.
        SPUtils.saveObject(setting, "usermodel", GsonUtil.jsonToUserBean("{\"user_id\":\"99\"}"));
        Robolectric.setupActivity(SettingActivity.class);
        awaitToast("获取客服热线异常");
        // Clears the earlier toast so the next wait can't pass on it.
        ShadowToast.reset();
        answerHttpError();
        Robolectric.setupActivity(SettingActivity.class);
        awaitToast("获取客服热线异常");
    }

    @Test
    public void settingOpensEachInfoPageAndThePersonalCentre() throws Exception {
        SettingActivity setting = openSetting();
        // Each row holds the clicked item, the page path expected after the prefix, and the title;
        // the price page carries a query.
        Object[][] pages = {{R.id.setting_ll_price, "price?fid=-1", "价格表"}, {R.id.setting_ll_insurance, "insurance", "保险"},
            {R.id.setting_ll_partner, "explanation", "合作伙伴说明"}, {R.id.setting_ll_licence, "rule_android", "协议规则"},
            {R.id.setting_ll_about, "about", "关于我们"}};
        for (Object[] page : pages) {
            click(setting, (Integer) page[0]);
            WebViewActivity web = next(setting, WebViewActivity.class);
            assertEquals(PAGE + page[1], loaded(web));
            assertEquals(page[2], text(web, R.id.title));
        }
        click(setting, R.id.setting_ll_percent);
        assertEquals("个人中心", text(next(setting, PersonalActivity.class), R.id.title));
    }

    @Test
    public void backClosesEveryScreen() throws Exception {
        // openRegister here creates a second login screen, so mInstance is that one; the plain
        // PersonalActivity and WebViewActivity are built without extras.
        Activity[] screens = {openSetting(), openRegister(), LoginActivity.mInstance,
            Robolectric.setupActivity(PersonalActivity.class), Robolectric.setupActivity(WebViewActivity.class)};
        for (Activity screen : screens) {
            click(screen, R.id.back);
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
