/*
 * Hosts one tab page fragment and picks its first selected tab from the string extra "type": "1"
 * selects index 1, and any other value, including a missing extra, selects index 0.
 */
package com.cyraren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyraren.fragment.BasePageFragment;
import com.cyraren.fragment.WsXcFragment;

/**
 * 中国网事 / 我在现场：type "0" 打开第一个标签（中国网事），"1" 打开第二个标签（我在现场）
 */
public class XwxcOrZgwsActivity extends FragmentActivity {

	public static void launcher(Context context, String type) {
		Intent intent = new Intent(context, XwxcOrZgwsActivity.class);
		intent.putExtra("type", type);
		// A non-activity context has no task to start into, so the new-task flag is needed for
		// startActivity to succeed from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 标签页放在本 Activity 的 FragmentManager 中（r7 没有子 FragmentManager），重建时不恢复它们，整页重新创建
		super.onCreate(null);
		setContentView(R.layout.zgws_xwxcorzgws_activity);
		WsXcFragment fragment = new WsXcFragment();
		Bundle args = new Bundle();
		// The fragment reads this index when it fills its pager, in addData.
		args.putInt(BasePageFragment.ARG_CURRENT_TAB, "1".equals(getIntent().getStringExtra("type")) ? 1 : 0);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
	}
}
