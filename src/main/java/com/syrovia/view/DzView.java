/*
 * Static helpers for Android views. The lookups search up or down the view tree and return null
 * instead of failing. The setters take a loosely typed content value (an Integer resource id, a
 * Drawable, a Bitmap or, for text, any CharSequence or object) and apply it as a drawable, an
 * image or text. A null value and resource id 0 both clear the target. The text and icon setters
 * combine, so one call fills a TextView's text and all four of its compound drawables; the menu
 * item classes bind their row contents through these setters.
 */
package com.syrovia.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovia.common.DzLog;

/**
 * Holds only static members, so it is not instantiated directly.
 */
public abstract class DzView {
    /**
     * Shared logger; the content setters report caught failures through it instead of throwing.
     */
    public static final DzLog Log = DzLog.getLog("DzView");

    /**
     * Returns null for a null activity and for any failure during lookup, so callers need only one
     * null check.
     */
    public static View findViewById(Activity activity, int viewId) {
        try {
            return activity == null ? null : activity.findViewById(viewId);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same contract, searching view and its subtree.
     */
    public static View findViewById(View view, int viewId) {
        try {
            return view == null ? null : view.findViewById(viewId);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Walks the ViewParent chain upward from the direct parent and returns the nearest ancestor
     * whose runtime class is clazz or a subclass of it; view itself is not tested.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findParent(View view, Class<V> clazz) {
        try {
            if (view != null && clazz != null) {
                for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
                    if (clazz.isAssignableFrom(p.getClass())) return (V) p;
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * Tests view itself first, so a view that already matches clazz is returned without walking
     * its parents.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findParentOrMe(View view, Class<V> clazz) {
        if (view != null && clazz != null) {
            V result = clazz.isAssignableFrom(view.getClass()) ? (V) view : null;
            return (result != null) ? result : findParent(view, clazz);
        }
        return null;
    }

    public static <V extends View> V findChild(View view, Class<V> clazz) {
        return findChild(view, clazz, true);
    }

    /**
     * Depth-first pre-order search: each child is tested before its own subtree, and a child's
     * whole subtree is searched before its next sibling. Example: for a group holding a
     * LinearLayout that contains TextView a, followed by TextView b, TextView.class yields a, but
     * b when recursive is false. Unlike findParent, exceptions from the traversal are not caught.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findChild(View view, Class<V> clazz, boolean recursive) {
        if (view == null || clazz == null) return null;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            int n = g.getChildCount();
            for (int i = 0; i < n; ++i) {
                View v = g.getChildAt(i);
                if (v == null) continue;
                if (clazz.isAssignableFrom(v.getClass())) return (V) v;
                if (recursive) {
                    v = findChild(v, clazz, true);
                    if (v != null) return (V) v;
                }
            }
        }
        return null;
    }

    public static <V extends View> V findChildOrMe(View view, Class<V> clazz) {
        return findChildOrMe(view, clazz, true);
    }

    /**
     * Returns view itself when it matches, otherwise the first match among its descendants in
     * findChild order.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findChildOrMe(View view, Class<V> clazz, boolean recursive) {
        if (view == null || clazz == null) return null;
        V result = clazz.isAssignableFrom(view.getClass()) ? (V) view : null;
        return (result != null) ? result : findChild(view, clazz, recursive);
    }

    /**
     * A non-zero Integer is loaded as a drawable resource through the view's Resources. A Drawable
     * is returned unchanged, and a Bitmap is wrapped in a new BitmapDrawable built with those
     * Resources, so its density follows the view's display. Id 0, any other type and a failed load
     * all give null; a failed load is logged first.
     */
    public static Drawable getDrawable(View view, Object drawableSrc) {
        if (view == null || drawableSrc == null) return null;

        try {
            if (drawableSrc instanceof Integer) {
                return ((Integer) drawableSrc != 0) ? view.getResources().getDrawable((Integer) drawableSrc) : null;
            } else if (drawableSrc instanceof Drawable) {
                return (Drawable) drawableSrc;
            } else if (drawableSrc instanceof Bitmap) {
                return new BitmapDrawable(view.getResources(), (Bitmap) drawableSrc);
            }
        } catch (Throwable e) {
            Log.e("", "DzView.getViewDrawable(.., ..) failed for %s", e.toString());
        }
        return null;
    }

    /**
     * A null value or id 0 clears the image, and an Integer is applied as a drawable resource. A
     * value that is not an Integer, Drawable or Bitmap leaves the current image in place.
     */
    public static void setViewContent(ImageView view, Object contentSrc) {
        if (view == null) return;
        if (contentSrc == null) {
            view.setImageDrawable(null);
            return;
        }
        try {
            if (contentSrc instanceof Integer) {
                if ((Integer) contentSrc != 0) {
                    view.setImageResource((Integer) contentSrc);
                } else {
                    view.setImageDrawable(null);
                }
            } else if (contentSrc instanceof Drawable) {
                view.setImageDrawable((Drawable) contentSrc);
            } else if (contentSrc instanceof Bitmap) {
                view.setImageBitmap((Bitmap) contentSrc);
            }
        } catch (Throwable e) {
            Log.e("", "DzView.setViewContent(ImageView, ..) failed for %s", e.toString());
        }
    }

    /**
     * Any Integer is read as a string resource id, not as a number: Integer 5 is looked up as a
     * resource, while Long 5 falls through to toString and shows "5". CharSequence values are set
     * directly, so spans survive; null and 0 blank the text.
     */
    public static void setViewContent(TextView view, Object contentSrc) {
        if (view == null) return;

        if (contentSrc == null) {
            view.setText("");
            return;
        }

        try {
            if (contentSrc instanceof Integer) {
                if ((Integer) contentSrc != 0) {
                    view.setText((Integer) contentSrc);
                } else {
                    view.setText("");
                }
            } else if (contentSrc instanceof CharSequence) {
                view.setText((CharSequence) contentSrc);
            } else {
                view.setText(contentSrc.toString());
            }
        } catch (Throwable e) {
            Log.e("", "DzView.setViewContent(TextView, ..) failed for %s", e.toString());
        }
    }

    public static void setViewContent(TextView view, Object text, Object icon) {
        setViewContent(view, text, icon, null, null, null);
    }

    /**
     * Sets the text first, then replaces all four compound drawables, so a null icon argument
     * removes whatever drawable was on that side.
     */
    public static void setViewContent(TextView view, Object text, Object icon0, Object icon1, Object icon2, Object icon3) {
        if (view != null) {
            setViewContent(view, text);
            setTextViewIcon(view, icon0, icon1, icon2, icon3);
        }
    }

    public static void setTextViewIcon(TextView view, Object icon) {
        setTextViewIcon(view, icon, null, null, null);
    }

    /**
     * Each drawable is shown at its intrinsic size.
     */
    public static void setTextViewIcon(TextView view, Object icon0, Object icon1, Object icon2, Object icon3) {
        // icon0 to icon3 map to left, top, right and bottom in that order, each converted through
        // getDrawable.
        if (view != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(getDrawable(view, icon0), getDrawable(view, icon1), getDrawable(view, icon2), getDrawable(view, icon3));
        }
    }

    /**
     * Single-line mode with MARQUEE ellipsizing makes overflowing text scroll sideways; a negative
     * repeatLimit, such as the -1 passed below, repeats without end.
     */
    public static void setTextViewMarquee(TextView view, int repeatLimit) {
        if (view != null) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setMarqueeRepeatLimit(repeatLimit);
            // The marquee only runs while the view is selected or focused; selecting it starts the
            // scroll without taking focus.
            view.setSelected(true);
        }
    }

    public static void setTextViewMarquee(TextView view) {
        setTextViewMarquee(view, -1);
    }
}
