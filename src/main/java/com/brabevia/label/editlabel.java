/*
 * Shows a label as an editable canvas: each element of lb is painted in list order into the
 * off-screen bitmap currentLabelImage through bakCanvas, and that bitmap is then copied to the
 * surface. Touches drive the editing. A press hit-tests the elements and chooses between dragging
 * and resizing, and a move then drags or resizes the chosen element. A release either fills
 * editmodeEditText and notifies callbackHandler, clears clicked elements in multi-select mode, or
 * opens an editor screen. The bitmap exists only between surfaceCreated and surfaceDestroyed,
 * stoprefresh blocks unforced redraws, and init sets it while a new label is swapped in.
 */
package com.brabevia.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.brabevia.puty.ElementBarcode1dPropertyActivity;
import com.brabevia.puty.ElementBarcode2dPropertyActivity;
import com.brabevia.puty.ElementRectPropertyActivity;
import com.brabevia.puty.ElementTablePropertyActivity;
import com.brabevia.puty.ElementTextPropertyActivity;
import com.brabevia.puty.LabelInputActivity;
import com.brabevia.puty.MainActivity;
import com.brabevia.tool.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements Runnable so that a thread running run redraws continuously while isrunning is set.
 */
public class editlabel extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    Thread t = null;
    /**
     * Background decoded in surfaceCreated; it stays null when the label has no readable
     * background file, and refresh then paints plain white.
     */
    Bitmap icon = null;
    /**
     * Sized from the label's millimetre size times lb.scale; Move clamps drags to its size, so it
     * must exist before a finger drags anything.
     */
    public Bitmap currentLabelImage = null;
    /**
     * Draws into currentLabelImage; it is created and dropped together with that bitmap.
     */
    Canvas bakCanvas = null;
    /**
     * Keeps run looping; set after the first draw in surfaceCreated and cleared in
     * surfaceDestroyed.
     */
    boolean isrunning = false;

    /**
     * When set, a release after a drag or in edit mode copies the selected element's content here
     * for types 1, 2 and 6.
     */
    public EditText editmodeEditText;


    SurfaceHolder holder;
    /**
     * View-level flag, separate from element.ismoving: true once the finger has left the tolerance
     * box around the press point in this gesture, and reset on every release.
     */
    boolean ismoving = false;
    /**
     * When true, refresh draws only if forced.
     */
    public boolean stoprefresh = false;
    /**
     * Press position, used for the drag tolerance and to compute the grab offsets.
     */
    PointF point = new PointF();

    /**
     * Receives a Message whose obj is the selected element after a drag or edit-mode release.
     */
    public Handler callbackHandler;

    /**
     * Distance from the element's top-left corner to the press point, so a dragged element keeps
     * the same spot under the finger.
     */
    float offsetX = 0;
    float offsetY = 0;

    public label lb = null;

    /**
     * Makes every release act like the end of a drag, so Up never opens an editor screen.
     */
    public boolean isEditMode = false;

    /**
     * Held while refresh draws the element list; the catch block in refresh releases it if a
     * drawing call throws.
     */
    Lock lock = new ReentrantLock();

    /**
     * Registers for surface callbacks; surfaceCreated later allocates the bitmap and draws the
     * first frame.
     */
    @SuppressLint("ClickableViewAccessibility")
    public editlabel(Context context, label labelvalue) {
        super(context);
        this.lb = labelvalue;
        holder = getHolder();
        holder.addCallback(this);
        // Each event first forces a redraw and then acts on its action; every event is consumed by
        // returning true.
        this.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refresh(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        point.x = (int) event.getX();
                        point.y = (int) event.getY();
                        // The hit-test sets selection and drawing order, and decides whether this
                        // gesture drags or resizes.
                        getselectelement(point.x, point.y);
                        refresh(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int tx = (int) event.getX();
                        int ty = (int) event.getY();
                        // aw is 1 mm in screen pixels at the current scale; with aw at 8 and a
                        // press at (100, 100), a move to (105, 96) stays a tap while (110, 100)
                        // marks a drag.
                        float aw = utility.MM2Px(1f) * lb.scale;
                        // leaving a 1 mm tolerance around the touch-down point counts as a drag
                        if (!(point.x - aw <= tx && point.x + aw >= tx && point.y - aw <= ty && point.y + aw >= ty)) {
                            ismoving = true;
                        }
                        Move(event);
                        refresh(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (ismoving == true || isEditMode == true) {
                            if (editmodeEditText != null) {
                                // Only the first selected element in list order is used; the loop
                                // stops there even when that element's type carries no text.
                                for (element e : lb.Elements) {
                                    if (e.isselected) {
                                        if (e.type == 1 || e.type == 2 || e.type == 6) {
                                            editmodeEditText.setText(e._content);
                                            editmodeEditText.selectAll();
                                            if (callbackHandler != null) {
                                                Message msg = new Message();
                                                msg.obj = e;
                                                callbackHandler.sendMessage(msg);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Clicked elements lose both the clicked and the selected flag, so
                            // multi-select mode never opens an editor.
                            if (MulSelectMode) {
                                for (element e : lb.Elements) {
                                    if (e.isclicked) {
                                        e.isclicked = false;
                                        e.isselected = false;
                                    }
                                }
                                refresh(true);
                            } else {
                                Up();
                            }
                        }
                        // Cleared so the next press starts as a tap.
                        ismoving = false;
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Applies a move event to the first selected, movable, unlocked element, either dragging it or
     * resizing it from the bottom-right; every path returns true, and multi-select mode disables
     * both.
     */
    boolean Move(MotionEvent event) {
        if (MulSelectMode) {
            return true;
        }
        List<element> list = lb.Elements;
        for (element e : list) {
            if (e != null) {
                // A locked element is skipped, so a later selected element in the list can move
                // instead.
                if (e.isLock == 1) {
                    continue;
                }
                // only the first selected, movable element follows the finger
                if (e.isselected && e.ismoving) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // pixel is a 1.5 mm margin; with pixel 10 and a 400-pixel-wide bitmap,
                    // maxwidth is 390, so a 100-wide element dragged to RectLeft 350 is pushed
                    // back to 290..390, keeping its width.
                    float pixel = utility.MM2Px(1.5f) * lb.scale;
                    float maxwidth = currentLabelImage.getWidth() - pixel;
                    float maxheight = currentLabelImage.getHeight() - pixel;
                    if (e.isselected && !e.iszoom) {
                        e.RectLeft = x - offsetX;
                        e.RectTop = y - offsetY;
                        e.RectRight = e.RectLeft + e.width;
                        e.RectBottom = e.RectTop + e.height;
                        if (e.RectLeft < pixel) {
                            e.RectLeft = pixel;
                            e.RectRight = e.RectLeft + e.width;
                        }
                        if (e.RectRight > maxwidth) {
                            e.RectRight = maxwidth;
                            e.RectLeft = e.RectRight - e.width;
                        }
                        if (e.RectTop < pixel) {
                            e.RectTop = pixel;
                            e.RectBottom = e.RectTop + e.height;
                        }
                        if (e.RectBottom > maxheight) {
                            e.RectBottom = maxheight;
                            e.RectTop = e.RectBottom - e.height;
                        }
                    } else if (e.iszoom) {
                        // Resizing does nothing while the finger is within the minimum size of the
                        // top-left corner: 3 mm by default, 1 mm for lines, one text line height
                        // for text.
                        int minwidth = (int) (utility.MM2Px(3) * lb.scale);
                        if (e instanceof lineelement) {
                            minwidth = (int) (utility.MM2Px(1) * lb.scale);
                        } else if (e instanceof txtelement) {
                            minwidth = (int) ((txtelement) e).OneTextHeight;
                        }
                        if (x - e.RectLeft <= minwidth || y - e.RectTop <= minwidth) {
                            return true;
                        }
                        // Types 2 and 3 keep their aspect ratio: with width 200 and height 100 the
                        // rate is 2, so moving the finger 40 pixels right of RectRight also lowers
                        // RectBottom by 20.
                        if (e.type == 2 || e.type == 3) {
                            float rate = e.width / e.height;
                            float cy = (x - e.RectRight) / rate;
                            e.RectRight = x;
                            e.RectBottom = e.RectBottom + cy;
                        } else if (e.type == 1) {
                            float cx = x - e.RectRight;
                            float cy = y - e.RectBottom;
                            if (cx > cy) {
                                e.RectRight = x;
                            } else {
                                e.RectBottom = y;
                            }
                        } else {
                            e.RectRight = x;
                            e.RectBottom = y;
                        }
                    }
                    // Returns after the first element it handles.
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Acts on the first clicked element: types 1, 2 and 6 open the content input screen with the
     * element id and the multi-select flag, some other types open their property screen, and the
     * rest do nothing; it always returns true.
     */
    boolean Up() {
        element elesel = null;
        for (element e : lb.Elements) {
            if (e.isclicked == true) {
                elesel = e;
                break;
            }
        }
        if (elesel != null) {
            Intent intent = new Intent();
            switch (elesel.type) {
                case 1:
                case 2:
                case 6: {
                    intent.putExtra("id", elesel.id);
                    intent.putExtra("mls", MulSelectMode);
                    intent.setClass(MainActivity.AppMainActivity, LabelInputActivity.class);
                    MainActivity.AppMainActivity.startActivity(intent);
                    return true;
                }
                default:
                    break;
            }
            // Property screens get the element through their static currentSelectElement field,
            // and the intent carries only its title.
            switch (elesel.type) {
                case 1: {
                    ElementBarcode1dPropertyActivity.currentSelectElement = elesel;
                    intent.setClass(MainActivity.AppMainActivity, ElementBarcode1dPropertyActivity.class);
                }
                break;
                case 2: {
                    ElementBarcode2dPropertyActivity.currentSelectElement = elesel;
                    intent.setClass(MainActivity.AppMainActivity, ElementBarcode2dPropertyActivity.class);

                }
                break;
                case 4: {
                    ElementRectPropertyActivity.currentSelectElement = elesel;
                    intent.setClass(MainActivity.AppMainActivity, ElementRectPropertyActivity.class);
                }
                break;
                case 5: {
                    ElementTablePropertyActivity.currentSelectElement = elesel;
                    intent.setClass(MainActivity.AppMainActivity, ElementTablePropertyActivity.class);

                }
                break;
                case 6: {
                    ElementTextPropertyActivity.currentSelectElement = elesel;
                    intent.setClass(MainActivity.AppMainActivity, ElementTextPropertyActivity.class);
                }
                break;
                default:
                    return true;
            }
            intent.putExtra("title", elesel.Title);
            MainActivity.AppMainActivity.startActivity(intent);
        }
        return true;
    }

    /**
     * Swaps in a new label and clears gesture state; stoprefresh stops unforced redraws until
     * surfaceCreated clears it, but touch redraws still run because they are forced.
     */
    public void init(label labelvalue) {
        this.stoprefresh = true;
        this.lb = labelvalue;
        offsetX = 0;
        offsetY = 0;
        point = new PointF();
    }

    /**
     * Hit-tests a press at (x, y) against every element and updates the selection flags. For the
     * element chosen, it decides whether the press grabs a resize handle or starts a drag, then
     * moves that element to the end of lb.Elements so it is drawn on top.
     */
    void getselectelement(Float x, Float y) {
        element selele = null;
        for (element e : lb.Elements) {
            // Each element's box is grown by 1 mm on every side so that thin items are easy to
            // hit.
            float pixel = utility.MM2Px(1) * lb.scale;
            RectF newrectf = new RectF(e.RectLeft - pixel, e.RectTop - pixel, e.RectRight + pixel, e.RectBottom + pixel);
            if (newrectf.contains(x, y)) {
                // In multi-select mode a press on a selected element toggles it off and ends the
                // search.
                if (MulSelectMode && e.isselected) {
                    e.isselected = false;
                    selele = e;
                    break;
                }
                // A second press on an already-selected element marks it clicked, which Up treats
                // as a request to edit it.
                if (e.isselected) {
                    ismoving = false;
                    e.isclicked = true;
                }
                // The loop does not stop on a hit, so when boxes overlap the last hit in list
                // order wins, and that is the one drawn on top.
                e.isselected = true;
                selele = e;
            } else {

                // A selected text element stays chosen when the press lands on its resize handle,
                // which lies mostly outside its box.
                if (e.type == 6 && e.isselected) {
                    pixel = utility.MM2Px(2) * lb.scale;
                    RectF zoomRect = new RectF();
                    zoomRect.set(e.RectRight - pixel, e.RectBottom - pixel, e.RectRight + pixel * 2, e.RectBottom + pixel * 2);
                    if (zoomRect.contains(x, y)) {
                        e.isclicked = false;
                        selele = e;
                        break;
                    }
                }
                e.isclicked = false;
                e.ismoving = false;
                e.iszoom = false;
                // Outside multi-select mode, elements that were not hit are deselected.
                if (!ismoving && !MulSelectMode) {
                    e.isselected = false;
                }
            }
        }
        if (selele != null) {
            // The default handle is a square reaching 2 mm each way from the bottom-right corner.
            float pixel = utility.MM2Px(2) * lb.scale;
            selele.ismoving = true;
            RectF zoomRect1 = new RectF();
            zoomRect1.set(selele.RectRight - pixel, selele.RectBottom - pixel, selele.RectRight + pixel, selele.RectBottom + pixel);
            // Type 1 instead uses a strip along the whole right edge or the whole bottom edge,
            // matching the two handles element.draw shows for it.
            if (selele.type == 1) {
                RectF zoomRectH = new RectF(selele.RectRight - pixel, selele.RectTop - pixel, selele.RectRight + pixel, selele.RectBottom + pixel);
                RectF zoomRectV = new RectF(selele.RectLeft - pixel, selele.RectBottom - pixel, selele.RectRight + pixel, selele.RectBottom + pixel);
                if (zoomRectH.contains(x, y)) {
                    zoomRect1 = zoomRectH;
                } else if (zoomRectV.contains(x, y)) {
                    zoomRect1 = zoomRectV;
                }
            } else if (selele.type == 6) {
                zoomRect1.set(selele.RectRight - pixel, selele.RectBottom - pixel, selele.RectRight + pixel * 2, selele.RectBottom + pixel * 2);
            }
            // Inside the handle the gesture resizes and never counts as a click; otherwise it
            // drags, and the offsets record where the element was grabbed.
            if (zoomRect1.contains(x, y)) {
                selele.iszoom = true;
                selele.zoomdirect = 1;
                selele.isclicked = false;
            } else {
                selele.iszoom = false;
                offsetX = point.x - selele.RectLeft;
                offsetY = point.y - selele.RectTop;
            }
            // reorder so the current element is drawn last (on top)
            List<element> list = lb.Elements;
            // New order: unselected elements, then other selected ones, then the chosen element
            // last. Outside multi-select mode the other selected elements are cleared here. Any
            // element sharing the chosen element's id is left out, so ids are expected to be
            // unique.
            List<element> newlist = new ArrayList<>();
            List<element> selectlist = new ArrayList<>();
            List<element> notselectlist = new ArrayList<>();
            for (element e : list) {
                if (selele != null && selele.id.equals(e.id)) {
                    continue;
                }
                if (e.isselected) {
                    if (!MulSelectMode) {
                        e.isclicked = false;
                        e.iszoom = false;
                        e.isselected = false;
                        e.ismoving = false;
                    }
                    selectlist.add(e);
                } else {
                    notselectlist.add(e);
                }
            }
            for (element e : notselectlist) {
                newlist.add(e);
            }
            for (element e : selectlist) {
                newlist.add(e);
            }
            if (selele != null) {
                newlist.add(selele);
            }
            lb.Elements = newlist;
        }
    }

    /**
     * Repaints the label into currentLabelImage and copies it to the surface: white background,
     * then the background image stretched over the whole bitmap, then each element in list order
     * so that later ones overlap earlier ones. It does nothing when stopped and not forced, or
     * when the surface gives no canvas.
     */
    public void refresh(boolean force) {
        if ((this.stoprefresh == false || force == true)) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Checked again after lockCanvas, so a stop requested in the meantime skips
                    // the drawing; the canvas is still posted.
                    if ((this.stoprefresh == false || force == true)) {
                        // Cleared to transparent and then filled white, so nothing from the
                        // previous frame remains.
                        bakCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        bakCanvas.drawColor(Color.parseColor("#ffffffff"));
                        lock.lock();
                        if (icon != null) {
                            int imgWidth = icon.getWidth();
                            int imgHeight = icon.getHeight();
                            Rect srcRect = new Rect(0, 0, imgWidth, imgHeight);
                            RectF desRect;
                            desRect = new RectF(0, 0, bakCanvas.getWidth(), bakCanvas.getHeight());
                            bakCanvas.drawBitmap(icon, srcRect, desRect, null);
                        }
                        List<element> list = lb.Elements;
                        int len = list.size();
                        for (int i = 0; i < len; i++) {
                            element e = list.get(i);
                            e.draw(bakCanvas);
                            if (e.dataSourceColIndex >= 0) {
                                Paint pp = new Paint();
                                pp.setAntiAlias(true);
                                pp.setColor(Color.BLUE);
                                pp.setStyle(Paint.Style.STROKE);
                                pp.setStrokeWidth(utility.MM2Px(0.1f));
                            }
                        }
                        lock.unlock();
                        canvas.drawBitmap(currentLabelImage, 0, 0, null);
                    }
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (((ReentrantLock) lock).isHeldByCurrentThread()) {
                    lock.unlock();
                }
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Allocates the label bitmap, for example MM2Px(50) times 2 pixels wide for a 50 mm label at
     * scale 2, and loads the background if its path names an existing file. It then enables
     * drawing, draws the first frame and sets isrunning.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int w = (int) (utility.MM2Px(lb.Width) * lb.scale);
        int h = (int) (utility.MM2Px(lb.Height) * lb.scale);
        // A bitmap is made only when none exists; surfaceDestroyed drops it, so each new surface
        // gets one sized from the current label.
        if (currentLabelImage == null) {
            currentLabelImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bakCanvas = new Canvas(currentLabelImage);
        }
        icon = null;
        if (lb.backGroundImageUrl != null) {
            if (lb.backGroundImageUrl.length() > 0) {
                File f = new File(lb.backGroundImageUrl);
                if (f.exists()) {
                    // decodeFile can return null for an unreadable file, which leaves the
                    // background white.
                    icon = BitmapFactory.decodeFile(lb.backGroundImageUrl);
                    if (icon != null) {
                        int imgWidth = icon.getWidth();
                        int imgHeight = icon.getHeight();
                    }
                }
            }
        }
        this.stoprefresh = false;
        refresh(false);
        isrunning = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Stops drawing and the run loop, and drops the bitmap together with its canvas.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stoprefresh = true;
        isrunning = false;
        currentLabelImage = null;
        bakCanvas = null;
        t = null;
    }

    /**
     * When true, presses toggle elements in and out of the selection and Move does nothing, so
     * several elements can be picked without moving them.
     */
    public boolean MulSelectMode = false;

    /**
     * Redraws as fast as it can while isrunning; each pass is skipped while stoprefresh is set.
     */
    @Override
    public void run() {
        while (isrunning) {
            refresh(false);
        }
    }
}
