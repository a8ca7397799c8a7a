/*
 * ListView adapter over a list of ItemBase objects, in which each item creates and binds its own
 * row. View types are numbered once, at construction, one per distinct runtime class, so the list
 * reuses a row only for an item of the same class. Null entries are kept and show as blank rows.
 */
package com.syrovia.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemsAdapter extends BaseAdapter {
    protected final List<ItemBase> itemList;
    protected Map<Class<?>, Integer> itemType;

    public ItemsAdapter(List<ItemBase> objects) {
        // The given list is used directly, so later edits to it are seen through getItemList and
        // getCount.
        this.itemList = objects == null ? new ArrayList<ItemBase>() : objects;
        prepareItemType();
    }

    /**
     * Elements that are not ItemBase are dropped, while null elements are kept as placeholders.
     */
    public <T> ItemsAdapter(Iterable<T> objects) {
        this.itemList = new ArrayList<ItemBase>();
        if (objects != null) {
            for (T obj : objects) {
                if (obj == null) {
                    itemList.add(null);
                    continue;
                }
                if (obj instanceof ItemBase) {
                    this.itemList.add((ItemBase) obj);
                }
            }
        }
        prepareItemType();
    }

    public List<ItemBase> getItemList() {
        return itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // An empty list yields no types, but a ListView requires at least one.
        return Math.max(1, itemType.size());
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        Class<?> key = obj == null ? null : obj.getClass();
        // Types are fixed at construction; an item class added to the list later is ignored for
        // recycling, so its rows never take another class's view.
        return itemType.containsKey(key) ? itemType.get(key) : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBase item = itemList.get(position);
        // A null item shows as an empty row.
        if (item == null)
            return convertView != null ? convertView : new View(parent.getContext());
        return item.getView(position, convertView, parent);
    }

    /**
     * Numbers classes in order of first appearance by exact runtime class, so MarqueeTextItem gets
     * a type apart from ItemNameValue. Example: ItemTitleBar, ItemNameValue, null, ItemNameValue
     * maps to 0, 1 and 2 (null), for a type count of 3; HashMap accepts the null key.
     */
    protected void prepareItemType() {
        itemType = new HashMap<Class<?>, Integer>();
        for (ItemBase item : this.itemList) {
            Class<?> key = item == null ? null : item.getClass();
            if (!itemType.containsKey(key)) {
                // size() before the put is the next unused number, keeping types contiguous from
                // 0.
                itemType.put(key, itemType.size());
            }
        }
    }
}
