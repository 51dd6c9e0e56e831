// Stand-in for the on-device text recogniser (ML Kit's TextRecognizer, under the names the scanner code gives it):
// the model can't run on this host, so submit() writes the image to a temporary PNG and runs Debian's Tesseract
// (`tesseract <png> stdout`, packages tesseract-ocr and tesseract-ocr-eng) on the executor; the request completes
// with the text Tesseract read, or fails with its error.
package o;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public final class ImageRequests
{
	private final Executor executor;

	private ImageRequests(Executor executor)
	{
		this.executor = executor;
	}

	public static ImageRequests on(Executor executor)
	{
		return new ImageRequests(executor);
	}

	public ImageRequest submit(final BitmapSource source)
	{
		final ImageRequest request = new ImageRequest();
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					request.complete(read(source.bitmap), null);
				}
				catch (Exception e)
				{
					request.complete(null, e);
				}
			}
		});
		return request;
	}

	private static String read(Bitmap bitmap) throws IOException, InterruptedException
	{
		File png = File.createTempFile("scan", ".png");
		try
		{
			try (OutputStream out = new FileOutputStream(png))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Process process = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout", "-l", "eng")
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			byte[] text;
			try (InputStream in = process.getInputStream())
			{
				text = in.readAllBytes();
			}
			int exit = process.waitFor();
			if (exit != 0)
			{
				throw new IOException("tesseract exited with " + exit);
			}
			return new String(text, StandardCharsets.UTF_8);
		}
		finally
		{
			png.delete();
		}
	}
}
