/*
 * Image label item of type 3. tempBitmap keeps the source picture, and img holds the shown
 * version, which init rebuilds through utility.rotateBitmap with rate, scales to tempWidth by
 * tempHeight and centres on the old box. draw rebuilds it whenever the element is being resized,
 * paints img at the box's top-left and resets the box to img's size.
 */
package com.brabevia.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brabevia.tool.utility;

public class imageelement extends element {

    private static final long serialVersionUID = -8982600397734844199L;
    int eh;
    int ew;
    public Bitmap img = null;
    public String imageUrlString;

    /**
     * The box starts at localX, localY with the image's own size; a null image gives an empty box.
     */
    public imageelement(Bitmap image, float localX, float localY) {
        super();
        Title = "图片属性";
        this.type = 3;
        this.img = image;
        this.tempBitmap = this.img;
        this.RectLeft = this.RectLeft + localX;
        this.RectTop = this.RectTop + localY;
        int w = image == null ? 0 : image.getWidth();
        int h = image == null ? 0 : image.getHeight();
        this.RectRight = this.RectLeft + w;
        this.RectBottom = this.RectTop + h;
        this.tempWidth = this.width = RWidth();
        this.tempHeight = this.height = RHeight();
    }

    public Bitmap tempBitmap;

    public void init() {
        if (tempBitmap == null) {
            tempBitmap = this.img;
        }
        // tempWidth and tempHeight must be positive, because Bitmap.createBitmap rejects a zero
        // size.
        int ww = (int) this.tempWidth;
        int hh = (int) this.tempHeight;
        Bitmap bmp = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
        bmp = utility.rotateBitmap(bmp, this.rate);
        this.img = utility.rotateBitmap(tempBitmap, this.rate);
        Rect rs = new Rect(0, 0, this.img.getWidth(), this.img.getHeight());
        Rect dst = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        Canvas cv = new Canvas(bmp);
        cv.drawBitmap(this.img, rs, dst, null);
        this.img = bmp;
        int ew = this.img.getWidth();
        int eh = this.img.getHeight();
        // Recentres on the old box: a 200 by 100 box at the origin and a 100 by 60 image give a
        // box of 50..150 by 20..80.
        PointF centerPoint = new PointF(this.RectLeft + (this.RectRight - this.RectLeft) / 2, this.RectTop + (this.RectBottom - this.RectTop) / 2);
        RectF ds = new RectF(centerPoint.x - ew / 2, centerPoint.y - eh / 2, (centerPoint.x + ew / 2), centerPoint.y + eh / 2);
        this.RectLeft = ds.left;
        this.RectRight = ds.right;
        this.RectTop = ds.top;
        this.RectBottom = ds.bottom;
        super.init();
    }

    public void draw(Canvas canvas) {
        if (this.iszoom == true) {
            // For an odd number of quarter turns, the box's width and height are swapped before
            // the image is rebuilt.
            int rt = this.rate / 90;
            if (rt % 2 == 0) {
                this.tempWidth = this.RWidth();
                this.tempHeight = this.RHeight();
            } else {
                this.tempHeight = this.RWidth();
                this.tempWidth = this.RHeight();
            }
            this.init();
        }
        // The box is reset to the bitmap's size on every frame, so a resize ends with the box
        // matching the image.
        canvas.drawBitmap(img, this.RectLeft, this.RectTop, null);
        this.RectRight = this.RectLeft + img.getWidth();
        this.RectBottom = this.RectTop + img.getHeight();
        this.width = RWidth();
        this.height = RHeight();
        super.draw(canvas);
    }
}
