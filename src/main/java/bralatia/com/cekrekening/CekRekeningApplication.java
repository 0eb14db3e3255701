/*
 * Runs once per process before any activity: sets up the Universal Image Loader with default
 * settings, the Facebook SDK and a Picasso singleton. ActivityProfil's avatar loading depends on
 * the first of these.
 */
package bralatia.com.cekrekening;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

public class CekRekeningApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FacebookSdk.sdkInitialize(this);
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());
    }
}
