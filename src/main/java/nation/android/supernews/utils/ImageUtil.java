/*
 * Scales bitmaps to an exact size, and computes that size from a target width and an optional
 * height.
 */
package nation.android.supernews.utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * Scales bitmaps for the screens and the banner.
 */
public class ImageUtil {

	public static Bitmap resizeBitmap(int width, int height, Bitmap bitmap) {
		// Scales to exactly width by height, with filtering on; the aspect ratio is kept only if
		// the caller computed a matching size first.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Fits size to target's width. A target height of 0 keeps the aspect ratio, e.g. 200x100 into
	 * (100, 0) gives 100x50.
	 */
	public static Point calculateNewImageSize(PointF size, PointF target) {
		float height = target.y == 0 ? size.y * target.x / size.x : target.y;
		return new Point(Math.round(target.x), Math.round(height));
	}
}
