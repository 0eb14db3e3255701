/*
 * Tests the sign-up screen. signUp starts it, fills name, username, email and the shared PASSWORD,
 * and presses the register button; the name is Nama plus the username. A new user must receive a
 * stored token and username and see a matching profile. A taken email must raise a dialog whose
 * positive button opens sign-in. A blank field or a taken username must show a toast and store no
 * token.
 */
package bralatia.com.cekrekening;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bralatia.com.AppTestBase;
import bralatia.com.controller.UserLogState;

import static org.junit.Assert.*;

public class ActivitySignUpTest extends AppTestBase {

    static ActivitySignUp signUp(String username, String email) {
        ActivitySignUp activity = start(ActivitySignUp.class);
        type(activity, R.id.et_name_signUp, "Nama " + username);
        type(activity, R.id.et_username_signUp, username);
        type(activity, R.id.et_email_signUp, email);
        type(activity, R.id.et_password_signUp, PASSWORD);
        click(activity.findViewById(R.id.btn_daftar));
        return activity;
    }

    @Test
    public void newUserGetsAnAccountAndItsToken() {
        String username = uniqueName("baru");
        ActivitySignUp activity = signUp(username, username + "@x.example");
        // The token is only written after the server answers, so the test waits until it is
        // non-empty.
        waitFor(() -> !UserLogState.getAccessToken(activity).isEmpty());
        assertEquals(username, UserLogState.getUsername(activity));

        ActivityProfil profil = ActivityProfilTest.profile(new Intent(), "Nama " + username);
        assertEquals(username, text(profil, R.id.tv_profil_username));
        assertEquals(username + "@x.example", text(profil, R.id.tv_profil_email));
    }

    @Test
    public void takenEmailOffersSignIn() {
        // signUpAndSignIn registers the username under the same mail domain, so this email is
        // already taken while the new username is free.
        String taken = signUpAndSignIn() + "@mail.example";
        ActivitySignUp activity = signUp(uniqueName("lain"), taken);
        // The dialog appears only after the server's answer arrives, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Email ini sudah digunakan. Anda ingin menuju halaman Login?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(ActivitySignIn.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void emptyFieldOrTakenUsernameIsRefused() {
        // The blank email is refused with a toast at once, without any wait.
        ActivitySignUp activity = signUp("admin", " ");
        assertEquals("Fill all Field(s) !", ShadowToast.getTextOfLatestToast());

        // A fresh email passes the local check, so the refusal now comes from the server's answer
        // about the taken username.
        type(activity, R.id.et_email_signUp, uniqueName("baru") + "@x.example");
        click(activity.findViewById(R.id.btn_daftar));
        waitForToast("Username sudah digunakan");
        assertEquals("", UserLogState.getAccessToken(activity));
    }
}
