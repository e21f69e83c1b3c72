package org.melrodex;

import android.app.Application;

/** The viewer's Application; the app's own extends it. */
public class MelroDexApp extends Application {
}
