/*
 * Checks that the contact screen's email view holds the address as text, carrying exactly one URL
 * span. That span must cover the whole text and point to the mailto form of the same address.
 */
package bralatia.com.cekrekening;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;

import bralatia.com.AppTestBase;

import static org.junit.Assert.assertEquals;

public class ActivityKontakTest extends AppTestBase {

    @Test
    public void showsTheEmailAddressAsMailLink() {
        TextView email = start(ActivityKontak.class).findViewById(R.id.tv_Email_Kontak);
        Spanned text = (Spanned) email.getText();
        assertEquals("lapor@mail.example", text.toString());
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("mailto:lapor@mail.example", links[0].getURL());
        assertEquals(0, text.getSpanStart(links[0]));
        assertEquals(text.length(), text.getSpanEnd(links[0]));
    }
}
