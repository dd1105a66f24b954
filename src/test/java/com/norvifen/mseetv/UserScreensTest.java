/*
 * Robolectric tests for the account screens of the user's own page. Each test signs in a fresh
 * user created on the shared backend server and opens a screen. It then drives the screen's views
 * and dialogs and waits, through `TestBackend.await`, for replies to land. Most tests check both
 * what the screen shows and what the server stored. `uuid` is set by `signIn`, and `open` follows
 * the intent that the previous screen started, so several tests chain screens in the order the app
 * does.
 */
package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import billing.BillingService;

import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.login.ui.LoginActivity;
import com.norvifen.mseetv.module.user.entity.FreeGiftTask;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.module.user.ui.AccountSetupActivity;
import com.norvifen.mseetv.module.user.ui.BindBankCardActivity;
import com.norvifen.mseetv.module.user.ui.ChangePasswordActivity;
import com.norvifen.mseetv.module.user.ui.DailyIncomeDetailActivity;
import com.norvifen.mseetv.module.user.ui.EditAccountActivity;
import com.norvifen.mseetv.module.user.ui.EditMobileNumberActivity;
import com.norvifen.mseetv.module.user.ui.EditTagsActivity;
import com.norvifen.mseetv.module.user.ui.FreeGiftActivity;
import com.norvifen.mseetv.module.user.ui.GetCashActivity;
import com.norvifen.mseetv.module.user.ui.IncomeDetailActivity;
import com.norvifen.mseetv.module.user.ui.IncomeManageActivity;
import com.norvifen.mseetv.module.user.ui.MyInteractionActivity;
import com.norvifen.mseetv.module.user.ui.WealthLevelActivity;
import com.norvifen.mseetv.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my" page's account screens against the backend and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * The same instance in every test, since `TestBackend.get` keeps one server per JVM.
     */
    private BackendServer server;
    private String uuid;

    @Before
    public void setUp() {
        server = TestBackend.get();
    }

    /** Signs in a new user of the role as the login screens leave it, and stores the profile as the app does. */
    private String signIn(String role, int balance) {
        // Each call gets a new mobile number, so users from different tests never collide on the
        // shared server.
        String mobile = TestBackend.newMobile();
        uuid = server.addUser(mobile, "secret1", role);
        // The balance is set before the profile is fetched, so the stored user row already carries
        // it.
        server.setBalance(uuid, balance);
        TestBackend.signIn(uuid, role);
        // The password is stored under a key that depends on the role: role "2" uses
        // `passWord_mm`, any other role `passWord`. Screens that check a password locally read it
        // from this key.
        Utils.setData("2".equals(role) ? "passWord_mm" : "passWord", "secret1");
        TestBackend.storeProfile();
        return mobile;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes and consumes the last activity that `from` started. It fails if none was started
        // or if the intent names another class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building the activity from that same intent hands its extras to the opened screen.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void editProfileStoresNicknameAndSex() {
        signIn("1", 0);
        EditAccountActivity a = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        String stored = server.userField(uuid, "nicename");
        // Waits for the profile load, since the nickname field is filled only when the backend
        // reply arrives.
        TestBackend.await(() -> text(a, R.id.nick_name).equals(stored));

        a.findViewById(R.id.nick_name_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("小明同学");
        TestBackend.clickInDialog("确定");
        // The toast shows only after the server has answered, so the server check below sees the
        // saved value.
        TestBackend.await(() -> "修改成功！".equals(toast()));
        assertEquals("小明同学", server.userField(uuid, "nicename"));

        a.findViewById(R.id.sex_layout).performClick();
        AlertDialog sexDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only checks that the stored sex moved off "0" after picking the first item; the exact
        // value is not asserted.
        shadowOf(sexDialog).clickOnItem(0);
        TestBackend.await(() -> !"0".equals(server.userField(uuid, "sex")));
        // The nickname saved earlier must survive the sex update.
        TestBackend.await(() -> text(a, R.id.nick_name).equals("小明同学"));
    }

    @Test
    public void tagsAddHotAndCustomWithinLimitThenDelete() {
        signIn("2", 0);
        EditTagsActivity a = Robolectric.buildActivity(EditTagsActivity.class).setup().get();
        View init = a.findViewById(R.id.init_layout);
        GridView mine = (GridView) a.findViewById(R.id.my_tags_grid);
        GridView hot = (GridView) a.findViewById(R.id.hot_tags_grid);
        // The init layout becoming visible marks that the tag data has loaded.
        TestBackend.await(() -> init.getVisibility() == View.VISIBLE);

        String hotTag = (String) hot.getAdapter().getItem(0);
        // Builds the first hot tag's cell straight from the adapter and clicks its text; the
        // server then stores exactly that tag.
        hot.getAdapter().getView(0, null, hot).findViewById(R.id.tag_txt).performClick();
        TestBackend.await(() -> mine.getAdapter().getCount() == 1);
        assertEquals(hotTag, server.userField(uuid, "tags"));

        a.findViewById(R.id.add_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("五个字太长");
        TestBackend.clickInDialog("确定");
        // Asserted without waiting, because the five-character tag is refused on the client and no
        // request is made.
        assertEquals("不能超过4个字！", toast());
        a.findViewById(R.id.add_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("舞蹈");
        TestBackend.clickInDialog("确定");
        TestBackend.await(() -> mine.getAdapter().getCount() == 2);
        // The server keeps the tags comma-joined, in the order they were added.
        assertEquals(hotTag + ",舞蹈", server.userField(uuid, "tags"));

        // Deletes position 0, which is the hot tag, leaving only the custom tag.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.del_btn).performClick();
        TestBackend.await(() -> mine.getAdapter().getCount() == 1);
        assertEquals("舞蹈", server.userField(uuid, "tags"));
    }

    @Test
    public void changePhoneChecksPasswordThenBindsWithCode() {
        signIn("2", 0);
        String newMobile = TestBackend.newMobile();
        EditMobileNumberActivity a = Robolectric.buildActivity(EditMobileNumberActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.mobile_number_input)).setText(newMobile);
        ((EditText) a.findViewById(R.id.pwd_input)).setText("wrong1");
        a.findViewById(R.id.get_code_btn).performClick();
        // The wrong password is rejected locally against the stored `passWord_mm`, so the notice
        // shows at once and no code is ever requested for the new number.
        assertEquals("密码不正确！", text(a, R.id.notice));
        assertNull(server.lastCode(newMobile));

        ((EditText) a.findViewById(R.id.pwd_input)).setText("secret1");
        a.findViewById(R.id.get_code_btn).performClick();
        TestBackend.await(() -> server.lastCode(newMobile) != null);
        ((EditText) a.findViewById(R.id.mobile_code_input)).setText(server.lastCode(newMobile));
        a.findViewById(R.id.finish_btn).performClick();
        TestBackend.await(a::isFinishing);
        // The screen finishes with RESULT_OK and the server now holds the new number.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(newMobile, server.userField(uuid, "mobile"));
    }

    @Test
    public void changePasswordLogsOutToLogin() {
        signIn("1", 0);
        AccountSetupActivity setup = Robolectric.buildActivity(AccountSetupActivity.class).setup().get();
        setup.findViewById(R.id.change_password_layout).performClick();
        ChangePasswordActivity a = open(setup, ChangePasswordActivity.class);
        ((EditText) a.findViewById(R.id.password_edit1)).setText("secret1");
        ((EditText) a.findViewById(R.id.password_edit2)).setText("newpass1");
        ((EditText) a.findViewById(R.id.password_edit3)).setText("newpass1");
        a.findViewById(R.id.setting_btn).performClick();
        TestBackend.await(a::isFinishing);
        // After a password change the screen opens login instead of returning.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The local auth token is cleared to an empty string.
        assertEquals("", Utils.getData("X-Auth-Token"));
        // The server stores the new password as a lowercase MD5 hex digest.
        assertEquals(Utils.stringToMD5("newpass1").toLowerCase(), server.userField(uuid, "password"));
    }

    @Test
    public void dailyTaskReceivedOnceCreditsRoses() {
        signIn("1", 0);
        String taskId = server.addTask("每日签到", 9, 7);
        // Marking the task complete on the server before the screen opens makes its row claimable.
        server.completeTask(uuid, taskId);
        FreeGiftActivity a = Robolectric.buildActivity(FreeGiftActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.free_gift_layout);
        TestBackend.await(() -> rows.getChildCount() > 0);
        View status = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View s = rows.getChildAt(i).findViewById(R.id.task_status);
            // Rows are matched by the task id kept in each status view's tag. If no row matches,
            // `status` stays null and the next line fails.
            if (String.valueOf(((FreeGiftTask) s.getTag()).getId()).equals(taskId)) status = s;
        }
        // A status tag of 2 precedes the claim; after the click it moves to 3.
        assertEquals(2, ((FreeGiftTask) status.getTag()).getTag());
        status.performClick();
        View row = status;
        TestBackend.await(() -> ((FreeGiftTask) row.getTag()).getTag() == 3);
        // The task's last `addTask` argument, 7, is the number of roses credited.
        assertEquals("7", server.userField(uuid, "roses"));
        status.performClick(); // received: no second request
        // Drains the looper so a second request, had one been sent, would have reached the server
        // before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("7", server.userField(uuid, "roses"));
    }

    @Test
    public void incomeDetailOpensTheTappedDay() {
        signIn("2", 0);
        String girl = uuid;
        String fan = server.addUser(TestBackend.newMobile(), "secret1", "1");
        server.setBalance(fan, 1000);
        // The gift is sent straight to the server, where 3 gifts × 10 coins = 30 coins of income
        // for the girl.
        assertEquals("200", server.sendGift(fan, girl, "2", 3)); // 3 x 10 coins
        // Refetched after the gift, because the income screen reads the balance from the stored
        // profile: "30".
        TestBackend.storeProfile();
        IncomeManageActivity manage = Robolectric.buildActivity(IncomeManageActivity.class).setup().get();
        assertEquals("30", text(manage, R.id.balance));
        manage.findViewById(R.id.check_detail).performClick();
        IncomeDetailActivity detail = open(manage, IncomeDetailActivity.class);
        ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.income_list_view);
        // One group, because all the income was earned today.
        TestBackend.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("30金币", text(detail, R.id.total_income));

        list.expandGroup(0);
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // Flat position 1 is the first child under the expanded group at position 0.
        list.performItemClick(child, 1, 0);
        DailyIncomeDetailActivity day = open(detail, DailyIncomeDetailActivity.class);
        ListView gifts = (ListView) day.findViewById(R.id.daily_detail_list_view);
        TestBackend.await(() -> gifts.getAdapter().getCount() == 1);
        assertEquals("收入:30金币", text(day, R.id.daily_income));
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The date is built from today's calendar. `MONTH` is zero-based, hence +1.
        assertEquals(c.get(java.util.Calendar.YEAR) + "年" + (c.get(java.util.Calendar.MONTH) + 1) + "月"
                + c.get(java.util.Calendar.DAY_OF_MONTH) + "日", text(day, R.id.date));
    }

    @Test
    public void bindCardThenWithdraw() {
        // 250000 coins show as 200 units, which is 1250 coins per unit.
        signIn("2", 250000); // 200 units
        IncomeManageActivity manage = Robolectric.buildActivity(IncomeManageActivity.class).setup().get();
        manage.findViewById(R.id.cash_btn).performClick();
        // With no card bound yet, the cash button leads to the bind screen first.
        BindBankCardActivity bind = open(manage, BindBankCardActivity.class);
        ((EditText) bind.findViewById(R.id.account_name)).setText("张三");
        ((EditText) bind.findViewById(R.id.account_bank_name)).setText("工商银行");
        ((EditText) bind.findViewById(R.id.account_card_num)).setText("6222020200001234");
        ((EditText) bind.findViewById(R.id.ensure_card_num)).setText("6222020200001234");
        bind.findViewById(R.id.ok_btn).performClick();
        TestBackend.await(bind::isFinishing);
        assertEquals("1", server.userField(uuid, "is_bind_bank_card"));

        // Once the bind succeeds, the bind screen starts the cash screen itself.
        GetCashActivity cash = open(bind, GetCashActivity.class);
        // The label is built from the card number's last four digits, 1234.
        assertEquals("尾号1234", text(cash, R.id.last_numbers));
        assertEquals("200", text(cash, R.id.round_money));
        ((TextView) cash.findViewById(R.id.input_money)).setText("150");
        cash.findViewById(R.id.ok_btn).performClick();
        // Withdrawing 150 units takes 150 × 1250 = 187500 coins, leaving 250000 − 187500 = 62500.
        TestBackend.await(() -> "62500金币".equals(text(cash, R.id.balance)));
        assertEquals(62500, server.getBalance(uuid));
    }

    @Test
    public void withdrawAboveBalanceIsRefused() {
        signIn("2", 250000);
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.account_name)).setText("张三");
        ((EditText) bind.findViewById(R.id.account_bank_name)).setText("工商银行");
        ((EditText) bind.findViewById(R.id.account_card_num)).setText("6222020200005678");
        ((EditText) bind.findViewById(R.id.ensure_card_num)).setText("6222020200005678");
        bind.findViewById(R.id.ok_btn).performClick();
        TestBackend.await(bind::isFinishing);
        GetCashActivity cash = open(bind, GetCashActivity.class);
        // The server's balance drops to 100000 coins (80 units) while the screen still shows 200.
        server.setBalance(uuid, 100000); // spent elsewhere: 80 units left on the backend

        TextView input = (TextView) cash.findViewById(R.id.input_money);
        input.setText("250");
        cash.findViewById(R.id.ok_btn).performClick();
        // 250 exceeds the displayed 200, so the client refuses without a request.
        assertEquals("提现金额超过余额，请重新输入！", toast());
        input.setText("50");
        cash.findViewById(R.id.ok_btn).performClick();
        // 50 is under the client's minimum of 100, which is also refused locally.
        assertEquals("提现金额不可低于100元！", toast());
        input.setText("150");
        cash.findViewById(R.id.ok_btn).performClick();
        // 150 passes both local checks, but the server refuses because it only holds 80 units. The
        // await is needed because the toast comes from the server's reply.
        TestBackend.await(() -> "提现金额超出可提现余额".equals(toast()));
        // The refused withdrawal leaves the server balance untouched.
        assertEquals(100000, server.getBalance(uuid));
    }

    @Test
    public void followersListAndFollowBack() {
        signIn("1", 0);
        String me = uuid;
        String b = server.addUser(TestBackend.newMobile(), "secret1", "2");
        String c = server.addUser(TestBackend.newMobile(), "secret1", "1");
        server.follow(b, me);
        server.follow(c, me);
        // `me` follows `b` back but not `c`, so only `c` shows as not yet followed.
        server.follow(me, b);
        Intent i = new Intent(MseeApplication.getInstance(), MyInteractionActivity.class).putExtra("type", 500005);
        MyInteractionActivity a = Robolectric.buildActivity(MyInteractionActivity.class, i).setup().get();
        ListView list = (ListView) a.findViewById(R.id.mybeauty_list);
        // Two rows, `b` and `c`; the user's own follow of `b` adds no row.
        TestBackend.await(() -> list.getAdapter().getCount() == 2);
        com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo first =
                (com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo) list.getAdapter().getItem(0);
        assertEquals(c, first.uuid); // newest follower first
        assertEquals(0, first.is_me_attention_other);

        // Builds the first row's view from the adapter; its more button opens a dialog whose first
        // item follows the user back.
        list.getAdapter().getView(0, null, list).findViewById(R.id.more_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestBackend.await(() -> ((com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo)
                list.getAdapter().getItem(0)).is_me_attention_other == 1);
        assertTrue(server.follows(me, c));
    }

    @Test
    public void rechargeUnpaidCreditsNothingPaidCredits() {
        signIn("1", 5);
        AccountRechargeActivity a = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
        assertEquals("余额：5金币", text(a, R.id.recharge_balance));
        a.findViewById(R.id.recharge_btn).performClick();
        // The billing answer starts out as unpaid, so the refusal toast shows immediately.
        assertEquals("支付未完成，充值失败！", toast());
        // Drains the looper so any credit request would have reached the server before the balance
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, server.getBalance(uuid));

        BillingService.setAnswerForTest(BillingService.PAID);
        try {
            a.findViewById(R.id.recharge_btn).performClick();
        } finally {
            // Reset in `finally` so that later tests see unpaid again, even if the click throws.
            BillingService.setAnswerForTest(BillingService.UNPAID);
        }
        // The first recharge option is the one the button buys; its coin amount comes from the
        // same resource array the screen uses.
        int coins = Integer.parseInt(a.getResources().getStringArray(R.array.recharge_coins)[0]);
        TestBackend.await(() -> text(a, R.id.recharge_balance).equals("余额：" + (5 + coins) + "金币"));
        assertEquals(5 + coins, server.getBalance(uuid));
    }

    @Test
    public void myPageShowsBalanceAndOpensLevelList() {
        signIn("1", 42);
        // Registered before `HomeActivity` is built, because that activity binds the uploader
        // service when it starts.
        TestBackend.bindUploaderService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageView3).performClick();
        // The balance view may not exist until the page opened by the click has been created,
        // hence the null check inside the wait.
        TestBackend.await(() -> home.findViewById(R.id.user_balance) != null
                && "余额：42金币".equals(text(home, R.id.user_balance)));
        assertEquals(server.userField(uuid, "nicename"), text(home, R.id.username));
        home.findViewById(R.id.user_lvl_icon).performClick();
        WealthLevelActivity a = open(home, WealthLevelActivity.class);
        ListView list = (ListView) a.findViewById(R.id.wealth_level_list);
        // The level list shows one row per entry of the `lvlname` resource array.
        assertEquals(a.getResources().getStringArray(R.array.lvlname).length, list.getAdapter().getCount());
    }
}
