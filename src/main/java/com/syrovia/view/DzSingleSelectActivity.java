/*
 * Shows a list of items, lets the user tap one, and returns its position through onOk before
 * finishing. Callers fill a ShowParam and call show, which stores it in a static field that
 * onCreate reads and then clears.
 */
package com.syrovia.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovia.view.menu.CheckableText;
import com.syrovia.view.menu.ItemBase;
import com.syrovia.view.menu.ItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的单项选择的活动类
 */
public class DzSingleSelectActivity extends DzActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Holds the param between show and the next onCreate. It is cleared after use, so an onCreate
	 * with no pending show leaves the list empty.
	 */
	private static ShowParam showParam;

	public static void show(Context context, ShowParam param, OnProgressListener listener)
	{
		// Nothing is launched for a null param or an empty item list.
		if (param != null && param.itemDatas != null && param.itemDatas.size() > 0)
		{
			showParam = param;
			DzActivity.show(DzSingleSelectActivity.class, context, listener);
		}
	}

	private ListView itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single_select);

		initAdapter();
	}

	private void initAdapter()
	{
		itemList = (ListView) findViewById(R.id.lv_single_select);

		if (showParam != null)
		{
			ItemsAdapter itemAdapter = new ItemsAdapter(showParam.itemDatas);
			itemList.setAdapter(itemAdapter);

			itemList.setOnItemClickListener(this);

			setTitleText(showParam.viewTitle);

			// An out-of-range default, such as -1, leaves no row checked and the list at its top.
			if (showParam.defSelected >= 0 && showParam.defSelected < itemAdapter.getCount())
			{
				itemList.setItemChecked(showParam.defSelected, true);
				itemList.setSelection(showParam.defSelected);
			}

			showParam = null;
		}
	}

	/**
	 * Reports the checked position, or -1 if no row is checked, and then closes the activity.
	 */
	private void onOK()
	{
		// 返回选中的项目索引
		onOk(itemList.getCheckedItemPosition());

		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The result is sent 50 ms after the tap, not inside the click callback itself.
		itemList.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				onOK();
			}
		}, 50);
	}

	public static class ShowParam
	{
		protected final Object viewTitle;
		protected final int defSelected;
		protected List<ItemBase> itemDatas;

		public ShowParam(Object viewTitle, int defSelected)
		{
			this.viewTitle = viewTitle;
			this.defSelected = defSelected;
		}

		public void setItems(int[] itemResIds)
		{
			setItems(0, itemResIds);
		}

		public void setItems(int iconResId, int[] itemResIds)
		{
			List<ItemBase> itemDatas = new ArrayList<ItemBase>();
			// A zero resource id means the items have no icon.
			Integer icon = iconResId == 0 ? null : Integer.valueOf(iconResId);
			for (int itemResId : itemResIds)
			{
				itemDatas.add(new CheckableText(icon, Integer.valueOf(itemResId)));
			}
			setItems(itemDatas);
		}

		public void setItems(CharSequence[] items)
		{
			setItems(0, items);
		}

		public void setItems(Object icon, CharSequence[] items)
		{
			List<ItemBase> itemDatas = new ArrayList<ItemBase>();
			for (final CharSequence item : items)
			{
				itemDatas.add(new CheckableText(icon, item));
			}
			setItems(itemDatas);
		}

		/**
		 * Keeps the caller's list itself, not a copy.
		 */
		public void setItems(List<ItemBase> items)
		{
			itemDatas = items;
		}

		/**
		 * Copies the CheckableText items into a new list, so later changes to the source are not
		 * seen.
		 */
		public void setItems(Iterable<CheckableText> items)
		{
			itemDatas = new ArrayList<ItemBase>();
			for (final ItemBase item : items)
			{
				itemDatas.add(item);
			}
		}
	}
}
