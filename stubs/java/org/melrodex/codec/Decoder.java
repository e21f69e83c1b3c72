// A plain stand-in for the real PDF/DjVu renderer: it counts a PDF's page objects and draws each
// page as a white sheet with its number.
package org.melrodex.codec;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Decoder {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
	private final int pageCount;

	public Decoder(File file) {
		int count = 0;
		try {
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			Matcher matcher = PAGE.matcher(new String(data, "ISO-8859-1"));
			while (matcher.find()) {
				count++;
			}
		} catch (IOException e) {
		}
		// A file that can't be read, or has no page objects, counts one page.
		pageCount = Math.max(1, count);
	}

	public int getPageCount() {
		return pageCount;
	}

	public void drawPage(Canvas canvas, int page, int width, int height) {
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.max(12, height / 10));
		canvas.drawText(String.valueOf(page), width / 2f, height / 2f, paint);
	}
}
