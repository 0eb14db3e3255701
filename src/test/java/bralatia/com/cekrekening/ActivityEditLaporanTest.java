/*
 * Tests editing an existing report. It files a report, then starts the edit screen with the same
 * extras the my-reports list passes, and checks that each field and the bank spinner are
 * prefilled. It then changes every field, picks a photo and submits. The detail screen for that
 * number must show the new values, and the image the server holds must be the picked photo.
 */
package bralatia.com.cekrekening;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;

import bralatia.com.AppTestBase;

import static org.junit.Assert.assertEquals;

public class ActivityEditLaporanTest extends AppTestBase {

    @Test
    public void prefilledFormUpdatesTheReportShownInDetail() throws Exception {
        String user = signUpAndSignIn();
        String number = ActivityLaporTest.report();
        ActivityEditLaporan a = start(ActivityEditLaporan.class, new Intent()
                .putExtra("nm_penjual", "Toko " + number).putExtra("nm_pemilikRekening", "Pemilik " + number)
                .putExtra("no_rek", number).putExtra("desc", "Desc " + number).putExtra("tag", "tag" + number));
        assertEquals("Toko " + number, text(a, R.id.et_edit_nama_penjual));
        assertEquals("Pemilik " + number, text(a, R.id.et_edit_nama_rekening));
        assertEquals(number, text(a, R.id.et_edit_no_rek));
        assertEquals("Desc " + number, text(a, R.id.et_edit_description));
        assertEquals("tag" + number, text(a, R.id.et_edit_tag));
        Spinner spinner = a.findViewById(R.id.spinner_bank_edit);
        ActivityLaporTest.assertBanks(spinner);

        // Index 3 in the bank list is Mandiri, which the detail screen is later expected to show.
        spinner.setSelection(3);
        type(a, R.id.et_edit_nama_penjual, "Toko Baru");
        type(a, R.id.et_edit_nama_rekening, "Pemilik Baru");
        type(a, R.id.et_edit_description, "Desc Baru");
        type(a, R.id.et_edit_tag, "tagbaru");
        // Request code 1 carries the photo pick result. A local photo is delivered first and
        // CLOUD_PHOTO second, yet the server's image must still equal the local photo.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(pickPhoto()));
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(CLOUD_PHOTO));
        click(a.findViewById(R.id.btn_update_laporan));
        waitForToast("Success");

        ActivityDetailRekening d = start(ActivityDetailRekening.class, new Intent().putExtra("no_rek", number));
        // The posted-by view shows the signed-in user once the detail has loaded, so it serves as
        // the load signal.
        waitFor(() -> user.equals(text(d, R.id.tv_postedby)));
        assertEquals("Toko Baru", text(d, R.id.tv_nama_toko));
        assertEquals("Pemilik Baru", text(d, R.id.tv_nama_pemilik));
        assertEquals("Mandiri", text(d, R.id.tv_bank));
        assertEquals("Desc Baru", text(d, R.id.tv_desc));
        assertEquals("tagbaru", text(d, R.id.tv_tags));
        ActivityLaporTest.assertServerImageIsPhoto(number);
    }
}
