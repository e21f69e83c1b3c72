// A small replacement of the document library's SearchBrowserAdapter, written for this app.
package com.foobnix.pdf.info.presentation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foobnix.pdf.info.ResultResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchBrowserAdapter extends BaseAdapter {

	private final Context context;
	private List<File> files = new ArrayList<File>();
	private ResultResponse<File> onMenuPressed;

	public SearchBrowserAdapter(Context context) {
		this.context = context;
	}

	// Shows the caller's list itself, so what the caller drops from it goes too.
	public void setUris(List<File> files) {
		this.files = files;
		notifyDataSetChanged();
	}

	public void setOnMenuPressed(ResultResponse<File> onMenuPressed) {
		this.onMenuPressed = onMenuPressed;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public File getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final File file = getItem(position);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView name = new TextView(context);
		name.setText(file.getName());
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ImageButton menu = new ImageButton(context);
		menu.setImageResource(android.R.drawable.ic_menu_more);
		menu.setFocusable(false);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuPressed.onResult(file);
			}
		});
		row.addView(menu);
		return row;
	}
}
