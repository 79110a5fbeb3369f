package ni.utils.bitmap;

import android.graphics.Bitmap;

public class BitmapUtils 
{
	public static Bitmap resize(Bitmap bmp, float scale)
	{
		return resize(bmp, scale, scale);
	}
	
	/**
	 * Sizes are rounded and kept at least one pixel; the same bitmap comes back when they don't
	 * change.
	 */
	public static Bitmap resize(Bitmap bmp, float scaleX, float scaleY)
	{
		int w = Math.max(1, Math.round(bmp.getWidth() * scaleX));
		int h = Math.max(1, Math.round(bmp.getHeight() * scaleY));
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}
}
