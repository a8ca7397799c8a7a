/*
 * Wires click listeners on the LinearLayout children of the align toolbar. Each child's numeric
 * tag picks an edit on the selected, unlocked elements of the label held by LabelActvity's
 * canvasEditlabel, followed by a redraw. Clicks do nothing unless isNewLabel is true. Tags below 3
 * are ignored. Tag 6 toggles multi-select, tag 7 rotates, and the others move element rectangles
 * within the label's pixel size.
 */
package com.brabevia.ui;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brabevia.label.element;
import com.brabevia.puty.LabelActvity;
import com.brabevia.puty.R;
import com.brabevia.tool.utility;

import java.util.List;

public class NewLabelBottomToolAlign {
	static boolean isTouching = false;

	static int lasttag = -1;

	LabelActvity _context;

	public NewLabelBottomToolAlign(LinearLayout content, LabelActvity context) {
		LinearLayout alignTool = (LinearLayout) content
				.findViewById(R.id.aligntool);

		_context = context;
		int len = alignTool.getChildCount();
		if (len == 0)
			return;
		for (int i = 0; i < len; i++) {
			View obj = alignTool.getChildAt(i);
			if (!(obj instanceof LinearLayout))
				continue;
			LinearLayout cll = (LinearLayout) obj;
			cll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (_context.isNewLabel == false)
						return;
					Object o = v.getTag();
					if (o == null)
						return;
					// Missing or empty tags are ignored; a non-numeric tag throws
					// NumberFormatException.
					if (o.toString().length() == 0)
						return;

					int tag = Integer.parseInt(o.toString());
					if (tag != -1) {
						SetElement(tag);
					}

				}
			});
		}
	}

	@SuppressLint("ShowToast")
	void SetElement(int tag) {
		// Tags 0 to 2 have no action here.
		if (tag < 3)
			return;
		if (tag == 6) {
			_context.canvasEditlabel.MulSelectMode = !_context.canvasEditlabel.MulSelectMode;
			String msg=_context.canvasEditlabel.MulSelectMode?_context.getString(R.string.Open_multiselection_mode):_context.getString(R.string.cancel_multiselection_mode);
			Toast.makeText(_context,msg,Toast.LENGTH_SHORT ).show();
			if(!_context.canvasEditlabel.MulSelectMode)
			{
				// Leaving multi-select mode clears the selection on every element, locked ones
				// included.
				for ( element v :_context.canvasEditlabel.lb.Elements) {
					v.isselected=false;
				}
			}
			_context.canvasEditlabel.refresh(true);
			return;
		}
		if (tag == 7) {
			List<element> list = _context.canvasEditlabel.lb.Elements;
			for (element v : list) {
				if (v.isselected) 
				{
					if(v.isLock==1)continue;
					v.iszoom = false;
					// Rotation cycles 0, 90, 180, 270, 0: for example 270 + 90 = 360 becomes 0.
					// init() runs and the canvas refreshes once per rotated element.
					v.rate += 90;
					v.rate = v.rate >= 360 ? 0 : v.rate;
					v.init();
					_context.canvasEditlabel.refresh(true);
				}
			}
			return;
		}

		// Every other tag of 3 or more reaches this loop; a tag with no branch below, such as 10,
		// writes back unchanged rectangles and still refreshes.
		List<element> list = _context.canvasEditlabel.lb.Elements;
		int elementCount = _context.canvasEditlabel.lb.Elements.size();

		if (elementCount == 0)
			return;

		for (element el : list) {
			if (el.isselected==false) 
			{
				continue;
			}
			if(el.isLock==1)continue;

			// Label size in pixels: MM2Px of the millimetre size times the canvas scale,
			// recomputed for each element.
			float w = utility
					.MM2Px(_context.canvasEditlabel.lb.Width)
					* _context.canvasEditlabel.lb.scale;
			float h = utility
					.MM2Px(_context.canvasEditlabel.lb.Height)
					* _context.canvasEditlabel.lb.scale;

			RectF reF = new RectF(el.RectLeft, el.RectTop, el.RectRight,
					el.RectBottom);
			float ew = el.RWidth();
			float eh = el.RHeight();
			
			// Example with w = 400 and ew = 100: left gives 10..110, right gives 290..390, and a
			// horizontal centre gives 150..250.
			if (tag == 3) {// 左对齐
				reF.left = 10;
				reF.right = 10 + ew;
			} 
			else if (tag == 5)
			{ // 右对齐
				reF.right = w - 10;
				reF.left = w - ew - 10;
			} 
			else if (tag == 4) {// 中对齐
				// Tag 4 centres on both axes; tags 8 and 9 each centre on one axis only.
				reF.left = (w - el.RWidth()) / 2;
				reF.right = reF.left + ew;

				reF.top = (h - el.RHeight()) / 2;
				reF.bottom = reF.top + eh;
			} 
			else if (tag == 8) 
			{// 水平
				reF.left = (w - el.RWidth()) / 2;
				reF.right = reF.left + ew;
			} 
			else if (tag == 9) {// 垂直
				reF.top = (h - el.RHeight()) / 2;
				reF.bottom = reF.top + eh;
			}

			// All four edges are written back, including those the chosen branch left as they
			// were.
			el.RectLeft = reF.left;
			el.RectTop = reF.top;
			el.RectRight = reF.right;
			el.RectBottom = reF.bottom;
		}
		_context.canvasEditlabel.refresh(true);
	}

	void SetAlign(int type) {
	}
}
