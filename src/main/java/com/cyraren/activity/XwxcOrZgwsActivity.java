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

	public static final String EXTRA_TYPE = "type";

	public static void launcher(Context context, String type) {
		Intent intent = new Intent(context, XwxcOrZgwsActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面 Fragment 放在本 Activity 的 FragmentManager 中（r7 没有子 FragmentManager），
		// 重建时不恢复它们，而是重新创建整个页面；ViewPager 的当前页仍由视图状态恢复
		super.onCreate(null);
		setContentView(R.layout.zgws_xwxcorzgws_activity);

		WsXcFragment fragment = new WsXcFragment();
		Bundle args = new Bundle();
		args.putInt(BasePageFragment.ARG_CURRENT_TAB, tabForType(getIntent().getStringExtra(EXTRA_TYPE)));
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_frame, fragment)
				.commit();
	}

	private static int tabForType(String type) {
		return "1".equals(type) ? 1 : 0;
	}
}
