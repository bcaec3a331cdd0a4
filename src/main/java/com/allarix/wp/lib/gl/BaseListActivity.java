package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.widget.ListView;

/**
 * Base of the list screens. An Activity rather than a ListActivity, so layouts without an
 * android:id/list view (a grid, a form) load too; getListView finds the list where there is one.
 */
public class BaseListActivity extends Activity {
	public ListView getListView() {
		return (ListView) findViewById(android.R.id.list);
	}
}
