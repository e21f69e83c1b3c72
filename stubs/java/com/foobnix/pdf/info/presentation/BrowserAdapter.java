// A small replacement of the document library's BrowserAdapter, written for this app.
package com.foobnix.pdf.info.presentation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public class BrowserAdapter extends ArrayAdapter<File> {

	private final FileFilter filter;
	private boolean hasParent;

	public BrowserAdapter(Context context, FileFilter filter) {
		super(context, android.R.layout.simple_list_item_1);
		this.filter = filter;
	}

	// The parent first (to go up), then folders, then files, each by name.
	public void setCurrentDirectory(File dir) {
		clear();
		File parent = dir.getParentFile();
		hasParent = parent != null;
		if (hasParent) {
			add(parent);
		}
		File[] files = dir.listFiles(filter);
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			addAll(files);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(hasParent && position == 0 ? ".." : getItem(position).getName());
		return view;
	}
}
