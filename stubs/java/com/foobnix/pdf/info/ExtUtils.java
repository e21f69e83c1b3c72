// A small replacement of the document library's ExtUtils, written for this app.
package com.foobnix.pdf.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.foobnix.pdf.info.io.FileDirUtils;

import java.io.File;
import java.io.FileFilter;

import org.melrodex.ui.viewer.ViewerActivity;

public class ExtUtils {

	public static final String[] DOCUMENTS = { ".pdf", ".lanbero", ".djvu" };

	public static FileFilter getFileFilter() {
		return new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory() || FileDirUtils.endsWith(file, DOCUMENTS);
			}
		};
	}

	public static void showDocument(Context context, File file) {
		showDocument(context, Uri.fromFile(file));
	}

	public static void showDocument(Context context, Uri uri) {
		new AppSharedPreferences(context).addRecent(uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, ViewerActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
