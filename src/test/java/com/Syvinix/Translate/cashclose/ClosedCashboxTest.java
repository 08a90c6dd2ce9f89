/*
 * Seeds one closed box and checks what ClosedCashboxDetailsActivity shows and does with it. The
 * @Before stores a 300 euro box for Anna and Ben with Sam as skipper, adds a 60 top-up and a 90
 * expense, closes the box and taps it in the overview, so each test starts on the closed details
 * screen. The tests cover the totals and the currency switch, deleting the box with its rows and
 * folder, and the PDF report with its viewer. After each test FileProvider's cached roots are
 * cleared, and the locale test restores the default locale in its finally block.
 */
package com.Syvinix.Translate.cashclose;

import static com.Syvinix.Translate.TestApp.idle;
import static com.Syvinix.Translate.TestApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.ClosedCashboxDetailsActivity;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.activities.PdfViewerActivity;
import com.Syvinix.Translate.adapters.BookingsAdapter;
import com.Syvinix.Translate.adapters.ParticipantsAdapter;
import com.Syvinix.Translate.cashbox.CashBoxTestSupport;
import com.github.barteksc.pdfviewer.PDFView;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/** A closed cash box: its tabs, display currency, deletion and PDF report. */
@RunWith(RobolectricTestRunner.class)
public class ClosedCashboxTest extends CashBoxTestSupport {
    private String id;
    private ClosedCashboxDetailsActivity closed;

    @Before
    public void openTheClosedBox() throws Exception {
        // The base amount of 300 plus the 60 top-up gives the 360 deposits checked later, and the
        // 90 expense then leaves 270.
        id = box("Adria", "300", "Sam", "Anna", "Ben");
        book(id, true, "2. top-up", 60, "03.06.2024");
        book(id, false, "Fuel", 90, "04.06.2024");
        // Closed before the tab opens, so the box is already stored as inactive when the overview
        // lists it, and the tap leads to ClosedCashboxDetailsActivity.
        close(id);
        MainActivity main = openCashBoxTab();
        tapBox(0);
        closed = next(main, ClosedCashboxDetailsActivity.class);
    }

    /** FileProvider keeps its roots, this test's folders, for the whole JVM. */
    @After
    public void forgetTheFileProvidersRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The text at id in the row at position of the pager's list whose adapter has the type. */
    private String cell(Class<?> adapterType, int position, int id) {
        ViewPager pager = closed.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView && adapterType.isInstance(((ListView) pager.getChildAt(i)).getAdapter())) {
                ListView list = (ListView) pager.getChildAt(i);
                // The row is built anew from the adapter with a null convertView, so any position
                // can be read even though the list was never laid out.
                return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
            }
        }
        throw new AssertionError(adapterType.getSimpleName());
    }

    @Test
    public void showsTheTabsInTheChosenCurrencyAndDeletesTheBox() {
        assertEquals("Adria (" + closed.getString(R.string.completed) + ")", closed.getSupportActionBar().getTitle());
        assertEquals("Anna", cell(ParticipantsAdapter.class, 0, R.id.participant_list_item_title));
        // Fuel, booked on the later date, is at position 0 and the top-up is at 1.
        assertEquals("Fuel", cell(BookingsAdapter.class, 0, R.id.booking_list_item_title));
        assertEquals("2. top-up", cell(BookingsAdapter.class, 1, R.id.booking_list_item_title));
        assertEquals("360.00 €", text(root(closed), R.id.deposits_value));
        assertEquals("- 90.00 €", text(root(closed), R.id.expense_value));
        assertEquals("270.00 €", text(root(closed), R.id.actual_stock_value));

        ((Spinner) closed.findViewById(R.id.cash_box_curreny_spinner)).setSelection(3); // pound sterling
        // Position 3 of this spinner is pound sterling, while the edit screen's base currency
        // spinner has it at 4, behind its header row.
        idle();
        // 360 × 0.904267 = 325.536, shown as 325.54 with a space before the sign; the total below,
        // 270 × 0.904267 = 244.152, is written without one.
        assertEquals("325.54 £", text(root(closed), R.id.deposits_value));
        assertEquals("244.15£", text(root(closed), R.id.cash_box_total));

        // The box's folder on external storage exists from the moment the box is created and must
        // be gone once the box is deleted.
        File folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + closed.getPackageName() + "/cashbox_" + id);
        assertTrue(folder.exists());
        shadowOf(closed).clickMenuItem(R.id.toolbar_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The toolbar delete only asks for confirmation; the positive button is what removes the
        // box row, its bookings and the folder.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(closed.isFinishing());
        assertTrue(db().getCashBoxes().isEmpty());
        assertTrue(db().getBookings(id).isEmpty());
        assertFalse(folder.exists());
    }

    @Test
    public void writesThePdfReportAndShowsItToShareOrGoBack() throws Exception {
        // Granted first, since the report is written to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        closed.findViewById(R.id.View_as_PDF).performClick();
        idle();
        // Peeking leaves the intent queued, so next() below can still start the viewer from it.
        Intent show = shadowOf(closed).peekNextStartedActivity();
        File pdf = new File(show.getData().getPath());
        // The report goes into a PDF folder inside the box's own folder and is named after the
        // box.
        assertEquals("cashbox_" + id + "/PDF/Adria.pdf", pdf.getParentFile().getParentFile().getName() + "/PDF/" + pdf.getName());

        String text = new PdfTextExtractor(new PdfReader(pdf.getAbsolutePath())).getTextFromPage(1);
        assertTrue(text, text.contains("Adria"));
        // 300 split between the two participants Anna and Ben gives 150.0.
        assertTrue(text, text.contains("Deposit per participant:  150.0 (€)")); // the skipper put in nothing
        assertTrue(text, text.contains("2. top-up 03.06.2024"));
        assertTrue(text, text.contains("Fuel 04.06.2024"));
        assertTrue(text, text.contains("Sam (Skipper) 0.00 €"));

        PdfViewerActivity viewer = next(closed, PdfViewerActivity.class);
        assertTrue(((PDFView) viewer.findViewById(R.id.pdfView)).getPageCount() >= 1);
        View fab = viewer.findViewById(R.id.activity_pdf_viewer__fab);
        // The FAB acts by where it sits: moved to the screen's right edge, an ACTION_UP at its own
        // point 0,0 shares the file; back at x 0, the same touch closes the viewer.
        fab.setX(viewer.getResources().getDisplayMetrics().widthPixels);
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The file is shared through a content URI rather than a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        fab.setX(0);
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void thePdfReportAddsUpThousandsWrittenWithADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        // The German format writes thousands with a dot and decimals with a comma, and the report
        // must still add them up correctly.
        Locale.setDefault(Locale.GERMANY);
        try {
            book(id, true, "3. top-up", 1500, "05.06.2024");
            // The 1500 top-up is booked after the screen opened, so the box is tapped again from
            // main, which still shows the overview, to get a details screen that includes it.
            tapBox(0);
            closed = next(main, ClosedCashboxDetailsActivity.class);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            closed.findViewById(R.id.View_as_PDF).performClick();
            idle();
            // The total is on the report's second page.
            String text = new PdfTextExtractor(new PdfReader(shadowOf(closed).peekNextStartedActivity().getData().getPath())).getTextFromPage(2);
            assertTrue(text, text.contains("Total 1.770,00")); // 300 + 60 + 1.500,00 - 90
        } finally {
            // Restored even when an assertion fails, because the default locale is JVM-wide and
            // would otherwise carry into later tests.
            Locale.setDefault(locale);
        }
    }
}
