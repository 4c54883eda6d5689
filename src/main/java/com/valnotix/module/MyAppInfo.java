/*
 * Answers a JavaScript call from the module host with a JSON list of installed packages, filtered
 * by the caller's isSys option. jsmethod_getAppInfo stores that option in the static isSys field
 * before calling getAllApps, which reads it to keep non-system (0), system (1) or all (2)
 * packages; any other value keeps none. For each kept package it reads the APK file's size and
 * modification time and formats them through formateFileSize and the inner DateUtils. It then
 * sends one JSON object per package back through the module context.
 */
package com.valnotix.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppInfo extends UZModule {
	/**
	 * Static, so the context most recently passed to jsmethod_getAppInfo is shared by every
	 * instance of this module.
	 */
	public static UZModuleContext moduleContext;
	/**
	 * Filter mode shared with the static getAllApps: 0 non-system, 1 system, 2 all.
	 */
	public static int isSys;
	private PackageManager pManager;

	public MyAppInfo(UZWebView webView) {
		super(webView);
	}

	public void jsmethod_getAppInfo(UZModuleContext moduleContext) {
		MyAppInfo.moduleContext = moduleContext;
		// Must be set before getAllApps runs below, because getAllApps filters on this static
		// field and not on a parameter.
		isSys = moduleContext.optInt("isSys");
		pManager = mContext.getPackageManager();
		List<PackageInfo> packageInfos = getAllApps(mContext);
		String appName = null;
		String packageName = null;
		String versionName = null;
		int versionNum = 0;
		int appSize = 0;
		String appDir = null;
		String lastModifiedDate = null;
		String appSizeStr = null;
		long lastModifyTime = 0;
		// The start value is never sent: each loop pass overwrites it with 0 or 1.
		int type = 2;
		JSONObject ret = new JSONObject();
		JSONArray appInfoArr = new JSONArray();
		DateUtils util = new DateUtils();
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			appDir = packageInfo.applicationInfo.publicSourceDir;
			// Length in bytes of the APK at publicSourceDir, narrowed to int.
			appSize = (int) new File(appDir).length();
			lastModifyTime = new File(appDir).lastModified();
			appName = pManager.getApplicationLabel(packageInfo.applicationInfo).toString();
			packageName = packageInfo.applicationInfo.packageName;
			versionName = packageInfo.versionName;
			versionNum = packageInfo.versionCode;
			appSizeStr = formateFileSize(appSize);
			// lastModified is epoch milliseconds, formatted in the default time zone as minutes,
			// with no seconds.
			lastModifiedDate = util.timestampToDateTime(lastModifyTime, "yyyy-MM-dd HH:mm");

			packageInfo.applicationInfo.loadIcon(pManager);
			// flags & FLAG_SYSTEM is either 0 or FLAG_SYSTEM, so exactly one of these two checks
			// matches: 0 for user apps, 1 for system apps.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				type = 0;
			}
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				type = 1;
			}
			Log.v("page", appName + "-" + packageName + "t-" + versionNum);

			JSONObject appInfo = new JSONObject();
			try {
				appInfo.put("appName", appName);
				appInfo.put("packageName", packageName);
				// The versionName text goes under "versionCode", while the numeric versionCode
				// goes under "versionNum" below.
				appInfo.put("versionCode", versionName);
				appInfo.put("versionNum", versionNum);
				appInfo.put("appDir", appDir);
				appInfo.put("appSize", appSizeStr);
				appInfo.put("appDate", lastModifiedDate);
				appInfo.put("appType", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			appInfoArr.put(appInfo);
		}
		try {
			// Status 1 carries the array; status 0 has no "result" key, for example when isSys is
			// 3 and nothing was kept.
			if (appInfoArr.length() > 0) {
				ret.put("status", 1);
				ret.put("result", appInfoArr);
				moduleContext.success(ret, false);
			} else {
				ret.put("status", 0);
				moduleContext.success(ret, false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有已安装的应用
	 */
	public static List<PackageInfo> getAllApps(Context context) {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = context.getPackageManager();
		// Flag 0 asks for the basic package data only, which is enough for applicationInfo and the
		// version fields read by the caller.
		List<PackageInfo> packageInfoList = pManager.getInstalledPackages(0);

		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo packageInfo = packageInfoList.get(i);
			if (isSys == 0) {
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {// 非系统应用
					apps.add(packageInfo);
				}
			} else if (isSys == 1) {
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {// 系统应用
					apps.add(packageInfo);
				}
			} else if (isSys == 2) {// 所有应用
				apps.add(packageInfo);
			}
		}
		return apps;
	}

	/**
	 * Turns a byte count into a short human-readable size string using the module context's
	 * locale.
	 */
	private synchronized String formateFileSize(long size) {
		return Formatter.formatFileSize(mContext, size);
	}

	/**
	 * Reverses drawableToByte: the Base64 text is decoded to bytes, then to a Bitmap wrapped in a
	 * BitmapDrawable.
	 */
	public synchronized Drawable byteToDrawable(String image) {
		byte[] in = Base64.decode(image.getBytes(), Base64.DEFAULT);
		Drawable d = null;
		if (in != null) {
			Bitmap b = BitmapFactory.decodeByteArray(in, 0, in.length);
			d = new BitmapDrawable(b);
		}
		return d;
	}

	public synchronized String drawableToByte(Drawable drawable) {
		if (drawable != null) {
			// ARGB_8888 keeps the alpha channel for translucent drawables; opaque ones use the
			// smaller RGB_565.
			Bitmap bitmap = Bitmap
					.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			// Bounds must be set before draw so the drawable fills the whole bitmap at its
			// intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			// The initial buffer assumes 4 bytes per pixel, e.g. a 48x48 icon gives 9216; the
			// stream still grows if the PNG is larger.
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;
			// 创建一个字节数组输出流,流的大小为size
			ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
			// 设置位图的压缩格式，质量为100%，并放入字节数组输出流中
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// 将字节数组输出流转化为字节数组byte[]
			byte[] imagedata = baos.toByteArray();
			// Base64.DEFAULT inserts line breaks into long output.
			String icon = Base64.encodeToString(imagedata, Base64.DEFAULT);
			return icon;
		}
		return null;
	}

	/**
	 * An inner class, so each instance needs an enclosing MyAppInfo. Every method builds a new
	 * SimpleDateFormat with the default locale and time zone.
	 */
	public class DateUtils {
		/**
		 * 将时间戳转换为时间
		 */
		public String timestampToDate(String nS) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// nS must be epoch milliseconds as decimal text; non-numeric text throws
			// NumberFormatException.
			String date = sdf.format(new Date(Long.parseLong(nS)));
			return date;
		}

		/**
		 * 将时间戳转换为时间
		 */
		public String timestampToDate(String nS, String format) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String date = sdf.format(new Date(Long.parseLong(nS)));
			return date;
		}

		/**
		 * 将时间戳转换为时间
		 */
		public String timestampToDateTime(long nS, String format) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String date = sdf.format(new Date(nS));
			return date;
		}

		/**
		 * 将时间转换为时间戳（秒）
		 */
		public String dateToTimestamp(String str) // 格式必须为yyyy-MM-dd HH:mm
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = null;
			try {
				// Keeps the first 10 digits of the millisecond value, which equals seconds for any
				// 13-digit value; a parse failure leaves time null.
				time = String.valueOf(sdf.parse(str).getTime()).substring(0, 10);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return time;
		}
	}

}
