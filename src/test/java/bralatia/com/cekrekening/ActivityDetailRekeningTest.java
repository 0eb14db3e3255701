/*
 * Tests the report detail screen, which is opened by an intent carrying an account number as the
 * no_rek extra. openSeedReport opens a number that exists in the server's seed data and waits
 * until the owner name has loaded. The tests then check each field, check that the view count
 * rises by one on a second opening, and check that the toolbar's share item starts a chooser
 * around a plain-text send intent. A number with no report must end in the connection-error toast.
 */
package bralatia.com.cekrekening;

import android.content.Intent;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import bralatia.com.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityDetailRekeningTest extends AppTestBase {

    private static final String NO_REK = "1560098765432";

    private static ActivityDetailRekening open(String noRek) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailRekening.class);
        return start(ActivityDetailRekening.class, intent.putExtra("no_rek", noRek));
    }

    private static ActivityDetailRekening openSeedReport() {
        ActivityDetailRekening activity = open(NO_REK);
        // The owner name being filled in is the signal that the server's response has arrived and
        // populated the views.
        waitFor(() -> text(activity, R.id.tv_nama_pemilik).equals("Nur Aisyah"));
        return activity;
    }

    @Test
    public void detailShowsTheReportAndCountsEachOpening() {
        ActivityDetailRekening activity = openSeedReport();
        assertEquals("Paket Umroh Hemat", text(activity, R.id.tv_nama_toko));
        assertEquals("Mandiri", text(activity, R.id.tv_bank));
        assertEquals(NO_REK, text(activity, R.id.tv_no_rek));
        assertEquals("penipuan travel", text(activity, R.id.tv_tags));
        assertEquals("admin", text(activity, R.id.tv_postedby));
        assertEquals("2026-11-30 10:15:00", text(activity, R.id.tv_created_at));
        assertEquals("Sudah membayar lunas paket umroh, keberangkatan terus ditunda lalu kantor tutup.",
                text(activity, R.id.tv_desc));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_avatar).getVisibility());
        // Earlier openings may already have raised the seeded count, so only a lower bound is
        // checked here. The increase is then measured against this reading.
        int views = Integer.parseInt(text(activity, R.id.tv_totalview));
        assertTrue(views >= 1);

        // Opening the same number again must show the count plus one; for example, 3 becomes 4.
        ActivityDetailRekening again = open(NO_REK);
        waitFor(() -> text(again, R.id.tv_totalview).equals(String.valueOf(views + 1)));
    }

    /**
     * Finds the share action by walking the toolbar's children to the ActionMenuView, then walking
     * its item views to the one whose menu item id is actionShare. It fails if share is not shown
     * as an action view.
     */
    private static View shareItemOnToolbar(ActivityDetailRekening activity) {
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ActionMenuView) {
                ActionMenuView menuView = (ActionMenuView) activity.toolbar.getChildAt(i);
                for (int j = 0; j < menuView.getChildCount(); j++) {
                    View child = menuView.getChildAt(j);
                    if (child instanceof ActionMenuItemView
                            && ((ActionMenuItemView) child).getItemData().getItemId() == R.id.actionShare) {
                        return child;
                    }
                }
            }
        }
        throw new AssertionError("no Share item on the toolbar");
    }

    @Test
    public void shareMenuSendsTheWarningText() {
        ActivityDetailRekening activity = openSeedReport();
        // performClick returns true only if a click listener handled the click.
        assertTrue(shareItemOnToolbar(activity).performClick());

        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text names the owner shown in the detail and ends with the account number and
        // a full stop.
        assertEquals("Berhati-hatilah terhadap rekening yang mengatasnamakan Nur Aisyah dengan nomor rekening : "
                + NO_REK + ".", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownNumberToastsConnectionError() {
        // A fresh unique number has no report, and the screen answers that with its
        // connection-error toast.
        open(uniqueName("999"));
        waitForToast("Check your connection");
    }
}
