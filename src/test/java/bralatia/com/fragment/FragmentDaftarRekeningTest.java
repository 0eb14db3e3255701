/*
 * Checks the account list on MainActivity against live REST answers. Each test opens the activity
 * through openList, then compares what the RecyclerView shows with pages fetched directly from
 * RESTClient.getRekeningLists. Searches are driven through the et_search_query field, either by
 * its editor action or by a touch near its right edge, and clicks are followed to the Intents they
 * start. The helpers share the activity, list and field fields, so openList must run before row,
 * shown, tapIcon or searchByKeyboard.
 */
package bralatia.com.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import bralatia.com.AppTestBase;
import bralatia.com.adapter.RekeningViewHolder;
import bralatia.com.cekrekening.ActivityDetailRekening;
import bralatia.com.cekrekening.MainActivity;
import bralatia.com.cekrekening.R;
import bralatia.com.controller.RESTClient;
import bralatia.com.model.ModelDaftarRekening;
import bralatia.com.model.ModelRekeningPenipu;
import bralatia.com.response.ResponseRekeningLists;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FragmentDaftarRekeningTest extends AppTestBase {

    private MainActivity activity;
    private RecyclerView list;
    private EditText field;

    /**
     * Starts MainActivity and keeps its list and search field, then hands waitFor the condition
     * that the adapter holds at least one item, so callers can read rows right after.
     */
    private void openList() {
        activity = start(MainActivity.class);
        list = activity.findViewById(R.id.recyclerView);
        field = activity.findViewById(R.id.et_search_query);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /**
     * RecyclerView only has a holder for positions it has laid out, so the list is scrolled to the
     * position and the main looper idled to run that layout before the lookup. The cast assumes
     * every row, the ad slot included, is a RekeningViewHolder.
     */
    private RekeningViewHolder row(int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return (RekeningViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The account numbers the list shows, in order, without the ad slot at position 2. */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        // Scrolls to every row in turn, so rows beyond the screen are read too; for example 11
        // adapter items give 10 account numbers.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (i != 2) out.add(row(i).noRek.getText().toString());
        return out;
    }

    /**
     * Asks the REST client for the page at this offset, apart from the screen, so each test
     * compares the UI with what the server answers at that moment; answer is handed the call that
     * takes the callback and gives back the ResponseRekeningLists.
     */
    private static ModelDaftarRekening serverPage(int offset) {
        ResponseRekeningLists lists = answer(callback -> RESTClient.getREST_CLIENT().getRekeningLists(offset, callback));
        return lists.getResponse();
    }

    private static List<String> numbers(ModelDaftarRekening page) {
        List<String> out = new ArrayList<>();
        for (ModelRekeningPenipu r : page.getItems()) out.add(r.getRekening());
        return out;
    }

    /** Releases a touch on the right-hand icon of the search field. */
    private void tapIcon() {
        // Sends only an ACTION_UP, with no DOWN before it, at x = field.getRight() - 2 and y = 10;
        // the test relies on the field acting on the release alone.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight() - 2, 10, 0));
    }

    private void searchByKeyboard(String query) {
        field.setText(query);
        // IME_ACTION_DONE is the action the keyboard's Done key delivers, so the text set just
        // before is the query that gets searched.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void listShowsFirstPageAndLoadMoreAppendsUntilTheLastPage() {
        openList();
        ModelDaftarRekening first = serverPage(0);
        assertEquals(numbers(first), shown());
        // Position 2 holds a row whose container and ad layout are both hidden, so it shows
        // nothing.
        RekeningViewHolder ad = row(2);
        assertEquals(View.GONE, ad.rl_container.getVisibility());
        assertEquals(View.GONE, ad.ll_ads.getVisibility());

        TextView more = activity.findViewById(R.id.tv_loadMoreRekening);
        assertEquals(View.VISIBLE, more.getVisibility());
        click(more);
        // More than 11 items means the second page has arrived: before the click there were 10
        // accounts plus the ad slot.
        waitFor(() -> list.getAdapter().getItemCount() > 11);
        List<String> now = shown();
        assertEquals(numbers(first), now.subList(0, 10));
        // Math.min caps the slice when the second page is short; with 14 accounts in all,
        // now.size() is 14 and the slice runs from 10 to 14.
        assertEquals(numbers(serverPage(10)), now.subList(10, Math.min(20, now.size())));

        // Each round captures the count before clicking and waits for it to grow, until the button
        // is no longer visible; the count is copied into a local because the lambda needs an
        // effectively final value.
        while (more.getVisibility() == View.VISIBLE) {
            int count = list.getAdapter().getItemCount();
            click(more);
            waitFor(() -> list.getAdapter().getItemCount() > count);
        }
        assertEquals(View.INVISIBLE, more.getVisibility());
        // After the last page, every account the server counts in total is on screen, since
        // shown() leaves out the ad slot.
        assertEquals(first.getTotal(), shown().size());
    }

    @Test
    public void searchByKeyboardOrIconReplacesTheList() {
        openList();
        // The keyboard path: an exact account number must leave a single row carrying that owner's
        // name.
        searchByKeyboard("002101034567508");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("002101034567508", row(0).noRek.getText().toString());
        assertEquals("Dewi Lestari", row(0).namaPemilik.getText().toString());

        field.setText("1560098765432");
        tapIcon();
        // The icon path waits on the first row's number rather than on the item count, because the
        // count is already 1 from the previous search.
        waitFor(() -> "1560098765432".equals(row(0).noRek.getText().toString()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void searchWithoutResultKeepsTheListAndEmptyFieldAsksToFillIt() {
        openList();
        List<String> before = shown();
        // uniqueName gives a query the test expects no account to contain, so the list must stay
        // as it was and only a toast reports the empty result.
        String query = uniqueName("tidakada");
        searchByKeyboard(query);
        waitForToast("Tidak ada hasil pencarian dengan kata kunci : " + query);
        assertEquals(before, shown());

        searchByKeyboard(" ");
        // The toast is checked without waitFor, so a blank query must raise it synchronously on
        // the action.
        assertEquals("Fill the field!", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record makes the next assertion prove that the icon path raised its
        // own toast.
        ShadowToast.reset();
        tapIcon();
        assertEquals("Fill the field!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingARowOpensItsDetailAtOnce() {
        openList();
        // Row 3 is the third account because the ad slot at position 2 shifts later rows by one,
        // which is why index 2 of the server page is expected.
        RekeningViewHolder holder = row(3);
        holder.rl_container.performClick();
        Intent next = nextStarted(activity);
        assertEquals(ActivityDetailRekening.class.getName(), next.getComponent().getClassName());
        assertEquals(numbers(serverPage(0)).get(2), next.getStringExtra("no_rek"));
    }

    @Test
    public void aFailedAnswerAfterLeavingTheListDoesNotCrash() throws Exception {
        // A one-element array lets the lambda hand the dialog out, since locals a lambda captures
        // must be effectively final.
        Dialog[] dialog = new Dialog[1];
        // The activity is set up and then fully torn down inside the block given to
        // serverDropsAfter, keeping the dialog that setup showed; the test only requires that
        // dialog to end up dismissed, with no exception from the late failure.
        serverDropsAfter(() -> {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            dialog[0] = ShadowDialog.getLatestDialog();
            controller.pause().stop().destroy();
        });
        waitFor(() -> shadowOf(dialog[0]).hasBeenDismissed());
    }
}
