/*
 * Turns text into barcode images with ZXing. A caller builds a helper with the content, then calls
 * setBarcodeFormat with a symbology id, which picks the ZXing format and may rewrite the content
 * through padding, check digits or Codabar start and stop characters. The caller can then set
 * encoding, margin and error levels and call encode or encodeAsBitmap. Both go through
 * getDataMatrix: it takes its hints from setEncodeParam, encodes with a reused MultiFormatWriter
 * and trims blank rows. getBitmapByBitMatrix then paints the pixels and crops them, using paint
 * and background colours that are static and so shared by every instance.
 */
package com.syrovia.lpapi.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syrovia.lpapi.AtBitmap;

import java.util.HashMap;
import java.util.Locale;

public class EncodeHelper {

	/**
	 * These character sets are used only by checkCharset in the automatic choice of
	 * setBarcodeFormat.
	 */
	public final static String NUM_CHARSET = "0123456789";

	public final static String CODE_39_CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%";

	public final static String CODE_93_CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%abcd";

	public static final String CODEBAR_CHARSET = "0123456789-$:/.+ABCD";// CODEBAR

	public static interface EncodeConstans {
		public static final String ENCODING_AUTO = "AUTO";
		public static final String ENCODING_GBK = "GBK";
		public static final String ENCODING_ISO8859 = "ISO-8859-1";
		public static final String ENCODING_UTF8 = "UTF-8";
	}

	/**
	 * TYPE_AUTO makes setEncodeParam add a MIN_SIZE hint for Data Matrix; TYPE_MIN adds none.
	 */
	public static enum EMinSizeType {
		TYPE_MIN, TYPE_AUTO;
	}

	private static final String TAG = "EncodeHelper";
	/**
	 * Static, so both colours are shared by every instance and by the static getBitmapByBitMatrix;
	 * setBackgroundColor on one helper changes the output of all of them.
	 */
	private static int mPaintColor = Color.BLACK;
	private static int mBackgroundColor = Color.WHITE;
	private String mContent;
	private ErrorCorrectionLevel mQRcodeErrorLevel = ErrorCorrectionLevel.M;
	private int mMargin = 0;
	private String mEncoding = EncodeConstans.ENCODING_UTF8;// 默认为UTF-8
	private BarcodeFormat mBarcodeFormat = BarcodeFormat.QR_CODE;
	private Compaction mPDF417Compaction; // PDF417
	private int mPDF417ErrorLevel; // PDF417
	/**
	 * Created on the first call to getDataMatrix and reused after that.
	 */
	private MultiFormatWriter mWriter;
	private SymbolShapeHint mSymbolShapeHint = SymbolShapeHint.FORCE_NONE;
	private EMinSizeType mMinSizeType = EMinSizeType.TYPE_MIN;

	public EncodeHelper(String content) {
		this.mContent = content;
	}

	/**
	 * A null argument is ignored and the previous content is kept; the format chosen earlier is
	 * not recomputed.
	 */
	public void setContent(String content) {
		if (content != null) {
			if (mContent == null) {
				mContent = content;
			} else {
				if (!mContent.equals(content)) {
					mContent = content;
				}
			}
		}

	}

	public String getContent() {
		return mContent;
	}

	/**
	 * AUTO guesses from the content held at the time of the call, so the content should be set
	 * first; a later content change does not redo the guess. Any other string is stored as given,
	 * and nothing changes when it equals the current encoding.
	 */
	public void setEncoding(String encodeType) {
		checkEncoding(encodeType);
		if (!mEncoding.equals(encodeType)) {
			if (encodeType.equals(EncodeConstans.ENCODING_AUTO)) {
				mEncoding = guessEncodingByText(mContent);
			} else {
				mEncoding = encodeType;
			}
			Log.i(TAG, "Func : setEncoding() ------ mEncoding = " + mEncoding);
		}
	}

	/**
	 * Returns the name when it is a known one and UTF-8 for anything else.
	 */
	private String checkEncoding(String encodeType) {
		if (encodeType.equals(EncodeConstans.ENCODING_GBK) || encodeType.equals(EncodeConstans.ENCODING_GBK)
				|| encodeType.equals(EncodeConstans.ENCODING_ISO8859)
				|| encodeType.equals(EncodeConstans.ENCODING_UTF8)) {
			return encodeType;
		}
		return EncodeConstans.ENCODING_UTF8;
	}

	public void setBackgroundColor(boolean isTransparent) {
		if (isTransparent) {
			// White with alpha 0, so background pixels come out fully transparent.
			mBackgroundColor = 0x00FFFFFF;
		} else {
			mBackgroundColor = Color.WHITE;
		}
	}

	public ErrorCorrectionLevel getmQRcodeErrorLevel() {
		return mQRcodeErrorLevel;
	}

	public void setmQRcodeErrorLevel(ErrorCorrectionLevel mQRcodeErrorLevel) {
		this.mQRcodeErrorLevel = mQRcodeErrorLevel;
	}

	public Compaction getmPDF471Compaction() {
		return mPDF417Compaction;
	}

	public void setmPDF471Compaction(Compaction mPDF417Compaction) {
		this.mPDF417Compaction = mPDF417Compaction;
	}

	public int getmPDF417ErrorLevel() {
		return mPDF417ErrorLevel;
	}

	public void setmPDF417ErrorLevel(int mPDF417ErrorLevel) {
		this.mPDF417ErrorLevel = mPDF417ErrorLevel;
	}

	public int getMargin() {
		return mMargin;
	}

	public void setMargin(int QRcodeMargin) {
		this.mMargin = QRcodeMargin;
	}

	public void setSymbolShapeHint(SymbolShapeHint symbolShapeHint) {
		mSymbolShapeHint = symbolShapeHint;
	}

	public void setMinSizeType(EMinSizeType minSizeType) {
		mMinSizeType = minSizeType;
	}

	public BitMatrix getMinDataMatrix() {
		// A width and height of 0 pass the size check and leave the symbol size to the writer.
		return getDataMatrix(0, 0);
	}

	/**
	 * Returns null for a negative size or a null format, and also when encoding throws. If the
	 * exception is raised after encoding, during trimming, the untrimmed matrix is returned.
	 */
	public BitMatrix getDataMatrix(int width, int height) {
		BitMatrix result = null;
		if (width < 0 || height < 0) {
			return result;
		}
		if (mBarcodeFormat == null) {
			return result;
		}
		HashMap<EncodeHintType, Object> hints = setEncodeParam(width, height);
		if (mWriter == null) {
			mWriter = new MultiFormatWriter();
		}

		try {
			Log.i("123", "mContent:" + mContent);
			result = mWriter.encode(mContent, mBarcodeFormat, width, height, hints);
			int[] br = result.getBottomRightOnBit();
			int[] tl = result.getTopLeftOnBit();
			Log.i(TAG, String.format("result br[0]: %s ,br[1]: %s,tl[0]: %s,tl[1]: %s", br[0], br[1], tl[0], tl[1]));
			// keep full width, trim blank rows above and below the code
			BitMatrix bm = new BitMatrix(result.getWidth(), br[1] - tl[1] + 1);
			bm.clear();
			for (int i = 0; i < bm.getHeight(); i++)
				for (int j = 0; j < bm.getWidth(); j++)
					if (result.get(j, tl[1] + i)) {
						bm.set(j, i);
					}
			result = bm;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Charset and margin go into every hint map; the other hints depend on the current format, so
	 * the format must be set before encoding.
	 */
	private HashMap<EncodeHintType, Object> setEncodeParam(int width, int height) {
		HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, mEncoding);
		hints.put(EncodeHintType.MARGIN, mMargin);
		if (mBarcodeFormat == BarcodeFormat.QR_CODE) {
			hints.put(EncodeHintType.ERROR_CORRECTION, mQRcodeErrorLevel);
		} else if (mBarcodeFormat == BarcodeFormat.PDF_417) {
			hints.put(EncodeHintType.ERROR_CORRECTION, mPDF417ErrorLevel);
			hints.put(EncodeHintType.PDF417_COMPACTION, mPDF417Compaction);
		} else if (mBarcodeFormat == BarcodeFormat.DATA_MATRIX) {
			hints.put(EncodeHintType.DATA_MATRIX_SHAPE, mSymbolShapeHint);
			if (mMinSizeType == EMinSizeType.TYPE_AUTO) {
				// The smaller side, capped at 144, becomes a square minimum size; a request of 300
				// by 200 gives 144 by 144.
				int dimens = width >= height ? height : width;
				if (dimens > 144) {
					dimens = 144;
				}
				hints.put(EncodeHintType.MIN_SIZE, new Dimension(dimens, dimens));
			}

		}
		return hints;
	}

	/**
	 * Paints the matrix as the writer produced it, with no enlargement.
	 */
	public Bitmap encode(int width, int height) {
		BitMatrix result = getDataMatrix(width, height);
		Bitmap bitmap = null;
		if (result != null) {
			bitmap = getBitmapByBitMatrix(result);
		}
		return bitmap;
	}

	public Bitmap encodeAsBitmap(int desiredWidth, int desiredHeight) {
		BitMatrix result = getDataMatrix(desiredWidth, desiredHeight);
		Bitmap bitmap = null;
		if (result == null) {
			return bitmap;
		}
		if (mBarcodeFormat == BarcodeFormat.DATA_MATRIX) {
			// Integer scale factors; for 200 by 200 requested and a 22 by 22 matrix, both are 9,
			// so the square factor 9 gives 198 by 198. Enlargement happens only when both factors
			// exceed 1.
			int enLargeWidth = desiredWidth / result.getWidth();
			int enLargeHeight = desiredHeight / result.getHeight();
			if (enLargeWidth > 1 && enLargeHeight > 1) {
				int dimens = enLargeWidth >= enLargeHeight ? enLargeHeight : enLargeWidth;
				result = enLargeBitmatrix(result, dimens, dimens, mBarcodeFormat);
			}
		}

		bitmap = getBitmapByBitMatrix(result);

		return bitmap;
	}

	/**
	 * Returns null when no pixel is painted or when bitmap creation throws.
	 */
	public static Bitmap getBitmapByBitMatrix(BitMatrix bitMatrix) {
		Bitmap bitmap = null;
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		int[] pixels = new int[width * height];
		int firstBlackX = 0;
		int firstBlackY = 0;
		int blackMaxX = 0;
		int blackMaxY = 0;
		boolean getBlack = false;
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = bitMatrix.get(x, y) ? mPaintColor : mBackgroundColor;
				if (pixels[offset + x] == mPaintColor) {
					// The crop's left and top edges come from the first painted pixel in row-major
					// order, while the right and bottom edges are the largest x and y seen.
					if (!getBlack) {
						getBlack = true;
						firstBlackX = x;
						firstBlackY = y;
					}
					if (x > blackMaxX)
						blackMaxX = x;
					if (y > blackMaxY)
						blackMaxY = y;
				}
			}
		}

		if (!getBlack) {
			return bitmap;
		}
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			// crop to the area that contains painted pixels
			bitmap = Bitmap.createBitmap(bitmap, firstBlackX, firstBlackY, blackMaxX - firstBlackX + 1, blackMaxY - firstBlackY + 1);
		} catch (Exception e) {
			return null;
		}
		return bitmap;
	}

	/**
	 * Each set module becomes a block of enlargeWidth by enlargeHeight set bits. Negative factors
	 * become 1, and factors of 1 and 1 return the input itself.
	 */
	public static BitMatrix enLargeBitmatrix(BitMatrix bitMatrix, int enlargeWidth, int enlargeHeight, BarcodeFormat barcodeFormat) {
		if (enlargeWidth < 0) {
			enlargeWidth = 1;
		}
		if (enlargeHeight < 0) {
			enlargeHeight = 1;
		}
		if (enlargeWidth == 1 && enlargeHeight == 1) {
			return bitMatrix;
		}

		// QR codes get the smaller factor on both axes, so their modules stay square.
		if (barcodeFormat == BarcodeFormat.QR_CODE) {
			enlargeWidth = enlargeHeight = Math.min(enlargeWidth, enlargeHeight);
		}
		BitMatrix newBitMatrix = new BitMatrix(bitMatrix.getWidth() * enlargeWidth, bitMatrix.getHeight() * enlargeHeight);
		newBitMatrix.clear();
		for (int i = 0; i < bitMatrix.getHeight(); i++) {
			for (int j = 0; j < bitMatrix.getWidth(); j++) {
				if (bitMatrix.get(j, i)) {
					newBitMatrix.setRegion(j * enlargeWidth, i * enlargeHeight, enlargeWidth, enlargeHeight);
				}
			}
		}

		return newBitMatrix;
	}

	/**
	 * Keeps the top-left bit of each block, and integer division drops any remainder; width 10
	 * with factor 3 gives 3 columns, sampled at x = 0, 3 and 6.
	 */
	public static BitMatrix shrinkBitMatrix(BitMatrix bitMatrix, int shrinkWidth, int shrinkHeight) {
		if (shrinkWidth < 0) {
			shrinkWidth = 1;
		}
		if (shrinkHeight < 0) {
			shrinkHeight = 1;
		}
		if (shrinkWidth == 1 && shrinkHeight == 1) {
			return bitMatrix;
		}
		BitMatrix newBitMatrix = new BitMatrix(bitMatrix.getWidth() / shrinkWidth, bitMatrix.getHeight() / shrinkHeight);
		newBitMatrix.clear();

		for (int i = 0; i < newBitMatrix.getHeight(); i++) {
			for (int j = 0; j < newBitMatrix.getWidth(); j++) {

				if (bitMatrix.get(j*shrinkWidth, i*shrinkHeight)) {
					newBitMatrix.set(j,i);
				}
			}
		}

		return newBitMatrix;
	}

	/**
	 * Returns the content after any rewrite and also stores it. Unknown ids change neither format
	 * nor content. cLength is read before any padding.
	 */
	public String setBarcodeFormat(int symbologyId) {
		int cLength = mContent.length();
		switch (symbologyId) {
		case 20:

			mBarcodeFormat = BarcodeFormat.UPC_A;
			// Longer content is cut to 12 characters. Shorter content is zero-padded on the left
			// to 11, so "12345" becomes "00000012345".
			if (mContent.length() >= 12) {
				mContent = mContent.substring(0, 12);
			} else if (mContent.length() < 12) {
				mContent = "000000000000".substring(0, 11 - mContent.length()) + mContent;
			}
			break;
		case 21:
			mBarcodeFormat = BarcodeFormat.UPC_E;
			// Eight or more characters are cut to 8. Seven characters get a leading 0 unless they
			// already start with 0 or 1. Six get a 0 prepended, and fewer are padded to 7, so
			// "123" becomes "0000123".
			if (mContent.length() >= 8) {
				mContent = mContent.substring(0, 8);
			} else if (mContent.length() == 7) {
				char c1 = mContent.charAt(0);
				if (!(c1 == '0' || c1 == '1')) {
					mContent = "0" + mContent.substring(1);
				}

			} else if (mContent.length() == 6) {
				mContent = "0" + mContent;
			} else if (mContent.length() < 6) {
				mContent = "000000".substring(0, 7 - mContent.length()) + mContent;
			}
			break;
		case 22:
		case 23:

			// Non-digit content keeps the previous format and content.
			if (isPureDigit(mContent)) {
				if (cLength >= 13) {
					mBarcodeFormat = BarcodeFormat.EAN_13;
				} else if (cLength <= 12 && cLength > 8) {
					mBarcodeFormat = BarcodeFormat.EAN_13;
					// Example: "123456789" is padded to "000123456789" and then gets the check
					// digit 5, giving "0001234567895".
					mContent = "000000000000".substring(0, 12 - cLength) + mContent;
					mContent = modifyEAN_13CheckCode(mContent);
				} else if (cLength <= 5) {
					mBarcodeFormat = BarcodeFormat.EAN_13;
					mContent = "000000000000".substring(0, 12 - cLength) + mContent;
					mContent = modifyEAN_13CheckCode(mContent);
				} else {
					// Six to eight digits give EAN-13 for id 22. For id 23 they give EAN-8: 7
					// digits get a check digit, 6 digits get a 0 in front and then a check digit,
					// and 8 are left as they are.
					if (symbologyId == 22) {
						mBarcodeFormat = BarcodeFormat.EAN_13;
						mContent = "000000000000".substring(0, 12 - cLength) + mContent;
						mContent = modifyEAN_13CheckCode(mContent);
					} else {
						mBarcodeFormat = BarcodeFormat.EAN_8;
						if (cLength != 8) {
							if (cLength == 7) {
								mContent = modifyEAN_8CheckCode(mContent);
							} else if (cLength == 6) {
								mContent = "0" + mContent;
								mContent = modifyEAN_8CheckCode(mContent);
							}
						}
					}
				}
			}

			break;
		case 24:
		case 30:
			// Upper-cased with the default locale before the character test.
			mContent = mContent.toUpperCase(Locale.getDefault());
			if (mContent.matches("[0-9A-Z-.$/+%]+")) {
				mBarcodeFormat = BarcodeFormat.CODE_39;
			} else {
				mBarcodeFormat = BarcodeFormat.CODE_128;
			}
			break;
		case 25:// 2 of 5

			if (mContent.matches("[0-9]+")) {
				mBarcodeFormat = BarcodeFormat.ITF;
				// ITF encodes digits in pairs, so "12345" becomes "012345".
				if ((cLength & 1) == 1) {// 如果是奇数则补0变偶数
					mContent = "0" + mContent;
				}
			} else {
				mBarcodeFormat = BarcodeFormat.CODE_128;
			}
			break;
		case 26:// codebar
			if (mContent.matches("[0-9-$:/.+ABCD]+")) {
				mBarcodeFormat = BarcodeFormat.CODABAR;
				char c1 = mContent.charAt(0);// 首字符
				char c2 = mContent.charAt(mContent.length() - 1);// 末字符
				// Codabar needs start and stop characters from A to D. Missing ones default to A,
				// so "1234" becomes "A1234A".
				if (!(c1 == 'A' || c1 == 'B' || c1 == 'C' || c1 == 'D')) {
					mContent = "A" + mContent;
				}
				if (!(c2 == 'A' || c2 == 'B' || c2 == 'C' || c2 == 'D')) {
					mContent = mContent + "A";
				}

			} else {
				mBarcodeFormat = BarcodeFormat.CODE_128;
			}
			break;
		case 27:// code_39
			mBarcodeFormat = BarcodeFormat.CODE_39;
			break;
		case 28:// code_128
			mBarcodeFormat = BarcodeFormat.CODE_128;
			break;
		case 29:
			if (mContent.matches("[0-9]+")) {
				if (cLength == 13) {
					// Thirteen digits without a 978 or 979 prefix return at once with the format
					// unchanged; 11, 12 or more than 13 digits also leave the format unchanged.
					String prefix = mContent.substring(0, 3);
					if (prefix.equals("978") || prefix.equals("979")) {
						mBarcodeFormat = BarcodeFormat.EAN_13;
					} else {
						return mContent;
					}
				} else if (cLength <= 10) {
					// Up to 10 digits are zero-padded to 10, prefixed with 978, and the last digit
					// is replaced by the EAN-13 check digit. For example, "123456789" becomes
					// "9780123456786".
					mContent = "0000000000".substring(0, 10 - cLength) + mContent;
					mContent = modifyEAN_13CheckCode("978" + mContent.substring(0, 9));
					mBarcodeFormat = BarcodeFormat.EAN_13;
				}
			} else {
				mBarcodeFormat = BarcodeFormat.CODE_128;
			}
			break;
		case AtBitmap.BarcodeType2D.QR_CODE:
			mBarcodeFormat = BarcodeFormat.QR_CODE;
			break;
		case AtBitmap.BarcodeType2D.DATA_MATRIX:
			mBarcodeFormat = BarcodeFormat.DATA_MATRIX;
			break;
		case AtBitmap.BarcodeType2D.PDF_417:
			mBarcodeFormat = BarcodeFormat.PDF_417;
			break;
		case 60:
			// pick a linear format from the content
			if (checkCharset(mContent, NUM_CHARSET)) {
				if (mContent.length() == 8) {
					mBarcodeFormat = BarcodeFormat.EAN_8;
				} else if (mContent.length() == 13) {
					mBarcodeFormat = BarcodeFormat.EAN_13;
				} else if (mContent.length() <= 80) {
					if (mContent.length() % 2 == 0) {
						mBarcodeFormat = BarcodeFormat.ITF;
					} else {
						mBarcodeFormat = BarcodeFormat.CODE_39;
					}
				} else {
					mBarcodeFormat = BarcodeFormat.CODE_128;
				}
			} else if (checkCharset(mContent, CODEBAR_CHARSET)) {
				// Content made only of Codabar characters uses Codabar only when this start and
				// end test passes; otherwise it tries Code 39 and then Code 128.
				if (mContent.length() >= 3
						&& checkCharset(mContent.substring(1, mContent.length() - 2), NUM_CHARSET)
						&& (mContent.startsWith("A") || mContent.startsWith("B")
						|| mContent.startsWith("C") || mContent.startsWith("D"))
						&& (mContent.endsWith("T") || mContent.endsWith("N")
						|| mContent.endsWith("*") || mContent.endsWith("E"))) {
					mBarcodeFormat = BarcodeFormat.CODABAR;
				} else if (checkCharset(mContent, CODE_39_CHARSET)) {
					mBarcodeFormat = BarcodeFormat.CODE_39;
				} else {
					mBarcodeFormat = BarcodeFormat.CODE_128;
				}
			} else if (checkCharset(mContent, CODE_39_CHARSET)) {
				mBarcodeFormat = BarcodeFormat.CODE_39;
			} else {
				mBarcodeFormat = BarcodeFormat.CODE_128;
			}
			break;
		default:
			break;
		}
		return mContent;
	}

	public BarcodeFormat getmBarcodeFormat() {
		return mBarcodeFormat;
	}

	/**
	 * Any character above 0xFF selects UTF-8; otherwise, and for empty text, ISO-8859-1 is chosen,
	 * so "é" (0xE9) stays ISO-8859-1.
	 */
	public static String guessEncodingByText(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return EncodeConstans.ENCODING_UTF8;
			}
		}
		return EncodeConstans.ENCODING_ISO8859;
	}

	private static boolean isPureDigit(String s) {
		int len = 0;
		// Null or empty input gives false; the loop counts leading digits and is true only when
		// that count covers the whole string.
		if (s == null || s.equals("")) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				len++;
			} else {
				break;
			}
		}
		if (len == s.length()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Acts only on input shorter than 13, which must hold at least 12 digits. Even indices weigh 1
	 * and odd indices weigh 3, and the digit is (10 - sum % 10) % 10, placed after the first 12
	 * digits.
	 */
	private static String modifyEAN_13CheckCode(String barcode) {
		if (barcode.length() < 13) {
			int evenSum = 0;
			int oddSum = 0;
			for (int i = 0; i < 12; i += 2) {
				oddSum += barcode.charAt(i) - '0';
			}
			for (int i = 1; i < 12; i += 2) {
				evenSum += barcode.charAt(i) - '0';
			}
			int checkSum = (10 - (oddSum + 3 * evenSum) % 10) % 10;
			barcode = barcode.substring(0, 12) + String.valueOf(checkSum);
		}
		return barcode;
	}

	/**
	 * Acts only on exactly 7 digits, with weight 3 on even indices and 1 on odd ones. "1234567"
	 * gives 16·3 + 12 = 60, check digit 0, so the result is "12345670".
	 */
	private static String modifyEAN_8CheckCode(String barcode) {
		if (barcode.length() == 7) {
			int evenSum = 0;
			int oddSum = 0;
			for (int i = 0; i < 7; i += 2) {
				oddSum += barcode.charAt(i) - '0';
			}
			for (int i = 1; i < 7; i += 2) {
				evenSum += barcode.charAt(i) - '0';
			}
			int checkSum = (10 - (oddSum * 3 + evenSum) % 10) % 10;
			barcode = barcode + String.valueOf(checkSum);
		}
		return barcode;
	}

	/**
	 * Null gives false, and an empty string gives true because no character fails the lookup.
	 */
	public static boolean checkCharset(String s, String charset) {
		if (null == s)
			return false;

		for (int i = 0; i < s.length(); i++) {
			if (charset.indexOf(s.charAt(i)) == -1)
				return false;
		}

		return true;
	}
}
