/*
 * Robolectric tests that walk the account screens through the app as a user would: registering,
 * signing in, resetting and changing the password, changing the email, the profile, logging out,
 * common travellers and ticket addresses. Requests go to the replacement server that
 * AppRunner.server() creates once and reuses for the whole run. Because that server keeps every
 * account, setUp gives each test a fresh ID number and email from seq. Helpers build the usual
 * starting state: registerForm fills the form, account() registers and signs in, and accountPage()
 * reaches the account screen from home. Checks made inside the app are read straight from the
 * latest toast, while answers from the server are awaited with toast().
 */
package com.zenviren.fjtraval;

import static com.zenviren.fjtraval.AppRunner.click;
import static com.zenviren.fjtraval.AppRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.base.TestSupport;
import com.renverix.client.framework.ui.PullToRefreshListView;
import com.zenviren.fjtraval.activity.CommonTraverlerActivity;
import com.zenviren.fjtraval.activity.RegisteUserActivity;
import com.zenviren.fjtraval.activity.SendTicketActivity;
import com.zenviren.fjtraval.activity.UpdateMailActivity;
import com.zenviren.fjtraval.activity.UpdatePwdActivity;
import com.zenviren.fjtraval.activity.UserActivity;
import com.zenviren.fjtraval.activity.UserInfoActivity;
import com.zenviren.fjtraval.bean.UserInfo;
import com.zenviren.fjtraval.util.ConfirmDialog;
import com.zenviren.fjtraval.util.ShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Starts at a time-based value below 9000 so that separate runs differ. Each test increments
	 * it, so the four-digit suffix keeps IDs distinct within one run.
	 */
	static int seq = (int) (System.nanoTime() % 9000);

	TMApplication app = (TMApplication) RuntimeEnvironment.getApplication();
	String id, email;

	@Before
	public void setUp() throws Exception {
		AppRunner.server();
		seq++;
		// 14 fixed digits plus a zero-padded 4-digit suffix make 18 characters. seq 42 gives
		// "350102199001010042", whose birth date matches the 1990-01-01 picked in registerForm.
		id = String.format("35010219900101%04d", seq);
		email = "u" + seq + "@example.com";
	}

	static void type(Activity a, int view, String text) {
		((TextView) a.findViewById(view)).setText(text);
	}

	static void confirm() {
		// The cast assumes the latest dialog is a ConfirmDialog; any other dialog makes it throw.
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm).performClick();
	}

	Activity open(Class<? extends Activity> screen) throws Exception {
		// Builds the screen directly through its controller, without passing through home.
		return AppRunner.start(new Intent(app, screen));
	}

	/** Fills the register form; the birthday comes from the date dialog. */
	Activity registerForm(String password, String again) throws Exception {
		Activity a = open(RegisteUserActivity.class);
		// The screen opens on the sign-in form; this switches it to the register form.
		click(a, R.id.to_registe);
		type(a, R.id.user_name, "张三");
		click(a, R.id.text_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 0 is January and the birthday field reads 1990-01-01.
		date.updateDate(1990, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog's button so the birthday text is set before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
		type(a, R.id.user_number, id);
		type(a, R.id.user_mail, email);
		type(a, R.id.user_password, password);
		type(a, R.id.check_user_password, again);
		type(a, R.id.user_address, "福州市鼓楼区");
		type(a, R.id.user_mailcode, "350001");
		return a;
	}

	Activity signIn(String account, String password) throws Exception {
		Activity a = open(RegisteUserActivity.class);
		type(a, R.id.login_name, account);
		type(a, R.id.login_password, password);
		// Does not wait for the answer: callers either await a toast or wait for the screen to
		// finish.
		click(a, R.id.btn_user_login);
		return a;
	}

	/** A registered and signed-in user. */
	void account() throws Exception {
		Activity a = registerForm("secret1", "secret1");
		click(a, R.id.btn_user_registe);
		toast("注册成功");
		final Activity in = signIn(id, "secret1");
		// Only a successful sign-in finishes the screen, so this waits for the server's
		// acceptance.
		TestSupport.waitFor(() -> in.isFinishing());
	}

	/** home → 设置 popup → the account page, as a user reaches it. */
	Activity accountPage() throws Exception {
		Activity home = AppRunner.home();
		click(home, R.id.lay_set);
		// The user entry sits in the popup that the settings button opens, not in the activity's
		// own views.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_user).performClick();
		return AppRunner.next(home);
	}

	@Test
	public void rememberAccountShowsOnAtFirstAndEachTapShowsWhatItTurnsTo() throws Exception {
		Activity user = accountPage();
		click(user, R.id.btn_user_login);
		CheckBox box = (CheckBox) AppRunner.next(user).findViewById(R.id.remember_check);
		// The box is checked when it first shows. The assertion runs before each click, so three
		// looks cover two flips.
		for (int look : new int[] { R.drawable.select_focus, R.drawable.select_unfocus, R.drawable.select_focus }) {
			assertEquals(look, shadowOf(box.getButtonDrawable()).getCreatedFromResId());
			box.performClick();
		}
	}

	@Test
	public void registerStoresTheAccountAndChecksTheForm() throws Exception {
		// Each submission below carries exactly one fault (passwords, then mail, then ID number,
		// then an empty address), so each toast isolates one check whatever order the activity
		// checks in.
		Activity a = registerForm("secret1", "secret2");
		assertEquals("1990-01-01", ((TextView) a.findViewById(R.id.text_birthday)).getText().toString());
		click(a, R.id.btn_user_registe);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.check_user_password, "secret1");
		type(a, R.id.user_mail, "not-a-mail");
		click(a, R.id.btn_user_registe);
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.user_mail, email);
		type(a, R.id.user_number, "12345");
		click(a, R.id.btn_user_registe);
		assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.user_number, id);
		type(a, R.id.user_address, "");
		click(a, R.id.btn_user_registe);
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
		type(a, R.id.user_address, "福州市鼓楼区");
		click(a, R.id.btn_user_registe);
		toast("注册成功");
		// After a successful registration, the screen shows the sign-in layout.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_login).getVisibility());
		assertNotNull(ShareManager.getValue(app, "userName"));

		// id is unchanged within the test, so this second registration reuses the same ID number
		// and the server refuses it.
		click(registerForm("secret1", "secret1"), R.id.btn_user_registe);
		toast("该证件号码已注册");
	}

	@Test
	public void signInShowsTheNameOnTheAccountPageAndHome() throws Exception {
		account();
		assertEquals("张三", ShareManager.getValue(app, "name"));
		assertEquals(id, ShareManager.getValue(app, "login_name"));
		Activity user = open(UserActivity.class);
		assertEquals("张三", ((TextView) user.findViewById(R.id.navtitle)).getText().toString());

		// An empty account and then an empty password are caught in the app, read at once. A wrong
		// password needs the server, so its toast is awaited.
		Activity a = signIn("", "x");
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_name, id);
		type(a, R.id.login_password, "");
		click(a, R.id.btn_user_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		signIn(id, "wrong");
		toast("账号或密码错误");
	}

	@Test
	public void resetPasswordMatchesEmailAndIdNumber() throws Exception {
		account();
		Activity a = open(RegisteUserActivity.class);
		click(a, R.id.reset_password);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((TextView) popup.findViewById(R.id.reset_login_name)).setText(email);
		((TextView) popup.findViewById(R.id.reset_user_number)).setText("350102199001019999");
		popup.findViewById(R.id.btn_reset).performClick();
		confirm();
		toast("邮箱和身份证不属于同一账号，请重新输入");
		((TextView) popup.findViewById(R.id.reset_user_number)).setText(id);
		popup.findViewById(R.id.btn_reset).performClick();
		confirm();
		toast("账号密码已重置，请查收邮件");
		// The server records the password it generated on reset, and signing in with it finishes
		// the screen.
		final Activity in = signIn(id, AppRunner.server.lastResetPassword);
		TestSupport.waitFor(() -> in.isFinishing());
	}

	@Test
	public void accountPageAsGuestAndSignedInThenLogOut() throws Exception {
		Activity guest = open(UserActivity.class);
		// As a guest, the profile entry is disabled and the login button is visible.
		assertFalse(guest.findViewById(R.id.user_info).isEnabled());
		assertEquals(View.VISIBLE, guest.findViewById(R.id.btn_user_login).getVisibility());
		account();
		Activity user = open(UserActivity.class);
		assertTrue(user.findViewById(R.id.user_travaler).isEnabled());
		click(user, R.id.btn_user_unlogin);
		confirm();
		// After confirming the logout, the stored name is gone and the entry is disabled again.
		assertEquals(null, ShareManager.getValue(app, "name"));
		assertFalse(user.findViewById(R.id.user_info).isEnabled());
	}

	@Test
	public void profileShowsAndSavesContactDetails() throws Exception {
		account();
		final Activity info = open(UserInfoActivity.class);
		final TextView mobile = (TextView) info.findViewById(R.id.user_mobile);
		// The profile loads from the server, so the test waits until the ID number appears before
		// editing.
		TestSupport.waitFor(() -> ((TextView) info.findViewById(R.id.user_number)).getText().toString().contains(id));
		click(info, R.id.btn_edit_userinfo);
		mobile.setText("13800000001");
		type(info, R.id.user_mailcode, "350002");
		click(info, R.id.btn_confirmedit);
		toast("修改成功");
		// Opening a fresh screen shows the values the server now holds, not the ones still typed
		// in the first screen.
		final Activity again = open(UserInfoActivity.class);
		TestSupport.waitFor(() -> "13800000001".equals(((TextView) again.findViewById(R.id.user_mobile)).getText().toString()));
		assertEquals("350002", ((TextView) again.findViewById(R.id.user_mailcode)).getText().toString());
	}

	@Test
	public void changedPasswordIsNeededToSignIn() throws Exception {
		account();
		Activity a = open(UpdatePwdActivity.class);
		type(a, R.id.old_pwd, "secret1");
		type(a, R.id.new_pwd, "secret2");
		type(a, R.id.check_new_pwd, "secret3");
		click(a, R.id.btn_reset);
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.check_new_pwd, "secret2");
		click(a, R.id.btn_reset);
		toast("密码修改成功");
		// The old password is now refused and the new one accepted.
		signIn(id, "secret1");
		toast("账号或密码错误");
		final Activity in = signIn(id, "secret2");
		TestSupport.waitFor(() -> in.isFinishing());
	}

	@Test
	public void changedEmailReachesTheServer() throws Exception {
		account();
		final Activity a = open(UpdateMailActivity.class);
		TestSupport.waitFor(() -> email.equals(((TextView) a.findViewById(R.id.old_email)).getText().toString()));
		type(a, R.id.new_email, "new" + email);
		click(a, R.id.btn_reset);
		confirm();
		toast("邮箱验证已发送至新邮箱中，请查收");
		final Activity b = open(UpdateMailActivity.class);
		// The new address shows as the current one on a fresh screen, so the server stored the
		// change.
		TestSupport.waitFor(() -> ("new" + email).equals(((TextView) b.findViewById(R.id.old_email)).getText().toString()));
	}

	/**
	 * The intent of the latest traveller form, kept so returnTo can hand its result back to the
	 * list.
	 */
	Intent formIntent;

	Activity travellerForm(String name, String number, String mobile) throws Exception {
		// The form is started by whichever screen opened it, so the intent is taken app-wide.
		Activity form = AppRunner.start(formIntent = AppRunner.nextIntent());
		type(form, R.id.user_name, name);
		type(form, R.id.user_number, number);
		type(form, R.id.user_mobile, mobile);
		type(form, R.id.user_mail, "t" + email);
		return form;
	}

	@Test
	public void commonTravellersAreListedAddedEditedAndDeleted() throws Exception {
		account();
		Activity user = accountPage();
		// the list doesn't come at first: a search finds nothing yet, and 添加 opens the form
		String port = System.getProperty("http.proxyPort");
		// Points the proxy at port 1, so the list's first requests do not reach the replacement
		// server; the old port is restored below.
		System.setProperty("http.proxyPort", "1");
		click(user, R.id.user_travaler);
		final CommonTraverlerActivity list = (CommonTraverlerActivity) AppRunner.next(user);
		final PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.lvContact);
		// Waits for the loading dialog to close after the failed request.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(list, R.id.btn_search, "李");
		click(list, R.id.btn_add_traveler);
		// Consumes the form intent that the add button started, without opening it.
		AppRunner.nextIntent();
		System.setProperty("http.proxyPort", port);
		type(list, R.id.btn_search, "");
		// Position 0 holds no traveller, so 2 means the signed-in user's own row has arrived.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
		for (String[] t : new String[][] { { "王五", "350102198001010011" }, { "李四", "350102198001010022" } }) {
			click(list, R.id.btn_add_traveler);
			// "12345" is not a valid ID number, so the first save is refused before the real
			// number is typed.
			Activity form = travellerForm(t[0], "12345", "13900000000");
			click(form, R.id.btn_edit_travelerinfo);
			assertEquals("信息没有填写完整", ShadowToast.getTextOfLatestToast());
			type(form, R.id.user_number, t[1]);
			click(form, R.id.btn_edit_travelerinfo);
			toast("添加成功");
			AppRunner.returnTo(list, formIntent, form);
		}
		// self first, then 李四 (L) before 王五 (W)
		Callable<Boolean> three = () -> lv.getAdapter().getCount() == 4;
		TestSupport.waitFor(three);
		assertEquals("张三", ((UserInfo) lv.getItemAtPosition(1)).getUser_name());
		assertEquals("李四", ((UserInfo) lv.getItemAtPosition(2)).getUser_name());
		assertEquals("王五", ((UserInfo) lv.getItemAtPosition(3)).getUser_name());

		// Position 1 is the signed-in user, which cannot be edited.
		lv.performItemClick(lv, 1, 1);
		assertEquals("当前用户不可编辑", ShadowToast.getTextOfLatestToast());
		// A heading shows only on the first row of its group: the user's own row, then one per
		// letter.
		assertEquals("我 L W", headings(lv));
		type(list, R.id.btn_search, "李");
		// Searching filters the rows as typed: position 0 plus the single match gives 2, with only
		// its letter as a heading.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("L", headings(lv));
		type(list, R.id.btn_search, "");

		// Clearing the search brings back all three rows before the next click.
		TestSupport.waitFor(three);
		// Position 3 is the last traveller in sort order; the same row is edited here and deleted
		// below.
		lv.performItemClick(lv, 3, 3);
		Intent intent = AppRunner.nextIntent();
		Activity edit = AppRunner.start(intent);
		type(edit, R.id.user_mobile, "13911111111");
		click(edit, R.id.btn_edit_travelerinfo);
		toast("修改成功");
		AppRunner.returnTo(list, intent, edit);
		TestSupport.waitFor(() -> "13911111111".equals(((UserInfo) lv.getItemAtPosition(3)).getUser_mobile()));

		lv.performItemClick(lv, 3, 3);
		Activity del = AppRunner.start(intent = AppRunner.nextIntent());
		click(del, R.id.btn_confirmdel);
		confirm();
		toast("删除成功");
		AppRunner.returnTo(list, intent, del);
		// Pulls the list down to reload it; 3 is position 0 plus the two rows left.
		pull(lv);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3);
	}

	/** The letter headings the list shows, in order. */
	static String headings(ListView lv) {
		// getView with a null view builds a fresh row each time, so headings are read as the
		// adapter sets them. Starting at 1 skips position 0, and trim drops the leading space.
		String shown = "";
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			TextView catalog = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.catalog);
			shown += catalog.getVisibility() == View.VISIBLE ? " " + catalog.getText() : "";
		}
		return shown.trim();
	}

	static void pull(ListView lv) {
		// A press at the top, a 600-pixel drag down and a release make the pull-to-refresh
		// gesture.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
	}

	@Test
	public void ticketAddressesAreListedAddedEditedAndDeleted() throws Exception {
		account();
		final Activity list = open(SendTicketActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.lvContact);
		click(list, R.id.btn_add_address);
		Intent intent = AppRunner.nextIntent();
		Activity add = AppRunner.start(intent);
		type(add, R.id.address_name, "家");
		type(add, R.id.address_detail, "五四路1号");
		type(add, R.id.receive_name, "张三");
		type(add, R.id.receive_phone, "13800000000");
		click(add, R.id.btn_edit_ticketinfo);
		toast("添加成功");
		AppRunner.returnTo(list, intent, add);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);

		lv.performItemClick(lv, 0, 0);
		Activity edit = AppRunner.start(intent = AppRunner.nextIntent());
		// The edit form opens filled with the stored address.
		assertEquals("五四路1号", ((TextView) edit.findViewById(R.id.address_detail)).getText().toString());
		type(edit, R.id.address_detail, "五四路2号");
		click(edit, R.id.btn_edit_ticketinfo);
		toast("修改成功");
		AppRunner.returnTo(list, intent, edit);
		// The second line of the first row shows the changed detail once the list has reloaded.
		TestSupport.waitFor(() -> ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_item_2)).getText().toString().contains("五四路2号"));

		// Calls the long-click listener directly; it then asks for confirmation before deleting.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		confirm();
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 0);
	}
}
