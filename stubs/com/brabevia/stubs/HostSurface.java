// Stands in for the host's display surface. Robolectric's SurfaceView holder never creates a surface
// and hands out no canvas, so nothing a SurfaceView draws reaches a pixel. This holder draws into a
// bitmap the size of the view, and create() is the host telling the view that its surface is ready.
package com.brabevia.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {
	public Bitmap screen;
	final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			return screen == null ? null : new Canvas(screen);
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static void create(SurfaceView v) {
		HostSurface s = Shadow.extract(v);
		s.screen = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback c : s.holder.getCallbacks())
			c.surfaceCreated(s.holder);
	}
}
