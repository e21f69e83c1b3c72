// A small replacement of the document library's ShareDialog, written for this app.
package com.foobnix.pdf.info.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.BaseAdapter;

import java.io.File;

public class ShareDialog {

	public static void show(final Activity activity, final File file, final Runnable onDelete) {
		new AlertDialog.Builder(activity).setTitle(file.getName())
				.setNeutralButton("Отправить", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent send = new Intent(Intent.ACTION_SEND).setType("*/*")
								.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						activity.startActivity(Intent.createChooser(send, file.getName()));
					}
				})
				.setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDelete.run();
						if (activity instanceof ListActivity) {
							((BaseAdapter) ((ListActivity) activity).getListAdapter()).notifyDataSetChanged();
						}
					}
				}).show();
	}
}
