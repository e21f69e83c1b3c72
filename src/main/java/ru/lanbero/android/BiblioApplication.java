/*
 * Application subclass whose onCreate sets up preferences under the name "biblio", creates the
 * shared AppApi, turns on StrictMode defaults from API 9, and initialises the ImageLoader
 * singleton with a default configuration. It also holds an in-memory basket of FullBook objects
 * that the rest of the app reaches through the application object.
 */
package ru.lanbero.android;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;

import com.foobnix.android.commons.pref.Prefs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.melrodex.MelroDexApp;

import ru.lanbero.android.api.AppApi;
import ru.lanbero.android.model.FullBook;

public class BiblioApplication extends MelroDexApp {

    /**
     * The list itself is returned to callers, who change it directly; it is not persisted.
     */
    private final List<FullBook> basket = new ArrayList<FullBook>();
    private AppApi api;

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        Prefs.initPrefs(this, "biblio");
        // getApi returns null until this line has run.
        api = new AppApi(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.enableDefaults();
        }
        // init ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
    }

    public List<FullBook> getBasket() {
        return basket;
    }

    public AppApi getApi() {
        return api;
    }

}
