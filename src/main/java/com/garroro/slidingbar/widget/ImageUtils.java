/*
 * Converts drawables to bitmaps and mirrors bitmaps horizontally. flipBitmap copies all pixels
 * into an array, reverses every row into a second array and writes that into a new ARGB_8888
 * bitmap. drawableToBitmap returns a BitmapDrawable's own bitmap and renders any other drawable
 * onto a new bitmap of its intrinsic size.
 */
package com.garroro.slidingbar.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class ImageUtils {

  /**
   * Mirrors the bitmap left to right, for right-to-left drawers.
   */
  static Bitmap flipBitmap(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    int[] flipped = new int[pixels.length];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Destination column x reads source column width-1-x; for a 2-pixel row, x=0 reads column
        // 1 and x=1 reads column 0.
        flipped[y * width + x] = pixels[y * width + width - 1 - x];
      }
    }
    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    result.setPixels(flipped, 0, width, 0, 0, width, height);
    return result;
  }

  static Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    // Math.max(1, ...) covers drawables without an intrinsic size, which report -1, because
    // createBitmap rejects sizes below 1.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
        Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }
}
