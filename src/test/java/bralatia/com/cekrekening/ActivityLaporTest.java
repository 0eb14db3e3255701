/*
 * Tests the report form and provides helpers that other tests reuse. fill starts the form, waits
 * for the bank spinner, selects BRI and writes field values derived from the account number, so
 * later checks can predict every field from the number alone. report submits such a form and
 * returns the number. assertServerImageIsPhoto fetches the report through the REST client and
 * compares the served image byte for byte with the test photo. The tests cover a report with a
 * photo appearing in the detail and in my reports, and blank fields being refused with nothing
 * sent.
 */
package bralatia.com.cekrekening;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;

import bralatia.com.AppTestBase;
import bralatia.com.controller.RESTClient;
import bralatia.com.controller.SessionRequestInterceptor;
import bralatia.com.model.ModelRekeningPenipu;
import bralatia.com.response.ResponseDetailRekening;

import static org.junit.Assert.*;

public class ActivityLaporTest extends AppTestBase {

    /**
     * Expected bank names in spinner order. Index 2 is BRI and index 3 is Mandiri, the two entries
     * the tests select.
     */
    static final String[] BANKS = {"BCA", "BNI", "BRI", "Mandiri", "CIMB Niaga", "BTN", "Danamon", "BSI"};

    static void assertBanks(Spinner spinner) {
        // The spinner fills after the activity starts, so the check waits for a first item. It
        // then compares each entry and finally the exact count, which rejects any extra banks.
        waitFor(() -> spinner.getCount() > 0);
        for (int i = 0; i < BANKS.length; i++) assertEquals(BANKS[i], spinner.getItemAtPosition(i));
        assertEquals(BANKS.length, spinner.getCount());
    }

    static ActivityLapor fill(String number) {
        ActivityLapor a = start(ActivityLapor.class);
        assertBanks(a.findViewById(R.id.spinner_bank_lapor));
        ((Spinner) a.findViewById(R.id.spinner_bank_lapor)).setSelection(2);
        type(a, R.id.et_lapor_nama_penjual, "Toko " + number);
        type(a, R.id.et_lapor_nama_rekening, "Pemilik " + number);
        type(a, R.id.et_lapor_no_rek, number);
        type(a, R.id.et_lapor_description, "Desc " + number);
        type(a, R.id.et_lapor_tag, "tag" + number);
        return a;
    }

    /** Reports a new number through ActivityLapor (bank BRI) and gives the number. */
    static String report() {
        // The value from uniqueName with an empty prefix serves both as the account number and as
        // the suffix of every other field.
        String number = uniqueName("");
        ActivityLapor a = fill(number);
        a.findViewById(R.id.btn_lapor).performClick();
        assertEquals("APIKEY", SessionRequestInterceptor.header);
        assertEquals("YOUR_API_KEY", SessionRequestInterceptor.value);
        // The form finishes itself after a successful send. Waiting for that before reading the
        // toast makes the success toast the latest one.
        waitFor(a::isFinishing);
        assertEquals("Laporan berhasil dikirim", ShadowToast.getTextOfLatestToast());
        return number;
    }

    /** The image the server serves for the report of this number is the picked photo. */
    static void assertServerImageIsPhoto(String number) throws Exception {
        // answer hands a callback to the getDetailRekening call and yields the response that
        // callback receives.
        ResponseDetailRekening detail = answer(callback -> RESTClient.getREST_CLIENT().getDetailRekening(number, callback));
        // The item's image field is a URL. Its stream is read in full and closed by the
        // try-with-resources block.
        try (java.io.InputStream in = new URL(detail.getResponse().getItems().getImage()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void reportWithPhotoShowsInDetailAndMyReports() throws Exception {
        String user = signUpAndSignIn();
        Uri picked = pickPhoto();
        String number = uniqueName("");
        ActivityLapor a = fill(number);
        // As in the edit test, the local pick is followed by CLOUD_PHOTO, and the server's image
        // must still match the local photo.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(CLOUD_PHOTO));
        a.findViewById(R.id.btn_lapor).performClick();
        waitForToast("Laporan berhasil dikirim");
        assertTrue(a.isFinishing());

        ActivityDetailRekening d = start(ActivityDetailRekening.class,
                new Intent().putExtra("no_rek", number));
        waitFor(() -> user.equals(text(d, R.id.tv_postedby)));
        assertEquals("Toko " + number, text(d, R.id.tv_nama_toko));
        assertEquals("Pemilik " + number, text(d, R.id.tv_nama_pemilik));
        assertEquals("BRI", text(d, R.id.tv_bank));
        assertEquals(number, text(d, R.id.tv_no_rek));
        assertEquals("Desc " + number, text(d, R.id.tv_desc));
        assertEquals("tag" + number, text(d, R.id.tv_tags));

        assertServerImageIsPhoto(number);

        ListView list = start(ActivityDaftarLaporanSaya.class).findViewById(R.id.listView_daftarLaporan);
        waitFor(() -> list.getAdapter() != null);
        // Exactly one entry is expected, because the freshly signed-up user has filed only this
        // report.
        assertEquals(1, list.getCount());
        assertEquals(number, ((ModelRekeningPenipu) list.getItemAtPosition(0)).getRekening());
    }

    @Test
    public void anEmptyFieldToastsAndSendsNothing() {
        signUpAndSignIn();
        int[] fields = {R.id.et_lapor_nama_penjual, R.id.et_lapor_nama_rekening, R.id.et_lapor_no_rek,
                R.id.et_lapor_description, R.id.et_lapor_tag};
        ActivityLapor a = fill(uniqueName(""));
        // Each field in turn is blanked with spaces while the others keep their values, so every
        // field's own emptiness check is exercised. The old text is restored before the next
        // round.
        for (int field : fields) {
            TextView view = a.findViewById(field);
            String old = view.getText().toString();
            view.setText("  ");
            // Resetting the toasts makes the assertion see a toast from this click, not one left
            // from the previous round.
            ShadowToast.reset();
            click(a.findViewById(R.id.btn_lapor));
            assertEquals("Fill all field(s)", ShadowToast.getTextOfLatestToast());
            view.setText(old);
        }
        assertFalse(a.isFinishing());
        ListView list = start(ActivityDaftarLaporanSaya.class).findViewById(R.id.listView_daftarLaporan);
        waitFor(() -> list.getAdapter() != null);
        // The user's list must be empty, which shows that no blank submission reached the server.
        assertEquals(0, list.getCount());
    }
}
