/*
 * Renders label pages as Android bitmaps for a printer job. A job keeps a list of ARGB pages and
 * draws on the newest one through one shared Canvas and Paint. Each drawing call converts caller
 * units (pixels, or 0.01 mm at the job DPI) to pixels, and opens a page on demand through
 * startPageCheck. It renders its item (text, 1D/2D barcode, shape, line or image) into a temporary
 * bitmap, rotates it by the item orientation, and places it with the alignment settings in
 * drawToCanvas. endJob rotates the pages by the job orientation, and getJobPages then hands them
 * out. Calls return integer codes: 0 for success, 1 for a bad argument, 2 for a rendering failure,
 * and 5, 7 or 8 for no pages, a missing image file or a still-open job.
 */
package com.syrovia.lpapi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.syrovia.common.DzAssets;
import com.syrovia.common.DzLog;
import com.syrovia.lpapi.helper.EncodeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AtBitmap implements IAtBitmap {
	/**
	 * Shared logger; getPaint uses it to report which font was chosen.
	 */
	public static final DzLog Log = DzLog.getLog("LPAPI");
	
	/**
	 * 2D条码类型定义接口
	 */
	public interface BarcodeType2D {
		/**
		 * Format codes passed unchanged to EncodeHelper.setBarcodeFormat by draw2DCode; QR_CODE
		 * comes from draw2DQRCode and PDF_417 from draw2DPdf417.
		 */
		int QR_CODE = 41;		// 二维码
		int DATA_MATRIX = 42;	// 二维码
		int PDF_417 = 43;		// PDF417码
	}
	/**
	 * Added to the font height for every line in drawTextToCanvas; at 0, consecutive lines sit
	 * exactly one font height apart.
	 */
	private final static float TEXTLINEDISTANCE = 0;//每行字符间的间距
	
	/**
	 * Pages in creation order. It is null outside a job, startPage appends to it, and
	 * rotateBmpList replaces its entries in place. endJob keeps it so getJobPages can read it
	 * afterwards.
	 */
	private LinkedList<Bitmap> bmpList = null;	// 记录创建完成的图片
	/**
	 * Once true, clearJobData leaves the pages unrecycled, because the caller now holds references
	 * to them.
	 */
	private boolean bmpListGot = false;			// 记录是否已调用接口中方法getJobPages()
	/**
	 * Chooses what endPage does: false means startPage opened the job by itself, so endPage
	 * finishes the whole job instead of just the page.
	 */
	private boolean userCallStartJob = false;	// 记录作业是否由用户调用startJob()开始
	/**
	 * Together with a non-empty bmpList, this lets startPageCheck keep drawing on the current page
	 * instead of creating a new one.
	 */
	private boolean pageHasStarted = false;		// 页；如果当前没有页，则使用本page创建一个新图片
	/**
	 * Set by initJob and cleared by endJob or clearJobData; getJobPages refuses with 8 while it is
	 * true.
	 */
	private boolean jobHasStarted = false;		// 作业；未开始作业前，其他API应提示错误
	/**
	 * One Canvas per job; startPage points it at each new page bitmap, so every draw call lands on
	 * the last page created.
	 */
	private Canvas canvas = null;
	private Paint paint = null;
	/**
	 * Job orientation exactly as passed (0..3 or 0/90/180/270). Only rotateBmpList and the
	 * automatic start in startPage read it.
	 */
	private int initOrientation = 0;
	/**
	 * Read by both unit converters, so the label size and every coordinate follow the value stored
	 * here.
	 */
	private int scaleUnit = 1;		// 单位，0为像素，1为0.01mm，创建Job时根据此配置进行单位转换
	/**
	 * Stored in pixels. startPage converts it back to caller units before passing it to initJob
	 * again.
	 */
	private float gapLen = 0;		// gap，创建Job时转换单位
	private String jobName = null;
	private int bmpDPI = 203;		// 每英寸DPI
	/**
	 * Derived from the DPI in initJob: at 203 dpi it is about 7.99 px per mm, so 100 units (1 mm)
	 * become about 8 pixels.
	 */
	private float pixelsPerMM = 203 / 25.4f;	// 每毫米所含像素
	/**
	 * Label size in pixels once initJob has run. The 800 defaults are only used if startPage
	 * starts a job before any startJob. With scaleUnit 1, 800 px converts back to about 10010
	 * units, which initJob turns into an 800 px page again.
	 */
	private float labelHeight = 8 * 100;
	private float labelWidth = 8 * 100;
	/**
	 * startPage fills each new page with this color, so changing it affects only pages created
	 * later.
	 */
	private int backgroundColor = Color.TRANSPARENT;
	/**
	 * Item rotation in degrees (0/90/180/270) after normalisation by setItemOrientation;
	 * drawToCanvas and the text last-line alignment both switch on it.
	 */
	private int orientation = 0;	// 画图方向
	/**
	 * 0 left, 1 center, 2 right; read by getHorizontalAlignmentXaxis and by drawTextToCanvas.
	 */
	private int horizontalAlignment = 0;// x轴对齐方式(左对齐)
	private int verticalAlignment = 0;	// y轴对齐方式(顶对齐)
	/**
	 * 0 inner, 1 center. It chooses the rectangle and ellipse inset offsets and whether
	 * drawLineToCanvas shifts lines.
	 */
	private int penAlignment = 1;		// 画矩形线宽对齐方式(中对齐)
	/**
	 * Set by horizontal alignment 3, and nothing in this class clears it. While it is true,
	 * draw1DBarcode stops forcing its caption to be centered.
	 */
	private boolean sameAs1DBarcode = false;// 文字与条码的对齐方式是否一致
	
	@Override
	public void setBackground(int color) {
		this.backgroundColor = color;
	}
	
	/**
	 * 注册一页打印作业
	 * 
	 * @param width
	 * 				标签宽度100/mm，如 300就是3mm
	 * @param height
	 * 				标签高度100/mm，如 400就是4mm 
	 * @param gapLen
	 * 				标签间隔长度100/mm，如 300就是3mm
	 * @param orientation
	 * 				标签方向，0/1/2/3分别为顺时针旋转0/90/180/270度，90/180/270为顺时针旋转0/90/180/270度。
	 * @param scaleUnit
	 * 				0：以像素为单位，1：以0.01mm为单位
	 * @param jobName
	 * 					可选的作业名称
	 * 
	 * @return 注册结果，参考《错误码表》
	 */
	@Override
	public int startJob(int width, int height, int gapLen, int orientation, int scaleUnit, String jobName, int dpi) {
		// initJob does all validation and conversion; only a successful start marks the job as
		// user-owned, so endPage then only closes pages.
		int ret = initJob(width, height, gapLen, orientation, scaleUnit, jobName, dpi);
		if ( ret == 0 ) {
			userCallStartJob = true;
		}
		return ret;
	}
	
	/**
	 * 注册一页无间隙打印作业，分辨率使用默认值203
	 * 
	 * @param width
	 * 				标签宽度。缺省使用0.01mm（100um）为单位来设置打印宽度，如 300就是3mm
	 * @param height
	 * 				标签高度。缺省使用0.01mm（100um）为单位来设置打印高度，如 400就是4mm 
	 * 
	 * @return 注册结果，参考《错误码表》
	 */
	@Override
	public int startJob(int width, int height) {
		// Defaults to 203 dpi with no gap.
		return startJob(width, height, 203);
	}
	
	/**
	 * 注册一页无间隙打印作业
	 * 
	 * @param width
	 * 				标签宽度。缺省使用0.01mm（100um）为单位来设置打印宽度，如 300就是3mm
	 * @param height
	 * 				标签高度。缺省使用0.01mm（100um）为单位来设置打印高度，如 400就是4mm 
	 * @param dpi
	 * 				打印分辨率。单位为Dpi（Dot Per Inch，每英寸点数）。
	 * 				<p>
	 * 				待打印位图的分辨率为Dpi来设置打印机的分辨率，以获得更好的打印效果。
	 * 
	 * @return 注册结果，参考《错误码表》
	 */
	@Override
	public int startJob(int width, int height, int dpi) {
		// Passes 0 as the orientation, so the pages are not rotated at endJob.
		return startJob(width, height, 0, dpi);
	}
	
	/**
	 * 注册一页无间隙打印作业
	 * 
	 * @param width width
	 * 				标签宽度。缺省使用0.01mm（100um）为单位来设置打印宽度，如 300就是3mm
	 * @param height height
	 * 				标签高度。缺省使用0.01mm（100um）为单位来设置打印高度，如 400就是4mm 
	 * @param dpi
	 * 				打印分辨率。单位为Dpi（Dot Per Inch，每英寸点数）。
	 * 				<p>
	 * 				待打印位图的分辨率为Dpi来设置打印机的分辨率，以获得更好的打印效果。
	 * 
	 * @return 注册结果，参考《错误码表》
	 */
	@Override
	public int startJob(int width, int height, int orientation, int dpi) {
		// Fixes the unit to 0.01 mm.
		return startJob(width, height, orientation, 1, dpi);
	}
	
	/**
	 * 注册一页无间隙打印作业
	 * 
	 * @param width width
	 * 				标签宽度。可选以像素或者0.01mm为作为单位来设置
	 * @param height height
	 * 				标签高度。可选以像素或者0.01mm为作为单位来设置
	 * @param orientation orientation
	 * 				标签打印方向，0/1/2/3分别为顺时针旋转0/90/180/270度，90/180/270为顺时针旋转0/90/180/270度。
	 * @param scaleUnit scaleUnit
	 * 				0：以像素为单位，1：以0.01mm为单位
	 * @param dpi dpi
	 * 				打印分辨率。单位为Dpi（Dot Per Inch，每英寸点数）。
	 * 				<p>
	 * 				待打印位图的分辨率为Dpi来设置打印机的分辨率，以获得更好的打印效果。
	 * 
	 * @return 注册结果，参考《错误码表》
	 */
	@Override
	public int startJob(int width, int height, int orientation, int scaleUnit, int dpi) {
		// Uses no gap and no job name.
		return startJob(width, height, 0, orientation, scaleUnit, null, dpi);
	}
	
	/**
	 * 取消当前作业
	 * 
	 * @return 取消结果，参考《错误码表》
	 */
	@Override
	public int abortJob() {
		// clearJobData recycles pages that have not been handed out and drops the list; the result
		// is 0 even when no job was open.
		clearJob();
		return 0;
	}
	
	/**
	 * 提交作业结果
	 * 
	 * @return 提交作业结果，参考《错误码表》
	 */
	@Override
	public int endJob() {
		// With pages present, it rotates them by the job orientation and closes the job but keeps
		// bmpList for getJobPages. A later startPage re-runs initJob, which clears that list, so
		// unclaimed pages are recycled then. With no pages, it clears everything and returns 5.
		if ((bmpList != null) && (bmpList.size() > 0)) {
			rotateBmpList();
			pageHasStarted = false;
			jobHasStarted = false;
			userCallStartJob = false;
			return 0;
		}
		clearJob();
		return 5;
	}
	
	/**
	 * 获取本次作业的所有打印图片
	 * 
	 * @param pageBitmaps
	 * 				打印图片集合，返回本次作业的所有打印图片
	 * @return 获取结果，参考《错误码表》
	 */
	@Override
	public int getJobPages(List<Bitmap> pageBitmaps) {
		// Returns 1 for a null target, 8 while the job is still open and 5 when there are no
		// pages. Otherwise it appends the page Bitmap objects themselves and marks them as handed
		// over, so clearing the job will not recycle them.
		if (pageBitmaps != null) {
			if (jobHasStarted){
				//应先结束job
				return 8;
			}
			if ((bmpList != null) && (bmpList.size() > 0)) {
				bmpListGot = true;
				for (Bitmap pbmp : bmpList) {
					pageBitmaps.add(pbmp);
				}
				return 0;
			}
			return 5;
		}
		return 1;
	}
	
	/**
	 * 注册一页打印作业
	 * 
	 * @return 注册结果，参考《错误码表》
	 */
	@Override
	public int startPage() {
		int checkCode = 0;
		// Starts a job automatically from the saved settings. The pixel fields are converted back
		// to caller units because initJob converts them again, so the previous job's size, DPI and
		// orientation are reused. The job is marked as not user-started so that endPage will end
		// it.
		if (null == canvas || null == paint || null == bmpList || !jobHasStarted) {
			// 未开始作业时，使用当前保存的参数自动开始一个作业
			checkCode = initJob(unitChange_IndataOut(labelWidth),
					unitChange_IndataOut(labelHeight), unitChange_IndataOut(gapLen), initOrientation, scaleUnit, jobName, bmpDPI);
			userCallStartJob = false;
			if (checkCode != 0) {
				return checkCode;
			}
		}
		
		// An open page is reused, which makes repeated startPage calls harmless.
		if (bmpList.size() > 0 && pageHasStarted) {
			return 0;
		}
		// 创建一个ARGB 8888位图
		Bitmap bmp = Bitmap.createBitmap((int) labelWidth, (int) labelHeight,
				Config.ARGB_8888);
		// The float label size is truncated, so an 800.01 px width gives an 800 px page.
		bmpList.add(bmp);
		// Redirects the shared canvas, so all later drawing goes to this newest page.
		canvas.setBitmap(bmp);
		// With the default TRANSPARENT color, the page is left fully transparent.
		canvas.drawColor(backgroundColor);
		pageHasStarted = true;
		return 0;
	}
	/**
	 * 结束当前页
	 * @return 注册结果，参考《错误码表》
	 */
	@Override
	public int endPage() {
		// For an automatically started job, one page is the whole job, so endJob rotates and
		// closes it. For a user job, only the page flag is cleared, and the next draw call opens a
		// new page.
		if(userCallStartJob == false){
			return endJob();
		}else{
			pageHasStarted = false;
		}
		return 0;
	}
	
	/**
	 * 设置绘图方向
	 * 
	 * @param orientation
	 * 			打印方向，0/1/2/3分别为顺时针旋转0/90/180/270度;或直接填写0/90/180/270
	 * 
	 * @return 定义结果，参考《错误码表》
	 */
	@Override
	public int setItemOrientation(int orientation) {
		// Accepts an index or degrees: 2 becomes 180, and 180 stays 180; anything else returns 1
		// and leaves the orientation unchanged.
		switch (orientation) {
		case 0:
		case 1:
		case 2:
		case 3:
			this.orientation = orientation * 90;
			break;
		case 90:
		case 180:
		case 270:
			this.orientation = orientation;
			break;
		default:
			return 1;
		}
		return 0;
	}
	
	/**
	 * 获取绘图方向
	 * 
	 * @return 此次打印方向，单位为度，为0/90/180/270
	 */
	@Override
	public int getItemOrientation() {
		return orientation;
	}
	
	/**
	 * 设置绘图x轴对齐方式
	 * 
	 * @param alignment
	 * 		对齐方式，0：左对齐，1：居中，2：右对齐；
	 * 		3：一维条码的文字与条码使用相同的对齐方式
	 * 
	 * @return 定义结果，参考《错误码表》
	 */
	@Override
	public int setItemHorizontalAlignment(int alignment) {
		// Value 3 only raises the barcode-caption flag; the current horizontal alignment stays as
		// it was.
		switch (alignment) {
		case 0:
		case 1:
		case 2:
			this.horizontalAlignment = alignment;
			break;
		case 3:
			sameAs1DBarcode = true;
			break;
		default:
			return 1;
		}
		return 0;
	}
	
	/**
	 * 获取绘图x轴对齐方式
	 * 
	 * @return 此次打印x轴对齐方式
	 */
	@Override
	public int getItemHorizontalAlignment() {
		return horizontalAlignment;
	}
	
	/**
	 * 设置绘图y轴对齐方式
	 * 
	 * @param alignment
	 * 			对齐方式，0：顶对齐，1：居中，2：底对齐
	 * 
	 * @return 定义结果，参考《错误码表》
	 */
	@Override
	public int setItemVerticalAlignment(int alignment) {
		switch (alignment) {
		case 0:
		case 1:
		case 2:
			this.verticalAlignment = alignment;
			break;
		default:
			return 1;
		}
		return 0;
	}
	
	/**
	 * 获取绘图y轴对齐方式
	 * 
	 * @return 此次打印y轴对齐方式
	 */
	@Override
	public int getItemVerticalAlignment() {
		return verticalAlignment;
	}
	
	/**
	 * 设置矩形边框线宽的对齐方式
	 * 
	 * @param penAlignment
	 * 			对齐方式，0：内对齐，1：中对齐
	 * 
	 * @return 定义结果，参考《错误码表》
	 */
	@Override
	public int setItemPenAlignment(int penAlignment) {
		switch (penAlignment) {
		case 0:
		case 1:
			this.penAlignment = penAlignment;
			break;
		default:
			return 1;
		}
		return 0;
	}
	
	/**
	 * 获取矩形边框线宽的对齐方式
	 * 
	 * @return 矩形边框线宽的对齐方式
	 */
	@Override
	public int getItemPenAlignment() {
		return penAlignment;
	}
	
	/**
	 * 测量字符串长度
	 * 
	 * @param text
	 * 			字符串
	 * @param fontHeight
	 * 			字号高度
	 * @param fontStyle
	 * 			文字样式，0：常规，1：粗体，2：斜体，3：粗斜体，4：下划线，8：删除线
	 * 
	 * @return printLength
	 * 			字符串长度
	 */
	@Override
	public int getStrPrintLength(String text, int fontHeight, int fontStyle) {
		// Measures width only, without a job: it uses a fresh Paint from getPaint, so the job
		// paint and page state are not touched. It returns -1 for null text, a non-positive height
		// or an unknown style.
		if ((text == null) || (fontHeight <= 0)) {
			return -1;
		}
		float f_fontHeight = this.unitChange_OutDataIn(fontHeight);
		if (f_fontHeight <= 0){
			return -1;
		}
		// getPaint reloads the font file on every call.
		Paint tempPaint = getPaint();
		tempPaint.setAntiAlias(true);
		tempPaint.setColor(Color.BLACK);
		tempPaint.setStyle(Style.STROKE);
		float f_width = 0;
		switch (fontStyle) {
		case 1:
			tempPaint.setFakeBoldText(true);
			tempPaint.setStyle(Style.FILL);
			tempPaint.setTextSize(f_fontHeight);
			f_width = getLineTextWidth(text, tempPaint);
			tempPaint.setFakeBoldText(false);
			break;
		case 2:
			// Uses the same -0.6 skew that drawText uses for italic, so the measurement matches
			// the drawn text.
			tempPaint.setTextSkewX(-0.6f);
			tempPaint.setStyle(Style.FILL);
			tempPaint.setTextSize(f_fontHeight);
			f_width = getLineTextWidth(text, tempPaint);
			tempPaint.setTextSkewX(0);// 重置倾斜度
			break;
		case 3:
			tempPaint.setFakeBoldText(true);
			tempPaint.setTextSkewX(-0.6f);
			tempPaint.setStyle(Style.FILL);
			tempPaint.setTextSize(f_fontHeight);
			f_width = getLineTextWidth(text, tempPaint);
			tempPaint.setFakeBoldText(false);
			tempPaint.setTextSkewX(0);// 重置倾斜度
			break;
		case 4:
			tempPaint.setUnderlineText(true);
			tempPaint.setStyle(Style.FILL);
			tempPaint.setTextSize(f_fontHeight);
			f_width = getLineTextWidth(text, tempPaint);
			tempPaint.setUnderlineText(false);// 重置下划线
			break;
		case 8:
			tempPaint.setStrikeThruText(true);
			tempPaint.setStyle(Style.FILL);
			tempPaint.setTextSize(f_fontHeight);
			f_width = getLineTextWidth(text, tempPaint);
			tempPaint.setStrikeThruText(false);// 重置中划线
			break;
		case 0:
			tempPaint.setStyle(Style.FILL);
			tempPaint.setTextSize(f_fontHeight);
			f_width = getLineTextWidth(text, tempPaint);
			break;
		default:
			return -1;
		}
		// Converted back with rounding up: with scaleUnit 1 at 203 dpi, 40 px is 500.49 units,
		// which returns 501.
		return this.unitChange_IndataOut(f_width);
	}
	
	/**
	 * 绘制文本（带样式）
	 * 
	 * @param text
	 * 			文字内容
	 * @param x
	 * 			x坐标
	 * @param y
	 * 			y坐标
	 * @param width
	 * 			文字区域宽度，0表示使用文字长度
	 * @param height
	 * 			文字区域高度，0表示使用文字大小
	 * @param fontHeight
	 * 			文字高度，0表示使用打印区域高度
	 * @param fontStyle
	 * 			文字样式，0：常规，1：粗体，2：斜体，3：粗斜体，4：下划线，8：删除线
	 * 
	 * @return
	 */
	@Override
	public int drawText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle) {
		// The style flags are set on the shared job paint only around the drawTextToCanvas call
		// and reset afterwards, so later items draw unstyled.
		int ret = startPageCheck();
		if (ret != 0) {
			return ret;
		}
		switch (fontStyle) {
		case 1:
			paint.setFakeBoldText(true);
			ret = drawTextToCanvas(text, x, y, width, height, fontHeight);
			paint.setFakeBoldText(false);
			break;
		case 2:
			paint.setTextSkewX(-0.6f);
			ret = drawTextToCanvas(text, x, y, width, height, fontHeight);
			paint.setTextSkewX(0);// 重置倾斜度
			break;
		case 3:
			paint.setFakeBoldText(true);
			paint.setTextSkewX(-0.6f);
			ret = drawTextToCanvas(text, x, y, width, height, fontHeight);
			paint.setFakeBoldText(false);
			paint.setTextSkewX(0);// 重置倾斜度
			break;
		case 4:
			paint.setUnderlineText(true);
			ret = drawTextToCanvas(text, x, y, width, height, fontHeight);
			paint.setUnderlineText(false);// 重置下划线
			break;
		case 8:
			paint.setStrikeThruText(true);
			ret = drawTextToCanvas(text, x, y, width, height, fontHeight);
			paint.setStrikeThruText(false);// 重置中划线
			break;
		case 0:
			ret = drawTextToCanvas(text, x, y, width, height, fontHeight);
			break;
		default:
			// An unknown style is rejected only after startPageCheck, so a page may already have
			// been opened.
			return 1;
		}
		return ret;
	}
	
	/**
	 * 绘制文本（带样式）
	 * 
	 * @param text
	 * 			文字内容
	 * @param x
	 * 			x坐标
	 * @param y
	 * 			y坐标
	 * @param fontHeight
	 * 			文字高度，0表示使用打印区域高度
	 * @param fontStyle
	 * 			文字样式，0：常规，1：粗体，2：斜体，3：粗斜体，4：下划线，8：删除线
	 * 
	 * @return
	 */
	@Override
	public int drawText(String text, int x, int y, int fontHeight, int fontStyle) {
		// A width and height of 0 let drawTextToCanvas size the box to the text itself.
		return drawText(text, x, y, 0, 0, fontHeight, fontStyle);
	}
	
	/**
	 * 绘制文本
	 * 
	 * @param text text
	 * 			文字内容
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param fontHeight fontHeight
	 * 			文字高度，0表是使用打印区域高度
	 * 
	 * @return
	 */
	@Override
	public int drawText(String text, int x, int y, int fontHeight) {
		// Draws with the regular style (0).
		return drawText(text, x, y, fontHeight, 0);
	}
	
	/**
	 * 创建一维条码图片
	 * 
	 * @param text
	 * 			条码内容
	 * @param barcodeType
	 * 			条码类型
	 * @param x
	 * 			x坐标
	 * @param y
	 * 			y坐标
	 * @param width
	 * 			条码宽度
	 * @param height
	 * 			条码高度
	 * @param textHeight
	 * 			文字高度，0则表示不显示文字
	 * 
	 * @return
	 */
	@Override
	public int draw1DBarcode(String text, int barcodeType, int x, int y, int width, int height, int textHeight) {
		// The caption is drawn below the bars in item coordinates. The bars get the item height
		// minus the caption height, and drawToCanvas rotates both together.
		int ret = startPageCheck();
		if (ret == 0) {
			// A textHeight of 0 is allowed and means no caption; a width or height of 0 is
			// rejected.
			if ((text == null) || (width <= 0) || (height <= 0)
					|| (textHeight < 0)) {
				return 1;
			}
			text = text.trim();
			if (text == null) {
				return 1;
			}
			// Empty content after trimming is replaced by a single space, so the encoder never
			// receives an empty string.
			if ((text.length() <= 0) || (text.equalsIgnoreCase(""))) {
				text = " ";// 内容为空时使用一个空格
			}
			float f_width = this.unitChange_OutDataIn(width);
			float f_height = this.unitChange_OutDataIn(height);
			float f_textHeight = this.unitChange_OutDataIn(textHeight);
			// At 90/270 the bars are generated unrotated, so the width and height swap here and
			// drawToCanvas turns the result back to the requested footprint.
			float itemWidth = getItemWidth(f_width, f_height, orientation);
			float itemHeight = getItemHeight(f_width, f_height, orientation);
			// The caption must leave room for bars: for example, an item height of 80 with a
			// textHeight of 80 returns 1.
			if (itemHeight <= f_textHeight) {
				return 1;
			}
			EncodeHelper eh = new EncodeHelper(text);
			eh.setBarcodeFormat(barcodeType);
			eh.setBackgroundColor(true);
			Bitmap barcodeBitmap = eh.encodeAsBitmap(
					Math.round((float) Math.ceil(itemWidth)),
					Math.round((float) Math.ceil(itemHeight - f_textHeight)));
			if (barcodeBitmap == null) {
				return 2;
			}
			// The returned array holds the caption rectangle (x, y, width, height) in page pixels
			// next to the placed bars.
			float[] textDrawPoint = drawToCanvas(barcodeBitmap, unitChange_OutDataIn(x), unitChange_OutDataIn(y),
					f_textHeight, f_width, f_height, paint);
			if ((textDrawPoint == null) || (textDrawPoint.length < 4)) {
				return 2;
			}
			// Unless sameAs1DBarcode is set, it centers the caption along the bar length: vertical
			// alignment at 90/270, where that axis runs down the page, and horizontal alignment
			// otherwise. The previous values are restored afterwards.
			if (textHeight > 0) {
				int preHorizontalAlignment = horizontalAlignment;
				int preVerticalAlignment = verticalAlignment;
				int centerAlignment = 1;
				if(!sameAs1DBarcode){
					switch (orientation) {
					case 90:
					case 270:
						setItemVerticalAlignment(centerAlignment);
						break;
					default:
						setItemHorizontalAlignment(centerAlignment);
						break;
					}
				}
				// The caption rectangle goes back to caller units because drawTextToCanvas
				// converts again; rounding up can widen it by one unit.
				ret = drawTextToCanvas(text, unitChange_IndataOut(textDrawPoint[0]), unitChange_IndataOut(textDrawPoint[1]),
						unitChange_IndataOut(textDrawPoint[2]), unitChange_IndataOut(textDrawPoint[3]), textHeight);
				setItemHorizontalAlignment(preHorizontalAlignment);
				setItemVerticalAlignment(preVerticalAlignment);
			}
		}
		return ret;
	}
	
	/**
	 * 创建一维条码图片
	 * 
	 * @param text text
	 * 			条码字符
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			条码宽度
	 * @param height height
	 * 			条码高度
	 * 
	 * @return
	 */
	@Override
	public int draw1DBarcode(String text, int x, int y, int width, int height) {
		// Uses barcode type 60 and a caption 3 mm tall at the job DPI: about 24 px with scaleUnit
		// 0, and about 300 units with scaleUnit 1.
		return draw1DBarcode(text, 60, x, y, width, height, unitChange_IndataOut(3 * pixelsPerMM));
	}
	
	// --------- 以下为创建二维条码图片的函数 ---------//
	
	/**
	 * 绘制二维码
	 * 
	 * @param text text
	 * 			二维条码字符
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			二维条码宽度
	 * @param height height
	 * 			二维条码高度
	 * 
	 * @return
	 */
	@Override
	public int draw2DQRCode(String text, int x, int y, int width, int height) {
		// The page check happens here and again in draw2DCode; the second check finds the page
		// already open.
		int ret = startPageCheck();
		if (ret == 0) {
			ret = draw2DCode(text, x, y, width, height,
					BarcodeType2D.QR_CODE);
		}
		return ret;
	}
	
	/**
	 * 绘制二维码
	 * 
	 * @param text text
	 * 			二维码字符
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			二维条码宽度
	 * @return
	 */
	@Override
	public int draw2DQRCode(String text, int x, int y, int width) {
		// Produces a square code from the width.
		return draw2DQRCode(text, x, y, width, width);
	}
	
	/**
	 * 绘制PDF417条码图片
	 * 
	 * @return
	 */
	@Override
	public int draw2DPdf417(String text, int x, int y, int width, int height) {
		int ret = startPageCheck();
		if (ret == 0) {
			ret = draw2DCode(text, x, y, width, height,
					BarcodeType2D.PDF_417);
		}
		return ret;
	}
	
	// --------- 以下为创建图形的函数 ---------//
	/**
	 * 绘制矩形（空心）
	 * 
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			矩形宽度
	 * @param height height
	 * 			矩形高度
	 * @param lineWidth lineWidth
	 * 			矩形线宽
	 * 
	 * @return
	 */
	@Override
	public int drawRectangle(int x, int y, int width, int height,
			int lineWidth) {
		int ret = startPageCheck();
		if (ret == 0) {
			if ((lineWidth < 0) || (width < 0) || (height < 0)) {
				return 1;
			}
			// The stroke width and style stay on the shared paint; each stroking method sets its
			// own width before drawing.
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(unitChange_OutDataIn(lineWidth));
			// The offsets apply in caller units before conversion. At center alignment with x 0,
			// width 100 and lineWidth 10, the path is 5..95, so the centered stroke covers 0..100.
			// At inner alignment, the path is 0..90. Odd widths truncate: 7 gives 3.
			int offsetLT = getOffsetForRectLeftTopByPenAlignment(lineWidth);
			int offsetRB = getOffsetForRectRightBottomByPenAlignment(lineWidth);
			canvas.drawRect(unitChange_OutDataIn(x + offsetLT),
					unitChange_OutDataIn(y + offsetLT),
					unitChange_OutDataIn(x + width + offsetRB),
					unitChange_OutDataIn(y + height + offsetRB), paint);
			return 0;
		}
		return ret;
	}
	
	/**
	 * 绘制矩形（实心）
	 * 
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			矩形宽度
	 * @param height height
	 * 			矩形高度
	 * 
	 * @return
	 */
	@Override
	public int drawFillRectangle(int x, int y, int width, int height) {
		int ret = startPageCheck();
		if (ret == 0) {
			if ( (width < 0) || (height < 0)) {
				return 1;
			}
			// Fills and then restores STROKE, the style initJob leaves on the paint, which other
			// methods rely on between calls.
			paint.setStyle(Style.FILL);
			canvas.drawRect(unitChange_OutDataIn(x), unitChange_OutDataIn(y),
					unitChange_OutDataIn(width + x),
					unitChange_OutDataIn(height + y), paint);
			paint.setStyle(Style.STROKE);
			return 0;
		}
		return ret;
	}
	
	@Override
	public int drawRoundRectangle(int x, int y, int width, int height,
			int cornerWidth, int cornerHeight, int lineWidth) {
		int ret = startPageCheck();
		if (ret == 0) {
			if ((lineWidth < 0) || (width < 0) || (height < 0)
					|| (cornerWidth < 0) || (cornerHeight < 0)) {
				return 1;
			}
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(unitChange_OutDataIn(lineWidth));
			// Uses the same pen-alignment insets as drawRectangle; the corner sizes are x and y
			// radii, converted separately.
			int offsetLT = getOffsetForRectLeftTopByPenAlignment(lineWidth);
			int offsetRB = getOffsetForRectRightBottomByPenAlignment(lineWidth);
			RectF oval = new RectF(unitChange_OutDataIn(x + offsetLT),
					unitChange_OutDataIn(y + offsetLT),
					unitChange_OutDataIn(width + x + offsetRB),
					unitChange_OutDataIn(height + y + offsetRB));
			canvas.drawRoundRect(oval, unitChange_OutDataIn(cornerWidth), unitChange_OutDataIn(cornerHeight), paint);
			return 0;
		}
		return ret;
	}
	
	@Override
	public int drawRoundRectangle(int x, int y, int width, int height,
			int cornerRadius, int lineWidth) {
		// Uses the same radius on both axes.
		return drawRoundRectangle(x, y, width, height, cornerRadius,
				cornerRadius, lineWidth);
	}
	
	@Override
	public int drawFillRoundRectangle(int x, int y, int width, int height,
			int cornerWidth, int cornerHeight) {
		int ret = startPageCheck();
		if (ret == 0) {
			if ((width < 0) || (height < 0) || (cornerWidth < 0)
					|| (cornerHeight < 0)) {
				return 1;
			}
			// A filled shape gets no pen offsets, so it covers exactly x..x+width and y..y+height.
			paint.setStyle(Style.FILL);
			RectF oval = new RectF(unitChange_OutDataIn(x),
					unitChange_OutDataIn(y), unitChange_OutDataIn(width + x),
					unitChange_OutDataIn(height + y));
			canvas.drawRoundRect(oval, unitChange_OutDataIn(cornerWidth), unitChange_OutDataIn(cornerHeight), paint);
			paint.setStyle(Style.STROKE);
			return 0;
		}
		return ret;
	}
	
	@Override
	public int drawFillRoundRectangle(int x, int y, int width, int height,
			int cornerRadius) {
		// Uses equal x and y corner radii.
		return drawFillRoundRectangle(x, y, width, height, cornerRadius,
				cornerRadius);
	}
	
	@Override
	public int drawEllipse(int x, int y, int width, int height, int lineWidth) {
		int ret = startPageCheck();
		if (ret == 0) {
			if ((lineWidth < 0) || (width < 0) || (height < 0)) {
				return 1;
			}
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(unitChange_OutDataIn(lineWidth));
			// The ellipse is inscribed in the same inset box that drawRectangle would stroke.
			int offsetLT = getOffsetForRectLeftTopByPenAlignment(lineWidth);
			int offsetRB = getOffsetForRectRightBottomByPenAlignment(lineWidth);
			canvas.drawOval(
					new RectF(unitChange_OutDataIn(x + offsetLT),
							unitChange_OutDataIn(y + offsetLT),
							unitChange_OutDataIn(x + width + offsetRB),
							unitChange_OutDataIn(y + height + offsetRB)),
					paint);
			return 0;
		}
		return ret;
	}
	
	@Override
	public int drawEllipse(int x, int y, int width, int lineWidth) {
		// Draws a circle outline of diameter width.
		return drawEllipse(x, y, width, width, lineWidth);
	}
	
	@Override
	public int drawFillEllipse(int x, int y, int width, int height) {
		int ret = startPageCheck();
		if (ret == 0) {
			if ((width < 0) || (height < 0)) {
				return 1;
			}
			// Draws a filled oval in the unmodified box and then restores STROKE on the shared
			// paint.
			paint.setStyle(Style.FILL);
			canvas.drawOval(new RectF(unitChange_OutDataIn(x),
					unitChange_OutDataIn(y),
					unitChange_OutDataIn(x + width),
					unitChange_OutDataIn(y + height)), paint);
			paint.setStyle(Style.STROKE);
			return 0;
		}
		return ret;
	}
	
	@Override
	public int drawFillEllipse(int x, int y, int width) {
		// Draws a filled circle of diameter width.
		return drawFillEllipse(x, y, width, width);
	}
	
	/**
	 * 绘制直线
	 *
	 * @param x1
	 * 			直线起始点X坐标
	 * @param y1
	 * 			直线起始点起始点Y坐标
	 * @param x2
	 * 			直线结束点X坐标
	 * @param y2
	 * 			直线结束点Y坐标
	 * @param lineWidth
	 *            直线线宽
	 *
	 * @return 直线绘制结果
	 */
	@Override
	public int drawLine(int x1, int y1, int x2, int y2, int lineWidth) {
		int ret = startPageCheck();
		if (ret == 0) {
			if (lineWidth < 0) {
				return 1;
			}
			// All coordinates are converted to pixels here; drawLineToCanvas then applies the
			// pen-alignment shift.
			return drawLineToCanvas(unitChange_OutDataIn(x1),
					unitChange_OutDataIn(y1), unitChange_OutDataIn(x2),
					unitChange_OutDataIn(y2),
					unitChange_OutDataIn(lineWidth));
		}
		return ret;
	}
	
	/**
	 * 绘制虚线
	 *
	 * @param x1
	 *            直线起始点X坐标
	 * @param y1
	 *            直线起始点起始点Y坐标
	 * @param x2
	 *            直线结束点X坐标
	 * @param y2
	 *            直线结束点Y坐标
	 * @param lineWidth
	 *            直线线宽
	 * @param dashLen
	 *            虚线各段长度数组，实线段与间隔依次交替
	 * @param dashCount
	 *            虚线点长度数组个数
	 *
	 * @return 虚线绘制结果
	 */
	@Override
	public int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth,
			int[] dashLen, int dashCount) {
		int ret = startPageCheck();
		if (ret == 0) {
			// Only the pattern and the width are checked here. A zero-length line or an all-zero
			// pattern fails later, when getDashLineList returns null.
			if ((dashLen == null) || (dashLen.length <= 0) || (dashCount <= 0)
					|| (lineWidth < 0)) {
				return 1;
			}
			final float f_lineWidth = unitChange_OutDataIn(lineWidth);
			float xStart, yStart, xEnd, yEnd;
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(f_lineWidth);
			// The endpoints are ordered by x so that each dash step, which moves in +x for a
			// finite slope, walks from xStart toward xEnd.
			if (x1 < x2) {
				xStart = unitChange_OutDataIn(x1);
				yStart = unitChange_OutDataIn(y1);
				xEnd = unitChange_OutDataIn(x2);
				yEnd = unitChange_OutDataIn(y2);
			} else {
				xStart = unitChange_OutDataIn(x2);
				yStart = unitChange_OutDataIn(y2);
				xEnd = unitChange_OutDataIn(x1);
				yEnd = unitChange_OutDataIn(y1);
			}
			// The total length in pixels sets how much of the pattern getDashLineList repeats.
			double lineLen = Math.sqrt(Math.pow(xStart - xEnd, 2)
					+ Math.pow(yStart - yEnd, 2));
			// Segment lengths in pixels alternate dash and gap, starting with a dash; the last one
			// is trimmed to end at the line end.
			List<Float> list = getDashLineList(dashLen, dashCount, lineLen);
			if ((list == null) || (list.size() <= 0)) {
				return 1;
			}
			// With xStart equal to xEnd, the slope is ±Infinity; its sign tells
			// getDashLineNextPoint which way to step in y.
			double k = getSlope(xStart, yStart, xEnd, yEnd);
			// Slots 0 and 1 hold the current segment start; slots 2 and 3 receive its end.
			float[] linePoint = { xStart, yStart, 0, 0 };
			boolean isPrint = true;
			for (Float line : list) {
				getDashLineNextPoint(linePoint, line, k, f_lineWidth);
				// Even-numbered segments are dashes and are drawn; gaps only move the start point
				// forward.
				if (isPrint) {
					ret = drawLineToCanvas(linePoint[0], linePoint[1],
							linePoint[2], linePoint[3], f_lineWidth);
					if (ret != 0) {
						return ret;
					}
				}
				if (isPrint) {
					isPrint = false;
				} else {
					isPrint = true;
				}
				// The next segment starts where this one ended, so the segments tile the line
				// without overlap.
				linePoint[0] = linePoint[2];
				linePoint[1] = linePoint[3];
			}
			return 0;
		}
		return ret;
	}
	
	/**
	 * 绘制虚线
	 *
	 * @param x1
	 *            直线起始点X坐标
	 * @param y1
	 *            直线起始点起始点Y坐标
	 * @param x2
	 *            直线结束点X坐标
	 * @param y2
	 *            直线结束点Y坐标
	 * @param lineWidth
	 *            直线线宽
	 * @param dashLen1
	 *            实线段长度
	 * @param dashLen2
	 *            间隔长度
	 *
	 * @return 虚线绘制结果
	 */
	@Override
	public int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dashLen1, int dashLen2) {
		// Uses a two-entry pattern: one dash, then one gap, repeated.
		return drawDashLine(x1, y1, x2, y2, lineWidth, new int[]{dashLen1,dashLen2},2);
	}
	
	/**
	 * 绘制虚线
	 *
	 * @param x1 x1
	 *            直线起始点X坐标
	 * @param y1 y1
	 *            直线起始点起始点Y坐标
	 * @param x2 x2
	 *            直线结束点X坐标
	 * @param y2 y2
	 *            直线结束点Y坐标
	 * @param lineWidth lineWidth
	 *            直线线宽
	 * @param dashLen1 dashLen1
	 *            实线段1长度
	 * @param dashLen2 dashLen2
	 *            间隔1长度
	 * @param dashLen3 dashLen3
	 *            实线段2长度
	 * @param dashLen4 dashLen4
	 *            间隔2长度
	 *
	 * @return 虚线绘制结果
	 */
	@Override
	public int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dashLen1, int dashLen2, int dashLen3, int dashLen4) {
		// Uses a four-entry pattern: dash, gap, dash, gap, repeated.
		return drawDashLine(x1, y1, x2, y2, lineWidth, new int[]{dashLen1, dashLen2, dashLen3,dashLen4},4);
	}
	
	// --------- 绘制完成 ---------//
	
	/**
	 * 绘制图片
	 * 
	 * @param imageFile
	 * 			图片文件名
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			图片宽度
	 * @param height height
	 * 			图片高度
	 * @param threshold threshold
	 * 			绘制特效<br/>
	 * 			0~255：灰度转黑白，临界值取此处设置的值
	 * 			256：丢弃颜色信息，保留原有灰度
	 * 			257：保留原有颜色信息
	 * 			
	 * @return
	 */
	@Override
	public int drawImage(String imageFile, int x, int y, int width,
			int height, int threshold) {
		// Returns 1 for a null path and 7 when the path is not an existing regular file. Other
		// exceptions return 2; the stream is closed in finally on every path after it was opened.
		if (imageFile == null) {
			return 1;
		}
		FileInputStream fis = null;
		boolean isReaded = false;
		try {
			File f = new File(imageFile);
			if (f.exists() && f.isFile()) {
				fis = new FileInputStream(f);
				isReaded = true;
			} else {//文件不存在或者不是一个文件
				return 7;
			}
			// The stream is decoded fully inside drawBitmap before finally closes it.
			return drawBitmap(fis, x, y, width, height, threshold);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}  catch (Exception e){
			e.printStackTrace();
			return 2;
		}finally {
			 if (isReaded && fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		 }
		// Reached only after FileNotFoundException, which is reported as 7, like a missing file.
		return 7;
	}
	
	/**
	 * 绘制图片
	 * 
	 * @param imageFile
	 * 			图片文件名
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			图片宽度
	 * @param height height
	 * 			图片高度
	 * 			
	 * @return
	 */
	@Override
	public int drawImage(String imageFile, int x, int y, int width,
			int height) {
		// Uses threshold 192 for black-and-white conversion.
		return drawImage(imageFile, x, y, width, height,
				192);
	}
	
	/**
	 * 绘制图片
	 * 
	 * @param imageFile
	 * 			图片文件名
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * 			
	 * @return
	 */
	@Override
	public int drawImage(String imageFile, int x, int y) {
		// A size of 0 draws the image at its own pixel size.
		return drawImage(imageFile, x, y, 0, 0);
	}
	
	/**
	 * 绘制图片
	 * 
	 * @param bitmap
	 * 			Bitmap对象
	 * @param x x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			图片宽度
	 * @param height height
	 * 			图片高度
	 * @param threshold threshold
	 * 			绘制特效<br/>
	 * 			0~255：灰度转黑白，临界值取此处设置的值
	 * 			256：丢弃颜色信息，保留原有灰度
	 * 			257：保留原有颜色信息
	 * 			
	 * @return
	 */
	@Override
	public int drawBitmap(Bitmap bitmap, int x, int y, int width, int height, int threshold) {
		int ret = startPageCheck();
		if (ret == 0) {
			if ((bitmap == null) || (width < 0) || (height < 0))
				return 1;
			// 0..255 is a black/white threshold, 256 means grayscale and 257 means full color;
			// anything else returns 1.
			if ((threshold > 257) || (threshold < 0)) {
				return 1;
			}
			float f_width = unitChange_OutDataIn(width);
			float f_height = unitChange_OutDataIn(height);
			if ((f_width < 0) || (f_height < 0)) {
				return 1;
			}
			// At 90/270 the image is scaled to the swapped size, so that after rotation it fills
			// width×height on the page.
			float itemWidth = getItemWidth(f_width, f_height, orientation);
			float itemHeight = getItemHeight(f_width, f_height, orientation);
			if ((itemWidth < 0) || (itemHeight < 0)) {
				return 1;
			}
			// A zero dimension falls back to the bitmap's own size, for each axis separately, so
			// the aspect ratio is only kept when both are 0.
			if (itemWidth <= 0) {
				itemWidth = bitmap.getWidth();
			}
			if (itemHeight <= 0) {
				itemHeight = bitmap.getHeight();
			}
			// Filtering is off, so scaling uses nearest-neighbour sampling, which keeps edges hard
			// for thresholding.
			Bitmap resBmp = Bitmap.createScaledBitmap(bitmap,
					Math.round((float) Math.ceil(itemWidth)),
					Math.round((float) Math.ceil(itemHeight)), false);
			if ((resBmp == null) || (resBmp.getWidth() <= 0)
					|| (resBmp.getHeight() <= 0)) {
				return 2;
			}
			if (threshold == 257) {
				drawToCanvas(resBmp, unitChange_OutDataIn(x), unitChange_OutDataIn(y), f_width, f_height, paint);
			} else if (threshold == 256) {
				// Saturation 0 maps each color to gray; the result is drawn into an RGB_565 copy,
				// which has no alpha channel.
				Paint paint_gray = new Paint();
				ColorMatrix colorMatrix = new ColorMatrix();
				colorMatrix.setSaturation(0);
				ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
						colorMatrix);
				paint_gray.setColorFilter(colorMatrixFilter);
				Bitmap tempBmp = Bitmap.createBitmap(resBmp.getWidth(), resBmp.getHeight(),
						Config.RGB_565);
				Canvas tempCanvas = new Canvas(tempBmp);
				tempCanvas.drawBitmap(resBmp, 0, 0, paint_gray);
				drawToCanvas(tempBmp, unitChange_OutDataIn(x), unitChange_OutDataIn(y), f_width, f_height, paint);
			} else {
				// Each pixel becomes pure black or white, compared with the threshold; for
				// example, 192 turns mid-gray 128 black.
				Bitmap grayBmp = toBlackWhiteBmp(resBmp, threshold);
				if (grayBmp == null) {
					return 2;
				}
				// The page-orientation area (f_width, f_height), not the swapped item size, is
				// what drawToCanvas aligns within.
				drawToCanvas(grayBmp, unitChange_OutDataIn(x), unitChange_OutDataIn(y), f_width,
						f_height, paint);
			}
		} else {
			return ret;
		}
		return 0;
	}
	
	/**
	 * 绘制图片
	 * 
	 * @param bitmap
	 * 			Bitmap对象
	 * @param x
	 * 			x坐标
	 * @param y
	 * 			y坐标
	 * @param width
	 * 			图片宽度
	 * @param height
	 * 			图片高度
	 * 			
	 * @return
	 */
	@Override
	public int drawBitmap(Bitmap bitmap, int x, int y, int width,
			int height) {
		// Uses threshold 192 for black-and-white conversion.
		return drawBitmap(bitmap, x, y, width, height,
				192);
	}
	
	/**
	 * 绘制图片
	 * 
	 * @param bitmap
	 * 			Bitmap对象
	 * @param x
	 * 			x坐标
	 * @param y
	 * 			y坐标
	 * 			
	 * @return
	 */
	@Override
	public int drawBitmap(Bitmap bitmap, int x, int y) {
		// A size of 0 draws the bitmap at its own pixel size.
		return drawBitmap(bitmap, x, y, 0, 0);
	}
	
	/**
	 * 绘制图片
	 * 
	 * @param is
	 * 			图片数据
	 * @param x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			图片宽度
	 * @param height height
	 * 			图片高度
	 * @param threshold threshold
	 * 			绘制特效<br/>
	 * 			0~255：灰度转黑白，临界值取此处设置的值
	 * 			256：丢弃颜色信息，保留原有灰度
	 * 			257：保留原有颜色信息
	 * 			
	 * @return
	 */
	@Override
	public int drawBitmap(InputStream is, int x, int y, int width,
			int height, int threshold) {
		if (is == null) {
			return 1;
		}
		// An undecodable stream gives a null Bitmap, which drawBitmap rejects with 1.
		return drawBitmap(BitmapFactory.decodeStream(is), x, y, width, height,
				threshold);
	}
	
	/**
	 * 绘制图片
	 * 
	 * @param is
	 * 			图片数据
	 * @param x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * @param width width
	 * 			图片宽度
	 * @param height height			
	 * @return
	 */
	@Override
	public int drawBitmap(InputStream is, int x, int y, int width,
			int height) {
		// Uses threshold 192 for black-and-white conversion.
		return drawBitmap(is, x, y, width, height,
				192);
	}
	
	/**
	 * 绘制图片
	 * 
	 * @param is
	 * 			图片数据
	 * @param x
	 * 			x坐标
	 * @param y y
	 * 			y坐标
	 * 			
	 * @return
	 */
	@Override
	public int drawBitmap(InputStream is, int x, int y) {
		// A size of 0 draws the image at its own pixel size.
		return drawBitmap(is, x, y, 0, 0);
	}
	
	// ------------------------------------------------------------------------------------------//
	// ------------------------下面为私有函数定义------------------------------//
	
	/**
	 * 创建画笔，优先使用SIMHEI.TTF字体，否则使用系统默认字体
	 */
	private Paint getPaint() {
		// The font path comes from DzAssets. Any failure while loading it, including a thrown
		// Throwable, falls back to Typeface.DEFAULT, so a Paint is returned in every case.
		Paint paint = new Paint();
		String fontFile = DzAssets.getClonedFile("SIMHEI.TTF", DzAssets.MODE_SHAREDFONTS);
		if (fontFile != null) {
			try {
				Typeface typeface = Typeface.createFromFile(fontFile);
				if (typeface != null) {
					paint.setTypeface(typeface);
					Log.v("", "Use SIMHEI.TTF as default font.");
				} else {
					paint.setTypeface(Typeface.DEFAULT);
					Log.e("", "Typeface.createFromFile() return null");
				}
			} catch (Throwable e) {
				paint.setTypeface(Typeface.DEFAULT);
				Log.e("", "Typeface.createFromFile() failed for %s", e.toString());
			}
		} else {
			paint.setTypeface(Typeface.DEFAULT);
			Log.i("", "No SIMHEI.TTF, use system default font.");
		}
		return paint;
	}
	/**
	 * 创建Job数据
	 */
	private int initJob(int width, int height, int gapLen, int orientation, int scaleUnit, String jobName, int dpi) {
		// Validates before touching state, so a rejected call leaves the current job untouched.
		// Orientation may be an index or degrees, and the size and DPI must be positive.
		switch (orientation) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 90:
		case 180:
		case 270:
			break;
		default:
			return 1;
		}
		if ((width <= 0) || (height <= 0) || (gapLen < 0) || (dpi <= 0)) {
			return 1;
		}
		// Only a unit of 0 or 1 clears the old job and builds a new one; any other value returns
		// 1.
		if (scaleUnit == 1 || scaleUnit == 0) {
			clearJobData();
			this.scaleUnit = scaleUnit;
			labelHeight = unitChange_OutDataIn(height);
			labelWidth = unitChange_OutDataIn(width);
			initOrientation = orientation;
			this.jobName = jobName;
			bmpDPI = dpi;
			pixelsPerMM = dpi / 25.4f;
			// A fresh canvas, paint and page list are built on each start; the paint begins black,
			// anti-aliased and in STROKE style.
			canvas = new Canvas();
			paint = getPaint();
			bmpList = new LinkedList<Bitmap>();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.STROKE);
			this.gapLen = unitChange_OutDataIn(gapLen);
			jobHasStarted = true;
			return 0;
		}
		return 1;
	}
	/**
	 * 清除上一次Job的数据内存
	 */
	private void clearJobData() {
		// Pages already handed out by getJobPages are not recycled, because the caller owns them;
		// otherwise every page bitmap is recycled before the list is dropped.
		if (bmpList != null) {
			if (!bmpListGot) {
				for (Bitmap bmp : bmpList) {
					bmp.recycle();
				}
			}
			bmpList = null;
		}
		bmpListGot = false;
		canvas = null;
		paint = null;
		pageHasStarted = false;
		jobHasStarted = false;
	}
	/**
	 * 清除Job标志
	 */
	private void clearJob() {
		// Also clears the user-started flag, so the next job starts in automatic mode unless
		// startJob is called.
		clearJobData();
		userCallStartJob = false;
	}
	
	/**
	 * 获取新Bitmap
	 * 
	 * @param width
	 * @param height
	 * @param config
	 *            newBitmap的属性
	 * @return Bitmap
	 */
	private static Bitmap getNewBitmap(int width, int height, Config config,
			int initialColor) {
		// Creates a bitmap pre-filled with initialColor; drawTextToCanvas uses TRANSPARENT so the
		// text background does not cover the page.
		Bitmap bmp = Bitmap.createBitmap(width, height, config);
		Canvas tempCanvas = new Canvas(bmp);
		tempCanvas.drawColor(initialColor);
		return bmp;
	}
	
	/**
	 * @param orientation
	 *            使用角度表示的orientation
	 * @return
	 */
	private static float getItemWidth(float width, float height,
			int orientation) {
		// At 90/270 the content is built unrotated and then turned, so its own width is the
		// footprint's height: a 100×40 area gives a 40-wide item.
		float itemWidth = width;
		switch (orientation) {
		case 90:
		case 270:
			itemWidth = height;
			break;
		default:
			itemWidth = width;
		}
		return itemWidth;
	}
	
	/**
	 * @param orientation
	 *            使用角度表示的orientation
	 * @return
	 */
	private static float getItemHeight(float width, float height,
			int orientation) {
		// Mirror of getItemWidth: at 90/270 the item height is the footprint's width.
		float itemHeight = height;
		switch (orientation) {
		case 90:
		case 270:
			itemHeight = width;
			break;
		default:
			itemHeight = height;
		}
		return itemHeight;
	}
	
	/**
	 * A caption height of 0 reserves no text band.
	 */
	private void drawToCanvas(Bitmap bitmap, float left, float top,
			float areaWidth, float areaHeight, Paint paint) {
		drawToCanvas(bitmap, left, top, 0, areaWidth, areaHeight, paint);
	}
	
	/**
	 * @param areaWidth
	 *            <= 0时按0处理。
	 * @param areaHeight
	 *            <= 0时按0处理。
	 */
	private float[] drawToCanvas(Bitmap bitmap, float left, float top,
			float textHeight, float areaWidth, float areaHeight,
			Paint paint) {
		// Rotates the bitmap by the item orientation, aligns it together with an optional caption
		// band inside the area, draws it on the page, and returns the caption rectangle in page
		// pixels.
		float[] textDrawPoint = new float[4];
		// With no bitmap, nothing is drawn and the input area comes back as the caption rectangle.
		if (bitmap == null) {
			textDrawPoint[0] = left;
			textDrawPoint[1] = top;
			textDrawPoint[2] = areaWidth;
			textDrawPoint[3] = areaHeight;
		} else {
			float topPos = top;
			float right = left;
			float wh = 0;
			float wv = 0;
			// A zero area makes centering relative to the point itself: with area 0 and a 50 px
			// bitmap, center alignment gives an offset of -25, so the bitmap is centered on x.
			if (areaWidth > 0) {
				wh = areaWidth;
			}
			if (areaHeight > 0) {
				wv = areaHeight;
			}
			// The caption band lies below the bars at 0/180. At 90/270 it becomes a vertical band
			// beside them, so the height moves into thw.
			float thw = 0;
			float thh = 0;
			if (textHeight > 0) {
				thh = textHeight;
			}
			Bitmap drawBmp = null;
			float tempAdjust = 0;
			// Positive degrees turn clockwise on the page; 270 uses -90.
			switch (orientation) {
			case 90:
				tempAdjust = thw;
				thw = thh;
				thh = tempAdjust;
				drawBmp = adjustBitmapRotation(bitmap, 90);
				break;
			case 180:
				drawBmp = adjustBitmapRotation(bitmap, 180);
				break;
			case 270:
				tempAdjust = thw;
				thw = thh;
				thh = tempAdjust;
				drawBmp = adjustBitmapRotation(bitmap, -90);
				break;
			default:
				drawBmp = adjustBitmapRotation(bitmap, 0);
				break;
			}
			// The alignment offset covers the bitmap plus the caption band, so both move as one
			// block.
			right += getHorizontalAlignmentXaxis(drawBmp.getWidth() + thw, wh);
			topPos += getVerticalAlignmentYaxis(drawBmp.getHeight() + thh, wv);
			switch (orientation) {
			case 90:
				// At 90, the caption band sits left of the bars, which are shifted right by its
				// width.
				canvas.drawBitmap(drawBmp, right + thw, topPos, paint);
				textDrawPoint[0] = right;
				textDrawPoint[1] = Math.min(topPos, top);
				textDrawPoint[2] = thw;
				textDrawPoint[3] = Math.max(drawBmp.getHeight(), wv);
				break;
			case 180:
				// At 180, the caption band sits above the bars, which are shifted down by its
				// height.
				canvas.drawBitmap(drawBmp, right, topPos + thh, paint);
				textDrawPoint[0] = Math.min(right, left);
				textDrawPoint[1] = topPos;
				textDrawPoint[2] = Math.max(drawBmp.getWidth(), wh);
				textDrawPoint[3] = thh;
				break;
			case 270:
				canvas.drawBitmap(drawBmp, right, topPos, paint);
				// At 270, the caption band starts just right of the rotated bars.
				textDrawPoint[0] = right + drawBmp.getWidth();
				textDrawPoint[1] = Math.min(topPos, top);
				textDrawPoint[2] = thw;
				textDrawPoint[3] = Math.max(drawBmp.getHeight(), wv);
				break;
			default:
				canvas.drawBitmap(drawBmp, right, topPos, paint);
				// At 0, the caption sits below the bars and spans the wider of the area and the
				// bitmap, starting at the leftmost of the two.
				textDrawPoint[0] = Math.min(right, left);
				textDrawPoint[1] = drawBmp.getHeight() + topPos;
				textDrawPoint[2] = Math.max(drawBmp.getWidth(), wh);
				textDrawPoint[3] = thh;
			}
		}
		return textDrawPoint;
	}
	
	/**
	 * Rotates each page about its center by the job orientation; a job orientation of 0 returns
	 * without touching the pages.
	 */
	private void rotateBmpList() {
		if (bmpList == null) {
			return;
		}
		int degree = 0;
		switch (initOrientation) {
		case 1:
		case 90:
			degree = 90;
			break;
		case 2:
		case 180:
			degree = 180;
			break;
		case 3:
		case 270:
			degree = -90;
			break;
		default:
			return;
		}
		// 按作业方向旋转每一页图片
		for (int i = 0; i < bmpList.size(); i++) {
			if (bmpList.get(i) == null) {
				continue;
			}
			Matrix matrix = new Matrix();
			matrix.setRotate(degree, bmpList.get(i).getWidth() / 2f,
					bmpList.get(i).getHeight() / 2f);
			try {
				// A matrix-rotated createBitmap returns the rotated bounds, so at 90/270 a 400×800
				// page becomes 800×400.
				Bitmap temp = Bitmap
						.createBitmap(bmpList.get(i), 0, 0, bmpList.get(i)
										.getWidth(),
								bmpList.get(i).getHeight(), matrix, true);
				bmpList.set(i, temp);
			} catch (java.lang.OutOfMemoryError e) {
				// If memory runs out, that page stays unrotated and the loop moves on to the next
				// one.
				continue;
			}
		}
	}
	
	/**
	 * Keeps the current page if one is open; otherwise startPage opens one, starting a job
	 * automatically if needed.
	 */
	private int startPageCheck() {
		if ((bmpList != null) && (bmpList.size() > 0) && pageHasStarted) {
			return 0;
		}
		return startPage();
	}
	
	/**
	 * Validates, wraps the text into lines at the item width, renders the lines into a transparent
	 * bitmap sized to fit, and then places that bitmap with drawToCanvas for rotation and
	 * alignment.
	 */
	private int drawTextToCanvas(String text, int x, int y, int width, int height, int fontHeight) {
		int ret = startPageCheck();
		if (ret == 0) {
			if ((text == null) || (width < 0) || (height < 0) || (fontHeight < 0)) {
				return 1;// 参数错误
			}
			// Blank or whitespace-only text succeeds with 0 and draws nothing.
			if ((text.trim() == null) || (text.trim().equalsIgnoreCase(""))) {
				return 0;
			}
			// A font height of 0 uses the area height: for example, a height of 300 gives a font
			// 300 units tall. With no height either, the call returns 1.
			if (fontHeight <= 0) {// 字号为0时使用区域高度
				if (height > 0){
					fontHeight = height;
				} else {
					return 1;
				}
			}
			float f_width = unitChange_OutDataIn(width);
			float f_height = unitChange_OutDataIn(height);
			float f_fontHeight = unitChange_OutDataIn(fontHeight);
			if ((f_width < 0) || (f_height < 0) || (f_fontHeight < 0)) {
				return 1;
			}
			if (f_fontHeight <= 0) {
				if (f_height > 0){
					f_fontHeight = f_height;
				} else {
					return 1;
				}
			}
			float itemWidth = getItemWidth(f_width, f_height, orientation);
			float itemHeight = getItemHeight(f_width, f_height, orientation);
			if ((itemWidth < 0) || (itemHeight < 0)) {
				return 1;
			}
			
			paint.setStyle(Style.FILL);
			paint.setTextSize(f_fontHeight);
			// An item width of 0 means no width limit, so only newline characters break lines.
			List<String> list = getStringList(text, f_fontHeight,
					itemWidth <= 0 ? Float.MAX_VALUE : itemWidth, paint);
			if ((list == null) || (list.size() <= 0)) {
				return 2;
			}
			// The box is as wide as the widest line, capped at the item width.
			float boxWidth = 0;
			for (String string : list) {
				float curWidth = getLineTextWidth(string, paint);
				if (curWidth > boxWidth) {
					boxWidth = curWidth;
				}
			}
			if (itemWidth > 0) {
				if (boxWidth > itemWidth) {
					boxWidth = itemWidth;
				}
			}
			// Each line takes one font height, plus a 0.1 margin: three lines at 24 px give 72.1,
			// capped at the item height.
			float boxHeight = (f_fontHeight + TEXTLINEDISTANCE) * list.size()
					 - TEXTLINEDISTANCE + 0.1f;
			if (itemHeight > 0) {
				if (boxHeight > itemHeight) {
					boxHeight = itemHeight;
				}
			}
			Bitmap textBitmap = getNewBitmap(
					Math.round((float) Math.ceil(boxWidth)),
					Math.round((float) Math.ceil(boxHeight)),
					Config.ARGB_8888, Color.TRANSPARENT);
			Canvas tempCanvas = new Canvas(textBitmap);
			float x_textBitmap = 0;
			float y_textBitmap = 0;
			// Counts the lines that fit in the box: a 60 px box at 24 px per line gives 2, because
			// the half line left over is dropped. The result is clamped to at least 1 and at most
			// the number of lines.
			int linesAdjust = (boxHeight % (f_fontHeight + TEXTLINEDISTANCE) > f_fontHeight) ? 1 : 0;
			int maxLines = (int) ((boxHeight - y_textBitmap) / (f_fontHeight + TEXTLINEDISTANCE) + linesAdjust);
			if (maxLines < 1) {
				maxLines = 1;
			}
			if (maxLines > list.size()) {
				maxLines = list.size();
			}
			for (int i = 0; i < maxLines; i++) {
				float x_adjust = 0;
				// Only the last drawn line is shifted for alignment; earlier lines start at x 0.
				if (i == maxLines - 1) {
					float lastTextWidth = getLineTextWidth(list.get(i), paint);
					// At 90/270 the bitmap's x axis runs along the page's y axis, so vertical
					// alignment applies. At 180/270 the mapping is mirrored, so "left" pushes the
					// line to the bitmap's right end, which ends up on the left after rotation.
					switch (orientation) {
					case 0:
						switch (horizontalAlignment) {
						case 1:
							x_adjust = (boxWidth - lastTextWidth) / 2;
							break;
						case 2:
							x_adjust = boxWidth - lastTextWidth;
							break;
						default:
							x_adjust = 0;
							break;
						}
						break;
					case 90:
						switch (verticalAlignment) {
						case 1:
							x_adjust = (boxWidth - lastTextWidth) / 2;
							break;
						case 2:
							x_adjust = boxWidth - lastTextWidth;
							break;
						default:
							x_adjust = 0;
							break;
						}
						break;
					case 180:
						switch (horizontalAlignment) {
						case 0:
							x_adjust = boxWidth - lastTextWidth;
							break;
						case 1:
							x_adjust = (boxWidth - lastTextWidth) / 2;
							break;
						default:
							x_adjust = 0;
							break;
						}
						break;
					case 270:
						switch (verticalAlignment) {
						case 0:
							x_adjust = boxWidth - lastTextWidth;
							break;
						case 1:
							x_adjust = (boxWidth - lastTextWidth) / 2;
							break;
						default:
							x_adjust = 0;
							break;
						}
						break;
					}
				}
				// A line wider than the capped box would give a negative shift, so it starts at 0
				// and is clipped on the right instead.
				if (x_adjust < 0) {
					x_adjust = 0;
				}
				// Ascent is negative, so subtracting it puts the top of line i at i font heights
				// below the top of the box.
				tempCanvas.drawText(list.get(i), x_textBitmap + x_adjust,
						y_textBitmap - paint.getFontMetrics().ascent
								+ (f_fontHeight + TEXTLINEDISTANCE) * i, paint);
			}
			drawToCanvas(textBitmap, unitChange_OutDataIn(x), unitChange_OutDataIn(y), f_width,
					f_height, paint);
			// Restores the STROKE style that shape drawing expects on the shared paint.
			paint.setStyle(Style.STROKE);
		} else {
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sums the widths of the characters measured one by one; this matches how getStringList wraps,
	 * so box sizes agree with the line breaks. Null text gives 0.
	 */
	private static float getLineTextWidth(String text, Paint paint) {
		float len = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				float[] widths = new float[] { 0 };
				String charStr = String.valueOf(ch);
				paint.getTextWidths(charStr, widths);
				len += widths[0];
			}
			return len;
		}
		return len;
	}
	
	/**
	 * Greedy wrap: a newline or a character that would overflow lineWidth closes the current line,
	 * and empty lines are dropped. With 10 px characters and a 25 px limit, "abcde" becomes "ab",
	 * "cd", "e". A single character wider than the limit still forms its own line.
	 */
	private static List<String> getStringList(String text, float fontHeight,
			float lineWidth, Paint paint) {
		if (text != null) {
			List<String> list = new ArrayList<String>();
			String str = "";
			float len = 0;
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				if (ch == '\n') {
					if ((str != null) && (!str.equalsIgnoreCase(""))) {
						list.add(str);
					}
					str = "";
					len = 0;
					continue;
				}
				float[] widths = new float[] { 0 };
				String charStr = String.valueOf(ch);
				paint.getTextWidths(charStr, widths);
				if (widths[0] + len > lineWidth) {
					if ((str != null) && (!str.equalsIgnoreCase(""))) {
						list.add(str);
					}
					str = "";
					len = 0;
				}
				str += ch;
				len += widths[0];
			}
			if ((str != null) && (!str.equalsIgnoreCase(""))) {
				list.add(str);
			}
			return list;
		}
		return null;
	}
	
	private int draw2DCode(String text, int x, int y, int width, int height,
			int type) {
		int ret = startPageCheck();
		if (ret == 0) {
			if ((text == null) || (width < 0) || (height < 0)
					|| ((width == 0) && (height == 0))) {
				return 1;
			}
			// If one side is 0, the other side is used for both, so a width of 0 and a height of
			// 200 give a 200×200 code.
			if ((width <= 0) || (height <= 0)) {
				width = Math.max(width, height);
				height = width;
			}
			// An empty string is replaced by a single space, so the encoder always gets content.
			if ((text.length() <= 0) || (text.equalsIgnoreCase(""))) {
				text = " ";
			}
			float f_width = unitChange_OutDataIn(width);
			float f_height = unitChange_OutDataIn(height);
			if ((f_width < 0) || (f_height < 0)
					|| ((f_width == 0) && (f_height == 0))) {
				return 1;
			}
			float itemWidth = getItemWidth(f_width, f_height, orientation);
			float itemHeight = getItemHeight(f_width, f_height, orientation);
			if ((itemWidth <= 0) && (itemHeight <= 0)) {
				return 1;
			}
			if ((itemWidth <= 0) || (itemHeight <= 0)) {
				itemWidth = Math.max(itemWidth, itemHeight);
				itemHeight = itemWidth;
			}
			EncodeHelper eh = new EncodeHelper(text);
			eh.setBarcodeFormat(type);
			eh.setBackgroundColor(true);
			// The code is encoded at the item size, meaning the unrotated size; drawToCanvas then
			// rotates it and aligns it within the page area.
			Bitmap barcodeBitmap = eh.encodeAsBitmap(
					Math.round((float) Math.ceil(itemWidth)),
					Math.round((float) Math.ceil(itemHeight)));
			if (barcodeBitmap == null) {
				return 2;
			}
			drawToCanvas(barcodeBitmap, unitChange_OutDataIn(x), unitChange_OutDataIn(y), f_width,
					f_height, paint);
		} else {
			return ret;
		}
		return 0;
	}
	
	/**
	 * Offset of content of size codeWidth inside parentHeight. With a parent of 100 and content of
	 * 40, it is 0 at the top, 30 when centered and 60 at the bottom; an unknown value gives 0.
	 */
	private float getVerticalAlignmentYaxis(float codeWidth, float parentHeight) {
		float y = 0;
		switch (verticalAlignment) {
		case 0:
			y = 0;
			break;
		case 1:
			y = (parentHeight - codeWidth) / 2;
			break;
		case 2:
			y = parentHeight - codeWidth;
			break;
		}
		return y;
	}
	
	/**
	 * Same rule along x: a parent of 100 and content of 40 give 0, 30 or 60 for left, center or
	 * right.
	 */
	private float getHorizontalAlignmentXaxis(float codeWidth,
			float parentWidth) {
		float x = 0;
		switch (horizontalAlignment) {
		case 0:
			x = 0;
			break;
		case 1:
			x = (parentWidth - codeWidth) / 2;
			break;
		case 2:
			x = parentWidth - codeWidth;
			break;
		}
		return x;
	}
	
	/**
	 * The left/top inset in caller units: 0 for inner alignment, and half the line width
	 * otherwise, truncated (7 gives 3).
	 */
	private int getOffsetForRectLeftTopByPenAlignment(int lineWidth) {
		switch (penAlignment) {
		case 0:// 内对齐
			return 0;
		}
		return lineWidth / 2;
	}
	
	/**
	 * The right/bottom shift in caller units: the full width inward for inner alignment, and minus
	 * half the width otherwise.
	 */
	private int getOffsetForRectRightBottomByPenAlignment(int lineWidth) {
		switch (penAlignment) {
		case 0:// 内对齐
			return -lineWidth;
		}
		return -(lineWidth / 2);
	}
	
	/**
	 * Inner alignment, or a vertical line under center alignment, is drawn as given. Any other
	 * line under center alignment is moved half a line width sideways before drawing.
	 */
	private int drawLineToCanvas(float x1, float y1, float x2, float y2,
			float lineWidth) {
		if (lineWidth < 0) {
			return 1;
		}
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		float[] newPoint;
		if (penAlignment == 0) {
			// 内对齐：不需要处理
			canvas.drawLine(x1, y1, x2, y2, paint);
			return 0;
		}
		if (x1 == x2) {
			// 中对齐-竖直直线：不需要处理
			canvas.drawLine(x1, y1, x2, y2, paint);
			return 0;
		}
		// 中对齐-非竖直直线：平移使能对齐
		double k = getSlope(x1, y1, x2, y2);
		newPoint = new float[] { x1, y1, x2, y2 };
		getLineNewPoint(k, newPoint, lineWidth);
		canvas.drawLine(newPoint[0], newPoint[1], newPoint[2], newPoint[3],
				paint);
		return 0;
	}
	
	/**
	 * Both endpoints move by lineWidth/2 along the line's normal, to the side where y grows; the
	 * vector (-k, 1)/sqrt(1+k²) is perpendicular to the line direction (1, k). With lineWidth 4
	 * and slope 1, each point moves about -1.41 in x and +1.41 in y.
	 */
	private void getLineNewPoint(double k, float[] newPoint, float lineWidth) {
		// 将直线沿法向平移半个线宽
		float moveDistance = lineWidth / 2;
		double yMoveTo;
		double xMoveTo;
		if (k > 0) {
			// y轴正向移动，x轴负向移动
			yMoveTo = 1.0 / Math.sqrt(1 + Math.pow(k, 2)) * moveDistance;
			xMoveTo = yMoveTo * k;
			newPoint[0] -= xMoveTo;
			newPoint[1] += yMoveTo;
			newPoint[2] -= xMoveTo;
			newPoint[3] += yMoveTo;
		} else if (k < 0) {
			// y轴正向移动，x轴正向移动
			yMoveTo = 1.0 / Math.sqrt(1 + Math.pow(k, 2)) * moveDistance;
			xMoveTo = yMoveTo * Math.abs(k);
			newPoint[0] += xMoveTo;
			newPoint[1] += yMoveTo;
			newPoint[2] += xMoveTo;
			newPoint[3] += yMoveTo;
		} else {
			// k == 0水平线，只需处理y轴
			newPoint[1] += moveDistance;
			newPoint[3] += moveDistance;
		}
	}
	
	/**
	 * Repeats the dash pattern until its total reaches the line length, then shortens the last
	 * entry to end exactly at the line end. Pattern [3,2] on a line of 11 gives 3,2,3,2,1. Zero
	 * entries are allowed if at least one of the first dashCount is positive.
	 */
	private List<Float> getDashLineList(int[] dashLen, int dashCount,
			double lineLen) {
		if ((dashLen == null) || (dashLen.length <= 0) || (dashCount <= 0)
				|| (lineLen <= 0)) {
			return null;
		}
		boolean notZero = false;
		for (int i = 0; i < dashLen.length; i++) {
			int temp = dashLen[i];
			if (temp < 0) {
				return null;
			}
			if (temp > 0 && i < dashCount) {
				notZero = true;
			}
		}
		if (!notZero) {
			return null;
		}
		List<Float> list = new ArrayList<Float>();
		int index = 0;
		double curLineLen = 0;
		float len = 0;
		// Only the first dashCount entries are cycled, so a count larger than the array is clamped
		// to its length.
		if (dashLen.length < dashCount) {
			dashCount = dashLen.length;
		}
		while ((curLineLen < lineLen) && (index < dashCount)) {
			len = unitChange_OutDataIn(dashLen[index++]);
			if (len < 0) {
				return null;
			} else {
				curLineLen += len;
				list.add(len);
				if (index >= dashCount) {// 循环该组间隔点
					index = 0;
				}
			}
		}
		if ((curLineLen > lineLen) && (list.size() > 0)) {
			int last = list.size() - 1;
			len = list.get(last);
			len -= (curLineLen - lineLen);
			if (len < 0) {
				len = 0;
			}
			list.set(last, len);
		}
		return list;
	}
	
	/**
	 * Moves a distance dashLen from the start along the unit direction (1, k)/sqrt(1+k²), always
	 * toward +x for a finite slope: with k of 0.75 and a length of 10, the step is +8 in x and +6
	 * in y. Infinite slopes step straight along y.
	 */
	private void getDashLineNextPoint(float[] lineEnd, double dashLen,
			double k, float f_lineWidth) {
		double xStart = lineEnd[0];
		double yStart = lineEnd[1];
		double xEnd = 0;
		double yEnd = 0;
		if (k == Double.NEGATIVE_INFINITY) {// 竖直线，y坐标增加
			xEnd = xStart;
			yEnd = yStart + dashLen;
		} else if (k == Double.POSITIVE_INFINITY) {// 竖直线，y坐标减少
			xEnd = xStart;
			yEnd = yStart - dashLen;
		} else if (k >= 0) {// y、x同增加或缩减
			xEnd = xStart + Math.sqrt(1.0 / (1 + Math.pow(k, 2))) * dashLen;
			yEnd = yStart
					+ Math.sqrt(Math.pow(k, 2) / (1 + Math.pow(k, 2))) * dashLen;
		} else if (k < 0) {// y增加、x缩减，或y缩减，x增加
			xEnd = xStart + Math.sqrt(1.0 / (1 + Math.pow(k, 2))) * dashLen;
			yEnd = yStart
					- Math.sqrt(Math.pow(k, 2) / (1 + Math.pow(k, 2))) * dashLen;
		}
		lineEnd[2] = (float) xEnd;
		lineEnd[3] = (float) yEnd;
	}
	
	/**
	 * Computed in double, so equal x values give ±Infinity instead of an exception, and two
	 * identical points give NaN.
	 */
	private double getSlope(double x1, float y1, double x2, double y2) {
		return (y1 - y2) / (x1 - x2);
	}
	
	/**
	 * Writes the first page as a lossless PNG to a fixed file, replacing any existing file.
	 */
	@SuppressLint("SdCardPath")
	private void saveBitmap() {
		// 保存图片到sdcard，测试
		File file = new File("/sdcard/alipay/", "label.png");
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bmpList.getFirst().compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 黑白位图
	 * 
	 * @param bmpOriginal
	 *            传入的图像
	 * @return 去色后的图像
	 */
	private static Bitmap toBlackWhiteBmp(Bitmap bmpOriginal, int thresHold) {
		// Null or empty input returns null. A mutable input is overwritten in place and returned;
		// otherwise a mutable ARGB copy is thresholded.
		if (bmpOriginal == null || bmpOriginal.getHeight() <= 0
				|| bmpOriginal.getWidth() <= 0) {
			bmpOriginal = null;
		} else {
			int height, width;
			height = bmpOriginal.getHeight();
			width = bmpOriginal.getWidth();
			// A decoded bitmap drawn at its own size is not copied by scaling and is immutable.
			if (!bmpOriginal.isMutable())
				bmpOriginal = bmpOriginal.copy(Config.ARGB_8888, true);
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					int pixel = bmpOriginal.getPixel(j, i);
					// Uses the 0.3/0.59/0.11 luminance weights: opaque pure red has gray 76.5, so
					// at threshold 192 it becomes black.
					double grayValue = 0.3 * Color.red(pixel) + 0.59
							* Color.green(pixel) + 0.11 * Color.blue(pixel);
					// Transparent parts count as the white paper under them.
					grayValue = (grayValue * Color.alpha(pixel) + 255 * (255 - Color.alpha(pixel))) / 255;
					// A pixel at the threshold or above turns white. Half-transparent black (alpha
					// 128) blends to gray 127, which is black at a threshold of 192.
					bmpOriginal.setPixel(j, i, grayValue >= thresHold ? Color.WHITE
							: Color.BLACK);
				}
			}
		}
		return bmpOriginal;
	}
	
	/**
	 * Caller units to pixels: with scaleUnit 1 at 203 dpi, 300 (3 mm) gives about 23.98 px; with
	 * scaleUnit 0, the value passes through unchanged.
	 */
	private float unitChange_OutDataIn(int data) {
		return scaleUnit == 1 ? data / 100.0f * pixelsPerMM : data;
	}
	
	/**
	 * Pixels to caller units, rounding up: 24 px at 203 dpi is 300.3 units, which returns 301. A
	 * round trip through both converters can therefore grow by one unit.
	 */
	private int unitChange_IndataOut(float data) {
		return scaleUnit == 1 ? Math.round((float) Math
				.ceil((data / pixelsPerMM) * 100.0f)) : Math
				.round((float) Math.ceil(data));
	}
	
	/**
	 * 旋转位图
	 * 
	 * @param bm 原Bitmap
	 * @param orientationDegree 旋转角度
	 * @return 旋转后的Bitmap
	 */
	private static Bitmap adjustBitmapRotation(Bitmap bm,
			int orientationDegree) {
		// Returns a new ARGB_8888 bitmap for every angle, including 0. It returns null for null
		// input or when rotation runs out of memory.
		if (null == bm) {
			return null;
		}
		Bitmap bmAdjusted = null;
		// 根据旋转角度，生成旋转矩阵
		if (orientationDegree != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(orientationDegree, bm.getWidth() / 2f,
					bm.getHeight() / 2f);

			// 旋转
			Bitmap bm1;
			try {
				// The matrix rotation returns the rotated bounding box, so a 100×40 bitmap turned
				// 90 degrees becomes 40×100.
				bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				return bmAdjusted;
			}

			// 将旋转后的图画到新位图上
			bmAdjusted = Bitmap.createBitmap(bm1.getWidth(),
					bm1.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			Canvas canvas = new Canvas(bmAdjusted);
			canvas.drawBitmap(bm1, 0f, 0f, paint); // 在 0，0坐标开始画入原图
		} else {
			// 将原图画到新位图上
			bmAdjusted = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
					Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			Canvas canvas = new Canvas(bmAdjusted);
			canvas.drawBitmap(bm, 0f, 0f, paint); // 在 0，0坐标开始画入原图
		}
		return bmAdjusted;
	}
}
