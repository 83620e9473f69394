/*
 * Builds a chooser that lets the user pick an image from a gallery app or take one with a camera
 * app, then turns the returned result into a Uri. A camera shot is written to a fixed temp file in
 * the external cache. When a result points there, or carries no data, it is treated as a camera
 * image and its EXIF orientation is stored in the static imageRotation. Callers read that field
 * afterwards and pass it to rotateBitmap, so the field is state shared between result handling and
 * a later rotate.
 */
package com.solroza.almondplus.moreTab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.solroza.almondplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImagePicker {

	/**
	 * Degrees, one of 0, 90, 180 or 270, from the last OK result; getImageFromResult sets it and
	 * leaves it unchanged on a non-OK result.
	 */
	public static int imageRotation = 0;

	/**
	 * Get Intent to launch an Activity chooser with options to pick an image
	 * from camera or gallery
	 */
	public static Intent createChooserIntent(Context context) {
		List<Intent> intentList = new ArrayList<>();
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra("return-data", true);
		// The camera app writes into the temp file, which is how getImageFromResult later
		// recognizes a camera result.
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImageFile(context)));

		// The list gets one explicit copy per resolving app, gallery apps first, then camera apps.
		intentList = appendResolvedIntents(context, intentList, pickIntent);
		intentList = appendResolvedIntents(context, intentList, takePhotoIntent);

		Intent chooserIntent = null;
		// With no app able to handle either intent the method returns null. Otherwise the last
		// collected intent becomes the chooser's main target and the rest are initial intents; for
		// example two gallery apps and one camera app give the camera as main target plus two
		// extra entries.
		if (intentList.size() > 0) {
			chooserIntent = Intent.createChooser(
					intentList.remove(intentList.size() - 1),
					context.getString(R.string.more_image_choser_heading)
			);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
		}

		return chooserIntent;
	}

	/**
	 * Get the absolute URI of the chosen image. If passed result isn't for a
	 * chosen image, returns null. Sets image rotation value in image rotation
	 * variable which can be later read.
	 */
	public static Uri getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
		Log.d("ImagePicker", "getImageFromResult, resultCode: " + resultCode);
		File imageFile = getTempImageFile(context);
		Uri selectedImage = null;
		if (resultCode == Activity.RESULT_OK) {
			// A null intent, null data, or data whose string contains the temp file path all count
			// as the camera having written the temp file.
			boolean isCamera = (imageReturnedIntent == null ||
					imageReturnedIntent.getData() == null || imageReturnedIntent.getData().toString().contains(imageFile.toString()));
			if (isCamera) {
				Log.e("profileImage", "Yes it is a camera image.");
				selectedImage = Uri.fromFile(imageFile);
			} else {
				selectedImage = imageReturnedIntent.getData();
			}

			Log.d("ImagePicker", "selectedImage: " + selectedImage);
			int rotation = 0;
			// Only camera images have their rotation read, so a gallery pick sets imageRotation to
			// 0.
			if (isCamera) {
				rotation = getImageRotation(context, selectedImage);
			}
			Log.d("ImagePicker", "Image rotation: " + rotation);
			imageRotation = rotation;
		}
		return selectedImage;
	}

	/**
	 * Get temp file to save the camera picture
	 */
	private static File getTempImageFile(Context context) {
		// The name is the same on every call, so each new photo overwrites the previous one.
		File imageFile = new File(context.getExternalCacheDir(), "tempImage");
		File parentDirectory = imageFile.getParentFile();
		if (parentDirectory != null) {
			parentDirectory.mkdirs();
		}

		return imageFile;
	}

	/**
	 * Returns the list it was given, with one copy of the intent per matching activity, each
	 * pinned to that activity's package; with no matches the list is unchanged.
	 */
	private static List<Intent> appendResolvedIntents(Context context, List<Intent> consumer, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resolveInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			Intent picIntent = new Intent(intent);
			picIntent.setPackage(packageName);
			consumer.add(picIntent);
			Log.d("ImagePicker", "Intent: " + intent.getAction() + " package: " + packageName);
		}
		return consumer;
	}

	/**
	 * calculates the rotation of the image provided
	 */
	private static int getImageRotation(Context context, Uri imageUri) {
		int rotate = 0;
		try {
			context.getContentResolver().notifyChange(imageUri, null);

			// EXIF is read from the Uri's path, which works for the file Uri built from the temp
			// file; any exception is printed and the method returns 0.
			ExifInterface exif = new ExifInterface(imageUri.getPath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Any orientation other than the three rotations, including flips and the NORMAL
			// default, leaves 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Rotates the bitmap provided by the angle passed.
	 *
	 * @param source bitmap to be rotated
	 * @param angle  angle 0-360
	 */
	public static Bitmap rotateBitmap(Bitmap source, int angle) {
		// An angle of 0 returns the same bitmap object; any other angle makes a new rotated,
		// filtered copy and leaves the source as it is.
		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
		return source;
	}
}
