/*
 * Drives the follow-up screens. CheckOpportinutiyActivity lists entries in four kind tabs, with
 * list0 for successed, list1 for important, list2 for general and list3 for abandon.
 * SaveOpportiunityActivty creates or edits one entry, and SearchCheckOpportinutiyActivity finds
 * entries by name or number. Results between activities are passed by hand: child() starts the
 * editor from the intent the parent requested, and back() hands the editor's result to that
 * parent. The two must be called in that order around each edit, and the req field carries the
 * pending request between them.
 */
package www5151.cn;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

import www5151.cn.activity.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OpportunityTest extends AppTestBase {
	/**
	 * Set by child() and read by back() and by tests that check the request code or flag. Each
	 * child() call overwrites it.
	 */
	private IntentForResult req;

	private SaveOpportiunityActivty child(Activity parent) {
		// Takes the parent's next start-for-result; req is null, and the next line throws, if the
		// parent launched nothing for result.
		req = shadowOf(parent).getNextStartedActivityForResult();
		return start(SaveOpportiunityActivty.class, req.intent);
	}

	private void back(Activity parent, Activity child) {
		// Delivers the child's result code and data under the original request intent. The looper
		// is then idled so the parent's reload runs before the list is read.
		shadowOf(parent).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The content is derived from the name ("跟进" + name) so the edit test can check that it comes
	 * back. kind is the id of the editor's type radio button.
	 */
	private void addNew(CheckOpportinutiyActivity c, String name, String phone, int kind) {
		click(c, R.id.add_opporitunity);
		SaveOpportiunityActivty s = child(c);
		assertEquals("new", req.intent.getStringExtra("flag"));
		type(s, R.id.name, name);
		type(s, R.id.number, phone);
		type(s, R.id.content, "跟进" + name);
		click(s, kind);
		click(s, R.id.save);
		back(c, s);
	}

	private static List<String> names(Activity a, int list) {
		ListView lv = a.findViewById(list);
		// 0 is View.VISIBLE: a hidden tab list would make the read meaningless.
		assertEquals(0, lv.getVisibility());
		// The list's adapter is a HeaderViewListAdapter, so the inner adapter is unwrapped and its
		// count leaves out header and footer rows.
		BaseAdapter ad = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Each row view is built fresh with a null convertView, and its title is read, for
			// example "姓名:张三".
			names.add(((TextView) ad.getView(i, null, lv).findViewById(R.id.title)).getText().toString());
		}
		return names;
	}

	@Test
	public void addFollowUpShowsInItsKindsTab() {
		CheckOpportinutiyActivity c = start(CheckOpportinutiyActivity.class);
		addNew(c, "张三", "13800000001", R.id.important_type);
		// Pins the request code the list screen uses to open the editor.
		assertEquals(0x5000, req.requestCode);
		// The first tab holds another kind, so an important entry leaves list0 empty and shows in
		// list1 only after import_radio is clicked.
		assertEquals(Arrays.asList(), names(c, R.id.list0));
		click(c, R.id.import_radio);
		assertEquals(Arrays.asList("姓名:张三"), names(c, R.id.list1));
	}

	@Test
	public void saveRefusesMissingNameNumberOrKind() {
		CheckOpportinutiyActivity c = start(CheckOpportinutiyActivity.class);
		click(c, R.id.add_opporitunity);
		SaveOpportiunityActivty s = child(c);
		// The checks run in order of name, then number, then kind: each filled field moves the
		// toast to the next check.
		click(s, R.id.save);
		assertEquals("名字不能为空", toast());
		type(s, R.id.name, "张三");
		click(s, R.id.save);
		assertEquals("号码不能为空", toast());
		type(s, R.id.number, "13800000001");
		click(s, R.id.save);
		assertEquals("请选择类型", toast());
		assertFalse(s.isFinishing());
	}

	@Test
	public void callButtonOpensDialScreenWithTheNumber() {
		CheckOpportinutiyActivity c = start(CheckOpportinutiyActivity.class);
		click(c, R.id.add_opporitunity);
		SaveOpportiunityActivty s = child(c);
		type(s, R.id.number, "13800000001");
		click(s, R.id.call);
		Intent dial = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
	}

	@Test
	public void tabPagesEightThenLoadsMoreNewestFirst() {
		CheckOpportinutiyActivity c = start(CheckOpportinutiyActivity.class);
		for (int i = 1; i <= 9; i++) {
			addNew(c, "客户" + i, "1380000000" + i, R.id.successed_type);
		}
		List<String> shown = names(c, R.id.list0);
		assertEquals(8, shown.size());
		// The list is newest first, so the ninth entry heads the first page.
		assertEquals("姓名:客户9", shown.get(0));
		ListView list = c.findViewById(R.id.list0);
		// Each pair is an action and a y position, with x fixed at 10: a press at 0, a small move
		// to 30, then a long drag to 3000 and a release. After this gesture the list must hold the
		// next page.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 30 },
				{ MotionEvent.ACTION_MOVE, 3000 }, { MotionEvent.ACTION_UP, 3000 } }) {
			// The arguments are downTime, eventTime, action, x, y and metaState.
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		shown = names(c, R.id.list0);
		assertEquals(9, shown.size());
		assertEquals("姓名:客户1", shown.get(8));
		// Nine distinct titles show the second page appended only the missing entry, with no
		// duplicates.
		assertEquals(9, shown.stream().distinct().count());
	}

	@Test
	public void editMovesFollowUpToAnotherKind() {
		CheckOpportinutiyActivity c = start(CheckOpportinutiyActivity.class);
		addNew(c, "张三", "13800000001", R.id.successed_type);
		addNew(c, "李四", "13800000002", R.id.successed_type);
		((ListView) c.findViewById(R.id.list0)).performItemClick(null, 1, 1);
		SaveOpportiunityActivty s = child(c);
		// The itemOpportiunity flag marks an edit, and the editor opens filled with the stored
		// name and content.
		assertEquals("itemOpportiunity", req.intent.getStringExtra("flag"));
		assertEquals("李四", ((TextView) s.findViewById(R.id.name)).getText().toString());
		assertEquals("跟进李四", ((TextView) s.findViewById(R.id.content)).getText().toString());
		click(s, R.id.abandon_type);
		click(s, R.id.save);
		back(c, s);
		// Changing the kind to abandon takes the entry out of list0 and puts it in list3.
		assertEquals(Arrays.asList("姓名:张三"), names(c, R.id.list0));
		click(c, R.id.abandon_radio);
		assertEquals(Arrays.asList("姓名:李四"), names(c, R.id.list3));
	}

	@Test
	public void newFollowUpOfOtherKindStaysOutOfShownTab() {
		CheckOpportinutiyActivity c = start(CheckOpportinutiyActivity.class);
		addNew(c, "张三", "13800000001", R.id.successed_type);
		addNew(c, "王五", "13800000003", R.id.general_type);
		// A general entry added while the successed tab is shown must not join list0.
		assertEquals(Arrays.asList("姓名:张三"), names(c, R.id.list0));
		click(c, R.id.general_radio);
		assertEquals(Arrays.asList("姓名:王五"), names(c, R.id.list2));
	}

	@Test
	public void searchMatchesNameOrPhonePart() {
		CheckOpportinutiyActivity c = start(CheckOpportinutiyActivity.class);
		addNew(c, "张三", "13800000001", R.id.successed_type);
		addNew(c, "李四", "13900000002", R.id.general_type);
		addNew(c, "张三丰", "13700000003", R.id.abandon_type);
		SearchCheckOpportinutiyActivity s = start(SearchCheckOpportinutiyActivity.class);
		// An empty keyword is refused with a toast.
		click(s, R.id.search_img);
		assertEquals("没有输入关键字", toast());
		type(s, R.id.searchEdit, "张三");
		click(s, R.id.search_img);
		// "张三" matches both names that contain it, newest first, so 张三丰 comes before 张三 and 李四 is
		// left out.
		assertEquals(Arrays.asList("姓名:张三丰", "姓名:张三"), names(s, R.id.list0));
		// "0002" matches only part of 李四's number, 13900000002.
		type(s, R.id.searchEdit, "0002");
		click(s, R.id.search_img);
		assertEquals(Arrays.asList("姓名:李四"), names(s, R.id.list0));
		// With the box emptied before the editor returns, the reload after its result finds
		// nothing. The list then holds only its header and footer views.
		type(s, R.id.searchEdit, "");
		ListView list = s.findViewById(R.id.list0);
		list.performItemClick(null, 1, 1);
		SaveOpportiunityActivty edit = child(s);
		click(edit, R.id.save);
		back(s, edit);
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}
}
