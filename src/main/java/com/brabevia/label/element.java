/*
 * Base label item: it holds its on-screen box in the Rect fields, its dragged size in width and
 * height, and the selection, click, drag and resize flags that editlabel sets during touches. Its
 * own drawing adds only the selection frame and resize handles, which subclasses draw after
 * painting themselves. The three handle images are static, shared by every element, and decoded at
 * the first construction that finds MainActivity.AppMainActivity set.
 */
package com.brabevia.label;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brabevia.puty.MainActivity;
import com.brabevia.puty.R;
import com.brabevia.tool.utility;

public class element extends Property {
    private static final long serialVersionUID = 8057296295458660158L;

    public float left = 0;
    public float top = 0;

    public String familyName = "serif";
    public int fontBlod = 0;
    public int fontItalic = 0;
    public int fontUnderline = 0;
    public int fontIndex = 11;
    /**
     * Factor that reset applies to the position and the box.
     */
    public float scale = 1;
    /**
     * Size kept while dragging; Move rebuilds the right and bottom edges from the left and top
     * edges plus these values.
     */
    public float width;
    public float height;
    public int type = -1;
    public String Title = "";
    public String id = "";

    /**
     * Set to 1 when a press lands on a resize handle.
     */
    public int zoomdirect = 0;

    /**
     * Box in pixels of the label bitmap; hit-testing, clamping and handle placement all use these
     * edges.
     */
    public float RectLeft = 0;
    public float RectRight = 0;
    public float RectTop = 0;
    public float RectBottom = 0;

    public float LtSelectRectLeft = 0;
    public float LtSelectRectRight = 0;
    public float LtSelectRectTop = 0;
    public float LtSelectRectBottom = 0;

    public float LbSelectRectLeft = 0;
    public float LbelectRectRight = 0;
    public float LbelectRectTop = 0;
    public float LbSelectRectBottom = 0;

    public float RtSelectRectLeft = 0;
    public float RtSelectRectRight = 0;
    public float RtSelectRectTop = 0;
    public float RtSelectRectBottom = 0;

    public float RbSelectRectLeft = 0;
    public float RbSelectRectRight = 0;
    public float RbSelectRectTop = 0;
    public float RbSelectRectBottom = 0;

    /**
     * ismoving marks the element a press chose to follow the finger, iszoom that the press grabbed
     * a resize handle, and isclicked a second press on an already-selected element.
     */
    public boolean ismoving = false;
    public boolean isselected = false;
    public boolean isclicked = false;
    public boolean iszoom = false;

    public String _content = "";

    public float tempWidth = 0;
    public float tempHeight = 0;

    /**
     * Live box size, which can differ from width and height while resizing.
     */
    public float RWidth() {
        return RectRight - RectLeft;
    }

    public float RHeight() {
        return RectBottom - RectTop;
    }

    static Bitmap puBitmap;
    static Bitmap puvBitmap;
    static Bitmap puhBitmap;

    public element() {
        if (MainActivity.AppMainActivity != null) {
            if (puBitmap == null) {
                puBitmap = BitmapFactory.decodeResource(MainActivity.AppMainActivity.getResources(), R.drawable.pull);
            }
            if (puvBitmap == null) {
                puvBitmap = BitmapFactory.decodeResource(MainActivity.AppMainActivity.getResources(), R.drawable.pullv);
            }
            if (puhBitmap == null) {
                puhBitmap = BitmapFactory.decodeResource(MainActivity.AppMainActivity.getResources(), R.drawable.pullh);
            }
        }
    }

    public void init() {

    }

    /**
     * Only selected elements get a red dashed frame 0.5 mm outside the box, and unlocked ones also
     * get resize handles. Types other than 1 show one handle square centred on the bottom-right
     * corner. Type 1 shows one on the middle of the right edge and one on the middle of the bottom
     * edge, pushed outward beyond the frame.
     */
    public void draw(Canvas canvas) {
        if (this.isselected) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            PathEffect pe = new DashPathEffect(new float[]{20, 10, 5, 10}, 1);
            paint.setPathEffect(pe);
            float p = utility.MM2Px(0.5f);
            if (this.type != 1) {
                canvas.drawRect(RectLeft - p, RectTop - p, RectRight + p, RectBottom + p, paint);
                if (this.isLock != 1) {
                    // p doubles to 1 mm, making the handle square 2 mm wide.
                    p = p * 2;
                    RectF rbRect = new RectF(RectRight - p, RectBottom - p, RectRight + p, RectBottom + p);
                    Rect imagerect = new Rect(0, 0, puBitmap.getWidth(), puBitmap.getHeight());
                    canvas.drawBitmap(puBitmap, imagerect, rbRect, null);
                }
            } else {
                canvas.drawRect(RectLeft - p, RectTop - p, RectRight + p, RectBottom + p, paint);
                if (this.isLock != 1) {
                    p = p * 2;
                    Paint pp = new Paint();
                    pp.setAntiAlias(true);
                    pp.setColor(Color.RED);
                    // With p at 10, the right handle spans RectRight-5 to RectRight+15
                    // horizontally and 20 pixels vertically around the box's middle.
                    RectF rbRect = new RectF(RectRight - p / 2, RectTop + (RectBottom - RectTop) / 2 - p, RectRight + p * 3 / 2, RectTop + (RectBottom - RectTop) / 2 + p);
                    RectF bbRect = new RectF(RectLeft + (RectRight - RectLeft) / 2 - p, RectBottom - p / 2, RectLeft + ((RectRight - RectLeft) / 2) + p, RectBottom + p * 3 / 2);
                    Rect imagerect = new Rect(0, 0, puhBitmap.getWidth(), puhBitmap.getHeight());
                    canvas.drawBitmap(puhBitmap, imagerect, rbRect, null);
                    imagerect = new Rect(0, 0, puvBitmap.getWidth(), puvBitmap.getHeight());
                    canvas.drawBitmap(puvBitmap, imagerect, bbRect, null);

                }
            }
        }
    }

    /**
     * Multiplies the position and the box by scale but leaves width and height unchanged; each
     * call multiplies again, so two calls scale by its square.
     */
    public void reset() {
        this.left = this.left * this.scale;
        this.top = this.top * this.scale;
        this.RectLeft = this.RectLeft * this.scale;
        this.RectRight = this.RectRight * this.scale;
        this.RectTop = this.RectTop * this.scale;
        this.RectBottom = this.RectBottom * this.scale;
    }
}
