/*
 * Name-only row whose text scrolls as a marquee instead of being cut off; it has no icon or value,
 * and its end icon defaults to GONE. The row registers as click listener only while the end icon
 * is visible.
 */
package com.syrovia.view.menu;

import android.view.View;
import android.widget.TextView;

import com.syrovia.view.DzView;
import com.syrovia.view.R;

public class MarqueeTextItem extends ItemNameValue {
    public MarqueeTextItem(int resId) {
        super(null, resId, null, View.GONE);
    }

    public MarqueeTextItem(CharSequence text) {
        super(null, text, null, View.GONE);
    }

    public MarqueeTextItem(int resId, int endVisibility) {
        super(null, resId, null, endVisibility);
    }

    public MarqueeTextItem(CharSequence text, int endVisibility) {
        super(null, text, null, endVisibility);
    }

    @Override
    protected void postInitView(View convertView) {
        if (endVisibility == View.VISIBLE) {
            super.postInitView(convertView);
        }
        else {
            convertView.setOnClickListener(null);
        }

        // The name TextView comes from the layout ItemNameValue inflates; the marquee is applied
        // after binding, with endless repeat, on each getView call.
        TextView text = (TextView) convertView.findViewById(R.id.listitem_name);
        DzView.setTextViewMarquee(text);
    }
}
