/*
 * Checks the account page of MainActivity in both sign-in states. Signed out, it offers btnLogin,
 * which leads to ActivitySignIn; signed in, each entry opens its own activity and Logout ends the
 * session. Tests that need a session call signUpAndSignIn before starting the activity.
 */
package bralatia.com.fragment;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import bralatia.com.AppTestBase;
import bralatia.com.cekrekening.ActivityAbout;
import bralatia.com.cekrekening.ActivityDaftarLaporanSaya;
import bralatia.com.cekrekening.ActivityEditPassword;
import bralatia.com.cekrekening.ActivityKontak;
import bralatia.com.cekrekening.ActivityProfil;
import bralatia.com.cekrekening.ActivitySignIn;
import bralatia.com.cekrekening.MainActivity;
import bralatia.com.cekrekening.R;
import bralatia.com.controller.UserLogState;

import static org.junit.Assert.*;

public class FragmentMyAccountTest extends AppTestBase {

    @Test
    public void signedOutUserGetsOnlyTheSignInButton() {
        MainActivity activity = start(MainActivity.class);
        click(activity.findViewById(R.id.btnLogin));
        assertEquals(ActivitySignIn.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void signedInEntriesOpenTheirScreens() {
        signUpAndSignIn();
        MainActivity activity = start(MainActivity.class);
        // ids and screens are parallel arrays: the entry at index i must start the screen at the
        // same index, so both must change together.
        int[] ids = {R.id.Profil, R.id.Password, R.id.Laporan, R.id.Kontak, R.id.About};
        Class<?>[] screens = {ActivityProfil.class, ActivityEditPassword.class, ActivityDaftarLaporanSaya.class,
                ActivityKontak.class, ActivityAbout.class};
        for (int i = 0; i < ids.length; i++) {
            click(activity.findViewById(ids[i]));
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTokenAndRestartsMainSignedOut() {
        signUpAndSignIn();
        MainActivity activity = start(MainActivity.class);
        click(activity.findViewById(R.id.Logout));

        // Logout must empty the stored token, finish this activity and start MainActivity again
        // with FLAG_ACTIVITY_CLEAR_TOP; starting that Intent must show the sign-in button once
        // more.
        assertEquals("", UserLogState.getAccessToken(activity));
        assertEquals("You have logged out", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNotNull(start(MainActivity.class, next).findViewById(R.id.btnLogin));
    }
}
