/*
 * Tests the sign-in screen. signIn starts it, types the credentials and presses login. Good
 * credentials must restore the token and username cleared beforehand and then open the main
 * screen. Blank or wrong credentials must show a toast and store nothing, and the register button
 * must open sign-up.
 */
package bralatia.com.cekrekening;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bralatia.com.AppTestBase;
import bralatia.com.controller.UserLogState;

import static org.junit.Assert.*;

public class ActivitySignInTest extends AppTestBase {

    static ActivitySignIn signIn(String username, String password) {
        ActivitySignIn activity = start(ActivitySignIn.class);
        type(activity, R.id.et_username, username);
        type(activity, R.id.et_password, password);
        click(activity.findViewById(R.id.btn_login));
        return activity;
    }

    @Test
    public void goodCredentialsStoreTokenAndUsernameAndOpenMain() {
        Context app = RuntimeEnvironment.getApplication();
        String username = signUpAndSignIn();
        String token = UserLogState.getAccessToken(app);
        // Clearing the token and blanking the username first means that any values seen afterwards
        // were written by this sign-in.
        UserLogState.clearAccessToken(app);
        UserLogState.setUsername(app, "");

        ActivitySignIn activity = signIn(username, PASSWORD);
        // The server must hand back the same token for this user as it gave at sign-up.
        waitFor(() -> token.equals(UserLogState.getAccessToken(app)));
        assertEquals(username, UserLogState.getUsername(app));
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() {
        ActivitySignIn activity = signIn("admin", "   ");
        assertEquals("Fill all field(s)", ShadowToast.getTextOfLatestToast());

        // Only the password changes; the username typed in the first attempt stays in place.
        type(activity, R.id.et_password, "salah123");
        click(activity.findViewById(R.id.btn_login));
        waitForToast("Please re-check your username/password");
        // A refused sign-in must leave the stored token empty.
        assertEquals("", UserLogState.getAccessToken(activity));
        assertNull(nextStarted(activity));
    }

    @Test
    public void daftarOpensSignUp() {
        ActivitySignIn activity = start(ActivitySignIn.class);
        click(activity.findViewById(R.id.btn_daftar));
        assertEquals(ActivitySignUp.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
