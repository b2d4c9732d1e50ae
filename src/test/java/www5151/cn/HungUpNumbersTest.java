/*
 * Tests the list of hung-up numbers, both through its panel and through the editor the panel opens
 * for a result. The helpers take the intent the panel started for a result, open the editor with
 * it, and after saving hand the editor's result code and intent back to the panel themselves. The
 * panel then refreshes just as it would when returning from a real editor. Other tests cover
 * adding from contacts and from search, saving a stranger's number with the main page's defaults,
 * and clearing the cache. Many checks restart HungUpNumberPanel to show that changes were stored
 * and not only displayed.
 */
package www5151.cn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

import www5151.cn.activity.*;
import www5151.cn.bean.PhoneNumber;
import www5151.cn.stub.ContactsStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HungUpNumbersTest extends AppTestBase {
	private IntentForResult req;
	private Activity last;

	private ModifyOrNewActivity edit(Activity parent, String mode) {
		// Consumes the panel's pending for-result intent and checks its "opertaion" extra, which
		// tells the editor whether to add one number, edit one or edit several.
		req = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(mode, req.intent.getStringExtra("opertaion"));
		return start(ModifyOrNewActivity.class, req.intent);
	}

	private void save(Activity parent, Activity child) {
		click(child, R.id.save);
		last = child;
		// The child's result is passed to the parent through receiveResult with the same request
		// intent. This drives the parent's onActivityResult as a real return would. `last` keeps
		// the child so its result code can be checked.
		shadowOf(parent).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	private void add(HungUpNumberPanel p, String name, String number) {
		click(p, R.id.add);
		ModifyOrNewActivity m = edit(p, "new_hung_number");
		type(m, R.id.name, name);
		type(m, R.id.number, number);
		type(m, R.id.content, "去电" + name);
		// Clicking cb3 ticks the box that the saved row later reports through isDial().
		click(m, R.id.cb3);
		save(p, m);
	}

	private static List<PhoneNumber> rows(Activity a) {
		ListAdapter ad = ((ListView) a.findViewById(R.id.lvperson)).getAdapter();
		List<PhoneNumber> list = new ArrayList<>();
		// A list with no adapter yet counts as empty.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			list.add((PhoneNumber) ad.getItem(i));
		}
		return list;
	}

	private static View row(Activity a, int i) {
		ListView lv = a.findViewById(R.id.lvperson);
		return lv.getAdapter().getView(i, null, lv);
	}

	private HungUpNumberPanel panelWith(String... names) {
		HungUpNumberPanel p = start(HungUpNumberPanel.class);
		for (int i = 0; i < names.length; i++) {
			// Numbers are built as "1380000000" plus the index, so the first name gets 13800000000
			// and the third gets 13800000002.
			add(p, names[i], "1380000000" + i);
		}
		return p;
	}

	@Test
	public void addNumberShowsItInTheList() {
		HungUpNumberPanel p = panelWith("张三");
		// A new number returns result code 3333. An edited single row returns 25400, and a batch
		// edit returns 4444.
		assertEquals(3333, shadowOf(last).getResultCode());
		List<PhoneNumber> rows = rows(p);
		assertEquals(1, rows.size());
		assertEquals("张三", rows.get(0).getName());
		assertEquals("13800000000", rows.get(0).getNumber());
		assertEquals("去电张三", rows.get(0).getSendContent());
		assertTrue(rows.get(0).isDial());
	}

	@Test
	public void addRefusesListedNumberAndEmptyName() {
		HungUpNumberPanel p = panelWith("张三");
		// Adding a number already on the list is refused with a toast, and the list keeps its one
		// row.
		add(p, "张三", "13800000000");
		assertEquals("此号码在挂机号码里已经存在", myToast());
		assertEquals(1, rows(p).size());
		click(p, R.id.add);
		ModifyOrNewActivity m = edit(p, "new_hung_number");
		type(m, R.id.number, "13900000000");
		// Saving with a number but no name shows a toast and leaves the editor open.
		click(m, R.id.save);
		assertEquals("姓名或电话为空", myToast());
		assertFalse(m.isFinishing());
	}

	@Test
	public void editOneRowThroughItsSettingButton() {
		HungUpNumberPanel p = panelWith("张三");
		row(p, 0).findViewById(R.id.setting).performClick();
		ModifyOrNewActivity m = edit(p, "modify_hung_number");
		assertEquals("张三", ((TextView) m.findViewById(R.id.name)).getText().toString());
		assertEquals("去电张三", ((TextView) m.findViewById(R.id.content)).getText().toString());
		assertTrue(((CheckBox) m.findViewById(R.id.cb3)).isChecked());
		type(m, R.id.content, "改过的");
		// The second click unticks cb3, so dial becomes false. Ticking cb7 sets the send method to
		// "0".
		click(m, R.id.cb3);
		click(m, R.id.cb7);
		save(p, m);
		assertEquals(25400, shadowOf(m).getResultCode());
		PhoneNumber n = rows(start(HungUpNumberPanel.class)).get(0);
		assertEquals("张三", n.getName());
		assertEquals("改过的", n.getSendContent());
		assertFalse(n.isDial());
		assertEquals("0", n.getSendMmsMethod());
	}

	@Test
	public void batchEditAppliesSettingsToTickedRowsKeepingNames() {
		HungUpNumberPanel p = panelWith("张三", "李四", "王五");
		ListView lv = p.findViewById(R.id.lvperson);
		row(p, 0).findViewById(R.id.list_select).performClick();
		row(p, 1).findViewById(R.id.list_select).performClick();
		// With rows ticked, clicking the item at position 1 starts the batch editor.
		lv.performItemClick(null, 1, 1);
		edit(p, "modify_more_hung_number").onBackPressed();
		// Backing out of the batch editor returns RESULT_CANCELED, and that clears the ticks.
		// Ticking rows 0 and 2 afterwards selects exactly 张三 and 王五, each name followed by a
		// comma.
		shadowOf(p).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		row(p, 0).findViewById(R.id.list_select).performClick();
		row(p, 2).findViewById(R.id.list_select).performClick();
		lv.performItemClick(null, 1, 1);
		ModifyOrNewActivity m = edit(p, "modify_more_hung_number");
		assertEquals("张三,王五,", ((TextView) m.findViewById(R.id.modify_numbers)).getText().toString());
		type(m, R.id.content, "批量");
		click(m, R.id.cb2);
		save(p, m);
		assertEquals(4444, shadowOf(m).getResultCode());
		List<PhoneNumber> rows = rows(p);
		// Only the ticked rows receive the new text and the call boxes; their names stay the same,
		// and 李四 keeps the text it was added with.
		for (int i : new int[] { 0, 2 }) {
			assertEquals("批量", rows.get(i).getSendContent());
			assertFalse(rows.get(i).isComeCallConnect());
			assertTrue(rows.get(i).isComeCallDisConnect());
		}
		assertEquals("张三", rows.get(0).getName());
		assertEquals("王五", rows.get(2).getName());
		assertEquals("去电李四", rows.get(1).getSendContent());
	}

	@Test
	public void deleteTickedNumbers() {
		HungUpNumberPanel p = panelWith("张三", "李四", "王五");
		// Deleting with nothing ticked shows a toast and leaves all three rows in place.
		click(p, R.id.delete);
		assertEquals("您还没有选择要删除的号码", myToast());
		assertEquals(3, rows(p).size());
		row(p, 0).findViewById(R.id.list_select).performClick();
		row(p, 1).findViewById(R.id.list_select).performClick();
		click(p, R.id.delete);
		List<PhoneNumber> rows = rows(start(HungUpNumberPanel.class));
		assertEquals(1, rows.size());
		assertEquals("王五", rows.get(0).getName());
	}

	@Test
	public void addFromContactsMarksListedAndSavesTickedWithDefaults() {
		panelWith("张三").finish();
		ContactsStub.install("张三", "13800000000", "李四", "13900000001");
		prefs.edit().putBoolean("com_dis", true).putBoolean("dial", true)
				.putBoolean("one_day_repeat", true).putBoolean("send_method", true).commit();
		AddHungUpNumberPanel a = start(AddHungUpNumberPanel.class);
		assertEquals(2, rows(a).size());
		View listed = row(a, 0), other = row(a, 1);
		// A contact already on the list is marked as added and has no tick box, so only 李四 can be
		// selected.
		assertEquals(View.VISIBLE, listed.findViewById(R.id.list_already_add).getVisibility());
		assertEquals(View.GONE, listed.findViewById(R.id.list_select).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.list_already_add).getVisibility());
		other.findViewById(R.id.list_select).performClick();
		click(a, R.id.save);
		// The new row comes after 张三. It takes missed-call, dial and repeat from the preferences,
		// answered-call stays off because com_con is unset, and send_method true is stored as "1".
		PhoneNumber n = rows(startNext(HungUpNumberPanel.class)).get(1);
		assertEquals("李四", n.getName());
		assertEquals("13900000001", n.getNumber());
		assertTrue(n.isComeCallDisConnect() && n.isDial() && n.isWhetherRepeatSend());
		assertFalse(n.isComeCallConnect());
		assertEquals("1", n.getSendMmsMethod());
	}

	@Test
	public void searchContactsAndAddTicked() {
		ContactsStub.install("张三", "13800000001", "李四", "13900000002", "张三丰", "13700000003");
		ShouSuoActivity s = start(ShouSuoActivity.class,
				new Intent(app, ShouSuoActivity.class).putExtra("flag", "addHungNumber"));
		// An empty search or one with no match only shows a toast. A search matches names by part,
		// so "张三" also finds 张三丰, and it matches number fragments, so "0002" finds 李四.
		click(s, R.id.startSs);
		assertEquals("请填写要搜索的内容", toast());
		type(s, R.id.edit, "王");
		click(s, R.id.startSs);
		assertEquals("没有搜索到相关内容", toast());
		type(s, R.id.edit, "张三");
		click(s, R.id.startSs);
		assertEquals(2, rows(s).size());
		assertEquals("张三丰", rows(s).get(1).getName());
		row(s, 1).findViewById(R.id.list_select).performClick();
		// Running a new search drops the earlier tick on 张三丰, so only 李四's number is saved.
		type(s, R.id.edit, "0002");
		click(s, R.id.startSs);
		assertEquals(1, rows(s).size());
		row(s, 0).findViewById(R.id.list_select).performClick();
		click(s, R.id.ok);
		List<PhoneNumber> rows = rows(startNext(HungUpNumberPanel.class));
		assertEquals(1, rows.size());
		assertEquals("13900000002", rows.get(0).getNumber());
	}

	@Test
	public void strangersNumberSavedWithMainPageDefaults() {
		prefs.edit().putBoolean("com_dis", true).putBoolean("dial", true).putBoolean("send_method", true)
				.putString("msg", "您好").commit();
		// The mode for a caller not yet on the list. The number comes in as the "obj" extra, and
		// the cast selects the CharSequence overload of putExtra.
		Intent i = new Intent(app, ModifyOrNewActivity.class).putExtra("opertaion", "new_hung_number_coming")
				.putExtra("obj", (CharSequence) "13612345678");
		ModifyOrNewActivity m = start(ModifyOrNewActivity.class, i);
		assertEquals("13612345678", ((TextView) m.findViewById(R.id.number)).getText().toString());
		// The boxes are pre-ticked from the main page's preferences. On save the row gets the name
		// 陌生人 and the msg text, and the editor finishes.
		assertTrue(((CheckBox) m.findViewById(R.id.cb1)).isChecked());
		assertTrue(((CheckBox) m.findViewById(R.id.cb6)).isChecked());
		click(m, R.id.save);
		assertTrue(m.isFinishing());
		PhoneNumber n = rows(startNext(HungUpNumberPanel.class)).get(0);
		assertEquals("13612345678", n.getNumber());
		assertEquals("陌生人", n.getName());
		assertEquals("您好", n.getSendContent());
		assertTrue(n.isDial() && n.isComeCallDisConnect());
		assertEquals("1", n.getSendMmsMethod());
	}

	@Test
	public void clearCacheEmptiesNumbersAndFollowUps() {
		panelWith("张三");
		SaveOpportiunityActivty o = start(SaveOpportiunityActivty.class,
				new Intent(app, SaveOpportiunityActivty.class).putExtra("flag", "new"));
		type(o, R.id.name, "客户");
		type(o, R.id.number, "13500000000");
		click(o, R.id.successed_type);
		click(o, R.id.save);
		ListView list0 = start(CheckOpportinutiyActivity.class).findViewById(R.id.list0);
		// The follow-up list shows 3 entries after one follow-up is saved, and one fewer after the
		// cache is cleared. The hung-up numbers list is emptied as well.
		assertEquals(3, list0.getAdapter().getCount());
		prefs.edit().putBoolean("isTrys", true).commit();
		click(start(UseShuoMingActivity.class), R.id.clearcache);
		assertEquals(0, rows(start(HungUpNumberPanel.class)).size());
		list0 = start(CheckOpportinutiyActivity.class).findViewById(R.id.list0);
		assertEquals(2, list0.getAdapter().getCount());
	}
}
