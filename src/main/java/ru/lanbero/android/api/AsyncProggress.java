/*
 * Shows a "Загрузка..." dialog and starts itself from the constructor. The background step does
 * nothing, so the dialog closes as soon as onPostExecute runs.
 */
package ru.lanbero.android.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class AsyncProggress extends AsyncTask<Void, Void, Void> {
	private ProgressDialog dialog;

	public AsyncProggress(Context c) {
		// This dialog is not cancelable, unlike the one shown when showDialog is true.
		dialog = ProgressDialog.show(c, "", "Загрузка...", true);
		execute();
	}

	/**
	 * When showDialog is false no dialog is shown and none is dismissed.
	 */
	public AsyncProggress(Context c, boolean showDialog) {
		if (showDialog) {
			dialog = ProgressDialog.show(c, "", "Загрузка...", true);
			dialog.setCancelable(true);
		}
		execute();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
