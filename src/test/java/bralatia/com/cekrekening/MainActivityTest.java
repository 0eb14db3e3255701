/*
 * Tests the main screen: a view pager with three pages tied to tabs, and the two home buttons.
 * Selecting each tab must move the pager to that page, and the adapter must supply the expected
 * fragment type there. The check button must switch to the list page. The report button must
 * either ask a signed-out user to sign in through a dialog or, once the user is signed in, open
 * the report form.
 */
package bralatia.com.cekrekening;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import bralatia.com.AppTestBase;
import bralatia.com.fragment.FragmentDaftarRekening;
import bralatia.com.fragment.FragmentHome;
import bralatia.com.fragment.FragmentMyAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherShowsThreePagesReachableByTabs() {
        MainActivity activity = start(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TabLayout tabs = activity.findViewById(R.id.tabs);

        assertEquals(3, pager.getAdapter().getCount());
        Class<?>[] pages = {FragmentHome.class, FragmentDaftarRekening.class, FragmentMyAccount.class};
        // Tabs are selected from last to first, so each selection differs from the page shown
        // before it, starting from page 0.
        for (int i = 2; i >= 0; i--) {
            tabs.getTabAt(i).select();
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem returns the fragment for that position, whose type is checked
            // against the expected page.
            assertTrue(pages[i].isInstance(pager.getAdapter().instantiateItem(pager, i)));
        }
    }

    @Test
    public void homeCekMovesToTheListPage() {
        MainActivity activity = start(MainActivity.class);
        activity.findViewById(R.id.btn_cek_rekening).performClick();
        // Page 1 is the list page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void homeLaporAsksSignedOutUserToSignInFirst() {
        MainActivity activity = start(MainActivity.class);
        activity.findViewById(R.id.btn_lapor_rekening).performClick();

        // The dialog must already be showing right after the click, and its positive button leads
        // to sign-in.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(ActivitySignIn.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void homeLaporOpensTheReportFormWhenSignedIn() {
        signUpAndSignIn();
        MainActivity activity = start(MainActivity.class);
        activity.findViewById(R.id.btn_lapor_rekening).performClick();
        assertEquals(ActivityLapor.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
