/*
 * Tests the change-password screen. change fills both password fields and presses the button.
 * Blank or mismatched entries must be refused with a toast. A valid change must replace the stored
 * access token, open the profile, and make only the new password work for signing in.
 */
package bralatia.com.cekrekening;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bralatia.com.AppTestBase;
import bralatia.com.controller.UserLogState;

import static org.junit.Assert.*;

public class ActivityEditPasswordTest extends AppTestBase {

    static void change(ActivityEditPassword activity, String password, String again) {
        type(activity, R.id.et_new_pwd, password);
        type(activity, R.id.et_rePwd, again);
        click(activity.findViewById(R.id.btn_edit_pwd));
    }

    @Test
    public void emptyOrMismatchedFieldsAreRefused() {
        ActivityEditPassword activity = start(ActivityEditPassword.class);
        // A field holding only spaces counts as empty.
        change(activity, "baru1234", "  ");
        assertEquals("Fill all field(s)", ShadowToast.getTextOfLatestToast());
        // Passwords that differ by a single character count as a mismatch.
        change(activity, "baru1234", "baru1235");
        assertEquals("New password mismatch", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPasswordGivesNewTokenAndOnlyItSignsIn() {
        Context app = RuntimeEnvironment.getApplication();
        String username = signUpAndSignIn();
        String oldToken = UserLogState.getAccessToken(app);
        ActivityEditPassword activity = start(ActivityEditPassword.class);
        change(activity, "baru1234", "baru1234");
        waitForToast("Pembaharuan password berhasil");
        String newToken = UserLogState.getAccessToken(app);
        assertNotEquals(oldToken, newToken);

        Intent next = nextStarted(activity);
        assertEquals(ActivityProfil.class.getName(), next.getComponent().getClassName());
        ActivityProfilTest.profile(next, "Nama " + username);

        // Clearing the token first means the wait below can only succeed on a token written by the
        // new sign-in, not on a leftover.
        UserLogState.clearAccessToken(app);
        // The PASSWORD used at sign-up must now be rejected.
        ActivitySignInTest.signIn(username, PASSWORD);
        waitForToast("Please re-check your username/password");
        ActivitySignInTest.signIn(username, "baru1234");
        waitFor(() -> newToken.equals(UserLogState.getAccessToken(app)));
    }
}
