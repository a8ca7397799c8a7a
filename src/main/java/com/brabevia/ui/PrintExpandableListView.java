/*
 * Supplies an ExpandableListAdapter that takes its group and child counts from two fixed string
 * arrays and builds every row from a layout instead of from those strings. There are five groups,
 * and the child arrays hold 6, 6, 5, 0 and 0 entries, so the last two groups expand to nothing.
 * Each call to getGroupView or getChildView inflates print_setting_title or print_setting_density
 * into a new horizontal LinearLayout and ignores convertView, so rows are never reused. Ids are
 * the plain positions, reported as stable.
 */
package com.brabevia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;

import com.brabevia.puty.R;

public class PrintExpandableListView {

	Context _context = null;

	public PrintExpandableListView(Context context) {
		_context = context;
	}

	/**
	 * The group titles; their count of five sets getGroupCount.
	 */
	String[] generalsTypes = new String[] { "打印机", "数据库打印设置", "增量打印设置",
			"设置打印份数", "打印预览" };

	/**
	 * One child array per group, indexed by groupPosition, so this must keep as many rows as
	 * generalsTypes has entries.
	 */
	String[][] generals = new String[][] {
	{ "夏侯惇", "甄姬", "许褚", "郭嘉", "司马懿", "杨修" },
			{ "马超", "张飞", "刘备", "诸葛亮", "黄月英", "赵云" },
			{ "吕蒙", "陆逊", "孙权", "周瑜", "孙尚香" }, {}, {} };

	public ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the raw string, although the row views never display it.
			return generals[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// convertView is ignored and a new wrapper is built each time, so every child row
			// looks the same whatever its position.
			LinearLayout ll = new LinearLayout(_context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			View child = LayoutInflater.from(_context).inflate(
					R.layout.print_setting_density, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(params);
			ll.addView(child);
			return ll;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 for the last two groups, which leaves them with no child rows.
			return generals[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return generalsTypes[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return generalsTypes.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			LinearLayout ll = new LinearLayout(_context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			View parentv = LayoutInflater.from(_context).inflate(
					R.layout.print_setting_title, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			parentv.setLayoutParams(params);
			ll.addView(parentv); 
			return ll;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	};

}
