package com.syrovia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 创建统一风格的提示信息组件。
 */
public abstract class DzMessageHint
{
	/**
	 * 创建一个显示文字提示信息的组件
	 * 
	 * @param context 当前的Context
	 * @param content 提示信息文字内容
	 * @return 提示组件，请按照实际所需添加到指定View中
	 */
	public static View createMessageHint(Context context, Object content)
	{
		return createMessageHint(LayoutInflater.from(context), content);
	}

	/**
	 * 创建一个显示文字提示信息的组件
	 * 
	 * @param inflater 布局生成器
	 * @param content 提示信息文字内容
	 * @return 提示组件，请按照实际所需添加到指定View中
	 */
	public static View createMessageHint(LayoutInflater inflater, Object content)
	{
		// Inflated with no parent so the caller decides where to add it; the layout must contain
		// tv_message_hint.
		View view = inflater.inflate(R.layout.layout_message_hint, null);
		DzView.setViewContent((TextView) view.findViewById(R.id.tv_message_hint), content);
		return view;
	}

}
