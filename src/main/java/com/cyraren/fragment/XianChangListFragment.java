/*
 * Reuses the news list as it is, but sets columnId to "xwxc" before the view is created, so that
 * column is loaded.
 */
package com.cyraren.fragment;

/**
 * 我在现场：现场报道列表，与中国网事的列表相同，取自另一个栏目
 */
public class XianChangListFragment extends HomeNewsFragment {

	public XianChangListFragment() {
		columnId = "xwxc";
	}
}
