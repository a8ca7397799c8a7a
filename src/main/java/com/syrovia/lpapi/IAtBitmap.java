/*
 * Declares the drawing calls of a label bitmap: starting, aborting and ending a job, collecting
 * its page bitmaps, opening and closing pages, get and set pairs for item orientation and
 * alignment, and draw calls for text, barcodes, shapes, lines and images. Every call except
 * setBackground returns an int.
 */
package com.syrovia.lpapi;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.List;

/**
 * The label drawing calls that AtBitmap offers.
 */
public interface IAtBitmap {
	void setBackground(int color);
	/**
	 * Takes every job option; each of the four shorter startJob overloads takes a subset of these
	 * same parameters.
	 */
	int startJob(int width, int height, int gapLen, int orientation, int scaleUnit, String jobName, int dpi);
	int startJob(int width, int height);
	int startJob(int width, int height, int dpi);
	int startJob(int width, int height, int orientation, int dpi);
	int startJob(int width, int height, int orientation, int scaleUnit, int dpi);
	int abortJob();
	int endJob();
	/**
	 * The caller supplies the list that receives the pages, and the int result is returned
	 * separately.
	 */
	int getJobPages(List<Bitmap> pageBitmaps);
	int startPage();
	int endPage();
	int setItemOrientation(int orientation);
	int getItemOrientation();
	int setItemHorizontalAlignment(int alignment);
	int getItemHorizontalAlignment();
	int setItemVerticalAlignment(int alignment);
	int getItemVerticalAlignment();
	int setItemPenAlignment(int penAlignment);
	int getItemPenAlignment();
	/**
	 * Takes the same text, font height and style parameters as drawText.
	 */
	int getStrPrintLength(String text, int fontHeight, int fontStyle);
	int drawText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle);
	int drawText(String text, int x, int y, int fontHeight, int fontStyle);
	int drawText(String text, int x, int y, int fontHeight);
	/**
	 * Only this overload takes a barcode type and a text height; the five-argument form takes
	 * neither.
	 */
	int draw1DBarcode(String text, int barcodeType, int x, int y, int width, int height, int textHeight);
	int draw1DBarcode(String text, int x, int y, int width, int height);
	int draw2DQRCode(String text, int x, int y, int width, int height);
	int draw2DQRCode(String text, int x, int y, int width);
	int draw2DPdf417(String text, int x, int y, int width, int height);
	int drawRectangle(int x, int y, int width, int height, int lineWidth);
	int drawFillRectangle(int x, int y, int width, int height);
	/**
	 * Two forms: separate corner width and height, or a single cornerRadius.
	 */
	int drawRoundRectangle(int x, int y, int width, int height, int cornerWidth, int cornerHeight, int lineWidth);
	int drawRoundRectangle(int x, int y, int width, int height, int cornerRadius, int lineWidth);
	int drawFillRoundRectangle(int x, int y, int width, int height, int cornerWidth, int cornerHeight);
	int drawFillRoundRectangle(int x, int y, int width, int height, int cornerRadius);
	int drawEllipse(int x, int y, int width, int height, int lineWidth);
	/**
	 * The four-argument form takes one width and no height; the fill ellipse overloads pair the
	 * same way.
	 */
	int drawEllipse(int x, int y, int width, int lineWidth);
	int drawFillEllipse(int x, int y, int width, int height);
	int drawFillEllipse(int x, int y, int width);
	int drawLine(int x1, int y1, int x2, int y2, int lineWidth);
	/**
	 * Takes the dash lengths as an array with a dashCount; the other two overloads give two or
	 * four lengths as separate ints.
	 */
	int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int[] dashLen, int dashCount);
	int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dashLen1, int dashLen2);
	int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dashLen1, int dashLen2, int dashLen3, int dashLen4);
	/**
	 * Images come from three sources (file path, Bitmap, InputStream), each with a full form
	 * taking a threshold, a sized form, and a position-only form.
	 */
	int drawImage(String imageFile, int x, int y, int width, int height, int threshold);
	int drawImage(String imageFile, int x, int y, int width, int height);
	int drawImage(String imageFile, int x, int y);
	int drawBitmap(Bitmap bitmap, int x, int y, int width, int height, int threshold);
	int drawBitmap(Bitmap bitmap, int x, int y, int width, int height);
	int drawBitmap(Bitmap bitmap, int x, int y);
	int drawBitmap(InputStream is, int x, int y, int width, int height, int threshold);
	int drawBitmap(InputStream is, int x, int y, int width, int height);
	int drawBitmap(InputStream is, int x, int y);
}
