/*
 * Stateless static helpers used by the screens; none of them keeps anything between calls.
 * decodeFile is the base image decoder, which corretImageOrientationSamsung calls at 100 px before
 * rotating, while getCircularBitmap and getImageUri work on any bitmap they are given. The device
 * checks read Build constants or the current configuration, so they answer the same way for the
 * whole run.
 */
package com.jalmeren.jalmeren.managers;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Patterns;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Static helpers shared by the screens: toasts and dialogs, password and e-mail checks, bitmap
 * decoding and shaping, device facts (tablet, emulator, Samsung, version, top activity).
 */
public class Utility {

	/**
	 * Shared by the check and the error text, so the two cannot disagree.
	 */
	private static final int PASSWORD_MIN_LENGTH = 8;

	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showDialog(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	/**
	 * At least 8 characters, with at least one letter and one digit.
	 */
	public static boolean isPasswordComplex(String password) {
		// matches needs the whole string to match, hence the leading and trailing .*; for example
		// "abcdefg1" passes, "abcdefgh" fails for lack of a digit and "ab1" is too short.
		return password != null && password.length() >= PASSWORD_MIN_LENGTH
				&& password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
	}

	public static String messagePasswordError() {
		return "Password must be at least " + PASSWORD_MIN_LENGTH + " characters long and contain at least one letter and one number.";
	}

	public static boolean checkEmail(String email) {
		// Uses Android's built-in address pattern; null is rejected before matching.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Decodes the file scaled down by a power of two while both sides stay at least size pixels.
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(File file, int size) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// First pass reads only the dimensions, so no pixel memory is allocated.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		int scale = 1;
		// Doubles the scale while the next halving keeps both sides at least size: 1600x1200 with
		// size 100 goes 2 (800x600), 4 (400x300), 8 (200x150), then stops because 100x75 is too
		// small, so the result is 200x150.
		while (bounds.outWidth / (scale * 2) >= size && bounds.outHeight / (scale * 2) >= size) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize keeps every scale-th pixel in each direction.
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside; null for null.
	 */
	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		// The circle's diameter is the shorter side.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Draws an opaque disc first; SRC_IN then keeps the bitmap's pixels only where that disc
		// is, leaving the corners transparent.
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the square crop: a 300x200 bitmap gives side 200, left 50 and top 0.
		int left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}

	/**
	 * Decodes the file and, when rotate is true, turns it by the MediaStore orientation in degrees
	 * ("90", "180", "270"; anything else leaves it as it is).
	 */
	public static Bitmap corretImageOrientationSamsung(File file, boolean rotate, String orientation) {
		Bitmap bitmap = decodeFile(file, 100);
		int degrees = 0;
		try {
			// A non-numeric orientation leaves degrees at 0, so the decoded bitmap is returned
			// unrotated.
			degrees = Integer.parseInt(orientation.trim());
		} catch (NumberFormatException e) {
		}
		// The % 360 test also treats "360" or "-360" as no turn.
		if (bitmap == null || !rotate || degrees % 360 == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter true smooths the rotated pixels; width and height swap for 90 and 270.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Saves the bitmap as a JPEG file in the cache directory and returns its file URI.
	 */
	public static Uri getImageUri(Context context, Bitmap bitmap) throws IOException {
		// The millisecond timestamp gives calls made in different milliseconds distinct file
		// names.
		File file = new File(context.getCacheDir(), "picked_image_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality is 90 out of 100; the finally closes the stream even when compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return Uri.fromFile(file);
	}

	/**
	 * The file path behind a file URI, or the MediaStore DATA column of a content URI.
	 */
	public static String getRealPathFromURI(Uri uri, Context context) {
		// A file URI already holds the path.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		// Kept as the answer when the query returns no cursor or no row.
		String path = uri.getPath();
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}

	public static boolean isTablet(Context context) {
		// Masks out the size bits of screenLayout; large and xlarge both count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static float getXdpi(Context context) {
		return context.getResources().getDisplayMetrics().xdpi;
	}

	public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * Manufacturer and model, e.g. "Samsung GT-I9300", or just the model when it already names the
	 * manufacturer.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER, model = Build.MODEL;
		// Compared case-insensitively: manufacturer "samsung" with model "GT-I9300" gives "samsung
		// GT-I9300", which the next line capitalises; a model already starting with the
		// manufacturer is used alone.
		String name = model.toLowerCase().startsWith(manufacturer.toLowerCase()) ? model : manufacturer + " " + model;
		// Guards charAt(0) against an empty name.
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * True on the SDK emulators (generic builds, "sdk" products, the emulator's hardware names).
	 */
	public static boolean isEmulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk");
	}

	public static boolean isSamsung() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * Full class name of the activity on top of this app's task, or "" when none is known.
	 */
	@SuppressWarnings("deprecation")
	public static String getCurrentActivityFromSystem(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is asked for; on newer Android versions the list holds only the
		// caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
			return "";
		return tasks.get(0).topActivity.getClassName();
	}
}
