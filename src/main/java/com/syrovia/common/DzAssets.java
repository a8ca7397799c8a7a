/*
 * Copies an asset into an app-private directory on first request and returns the copy's absolute
 * path. Later calls return the existing file, which is found by path alone and not re-checked
 * against the asset. getFiles lists entries in an asset directory whose names match a file-name
 * pattern.
 */
package com.syrovia.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public abstract class DzAssets {
	public static final DzLog Log = DzLog.getLog("DzCommon");

	/**
	 * 该变量代表共享字库文件目录，对应于{@link #getClonedFile(Context, String, int)}接口的参数"mode"。
	 */
	public static final int MODE_SHAREDFONTS = 5601;

	/**
	 * 获取从assets拷贝出来的文件，如果尚未拷贝，则先拷贝。
	 * @param assetName asset文件的相对路径。
	 * @return 拷贝出来的文件的绝对路径；失败时返回null。
	 */
	public static String getClonedFile(String assetName) {
		return getClonedFile(null, assetName, 0);
	}

	/**
	 * 获取从assets拷贝出来的文件，如果尚未拷贝，则先拷贝。
	 * @param context 上下文对象。
	 * @param assetName asset文件的相对路径。
	 * @return 拷贝出来的文件的绝对路径；失败时返回null。
	 */
	public static String getClonedFile(Context context, String assetName) {
		return getClonedFile(context, assetName, 0);
	}

	/**
	 * 获取从assets拷贝出来的文件，如果尚未拷贝，则先拷贝。
	 * @param assetName asset文件的相对路径。
	 * @param mode asset文件类型。
	 * @return 拷贝出来的文件的绝对路径；失败时返回null。
	 */
	public static String getClonedFile(String assetName, int mode) {
		return getClonedFile(null, assetName, mode);
	}

	/**
	 * 获取从assets拷贝出来的文件，如果尚未拷贝，则先拷贝。
	 * @param context 上下文对象。
	 * @param assetName asset文件的相对路径。
	 * @param mode asset文件类型。
	 * @return 拷贝出来的文件的绝对路径；失败时返回null。
	 */
	public static String getClonedFile(Context context, String assetName, int mode) {
		if (TextUtils.isEmpty(assetName)) {
			return null;
		}

		if (context == null) {
			context = DzApplication.getContext();
			if (context == null) {
				return null;
			}
		}

		String modeStr;
		int dirMode = mode;
		// Mode 0 uses the private "assets" directory. MODE_SHAREDFONTS uses "fonts", created with
		// MODE_WORLD_READABLE. Any other value uses "assets_pub" and is passed to getDir unchanged
		// as its mode.
		switch (mode) {
		case 0:
			modeStr = "assets";
			break;
		case MODE_SHAREDFONTS:
			modeStr = "fonts";
			dirMode = Context.MODE_WORLD_READABLE;
			break;
		default:
			modeStr = "assets_pub";
			break;
		}

		String clonePath;
		// getDir may create the directory, so holding the class lock keeps two threads from
		// creating it at the same time.
		synchronized (DzAssets.class) {
			clonePath = context.getDir(modeStr, dirMode).getAbsolutePath();
		}
		clonePath = DzDirectory.safePath(clonePath) + assetName;
		if (DzFile.exists(clonePath)) {
			return clonePath;
		}

		// The copy goes to a ".tmp" file and is renamed afterwards, so a partial copy never
		// satisfies the exists check above.
		String tmpPath = clonePath + ".tmp";
		InputStream is = null;
		boolean ok = false;
		try {
			is = context.getAssets().open(assetName);
			if (DzFile.copy(is, tmpPath)) {
				File tmpFile = new File(tmpPath);
				File cloneFile = new File(clonePath);
				tmpFile.renameTo(cloneFile);
				ok = true;
			}
		} catch (IOException e) {
			Log.e("", "DzAssets.getClonedFile(%s) failed for %s", assetName, e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				is = null;
			}
		}
		if (ok) {
			return clonePath;
		}

		// On failure the temporary file is removed and null is returned, so the next call retries
		// the copy.
		DzFile.delete(tmpPath);
		return null;
	}

	/**
	 * 获取程序的Asset目录下名称符合正则表达式的文件列表。
	 * @param namepat 文件名。
	 * @return 如果程序的Asset目录下名称符合filter的文件列表。
	 */
	public static ArrayList<String> getFiles(String namepat) {
		Context ctx = DzApplication.getContext();
		if (ctx == null) {
			return null;
		}

		if (namepat == null) {
			namepat = "";
		}

		// The argument is split into a directory and a name pattern; an empty name becomes "*" so
		// every entry in the directory is considered.
		String fpath = DzFile.getFilePath(namepat);
		String fname = DzFile.getFileName(namepat);
		if (TextUtils.isEmpty(fname)) {
			fname = "*";
		}
		Pattern pattern = DzFile.getPattern(fname);

		try {
			ArrayList<String> files = new ArrayList<String>();
			String fpaths[] = ctx.getAssets().list(fpath);
			if (fpaths != null && fpaths.length > 0) {
				for (final String f : fpaths) {
					if (pattern.matcher(f).matches()) {
						// Matches are returned with the directory part prefixed. No match gives an
						// empty list, while null means no context or an exception.
						files.add(fpath + f);
					}
				}
			}
			return files;
		} catch (Throwable e) {
			Log.e("", "DzAssets.getFiles(%s) failed for %s", namepat, e.toString());
		}

		return null;
	}

}
