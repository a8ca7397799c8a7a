/*
 * Turns an Android bitmap, or rows of 1-bit pixel bytes, into a linked chain of command packages
 * that describe one printed page. start() resets all per-page state, reads margins and print
 * settings from a Bundle, and writes the page-start and placeholder page-parameter packages. Rows
 * then arrive through print and line, which merge runs of blank or identical rows and flush them
 * through pushLine and pushPrint; these also track dot statistics. end() flushes the last run,
 * overwrites the placeholder with the peak dot figures and closes the page, after which callers
 * walk the buffers with getHead and getNext. Calls to line, print(byte[]) or end made outside a
 * start/end pair return false.
 */
package com.syrovia.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;

import com.syrovia.common.DzArrays;
import com.syrovia.common.DzInteger;
import com.syrovia.common.DzLog;

import java.util.Arrays;

/**
 * Holds the state of one page at a time; start() resets it, so one instance builds pages one after
 * another, never two at once.
 */
public class BitmapPackage {
    public static final DzLog Log = DzLog.getLog("Bluetooth.BitmapPackage");

    /**
     * Gray level at or below which a pixel becomes a printed dot; used unless IMAGE_THRESHOLD
     * gives a value from 1 to 254.
     */
    public static final int DEFAULT_THRESHOLD = 192;

    /**
     * State of the pending run: None means no page is open, Line means mLineCount blank lines are
     * waiting, Print means mLineData is waiting to be repeated mLineCount times.
     */
    protected enum LineAction {
        None,
        Line,
        Print,
    }

    public enum Direction {
        // 正向，纸前端朝向打印机头端。
        Normal,
        // 顺时针旋转90度，纸右端朝向打印机头端。
        Right90,
        // 旋转180度，纸后端朝向打印机头端。
        Rotate180,
        // 逆时针旋转90度，纸左端朝向打印机头端。
        Left90;

        /**
         * Accepts degrees or quarter-turn indices 1 to 3; a negative value is first made positive,
         * so -90 becomes 360 - 90 = 270 and gives Left90, while -360 becomes 360, then 0, and
         * gives Normal.
         */
        public static Direction valueOf(int degree) {
            if (degree < 0)
                degree = (360 - (-degree) % 360);
            switch (degree % 360) {
            case 1:
            case 90:
                return Right90;
            case 2:
            case 180:
                return Rotate180;
            case 3:
            case 270:
                return Left90;
            default:
                return Normal;
            }
        }
    }

    /**
     * Singly linked through mNext so the page can grow past one buffer; pushPackage appends new
     * nodes at mTail.
     */
    protected class PackageListBuffer extends PackageBuffer {
        PackageListBuffer mNext = null;
    }

    protected final int mPrinterDPI;
    protected final int mPrinterWidth;
    /**
     * Row width in bytes; both constructors and start() reset it from the printer width, and
     * print(Bitmap) can narrow it to the bitmap width.
     */
    protected int mByteWidth = 48;
    protected Direction mDirection = Direction.Normal;
    /**
     * Byte position in mHead right after the page-start package, where end() rewrites the page
     * parameters.
     */
    protected int mPageParamOffset;
    protected int mThreshold = DEFAULT_THRESHOLD;

    protected int mMaxSfDots = 0;
    protected int mMaxLEDots = 0;
    protected int mMinSfDots = 0;
    protected int mTotalDots = 0;
    protected int mLeftMargin = 0;
    protected int mRightMargin = 0;
    protected int mTopMargin = 0;
    protected int mBottomMargin = 0;
    protected int mMaxLines = 0;
    protected int mSumLines = 0;
    protected int mMaxPrints = 0;
    protected int mSumPrints = 0;

    /**
     * Ring buffer of the dot counts of the most recent lines, sized in start() to about 3 mm of
     * paper; mLELineDotsCount holds the sum of its entries and mLELineDotsIndex the next slot to
     * overwrite.
     */
    protected int[] mLELineDots;
    protected int mLELineDotsCount;
    protected int mLELineDotsIndex;
    protected PackageListBuffer mHead;
    protected PackageListBuffer mTail;
    protected int mPackageBufferCount;
    protected int mPackageByteCount;

    protected LineAction mLineAction;
    protected int mLineCount;
    protected byte[] mLineData;

    /**
     * The printer width is in dots, so the byte width rounds up: 384 dots give 48 bytes and 385
     * dots give 49.
     */
    public BitmapPackage(IDzPrinter2.PrinterParam printerParam) {
        mPrinterDPI = printerParam.printerDPI;
        mPrinterWidth = printerParam.printerWidth;
        mByteWidth = (mPrinterWidth + 7) / 8;
        mLineAction = LineAction.None;
    }

    public BitmapPackage(int printerDPI, int printerWidth) {
        mPrinterDPI = printerDPI;
        mPrinterWidth = printerWidth;
        mByteWidth = (mPrinterWidth + 7) / 8;
        mLineAction = LineAction.None;
    }

    /**
     * Runs a whole page in one call; if the bitmap fails, end() is never called and the page stays
     * open.
     */
    public boolean print(Bitmap bitmap, Bundle printParam) {
        start(printParam);
        if (!print(bitmap))
            return false;
        return end();
    }

    public boolean print(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }

        // The result may be the caller's own bitmap (no rotation and already ARGB_8888), which is
        // why it is recycled below only when it is a new object.
        Bitmap bitmap_r = adjustBitmap(bitmap, mDirection, Bitmap.Config.ARGB_8888);
        if (bitmap_r == null) {
            return false;
        }

        //  图宽，单位：字节
        int width = (bitmap_r.getWidth() + mLeftMargin + mRightMargin + 7) / 8;
        // Page width in bytes includes both margins but is capped at the printer width, e.g. 380
        // px plus 10 px of margins gives 49 bytes, cut to 48 on a 384-dot head.
        if (width > (mPrinterWidth + 7) / 8) {
            width = (mPrinterWidth + 7) / 8;
        }

        // 实际打印行宽
        int widthBytes = (bitmap_r.getWidth() + 7) / 8;
        int widthBits = bitmap_r.getWidth();
        int height = bitmap_r.getHeight();

        // 打印行宽对应的字节数，行宽不可能大于打印头打印宽度
        if (widthBytes > mByteWidth) {
            widthBits = mByteWidth * 8;
        } else {
            mByteWidth = widthBytes;
        }

        pushPackage(Command.CMD_PAGE_WIDTH, (short) width, true);
        // Margins add to the page height, while the rows themselves come only from the bitmap.
        pushPackage(Command.CMD_PAGE_HEIGHT, (short) (mTopMargin + height + mBottomMargin), true);

        int[] pixels = new int[widthBits * height];
        // Stride equals widthBits, so when the bitmap was cut only its leftmost widthBits columns
        // are read, packed with no gaps.
        bitmap_r.getPixels(pixels, 0, widthBits, 0, 0, widthBits, height);
        if (bitmap_r != bitmap)
            bitmap_r.recycle();

        int pixelsOff = 0;

        for (int y = 0; y < height; y++) {
            // A fresh array is built for each row because print(byte[]) may keep it by reference
            // as the pending run.
            byte[] result = new byte[mByteWidth];
            for (int x = 0; x < widthBits; x++) {
                int pv = pixels[pixelsOff++];
                pv = toGray(pv);

                // The leftmost pixel of each byte goes in the high bit: x = 10 lands in byte 1
                // with mask 128 >>> 2 = 0x20.
                if (pv <= mThreshold)
                    result[x / 8] |= 128 >>> (x % 8);
            }

            print(result);
        }

        return true;
    }

    /**
     * Must come before any row call; it replaces the buffer chain, so packages built for an
     * earlier page are no longer reachable from getHead().
     */
    public void start(Bundle printParam) {
        if (printParam == null)
            printParam = new Bundle();

        Log.i("Start BitmapPackage");
        if (Log.dEnabled()) {
            Log.d(printParam.toString());
            Log.d("PrinterDPI   : " + mPrinterDPI);
            Log.d("PrinterWidth : " + mPrinterWidth);
        }

        mHead = new PackageListBuffer();
        mTail = mHead;
        mPackageBufferCount = 1;
        mPackageByteCount = 0;
        mByteWidth = (mPrinterWidth + 7) / 8;

        // A value in hundredths of a millimetre takes precedence; if it is missing or negative the
        // pixel key is used, and if both are missing the -1 is clamped to 0 below. At 300 dpi, 500
        // (5 mm) gives 5 × 11.81 = 59 dots.
        int value = printParam.getInt("LEFT_MARGIN_01MM", -1); // Left Margin
        if (value < 0) {
            value = printParam.getInt("LEFT_MARGIN_PX", -1);
        } else {
            value = Math.round(value / 100.0f * (mPrinterDPI / 25.4f));
        }
        mLeftMargin = Math.max(0, value);

        value = printParam.getInt("RIGHT_MARGIN_01MM", -1); // Right Margin
        if (value < 0) {
            value = printParam.getInt("RIGHT_MARGIN_PX", -1);
        } else {
            value = Math.round(value / 100.0f * (mPrinterDPI / 25.4f));
        }
        mRightMargin = Math.max(0, value);

        value = printParam.getInt("TOP_MARGIN_01MM", -1); // Top Margin
        if (value < 0) {
            value = printParam.getInt("TOP_MARGIN_PX", -1);
        } else {
            value = Math.round(value / 100.0f * (mPrinterDPI / 25.4f));
        }
        mTopMargin = Math.max(0, value);

        value = printParam.getInt("BOTTOM_MARGIN_01MM", -1); // Bottom Margin
        if (value < 0) {
            value = printParam.getInt("BOTTOM_MARGIN_PX", -1);
        } else {
            value = Math.round(value / 100.0f * (mPrinterDPI / 25.4f));
        }
        mBottomMargin = Math.max(0, value);

        mLineAction = LineAction.Line;
        // Top margin is taken as pending blank lines, flushed ahead of the first printed row or at
        // end().
        mLineCount = mTopMargin + 0;
        // Window of about 3 mm of lines: 203 dpi gives 203 × 3 / 25.4 + 0.5 = 24.47, cast to 24,
        // and 300 dpi gives 35.
        mLELineDots = new int[(int) ((mPrinterDPI * 3) / 25.4 + 0.5)];
        mLELineDotsCount = 0;
        mLELineDotsIndex = 0;
        mMaxSfDots = 0;
        mMaxLEDots = 0;
        mMinSfDots = 0;
        mTotalDots = 0;
        mMaxLines = 0;
        mSumLines = 0;
        mMaxPrints = 0;
        mSumPrints = 0;


        pushPackage(Command.CMD_PAGE_START);
        // Recorded before the parameters are pushed, so end() can reset the head buffer length to
        // this point and write the real values over the placeholders.
        mPageParamOffset = mHead.mBufLen;
        // Page parameters, rewritten with the real values in end()
        byte[] params = new byte[4];
        DataPackage.pushEBV(params, 0, (short) (16384));
        DataPackage.pushEBV(params, 0 + 2, (short) (16384));
        pushPackage(new DataPackage(Command.CMD_PAGE_PARAM, params));

        // 打印质量
        value = printParam.getInt("PRINT_QUALITY", -1);
        // Each setting is sent only if it fits in one unsigned byte; a missing key (-1) or a value
        // above 255 sends nothing, so the printer keeps its own setting.
        if (value >= 0 && value <= 255) {
            pushPackage(Command.CMD_QUALITY, (byte) value);
        }

        // 打印浓度
        value = printParam.getInt("PRINT_DENSITY", -1);
        if (value >= 0 && value <= 255) {
            pushPackage(Command.CMD_DENSITY, (byte) value);
        }

        // 打印速度
        value = printParam.getInt("PRINT_SPEED", -1);
        if (value >= 0 && value <= 255) {
            pushPackage(Command.CMD_SPEED, (byte) value);
        }

		/*
         * 间隙设置
		 */
        // 间隙类型
        value = printParam.getInt("GAP_TYPE", -1);
        if (value >= 0 && value <= 255) {
            pushPackage(Command.CMD_GAPTYPE, (byte) value);
        }

        // 间隙长度
        value = printParam.getInt("GAP_LENGTH", -1);
        if (value >= 0 && value <= 255) {
            pushPackage(Command.CMD_GAPLEN, (byte) value);
        }

        // 电机模式
        value = printParam.getInt("MOTOR_MODE", -1);
        if (value >= 0 && value <= 255) {
            pushPackage(Command.CMD_MOTORMODE, (byte) value);
        }

        // 打印方向
        value = printParam.getInt("PRINT_DIRECTION", -1);
        if (value >= 0) {
            mDirection = Direction.valueOf(value);
        } else {
            mDirection = Direction.Normal;
        }
        Log.d("Direction    : " + mDirection.toString());

        value = printParam.getInt("IMAGE_THRESHOLD", -1);
        // Only 1 to 254 are accepted; 0, 255, missing or out-of-range values fall back to 192.
        if (value > 0 && value < 255) {
            mThreshold = value;
        } else {
            mThreshold = DEFAULT_THRESHOLD;
        }
        Log.d("Threshold    : " + mThreshold);
    }

    public boolean line() {
        return line(1);
    }

    /**
     * Blank lines merge into one run: in Line state they just add up, and in Print state the
     * pending row is flushed first and a new blank run of the given length begins.
     */
    public boolean line(int lines) {
        switch (mLineAction) {
            case None:
            default:
                return false;
            case Line:
                mLineCount += lines;
                break;
            case Print:
                pushPrint(mLineData, mLineCount);
                mLineData = null;

                mLineCount = lines;
                mLineAction = LineAction.Line;
        }

        return true;
    }

    public boolean print(byte[] data) {
        return print(data, 1);
    }

    /**
     * Each call counts as `dots` lines of the same row. Rows with only zero bytes become blank
     * lines, and a row equal to the pending one only lengthens its run, so repeated rows cost one
     * package.
     */
    public boolean print(byte[] data, int dots) {
        if (mLineAction == LineAction.None)
            return false;

        // Rows wider than mByteWidth lose their right-hand bytes; a shorter row is kept at its own
        // length.
        if (data.length > mByteWidth) {
            byte[] newData = new byte[mByteWidth];
            DzArrays.copyTo(newData, 0, data, 0, mByteWidth);
            data = newData;
        }

        int n = data.length - 1;
        for (; n >= 0; n--) {
            if (data[n] != 0)
                break;
        }

        if (n < 0)
            return line(dots);

        switch (mLineAction) {
            case None:
            default:
                return false;
            case Line:
                // Flushes the pending blank run before this row starts; pushLine ignores a run of
                // zero, e.g. when there is no top margin.
                pushLine(mLineCount);
                break;
            case Print:
                // Compares length as well as content, so the same pixels with different trailing
                // zero bytes start a new run.
                if (Arrays.equals(mLineData, data)) {
                    mLineCount += dots;
                    return true;
                } else {
                    pushPrint(mLineData, mLineCount);
                }
                break;
        }

        mLineAction = LineAction.Print;
        // Kept without copying, so the caller must not change the array until the run is flushed;
        // only a truncated row is a private copy.
        mLineData = data;
        mLineCount = dots;

        return true;
    }

    /**
     * Flushes the last run together with the bottom margin, then patches the page parameters; a
     * second call returns false because the state is None.
     */
    public boolean end() {
        switch (mLineAction) {
            case None:
            default:
                return false;
            case Line:
                pushLine(mLineCount + mBottomMargin);
                break;
            case Print:
                pushPrint(mLineData, mLineCount);
                mLineData = null;
                pushLine(mBottomMargin);
                break;
        }

        mLineAction = LineAction.None;

		/*
         * 交换用于标签参数的Tail
		 */
        PackageListBuffer tail = mTail;
        // Points the tail at mHead and shrinks mHead's length to the recorded offset, so the push
        // below writes over the placeholder parameters in place; its size matches because both use
        // a 4-byte parameter array.
        mTail = mHead;

        final int packageLen = mHead.mBufLen;

        mHead.mBufLen = mPageParamOffset;
		/*	标签参数	*/
        byte[] params = new byte[4];
        DataPackage.pushEBV(params, 0, (short) (mMaxSfDots + 16384));
        DataPackage.pushEBV(params, 0 + 2, (short) (mMaxLEDots + 16384));
        pushPackage(new DataPackage(Command.CMD_PAGE_PARAM, params));

		/*	恢复	*/
        mHead.mBufLen = packageLen;
        mTail = tail;

        pushPackage(Command.CMD_PAGE_END);

        if (Log.dEnabled()) {
            Log.d("Byte Width   : " + mByteWidth);
            Log.d("Buffer Count : " + mPackageBufferCount);
            Log.d(" MaxSfDots   : " + mMaxSfDots);
            Log.d(" MaxLEDots   : " + mMaxLEDots);
            Log.d(" MinSfDots   : " + mMinSfDots);
            Log.d(" TotalDots   : " + mTotalDots);
            Log.d(" MaxLine     : " + mMaxLines);
            Log.d(" SumLines    : " + mSumLines);
            Log.d(" MaxPrint    : " + mMaxPrints);
            Log.d(" SumPrints   : " + mSumPrints);
        }
        Log.i(" Total Bytes : " + mPackageByteCount);
        Log.i("End   BitmapPackage");

        return true;
    }

    public PackageBuffer getHead() {
        return mHead;
    }

    /**
     * Walks the chain from getHead(); returns null after the last buffer or for a buffer this
     * class did not create.
     */
    public PackageBuffer getNext(PackageBuffer buffer) {
        return (buffer instanceof PackageListBuffer) ? ((PackageListBuffer) buffer).mNext : null;
    }

    @Override
    public String toString() {
        return "Buffer Count : " + mPackageBufferCount + ", Total Bytes : " + mPackageByteCount;
    }

    /**
     * Blank lines go out in chunks whose field holds count minus one, up to 16384 lines each:
     * 40000 lines send 16383, 16383 and 7231, i.e. 16384 + 16384 + 7232.
     */
    protected void pushLine(final int lines) {
        if (lines <= 0)
            return;

        // Blank lines are added to the dot window as zero dots, which lowers the rolling average.
        pushPrintDots(0, lines);

        if (mMaxLines < lines) {
            mMaxLines = lines;
        }
        mSumLines += lines;

        int line = lines;
        for (; line > (16384 - 1); line -= 16384) {
            // Feed lines
            pushPackage(Command.CMD_PAGE_LINE, (short) (16384 - 1), true);
        }

        if (line > 0) {
            // Feed lines
            pushPackage(Command.CMD_PAGE_LINE, (short) (line - 1), true);
        }
    }

    /**
     * Sends only the bytes between the leading and trailing zero bytes, with the leading count in
     * the header so the printer can place them. For {0, 0, 0x0F, 0x80, 0}, leadZero is 2, endZero
     * is 1, two bytes are sent and the dot count is 4 + 1 = 5.
     */
    protected void pushPrint(final byte[] data, final int lines) {
        if (lines <= 0)
            return;

        int leadZero = 0;
        int endZero = 0;

        for (int i = 0; i < data.length; i++) {
            if (data[i] != 0)
                break;

            leadZero++;
        }

        // A row of only zero bytes is sent as blank lines, so the trailing scan below always stops
        // on a non-zero byte.
        if (leadZero >= data.length) {
            pushLine(lines);
            return;
        }

        for (int i = data.length - 1; i >= 0; i--) {
            if (data[i] != 0)
                break;

            endZero++;
        }

        int printWidth = data.length - leadZero - endZero;

        int bit1Count = 0;
        for (int i = leadZero; i < (leadZero + printWidth); i++) {
            bit1Count += getBit1Count(data[i]);
        }
        pushPrintDots(bit1Count, lines);

        if (mMaxPrints < lines) {
            mMaxPrints = lines;
        }
        mSumPrints += lines;

        final byte[] temp = new byte[4];

        // The header is prepared for full 16384-line chunks (field 16383) in the loop; the
        // remainder is re-encoded with its own count minus one.
        int off = DataPackage.pushEBV(temp, 0, (short) (16384 - 1));
        off = DataPackage.pushEBV(temp, off, (short) leadZero);

        int line = lines;
        for (; line > (16384 - 1); line -= 16384) {
            pushPackage(new DataPackage(Command.CMD_PAGE_PRINT,
                    temp, 0, off, data, leadZero, leadZero + printWidth));
        }

        if (line > 0) {
            off = DataPackage.pushEBV(temp, 0, (short) (line - 1));
            off = DataPackage.pushEBV(temp, off, (short) leadZero);

            pushPackage(new DataPackage(Command.CMD_PAGE_PRINT,
                    temp, 0, off, data, leadZero, leadZero + printWidth));
        }
    }

    /**
     * Keeps the dot figures written at end(): the largest count on a single line, the smallest
     * non-zero count (checked only when the value is not a new maximum), the total dots, and
     * mMaxLEDots, the highest average dots per line across the rolling window.
     */
    protected void pushPrintDots(final int sfDots, final int lineCount) {
        if (mMaxSfDots < sfDots) {
            mMaxSfDots = sfDots;
        } else if (sfDots > 0 && (mMinSfDots == 0 || mMinSfDots > sfDots)) {
            mMinSfDots = sfDots;
        }
        mTotalDots += sfDots * lineCount;

        // A run at least as long as the window fills it entirely, so the window average equals
        // sfDots and no slot-by-slot update is needed.
        if (lineCount >= mLELineDots.length) {
            for (int j = 0; j < mLELineDots.length; j++)
                mLELineDots[j] = sfDots;
            mLELineDotsCount = sfDots * mLELineDots.length;
            if (mMaxLEDots < sfDots)
                mMaxLEDots = sfDots;
        } else {
            // Adds the new lines' dots and removes the slots they overwrite: with a 24-line window
            // of blanks, 5 lines of 100 dots give a sum of 500 and an average of 500 / 24 = 20.
            mLELineDotsCount += sfDots * lineCount;

            for (int i = 0; i < lineCount; i++) {
                mLELineDotsCount -= mLELineDots[mLELineDotsIndex];
                mLELineDots[mLELineDotsIndex] = sfDots;
                mLELineDotsIndex++;
                if (mLELineDotsIndex >= mLELineDots.length) {
                    mLELineDotsIndex = 0;
                }

            }

            // Integer division, so the average always rounds down.
            final int line3Dots = mLELineDotsCount / mLELineDots.length;

            if (mMaxLEDots < line3Dots) {
                mMaxLEDots = line3Dots;
            }
        }
    }

    /**
     * Adds to the tail buffer; if it is full, a new buffer is linked after it and the package goes
     * there. The byte count grows by the package length in both cases.
     */
    protected void pushPackage(final DataPackage dataPackage) {
        if (!mTail.push(dataPackage)) {
            mTail.mNext = new PackageListBuffer();

            mTail = mTail.mNext;
            mPackageBufferCount++;

            mTail.push(dataPackage);
        }
        mPackageByteCount += dataPackage.getPackageLen();
    }

    protected void pushPackage(final byte cmd) {
        pushPackage(new DataPackage(cmd));
    }

    protected void pushPackage(final byte cmd, final byte value) {
        pushPackage(new DataPackage(cmd, value));
    }

    protected void pushPackage(final byte cmd, final short value, final boolean isEBV) {
        pushPackage(new DataPackage(cmd, value, isEBV));
    }

    /**
     * Returns the same object for Normal; for other directions it returns a new bitmap rotated
     * about its centre with filtering, or null if memory runs out, which print(Bitmap) treats as
     * failure.
     */
    public static final Bitmap rotateBitmap(Bitmap bitmap, Direction direction) {
        if (bitmap == null) {
            return null;
        }

        int angle;
        switch (direction) {
            case Normal:
                return bitmap;
            case Right90:
                angle = 90;
                break;
            case Rotate180:
                angle = 180;
                break;
            case Left90:
                angle = -90;
                break;
            default:
                return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);

        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Converts only when the config differs, by drawing the bitmap at the origin onto a new bitmap
     * of the same size in the target config; otherwise returns the input itself.
     */
    public static final Bitmap adjustBitmap(Bitmap bitmap, Bitmap.Config config) {
        if (bitmap == null) {
            return null;
        }

        if (bitmap.getConfig() != config) {
            final Bitmap bitmapNew = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            Canvas canvas = new Canvas(bitmapNew);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);

            bitmap = bitmapNew;
        }

        return bitmap;
    }

    /**
     * Rotation comes first, so a null from an out-of-memory rotation passes through the config
     * step as null.
     */
    public static final Bitmap adjustBitmap(Bitmap bitmap, Direction direction, Bitmap.Config config) {
        bitmap = rotateBitmap(bitmap, direction);
        bitmap = adjustBitmap(bitmap, config);

        return bitmap;
    }

    /**
     * Fully transparent pixels count as white (0xff), above any allowed threshold, so they never
     * print; other alpha values are ignored and only RGB decides.
     */
    public static int toGray(int rgb) {
        final int a = Color.alpha(rgb);

        return (a == 0) ? 0xff : toGray(Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    /**
     * The three weights add up to 65536, so shifting right by 16 gives a weighted average from 0
     * to 255: white gives 255, and pure red gives 255 × 19661 >> 16 = 76.
     */
    public static int toGray(int r, int g, int b) {
        int gRgb = r * 19661 + g * 38666 + b * 7209;

        return ((gRgb >> 16) & 0xff);
    }

    /**
     * One entry for each of the 256 byte values; pushPrint adds up the entries for a row's bytes
     * to get its dot count.
     */
    public static final int[] sBitCount = new int[256];

    static {
        sBitCount[0] = 0;
        sBitCount[1] = 1;
        sBitCount[2] = 1;
        sBitCount[3] = 2;
        sBitCount[4] = 1;
        sBitCount[5] = 2;
        sBitCount[6] = 2;
        sBitCount[7] = 3;
        sBitCount[8] = 1;
        sBitCount[9] = 2;
        sBitCount[10] = 2;
        sBitCount[11] = 3;
        sBitCount[12] = 2;
        sBitCount[13] = 3;
        sBitCount[14] = 3;
        sBitCount[15] = 4;
        sBitCount[16] = 1;
        sBitCount[17] = 2;
        sBitCount[18] = 2;
        sBitCount[19] = 3;
        sBitCount[20] = 2;
        sBitCount[21] = 3;
        sBitCount[22] = 3;
        sBitCount[23] = 4;
        sBitCount[24] = 2;
        sBitCount[25] = 3;
        sBitCount[26] = 3;
        sBitCount[27] = 4;
        sBitCount[28] = 3;
        sBitCount[29] = 4;
        sBitCount[30] = 4;
        sBitCount[31] = 5;
        sBitCount[32] = 1;
        sBitCount[33] = 2;
        sBitCount[34] = 2;
        sBitCount[35] = 3;
        sBitCount[36] = 2;
        sBitCount[37] = 3;
        sBitCount[38] = 3;
        sBitCount[39] = 4;
        sBitCount[40] = 2;
        sBitCount[41] = 3;
        sBitCount[42] = 3;
        sBitCount[43] = 4;
        sBitCount[44] = 3;
        sBitCount[45] = 4;
        sBitCount[46] = 4;
        sBitCount[47] = 5;
        sBitCount[48] = 2;
        sBitCount[49] = 3;
        sBitCount[50] = 3;
        sBitCount[51] = 4;
        sBitCount[52] = 3;
        sBitCount[53] = 4;
        sBitCount[54] = 4;
        sBitCount[55] = 5;
        sBitCount[56] = 3;
        sBitCount[57] = 4;
        sBitCount[58] = 4;
        sBitCount[59] = 5;
        sBitCount[60] = 4;
        sBitCount[61] = 5;
        sBitCount[62] = 5;
        sBitCount[63] = 6;
        sBitCount[64] = 1;
        sBitCount[65] = 2;
        sBitCount[66] = 2;
        sBitCount[67] = 3;
        sBitCount[68] = 2;
        sBitCount[69] = 3;
        sBitCount[70] = 3;
        sBitCount[71] = 4;
        sBitCount[72] = 2;
        sBitCount[73] = 3;
        sBitCount[74] = 3;
        sBitCount[75] = 4;
        sBitCount[76] = 3;
        sBitCount[77] = 4;
        sBitCount[78] = 4;
        sBitCount[79] = 5;
        sBitCount[80] = 2;
        sBitCount[81] = 3;
        sBitCount[82] = 3;
        sBitCount[83] = 4;
        sBitCount[84] = 3;
        sBitCount[85] = 4;
        sBitCount[86] = 4;
        sBitCount[87] = 5;
        sBitCount[88] = 3;
        sBitCount[89] = 4;
        sBitCount[90] = 4;
        sBitCount[91] = 5;
        sBitCount[92] = 4;
        sBitCount[93] = 5;
        sBitCount[94] = 5;
        sBitCount[95] = 6;
        sBitCount[96] = 2;
        sBitCount[97] = 3;
        sBitCount[98] = 3;
        sBitCount[99] = 4;
        sBitCount[100] = 3;
        sBitCount[101] = 4;
        sBitCount[102] = 4;
        sBitCount[103] = 5;
        sBitCount[104] = 3;
        sBitCount[105] = 4;
        sBitCount[106] = 4;
        sBitCount[107] = 5;
        sBitCount[108] = 4;
        sBitCount[109] = 5;
        sBitCount[110] = 5;
        sBitCount[111] = 6;
        sBitCount[112] = 3;
        sBitCount[113] = 4;
        sBitCount[114] = 4;
        sBitCount[115] = 5;
        sBitCount[116] = 4;
        sBitCount[117] = 5;
        sBitCount[118] = 5;
        sBitCount[119] = 6;
        sBitCount[120] = 4;
        sBitCount[121] = 5;
        sBitCount[122] = 5;
        sBitCount[123] = 6;
        sBitCount[124] = 5;
        sBitCount[125] = 6;
        sBitCount[126] = 6;
        sBitCount[127] = 7;
        sBitCount[128] = 1;
        sBitCount[129] = 2;
        sBitCount[130] = 2;
        sBitCount[131] = 3;
        sBitCount[132] = 2;
        sBitCount[133] = 3;
        sBitCount[134] = 3;
        sBitCount[135] = 4;
        sBitCount[136] = 2;
        sBitCount[137] = 3;
        sBitCount[138] = 3;
        sBitCount[139] = 4;
        sBitCount[140] = 3;
        sBitCount[141] = 4;
        sBitCount[142] = 4;
        sBitCount[143] = 5;
        sBitCount[144] = 2;
        sBitCount[145] = 3;
        sBitCount[146] = 3;
        sBitCount[147] = 4;
        sBitCount[148] = 3;
        sBitCount[149] = 4;
        sBitCount[150] = 4;
        sBitCount[151] = 5;
        sBitCount[152] = 3;
        sBitCount[153] = 4;
        sBitCount[154] = 4;
        sBitCount[155] = 5;
        sBitCount[156] = 4;
        sBitCount[157] = 5;
        sBitCount[158] = 5;
        sBitCount[159] = 6;
        sBitCount[160] = 2;
        sBitCount[161] = 3;
        sBitCount[162] = 3;
        sBitCount[163] = 4;
        sBitCount[164] = 3;
        sBitCount[165] = 4;
        sBitCount[166] = 4;
        sBitCount[167] = 5;
        sBitCount[168] = 3;
        sBitCount[169] = 4;
        sBitCount[170] = 4;
        sBitCount[171] = 5;
        sBitCount[172] = 4;
        sBitCount[173] = 5;
        sBitCount[174] = 5;
        sBitCount[175] = 6;
        sBitCount[176] = 3;
        sBitCount[177] = 4;
        sBitCount[178] = 4;
        sBitCount[179] = 5;
        sBitCount[180] = 4;
        sBitCount[181] = 5;
        sBitCount[182] = 5;
        sBitCount[183] = 6;
        sBitCount[184] = 4;
        sBitCount[185] = 5;
        sBitCount[186] = 5;
        sBitCount[187] = 6;
        sBitCount[188] = 5;
        sBitCount[189] = 6;
        sBitCount[190] = 6;
        sBitCount[191] = 7;
        sBitCount[192] = 2;
        sBitCount[193] = 3;
        sBitCount[194] = 3;
        sBitCount[195] = 4;
        sBitCount[196] = 3;
        sBitCount[197] = 4;
        sBitCount[198] = 4;
        sBitCount[199] = 5;
        sBitCount[200] = 3;
        sBitCount[201] = 4;
        sBitCount[202] = 4;
        sBitCount[203] = 5;
        sBitCount[204] = 4;
        sBitCount[205] = 5;
        sBitCount[206] = 5;
        sBitCount[207] = 6;
        sBitCount[208] = 3;
        sBitCount[209] = 4;
        sBitCount[210] = 4;
        sBitCount[211] = 5;
        sBitCount[212] = 4;
        sBitCount[213] = 5;
        sBitCount[214] = 5;
        sBitCount[215] = 6;
        sBitCount[216] = 4;
        sBitCount[217] = 5;
        sBitCount[218] = 5;
        sBitCount[219] = 6;
        sBitCount[220] = 5;
        sBitCount[221] = 6;
        sBitCount[222] = 6;
        sBitCount[223] = 7;
        sBitCount[224] = 3;
        sBitCount[225] = 4;
        sBitCount[226] = 4;
        sBitCount[227] = 5;
        sBitCount[228] = 4;
        sBitCount[229] = 5;
        sBitCount[230] = 5;
        sBitCount[231] = 6;
        sBitCount[232] = 4;
        sBitCount[233] = 5;
        sBitCount[234] = 5;
        sBitCount[235] = 6;
        sBitCount[236] = 5;
        sBitCount[237] = 6;
        sBitCount[238] = 6;
        sBitCount[239] = 7;
        sBitCount[240] = 4;
        sBitCount[241] = 5;
        sBitCount[242] = 5;
        sBitCount[243] = 6;
        sBitCount[244] = 5;
        sBitCount[245] = 6;
        sBitCount[246] = 6;
        sBitCount[247] = 7;
        sBitCount[248] = 5;
        sBitCount[249] = 6;
        sBitCount[250] = 6;
        sBitCount[251] = 7;
        sBitCount[252] = 6;
        sBitCount[253] = 7;
        sBitCount[254] = 7;
        sBitCount[255] = 8;
    }

    /**
     * Indexes the table with DzInteger.toInteger(bit8), which must fall in 0 to 255 since the
     * table has 256 entries.
     */
    public static final int getBit1Count(byte bit8) {
        return sBitCount[DzInteger.toInteger(bit8)];
    }
}
