/*
 * Menu row with an optional leading icon, a name, a value and a trailing icon whose visibility
 * comes from endVisibility. Name, value and icon are loose content values handed to
 * DzView.setViewContent, so each may be a resource id, text, Drawable or Bitmap. Every constructor
 * except the one taking an icon resource id sets the fields through the four-argument one.
 * getShownName and getShownValue let subclasses display something other than the stored fields.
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
public class ItemNameValue extends ItemBase {
    public Object beginIcon;
    public Object itemName;
    public Object itemValue;

    /**
     * Passed straight to the trailing ImageView's setVisibility, so it takes View.VISIBLE,
     * INVISIBLE or GONE.
     */
    public int endVisibility = View.VISIBLE;

    /**
     * An icon id of 0 is stored as a non-null Integer, so the leading ImageView stays visible but
     * empty; a null icon is what hides it.
     */
    public ItemNameValue(int resIconId, int resId, CharSequence value) {
        beginIcon = resIconId;
        itemName = resId;
        itemValue = value;
    }

    public ItemNameValue(Object itemBeginIcon, Object name, Object value, int endVisibility) {
        beginIcon = itemBeginIcon;
        itemName = name;
        itemValue = value;
        this.endVisibility = endVisibility;
    }

    public ItemNameValue(int resId) {
        this(null, resId, null);
    }

    public ItemNameValue(CharSequence text) {
        this(null, text, null);
    }

    public ItemNameValue(CharSequence text, int endVisibility) {
        this(null, text, null, endVisibility);
    }

    public ItemNameValue(int resId, CharSequence value) {
        this(null, resId, value);
    }

    /**
     * Both ids are boxed, so the value is also looked up as a string resource rather than shown as
     * a number.
     */
    public ItemNameValue(int resId, int valueResId) {
        this(null, resId, valueResId);
    }

    public ItemNameValue(CharSequence text, CharSequence value) {
        this(null, text, value);
    }

    public ItemNameValue(Object name, Object value) {
        this(null, name, value);
    }

    public ItemNameValue(Object itemBeginIcon, Object name, Object value) {
        this(itemBeginIcon, name, value, View.VISIBLE);
    }

    protected Object getShownName() {
        return itemName;
    }

    protected Object getShownValue() {
        return itemValue;
    }

    @Override
    protected View initView(View convertView, ViewGroup parent) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        if (convertView == null) {
            convertView = vi.inflate(R.layout.layout_item_namevalue, null);
        }
        // These locals shadow the fields of the same names, which is why the fields are reached
        // through this below.
        ImageView beginIcon = (ImageView) convertView.findViewById(R.id.listitem_icon_begin);
        TextView itemName = (TextView) convertView.findViewById(R.id.listitem_name);
        TextView itemValue = (TextView) convertView.findViewById(R.id.listitem_value);
        ImageView endIcon = (ImageView) convertView.findViewById(R.id.listitem_icon_end);

        // 为 null 则返回 null
        if (itemName == null) return null;

        // A null icon hides the ImageView; a recycled row whose icon was hidden is shown again.
        if (this.beginIcon == null) {
            beginIcon.setVisibility(View.GONE);
        }
        else {
            beginIcon.setVisibility(View.VISIBLE);
            DzView.setViewContent(beginIcon, this.beginIcon);
        }
        DzView.setViewContent(itemName, this.getShownName());
        DzView.setViewContent(itemValue, this.getShownValue());
        endIcon.setVisibility(this.endVisibility);

        return convertView;
    }
}
