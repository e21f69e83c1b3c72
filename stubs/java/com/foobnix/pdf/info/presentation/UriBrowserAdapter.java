// A small replacement of the document library's UriBrowserAdapter, written for this app.
package com.foobnix.pdf.info.presentation;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.foobnix.pdf.info.AppSharedPreferences;

import java.util.List;

public class UriBrowserAdapter extends ArrayAdapter<Uri> {

	public UriBrowserAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	public void setViewerPreferences(AppSharedPreferences preferences) {
		// Rows show only the file name.
	}

	public void setUris(List<Uri> uris) {
		clear();
		addAll(uris);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getLastPathSegment());
		return view;
	}
}
