/*
 * Tests the profile screen and its editor. profile starts the profile with a given intent and
 * waits until the name view shows the expected name. edit starts the editor and fills name,
 * address and phone. The tests check the signed-in user's data and the edit button, check that
 * saved changes and a new avatar appear on the profile and on the server, and check that a blank
 * field sends nothing.
 */
package bralatia.com.cekrekening;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;

import bralatia.com.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ActivityProfilTest extends AppTestBase {

    static ActivityProfil profile(Intent intent, String name) {
        ActivityProfil profil = start(ActivityProfil.class, intent);
        waitFor(() -> text(profil, R.id.tv_profil_name).equals(name));
        return profil;
    }

    static ActivityEditProfil edit(String name, String alamat, String telp) {
        ActivityEditProfil activity = start(ActivityEditProfil.class);
        type(activity, R.id.et_fullname_edit, name);
        type(activity, R.id.et_alamat_edit, alamat);
        type(activity, R.id.et_telepon_edit, telp);
        return activity;
    }

    @Test
    public void showsSignedInUserAndOpensEditor() {
        String username = signUpAndSignIn();
        ActivityProfil profil = profile(new Intent(), "Nama " + username);
        assertEquals(username, text(profil, R.id.tv_profil_username));
        // The expected email is derived from the username alone, matching how sign-up registered
        // it.
        assertEquals(username + "@mail.example", text(profil, R.id.tv_profil_email));
        click(profil.findViewById(R.id.btn_edit_profil));
        assertEquals(ActivityEditProfil.class.getName(), nextStarted(profil).getComponent().getClassName());
    }

    @Test
    public void editedDataAndAvatarShowInProfile() throws Exception {
        String username = signUpAndSignIn();
        String name = uniqueName("Nama "), alamat = uniqueName("Jalan "), telp = uniqueName("08");
        ActivityEditProfil activity = edit(name, alamat, telp);

        // The first pick returns CLOUD_PHOTO and the second returns the local photo. The server
        // must end up holding the local photo's bytes.
        click(activity.findViewById(R.id.btn_edit_image));
        // receiveResult answers the exact intent the editor started, so the editor receives the
        // result under its own request code.
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(CLOUD_PHOTO));
        Uri picked = pickPhoto();
        click(activity.findViewById(R.id.btn_edit_image));
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(picked));

        click(activity.findViewById(R.id.btn_updateProfil));
        waitForToast("Update profil berhasil");
        Intent next = nextStarted(activity);
        assertEquals(ActivityProfil.class.getName(), next.getComponent().getClassName());

        ActivityProfil profil = profile(next, name);
        assertEquals(alamat, text(profil, R.id.tv_profil_alamat));
        assertEquals(telp, text(profil, R.id.tv_profil_telp));
        ImageView avatar = profil.findViewById(R.id.iv_profil_avatar);
        waitFor(() -> avatar.getDrawable() != null);
        // The avatar is served at /image/avatar- plus the username, under the API URL taken from
        // the cekrekening.api_url system property.
        URL served = new URL(System.getProperty("cekrekening.api_url") + "/image/avatar-" + username);
        try (var in = served.openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void blankFieldSendsNothing() throws Exception {
        String username = signUpAndSignIn();
        ActivityEditProfil activity = edit("Nama Baru", "Jalan Baru", " ");
        click(activity.findViewById(R.id.btn_updateProfil));
        // A refused update gives no signal to wait for. The test therefore sleeps briefly and
        // drains the main looper before checking that no toast and no new activity appeared.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
        // The profile must still show the name from sign-up, not the name typed into the editor.
        profile(new Intent(), "Nama " + username);
    }
}
