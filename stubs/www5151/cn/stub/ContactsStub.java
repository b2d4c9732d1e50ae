/*
 * Stand-in for the phone's contacts provider (ContactsContract), which the host that runs the app
 * here (Robolectric) does not have. It answers queries on the contacts authority from rows it is
 * given, with the columns each query asks for.
 */
package www5151.cn.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ContactsStub extends ContentProvider {
	private final List<String[]> rows = new ArrayList<>();

	/** Registers the provider with the host and gives it contacts as name, number, name, number, … */
	public static ContactsStub install(String... nameNumberPairs) {
		ContactsStub stub = Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		for (int i = 0; i < nameNumberPairs.length; i += 2) {
			stub.rows.add(new String[] { nameNumberPairs[i], nameNumberPairs[i + 1] });
		}
		return stub;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[i])) {
					values[i] = row[0];
				} else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i])) {
					values[i] = row[1];
				}
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
