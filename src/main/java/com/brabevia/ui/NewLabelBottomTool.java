/*
 * Gives each direct LinearLayout child of a toolbar press feedback: a darker colour on touch-down
 * and a lighter one on touch-up. The static lasttag is shared by all instances and records the
 * item being pressed, so only that item reacts until it is released. Every such child's tag must
 * parse as an int.
 */
package com.brabevia.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class NewLabelBottomTool {
	static boolean isTouching = false;

	static int lasttag = -1;

	public NewLabelBottomTool(LinearLayout content) {
		int len = content.getChildCount();
		if (len == 0)
			return;
		for (int i = 0; i < len; i++) {
			View obj = content.getChildAt(i);
			if (!(obj instanceof LinearLayout))
				continue;
			LinearLayout cll = (LinearLayout) obj;
			cll.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A missing tag throws NullPointerException, and a non-numeric one throws
					// NumberFormatException.
					int tag = Integer.parseInt(v.getTag().toString());

					// Example: down on tag 2 sets lasttag = 2; touches on tag 3 are then ignored
					// until up on tag 2 resets lasttag to -1.
					if (tag == lasttag||lasttag == -1)
					{

						if (event.getAction() == MotionEvent.ACTION_DOWN) 
						{
							lasttag = tag;
							v.setBackgroundColor(0xff1e8589);
						} 
						else if (event.getAction() == MotionEvent.ACTION_UP) 
						{
							lasttag = -1;
							v.setBackgroundColor(0xff0eafbb);
						}
						
					}
					// Returning true consumes the event, so the view's own onTouchEvent, and with
					// it any click listener, does not run.
					return true;
				}
			});
		}
	}
}
