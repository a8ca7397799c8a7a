/*
 * Section header row with an optional icon and a title, bound through DzView.setViewContent. It
 * inflates its own title-bar layout when no view is supplied, and it sets no click listener, so
 * header rows do not send taps to the item.
 */
package com.syrovia.view.menu;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovia.view.DzView;
import com.syrovia.view.R;

@SuppressLint("InflateParams")
public class ItemTitleBar extends ItemBase {
    public Object titleIcon;
    public Object titleName;

    public ItemTitleBar(int resId) {
        this(null, resId);
    }

    public ItemTitleBar(CharSequence text) {
        this(null, text);
    }

    public ItemTitleBar(Object icon, Object name) {
        titleIcon = icon;
        titleName = name;
    }

    protected Object getShownName() {
        return titleName;
    }

    @Override
    protected View initView(View convertView, ViewGroup parent) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        if (convertView == null) {
            convertView = vi.inflate(R.layout.layout_item_titlebar, null);
        }
        ImageView titleIcon = (ImageView) convertView.findViewById(R.id.listview_title_icon);
        TextView titleName = (TextView) convertView.findViewById(R.id.listview_title_name);

        // 为 null 则返回 null
        if (titleName == null) return null;

        // Hiding on null and showing otherwise stops a reused header from keeping the icon state
        // of the item it showed before.
        if (this.titleIcon == null) {
            titleIcon.setVisibility(View.GONE);
        }
        else {
            titleIcon.setVisibility(View.VISIBLE);
            DzView.setViewContent(titleIcon, this.titleIcon);
        }
        DzView.setViewContent(titleName, this.getShownName());

        return convertView;
    }

    @Override
    protected void postInitView(View convertView) {
        // Setting null rather than doing nothing also drops any listener the reused view already
        // had.
        convertView.setOnClickListener(null);
    }
}
