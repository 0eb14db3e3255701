// Stand-in for the app's host device: starts the REST stand-in server on 127.0.0.1, then the launcher
// MainActivity under Robolectric pointed at it, prints what each page of the first screen shows and
// writes a picture of the screen to target/start.png. Run it with: mvn -q test -Dtest=StartApp [-Dport=8080]
package standin;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import bralatia.com.cekrekening.MainActivity;
import bralatia.com.cekrekening.R;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = RestServer.start(Integer.getInteger("port", 0));
        System.setProperty(RestServer.URL_PROPERTY, url);
        System.out.println("REST stand-in server: " + url);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ViewPager pager = activity.findViewById(R.id.viewpager);
        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        int page = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("Page " + page + " \"" + pager.getAdapter().getPageTitle(page++) + "\" ("
                    + fragment.getClass().getSimpleName() + "):");
            print(fragment.getView(), "  ");
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start.png");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + "[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
