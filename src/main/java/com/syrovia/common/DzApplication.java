/*
 * Keeps one process-wide Application reference, which the constructor sets; if it is missing,
 * getApplication looks it up through ActivityThread.currentApplication by reflection. The
 * package-info helpers fall back to that context when none is given. An int bitmask of flags is
 * changed under the class lock, and each real change broadcasts WhatGI_FlagsChanged with the bits
 * that were added or removed. isDebuggable ORs three checks: the manifest debuggable flag, the
 * debuggable string resource, and whether a signing certificate has the Android debug subject.
 */
package com.syrovia.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class DzApplication extends Application {
	public static final DzLog Log = DzLog.getLog("DzApplication");
	public static final ProcessIntent GlobalIntent = new ProcessIntent();

	public static final int WhatGI_FlagsChanged = 1;

	protected static Application sApp = null;

	/**
	 * volatile makes reads visible across threads, and the synchronized methods make each
	 * read-modify-write atomic.
	 */
	protected static volatile int sFlags = 0;

	public static Application getApplication() {
		// The lookup runs only while the constructor has not stored an instance; failures are
		// logged and null is returned.
		if (sApp == null) {
			try {
				Method method = DzClass.getMethod(Class.forName("android.app.ActivityThread"), "currentApplication", null);
				if (method == null) {
					Log.e("Get method android.app.ActivityThread.currentApplication failed!");
				}
				else {
					// currentApplication is static, so it is invoked with a null receiver.
					sApp = (Application) method.invoke(null, (Object[]) null);
				}
			} catch (ClassNotFoundException e) {
				Log.e("ClassNotFoundException: android.app.ActivityThread");
			} catch (Throwable e) {
				Log.e("", "DzApplication.getApplication() failed for %s", e.toString());
			}
		}
		return sApp;
	}

	public static Context getContext() {
		return getApplication();
	}

	public static PackageInfo getPackageInfo() {
		return getPackageInfo(getContext());
	}

	public static PackageInfo getPackageInfo(Context context) {
		// A null context yields null without any lookup.
		return context == null ? null : getPackageInfo(context, context.getPackageName());
	}

	public static PackageInfo getPackageInfo(String packageName) {
		return getPackageInfo(null, packageName);
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageInfo info = null;
		// A null or empty name returns null before any context or PackageManager is used.
		if (!TextUtils.isEmpty(packageName)) {
			if (context == null) {
				context = getContext();
				if (context == null) {
					return info;
				}
			}

			PackageManager pm = context.getPackageManager();
			try {
				// Flags 0 request no extra sections; an unknown package is logged and gives null.
				info = pm.getPackageInfo(packageName, 0);
			} catch (NameNotFoundException e) {
				Log.e("", "DzApplication.getPackageInfo(%s) failed for NameNotFoundException", packageName);
			}
		}
		return info;
	}

	public static synchronized boolean hasFlag(int what) {
		// True only when every bit in what is set, so hasFlag(0) is always true.
		return (sFlags & what) == what;
	}

	public static synchronized void setFlag(int what) {
		int oldFlags = sFlags;
		sFlags |= what;
		if (oldFlags != sFlags) {
			// Example: sFlags 0b0101 and setFlag(0b0011) give 0b0111, and arg1 is 0b0010, the
			// newly set bits. If no bit changes, nothing is broadcast.
			GlobalIntent.sendBroadcast(WhatGI_FlagsChanged, sFlags & ~oldFlags, 0);
		}
	}

	public static synchronized void resetFlag(int what) {
		int oldFlags = sFlags;
		sFlags &= ~what;
		if (oldFlags != sFlags) {
			// The third argument holds only the bits that were actually cleared.
			GlobalIntent.sendBroadcast(WhatGI_FlagsChanged, 0, ~sFlags & oldFlags);
		}
	}

	public static boolean isDebuggable() {
		// Reads sApp directly without the reflective lookup, so this returns false until an
		// instance is stored.
		if (sApp == null) {
			return false;
		}

		// Short-circuits in order, so the certificate parsing runs only when the two cheaper
		// checks are false.
		if (isAppInfoDebuggable() || isStringDebuggable() || isSignKeyDebuggable()) {
			return true;
		}

		return false;
	}

	public static boolean isAppInfoDebuggable() {
		if (sApp == null) {
			return false;
		}
		try {
			// Any exception falls through to false.
			return 0 != (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
		} catch (Throwable e) {
		}
		return false;
	}

	public static boolean isStringDebuggable() {
		if (sApp == null) {
			return false;
		}
		try {
			Resources resources = sApp.getResources();
			String debug = resources.getString(R.string.debuggable);
			// Parsed by DzBoolean with default false, so a missing or unrecognised resource value
			// means not debuggable.
			return DzBoolean.valueOf(debug);
		} catch (NotFoundException e) {
		} catch (Throwable e) {
		}
		return false;
	}

	public static boolean isSignKeyDebuggable() {
		if (sApp == null) {
			return false;
		}
		try {
			PackageManager pm = sApp.getPackageManager();
			// Each signature is parsed as X.509, and the method returns true as soon as one
			// subject equals DEBUG_DN; any exception gives false.
			PackageInfo pinfo = pm.getPackageInfo(sApp.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = pinfo.signatures;
			for (int i = 0; i < signatures.length; i++) {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
				X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
				if (cert.getSubjectX500Principal().equals(DEBUG_DN)) {
					return true;
				}
			}
		} catch (NameNotFoundException e1) {
		} catch (CertificateException e) {
		} catch (Throwable e2) {
		}
		return false;
	}

	protected static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

	public DzApplication() {
		super();
		// Storing the instance here lets getApplication skip reflection.
		sApp = this;
	}

	@Override
	public void onCreate() {
		// Runs before super.onCreate so the log level is set before anything logs.
		DzLog.initDefaultLogLevel();

		super.onCreate();
		Log.d("Application onCreate()");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d("Application onLowMemory()");
	}

	@Override
	public void onTerminate() {
		Log.d("Application onTerminate()");
		super.onTerminate();
	}

}
