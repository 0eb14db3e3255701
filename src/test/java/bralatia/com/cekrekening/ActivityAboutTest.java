/*
 * Checks the About screen against the server's seed data. page reads a page's content from the
 * seed JSON file by its slug. The test waits until the About screen's content view shows that text
 * and checks that the version view reads 1.0. assertOpensPage then clicks a link on the About
 * screen, builds the activity from the intent that click started, and waits for that screen to
 * show the content of its own seed page. It does this once for the privacy policy and once for the
 * terms.
 */
package bralatia.com.cekrekening;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

import bralatia.com.AppTestBase;

import static org.junit.Assert.assertEquals;

public class ActivityAboutTest extends AppTestBase {

    /** The content of a page in the server's seed data. */
    static String page(String slug) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
        for (JsonElement p : new JsonParser().parse(seed).getAsJsonObject().getAsJsonArray("pages"))
            if (p.getAsJsonObject().get("slug").getAsString().equals(slug))
                return p.getAsJsonObject().get("content").getAsString();
        // An unknown slug fails the test instead of returning null.
        throw new AssertionError(slug);
    }

    static void assertOpensPage(Activity about, int link, Class<? extends Activity> screen, String slug)
            throws Exception {
        click(about.findViewById(link));
        // The next activity is built from the intent the click started, so it receives the same
        // extras the About screen put on it.
        Activity a = Robolectric.buildActivity(screen, nextStarted(about)).setup().get();
        assertEquals(screen, a.getClass());
        String content = page(slug);
        waitFor(() -> content.equals(text(a, R.id.tv_content)));
    }

    @Test
    public void showsAboutPageAndVersionAndOpensPolicyAndTerms() throws Exception {
        ActivityAbout about = start(ActivityAbout.class);
        String content = page("About");
        waitFor(() -> content.equals(text(about, R.id.tv_content)));
        assertEquals("1.0", text(about, R.id.tv_versi));

        assertOpensPage(about, R.id.privacyPolice, ActivityPrivacyPolice.class, "PrivacyPolicy");
        assertOpensPage(about, R.id.termService, ActivityTermService.class, "TermOfService");
    }
}
