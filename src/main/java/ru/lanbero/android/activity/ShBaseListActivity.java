/*
 * List activity base that sets BaseActivity.THEME before super.onCreate, so the theme applies
 * before any view is built.
 */
package ru.lanbero.android.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;

public class ShBaseListActivity extends SherlockListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(BaseActivity.THEME);
        super.onCreate(savedInstanceState);
    }
}
