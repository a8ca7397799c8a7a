/*
 * Static helpers used across the app: locale switching, a version history dialog, a version check
 * against the server, conversions between millimetres, pixels and dips, bitmap rotation,
 * URI-to-path lookup, and rendering a label into a bitmap. The shared displaysMetrics field is
 * either set by Print.GetInstance or filled lazily from MainActivity, and it drives every
 * millimetre-based size through MM2Px and Px2MM. createBitmap is the end of the label pipeline: it
 * sizes a white canvas from the label, optionally stretches a background image over it, then calls
 * init and draw on each element in list order.
 */
package com.brabevia.tool;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.element;
import com.brabevia.label.label;
import com.brabevia.puty.MainActivity;
import com.brabevia.puty.R;
import com.brabevia.ui.DwoningDialog;
import com.brabevia.ui.MyDialog2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class utility {
	/**
	 * Base endpoint; CheckVersion appends the checkversion action as a query string.
	 */
	public static String serverAddr = "http://app.labelsvc.example/api.ashx";
	public static String serverPath = "http://app.labelsvc.example/";
	/**
	 * Compared with the server's reply in CheckVersion, first as a whole string and then part by
	 * part as integers.
	 */
	public static String appVersion = "1.0.2015.125";

	/**
	 * Null until Print.GetInstance assigns it or getDisplaysMetrics fills it on first use.
	 */
	public static DisplayMetrics displaysMetrics = null;

	public static void loadLanguage(Context context, Boolean ischinese) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		// Only two outcomes: the Chinese locale when the flag is true, otherwise US English.
		config.locale = ischinese ? Locale.CHINESE : Locale.US;

		resources.updateConfiguration(config, dm);
	}

	/**
	 * In auto mode the history is shown only when the update.txt marker exists. Deleting the
	 * marker means it appears once per marker.
	 */
	public static void showVersion(Context context, boolean isauto) {
		InputStream is;
		try {
			final String updatepath = MainActivity.contentPathString+ "/BrabeViaPrinter/update.txt";
			if (isauto) {
				File file = new File(updatepath);
				if(!file.exists())return;
				file.delete();
			}

			is = context.getAssets().open("versionhistory.txt");

			// available() is taken as the asset's full size, and the whole buffer is filled with a
			// single read.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// The asset bytes are decoded as GB2312, so the file must be saved in that encoding.
			String text = new String(buffer, "gb2312");

			if (text.length() == 0) {
				Toast.makeText(context, "未找到版本历史记录！", Toast.LENGTH_SHORT).show();
			} else {
				final Dialog _builder = new Dialog(context, R.style.dialog);
				View view = View.inflate(context, R.layout.versionhistory, null);

				((TextView) view.findViewById(R.id.textView2)).setText(text);

				view.findViewById(R.id.button1).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								_builder.cancel();
							}
						});

				_builder.setContentView(view);
				_builder.show();
				_builder.setCancelable(true);
				_builder.setCanceledOnTouchOutside(false);
				_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {

					}
				});
				_builder.show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void setListViewHeight(SimpleAdapter adapter,
			ListView listView) {
		int totalHeight = 0;
		// Each row is measured with unspecified constraints (0, 0) and the heights are summed.
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Dividers appear only between rows. For example, 3 rows of 48 px with a 2 px divider give
		// 144 + 2 * 2 = 148. With zero rows the divider term becomes minus one divider.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	/**
	 * failshow controls the wait dialog and the failure and up-to-date toasts. The malformed-reply
	 * toast is shown even when it is false.
	 */
	public static void CheckVersion(final Context context, final boolean failshow) {
		if(failshow){
			MyDialog2.Show(context.getString(R.string.check_version_wait), context, true);			
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String urlString = serverAddr + "?action=checkversion";

		client.get(urlString, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
				MyDialog2.Hide();
				if (statusCode != 200) {
					if(failshow){
						Toast.makeText(
								context,
								context.getString(R.string.check_version_fail) + "["
										+ statusCode + "]！", Toast.LENGTH_SHORT).show();
					}
				} else {
					String result = new String(arg2);
					if (result.length() == 0) {
						if (failshow) {
							Toast.makeText(context, R.string.check_version_fail_2,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// The reply is expected as two fields split on a pipe: a version, and a
						// value handed to DwoningDialog.Show.
						String[] arrayStrings = result.split("\\|");

						// Each dotted part must be 1 to 9 digits, which keeps every part within
						// int range for the parseInt calls below.
						if (arrayStrings.length != 2 || !arrayStrings[0].matches("\\d{1,9}(\\.\\d{1,9})*")) {
							Toast.makeText(context, R.string.server_fail, Toast.LENGTH_SHORT)
									.show();
						} else if (arrayStrings[0].equals(appVersion)) {
							if (failshow) {
								Toast.makeText(context,
										R.string.check_version_fail_2, Toast.LENGTH_SHORT).show();
							}
						} else {
							// Compared part by part, so 1.0.2016.1 is newer than 1.0.2015.125.
							String[] now = appVersion.split("\\."), got = arrayStrings[0].split("\\.");
							// Missing parts count as 0, so "1.0" against "1.0.0" gives 0, which
							// means not newer.
							int newer = 0;
							for (int i = 0; newer == 0 && i < Math.max(now.length, got.length); i++)
								newer = Integer.compare(i < got.length ? Integer.parseInt(got[i]) : 0, i < now.length ? Integer.parseInt(now[i]) : 0);
							// Zero and negative results both mean not newer, so an older server
							// version is treated the same as an equal one.
							if (newer <= 0) {
								if (failshow) {
									Toast.makeText(context,
											R.string.check_version_fail_2, Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								DwoningDialog ddDialog = new DwoningDialog();
								ddDialog.Show(arrayStrings[1], context, true);
								// The message text is set after Show, so Msg is used only once the
								// dialog exists.
								ddDialog.Msg.setText(context
										.getString(R.string.New_version_detected)
										+ "（" + arrayStrings[0] + "）");
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] arg2,
					Throwable arg3) {

				// Hide is called even when failshow was false and no wait dialog was shown.
				MyDialog2.Hide();
				if (failshow) {
					Toast.makeText(context, R.string.check_version_fail, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest pixel. For example, 11 dp at density
		// 1.5 gives 16.5 + 0.5 = 17.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static Bitmap rotateBitmap(Bitmap bm, int angle) {
		Matrix m = new Matrix();
		// The rotation is about the bitmap's centre, and filtering is enabled when the new bitmap
		// is created.
		m.setRotate(angle, (float) bm.getWidth() / 2,
				(float) bm.getHeight() / 2);
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), m, true);
		} catch (OutOfMemoryError e) {
			// When memory runs out, the original bitmap is returned unrotated, so callers cannot
			// tell whether the rotation happened.
			bitmap = bm;
		}
		return bitmap;
	}

	public static int complexToDimensionPixelSize(float value, int tv,
			DisplayMetrics metrics) {
		final float f = TypedValue.applyDimension(tv, value, metrics);
		final int res = (int) (f + 0.5f);
		// A nonzero input never rounds to 0. For example, 0.2 px becomes 1 and -0.2 px becomes -1,
		// while exactly 0 stays 0.
		if (res != 0)
			return res;
		if (value == 0)
			return 0;
		if (value > 0)
			return 1;
		return -1;
	}

	public static DisplayMetrics getDisplaysMetrics() {
		if (displaysMetrics != null) {
			return displaysMetrics;
		}
		displaysMetrics = new DisplayMetrics();
		// This fallback needs MainActivity.AppMainActivity to be set already when
		// Print.GetInstance has not run.
		MainActivity.AppMainActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		return displaysMetrics;
	}
	
	public static boolean isChinese(char ch){
	    int v = ch;
	    // Any character above 127 counts, including accented Latin letters; isChinese2 checks
	    // Unicode blocks instead.
	    return (v>127);
	}
	
	public static float Px2MM(float px){
		DisplayMetrics dmMetrics = getDisplaysMetrics();
		// Inverse of MM2Px: at 320 dpi, 126 px is 126 / 320 * 25.4 ≈ 10 mm.
		return px / dmMetrics.densityDpi * 25.4f;
	}
	
	public static float MM2Px(float mm, float dpi){
		// Uses the given DPI instead of the screen's; for example, 10 mm at 203 dpi is about 79.9
		// px.
		return mm/25.4f*dpi;
	}
	
	public static float MM2Px(float mm){
		DisplayMetrics dmMetrics = getDisplaysMetrics();
		return mm/25.4f*dmMetrics.densityDpi;
	}
	
	public static boolean isFloat(String str) {
		boolean res = false;
		try {
			// Any exception, including the NullPointerException that parseFloat throws for null,
			// gives false. Strings such as "NaN" or "1e3" give true.
			float f = Float.parseFloat(str);
			res = true;
		         } catch (Exception e) {}
		return res;
	}

	public static String getRealFilePath( Context context, Uri uri ) {
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    // A schemeless URI or a file URI returns its path directly. Content URIs look up the DATA
	    // column, and any other scheme returns null.
	    if ( scheme == null )
	        data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
	        data = uri.getPath();
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            cursor.close();
	        }
	    }
	    return data;
	}
	
	public static String Float2Point(Float f){
		String res = String.valueOf(f);
		String[] arr = res.split("\\.");
		// Pads a single fractional digit to two, so 1.5 becomes "1.50" while 2.25 is left
		// unchanged.
		if(arr[1].length()<= 1){
			res = arr[0] + "." + arr[1]+"0";
		}
		
		return res;
	}
	
	public static Bitmap createBitmap(label lb, boolean isCreateBackGroundImage){
		// The label's stored millimetre size is scaled and converted here; for example, 40 mm at
		// scale 1 and 203 dpi gives a 319 px width after truncation.
		int w = (int) utility.MM2Px(lb.Width * lb.scale);
        int h = (int) utility.MM2Px(lb.Height * lb.scale);
        
        Bitmap currentLabelImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        
        Canvas bakCanvas = new Canvas(currentLabelImage);
        // The canvas is painted white first so that unpainted areas print as blank.
        bakCanvas.drawColor(Color.WHITE);
        
        if(lb != null){
        	
        	if(isCreateBackGroundImage && lb.backGroundImageUrl != null && lb.backGroundImageUrl.length()>0){
        		
        		// 加载背景图片
                File file = new File(lb.backGroundImageUrl);
                if(file.exists() == true){
                    Bitmap icon = BitmapFactory.decodeFile(lb.backGroundImageUrl);
                    if(icon != null){
                        int bw = icon.getWidth();
                        int bh = icon.getHeight();

                        int tempw = 0;
                        if(bw >= bh){
                            tempw = bw;
                        }else {
                            tempw = bh;
                        }

                        int side;
                        if(bw >= bh){
                            side = bh;
                        }else {
                            side = bw;
                        }

                        Rect srcRect = new Rect(0, 0, bw, bh);
                        // The whole source image is stretched to fill the canvas, so its aspect
                        // ratio is not kept.
                        RectF dstRect = new RectF(0, 0, bakCanvas.getWidth(), bakCanvas.getHeight());
                        bakCanvas.drawBitmap(icon, srcRect, dstRect, null);
                    }
                }
        	}
        	
        	// Elements are drawn in list order, so later elements paint over earlier ones.
        	List<element> list = lb.GetElements();
    		int len = list.size();
    		for(int i=0; i<len; i++){
    			element el = list.get(i);
    			// init runs on every render, just before each element's draw.
    			el.init();
    			el.draw(bakCanvas);
    		}
        }
		
		return currentLabelImage;
	}

	/** 
	 * 判断是否是中文字符 
	 *  
	 * @param c 
	 * @return 是返回true，不是返回false 
	 */  
	public static boolean isChinese2(char c) {  
	   // Besides CJK ideographs, CJK punctuation, fullwidth forms and General Punctuation also
	   // count, so an em dash (U+2014) returns true.
	   Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);  
	   if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS  
	     || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS  
	     || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A  
	     || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B  
	     || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION  
	     || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS  
	     || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {  
	    return true;  
	   }  
	   return false;  
	}   
}
