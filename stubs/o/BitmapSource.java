// Stand-in for the on-device text recogniser's input image (ML Kit's InputImage, under the name the scanner code
// gives it): of() holds the bitmap that ImageRequests hands to Tesseract.
package o;

import android.graphics.Bitmap;

public final class BitmapSource
{
	public final Bitmap bitmap;

	private BitmapSource(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public static BitmapSource of(Bitmap bitmap)
	{
		return new BitmapSource(bitmap);
	}
}
