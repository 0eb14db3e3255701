/*
 * Tests the signed-in user's list of own reports and the swipe menu on each row. The test signs
 * up, files two reports through ActivityLaporTest.report, opens the list and checks that both
 * appear with the newest first. swipeAndTap drives a row's menu with raw touch events. Tapping the
 * first menu item on the older row must start the edit screen with that report's fields as extras.
 * The second item on the newer row only shows a toast and starts nothing.
 */
package bralatia.com.cekrekening;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import bralatia.com.AppTestBase;
import bralatia.com.controller.SessionRequestInterceptor;
import bralatia.com.model.ModelRekeningPenipu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ActivityDaftarLaporanSayaTest extends AppTestBase {

    /** Swipes the row left until its menu is open, then taps menu item index. */
    static void swipeAndTap(ListView list, int position, int index) {
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        // The touch starts 10 pixels inside the list's right edge, at the row's vertical middle,
        // so the drag runs leftwards across the row.
        int y = row.getTop() + row.getHeight() / 2, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // The sequence is down, a small move, a long move and up. It ends 280 pixels left of the
        // start, which the test expects to be enough for the row to settle fully open.
        int[][] moves = {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 30},
                {MotionEvent.ACTION_MOVE, x - 280}, {MotionEvent.ACTION_UP, x - 280}};
        for (int[] m : moves) list.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], m[1], y, 0));
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        // The menu is the row's second child, and an open row must be scrolled by exactly the
        // menu's width.
        assertEquals(menu.getWidth(), row.getScrollX());
        click(menu.getChildAt(index));
    }

    @Test
    public void listsOwnReportsAndItsSwipeMenuEditsOrDeletes() {
        signUpAndSignIn();
        String first = ActivityLaporTest.report();
        String second = ActivityLaporTest.report();

        ActivityDaftarLaporanSaya a = start(ActivityDaftarLaporanSaya.class);
        assertEquals("APIKEY", SessionRequestInterceptor.header);
        assertEquals("YOUR_API_KEY", SessionRequestInterceptor.value);
        ListView list = a.findViewById(R.id.listView_daftarLaporan);
        waitFor(() -> list.getAdapter() != null);
        // Idling the main looper lets the list lay out its rows, which swipeAndTap needs because
        // it reads child views by position.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getCount());
        // Row 0 holds the second report filed, so the list shows the newest report first.
        assertEquals(second, ((ModelRekeningPenipu) list.getItemAtPosition(0)).getRekening());
        assertEquals(first, ((ModelRekeningPenipu) list.getItemAtPosition(1)).getRekening());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_loadMore).getVisibility());

        // Position 1 is the older report, and menu index 0 is the edit action.
        swipeAndTap(list, 1, 0);
        Intent edit = nextStarted(a);
        assertEquals(ActivityEditLaporan.class.getName(), edit.getComponent().getClassName());
        Bundle extras = edit.getExtras();
        assertEquals("Toko " + first, extras.getString("nm_penjual"));
        assertEquals("Pemilik " + first, extras.getString("nm_pemilikRekening"));
        assertEquals(first, extras.getString("no_rek"));
        assertEquals("Desc " + first, extras.getString("desc"));
        assertEquals("tag" + first, extras.getString("tag"));
        // The edit tap must have started exactly one activity.
        assertNull(nextStarted(a));

        // Menu index 1 on the newer row is delete. The expected toast has nothing after "info : ",
        // and no activity may open.
        swipeAndTap(list, 0, 1);
        assertEquals("Menu delete selected, info : ", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
    }
}
