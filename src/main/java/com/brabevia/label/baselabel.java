/*
 * A SurfaceView that paints one label. surfaceCreated sizes an off-screen ARGB bitmap from the
 * label's millimetre width and height times its scale, and wraps it in bakCanvas. refresh clears
 * that bitmap to white, draws every element onto it under the shared lock and copies it to the
 * surface. refresh needs bakCanvas and the bitmap that surfaceCreated sets up, and
 * surfaceDestroyed drops both.
 */
package com.brabevia.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brabevia.tool.utility;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class baselabel extends SurfaceView implements SurfaceHolder.Callback {
	SurfaceHolder holder;
	public Bitmap currentLabelImage = null;
	public Canvas bakCanvas = null;
	Point point = new Point();
	int offsetX = 0;
	int offsetY = 0;
	public label lb = null;

	element currentselectelement = null;
	Bitmap icon;
	Lock lock = new ReentrantLock();
	boolean isrunning = false;
	Thread t;

	/**
	 * Registering as callback lets surface creation and destruction drive the bitmap's lifetime.
	 */
	public baselabel(Context context, label lb) {
		super(context);
		this.lb = lb;
		this.holder = this.getHolder();
		holder.addCallback(this);
	}

	/**
	 * Swaps in another label and resets selection, offsets and point; the off-screen bitmap keeps
	 * its size.
	 */
	public void init(label lb) {
		this.lb = lb;
		this.currentselectelement = null;
		offsetX = 0;
		offsetY = 0;
		this.point = new Point();
	}

	public void refresh() {
		// lockCanvas returns null while no surface is available, and then nothing is drawn.
		Canvas canvas = holder.lockCanvas();

		if (canvas != null) {
			// Clearing to transparent first, then filling white, leaves an opaque white
			// background.
			bakCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			bakCanvas.drawColor(Color.WHITE);
			if (lb != null) {
				// The element list is read under lock, so edits made under the same lock cannot
				// interleave.
				lock.lock();
				try {
					List<element> list = lb.Elements;
					int len = list.size();
					for (int i = 0; i < len; i++) {
						element el = list.get(i);
						el.draw(bakCanvas);
					}
				} finally {
					lock.unlock();
				}
			}
			canvas.drawBitmap(this.currentLabelImage, 0, 0, null);
			holder.unlockCanvasAndPost(canvas);
		}
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// E.g. a label 50 mm wide at scale 2 gives twice MM2Px(50) pixels, truncated to an int.
		float w = utility.MM2Px(lb.Width);
		float h = utility.MM2Px(lb.Height);
		w *= lb.scale;
		h *= lb.scale;
		this.currentLabelImage = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
		this.bakCanvas = new Canvas(this.currentLabelImage);
		refresh();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.currentLabelImage = null;
		this.bakCanvas = null;
	}

}
