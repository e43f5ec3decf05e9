/*
 * Tests the PDF screen for a folder "Doc" that has two JPEG pages and their Realm items, plus a
 * stored set of earlier recipient names in shared preferences. touch sends raw down and up events
 * to the mode buttons. send types a name, confirms through the upload dialog's handler and waits
 * for the chooser intent. attachment reads the PDF back through the content resolver. pageHeights
 * and contents parse the PDF's MediaBox entries and inflated content streams, so the tests can
 * check page count, page heights and written text, as well as the dialogs and the start of Home.
 */
package com.selvenia.bokoredo.activities;

import static com.selvenia.bokoredo.TestSupport.endAnimations;
import static com.selvenia.bokoredo.TestSupport.folder;
import static com.selvenia.bokoredo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.db.DataBaseOperations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

@RunWith(RobolectricTestRunner.class)
public class CreatePdfActivityTest {
    private CreatePdfActivity activity;

    /** "Doc": two pages (400 x 600 px), the first with a comment; "annabelle" was used before. */
    @Before
    public void openFolder() throws Exception {
        // FileProvider keeps its roots in a static cache, and each test has its own files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Writes original/ and preview/ files for both pages. The Realm items below point at those
        // files, and only the first item has a comment.
        folder("Doc", Color.RED, Color.GREEN);
        DataBaseOperations db = new DataBaseOperations();
        db.addFolderToDB("Doc");
        db.addItemToFolder("Doc", "0.png", "Look here");
        db.addItemToFolder("Doc", "1.png", null);
        // commit writes synchronously, so the stored names are in place before the activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("email_name", 0).edit()
                .putStringSet("addresses", new HashSet<>(Arrays.asList("annabelle", "bob"))).commit();
        activity = Robolectric.buildActivity(CreatePdfActivity.class, new Intent().putExtra("folderName", "Doc")).setup().get();
    }

    /**
     * Sends a down and an up event at (5, 5) with equal times, so the view's touch handling
     * receives them directly. Each event is recycled once it has been dispatched.
     */
    private void touch(int id) {
        View button = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
            button.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void mailButton() {
        activity.findViewById(R.id.emailButton).performClick();
        endAnimations();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Confirms the send and waits for the mail chooser. */
    private Intent send(String name) {
        ((EditText) activity.findViewById(R.id.emailnameEditText)).setText(name);
        mailButton();
        assertEquals(View.VISIBLE, visibility(R.id.container_upload_info_view));
        activity.onClickSendDoneButton(null);
        endAnimations();
        List<Intent> started = new ArrayList<>();
        // Each pass takes any started activity off the queue. The start can arrive only after the
        // looper has run, so waitFor keeps running it until one is seen.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        assertEquals(Intent.ACTION_CHOOSER, started.get(0).getAction());
        return started.get(0);
    }

    /** The PDF that the mail app reads through the app's content provider. */
    private byte[] attachment(Intent mail) throws Exception {
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attachment.getScheme());
        assertEquals("Doc.pdf", attachment.getLastPathSegment());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(attachment)) {
            // Reads single bytes until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) != -1; ) {
                read.write(b);
            }
        }
        return read.toByteArray();
    }

    private static List<String> pageHeights(String pdf) {
        // Every page is 500 units wide, and the group captures the height. For example, "/MediaBox
        // [0.0 0.0 500 750]" gives "750".
        Matcher boxes = Pattern.compile("/MediaBox \\[0\\.0 0\\.0 500 (\\d+)\\]").matcher(pdf);
        List<String> heights = new ArrayList<>();
        while (boxes.find()) {
            heights.add(boxes.group(1));
        }
        return heights;
    }

    /** A text as PDFjet writes it in a content stream: in hex. */
    private static String hex(String text) {
        StringBuilder hex = new StringBuilder("<");
        for (char c : text.toCharArray()) {
            // Each char becomes two uppercase hex digits, so "Doc" becomes <446F63>.
            hex.append(String.format("%02X", (int) c));
        }
        return hex.append(">").toString();
    }

    /** The PDF's content streams, inflated. */
    private static String contents(byte[] pdf) throws Exception {
        // ISO-8859-1 maps each byte to one char, so a match offset in raw is the same byte offset
        // in pdf.
        String raw = new String(pdf, StandardCharsets.ISO_8859_1);
        StringBuilder text = new StringBuilder(raw);
        Matcher streams = Pattern.compile("stream\r?\n").matcher(raw);
        while (streams.find()) {
            Inflater inflater = new Inflater();
            // Inflation starts just after each stream keyword and may read to the end of the file.
            // The catch below skips any data that is not deflate.
            inflater.setInput(pdf, streams.end(), pdf.length - streams.end());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                // inflate returns 0 once it has finished or needs more input, which ends the loop.
                for (int n; (n = inflater.inflate(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (java.util.zip.DataFormatException notFlate) {
                continue;
            }
            // The inflated text is appended to the raw file, so a search covers both.
            text.append(out.toString("ISO-8859-1"));
        }
        return text.toString();
    }

    @Test
    public void withoutAModeOrANameTheMatchingDialogShows() {
        // With no mode chosen, send shows the mode dialog, and OK hides it. With a mode but no
        // name, the name dialog shows instead of the upload dialog.
        mailButton();
        assertEquals(View.VISIBLE, visibility(R.id.containerSelectMaterial));
        activity.findViewById(R.id.okButtonSelectMaterial).performClick();
        endAnimations();
        assertEquals(View.GONE, visibility(R.id.containerSelectMaterial));

        touch(R.id.createButton);
        mailButton();
        assertEquals(View.VISIBLE, visibility(R.id.containerTypeRegistration));
        assertEquals(View.GONE, visibility(R.id.container_upload_info_view));
    }

    @Test
    public void createMakesThePdfAndMailsItThenGoesHome() throws Exception {
        touch(R.id.createButton);
        Intent chooser = send("anna");
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The typed name is completed into a single recipient address.
        assertArrayEquals(new String[]{"anna@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("BokoApp", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        byte[] bytes = attachment(mail);
        String raw = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(raw.startsWith("%PDF"));
        // One page per photo, in page order: 600 px tall at 500 units for 400 px gives 750,
        // and the commented first page is 117 taller.
        assertEquals(Arrays.asList("867", "750"), pageHeights(raw));
        String text = contents(bytes);
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches. The comment label appears once, on the commented page only.
        assertEquals(1, text.split(hex("Kommentar:"), -1).length - 1);
        assertTrue(text.contains(hex("Look here")));
        // The date label (the folder's name) on each page.
        assertEquals(2, text.split(hex("Doc"), -1).length - 1);

        // A RESULT_OK from the chooser makes the activity start Home with the folder name and
        // finish.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Doc", home.getStringExtra("folderName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resendUsesItsSubjectAndALongCommentGetsRoom() throws Exception {
        // Ten lines of 80 characters and one more: five lines more than a page's usual room.
        char[] comment = new char[810];
        Arrays.fill(comment, 'x');
        // Stores the 810-character comment on the second page, 1.png.
        new DataBaseOperations().itemOperationsUpdateDelete(2, "Doc", "1.png", new String(comment));
        touch(R.id.resendButton);
        Intent mail = send("anna").getParcelableExtra(Intent.EXTRA_INTENT);
        // Resend prefixes the subject with "000_".
        assertEquals("000_BokoApp", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // 942 - 867 = 75 units for the five extra comment lines, which is 15 units a line.
        assertEquals(Arrays.asList("867", "942"), pageHeights(new String(attachment(mail), StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void namesUsedBeforeAreSuggestedPastTwoMatchingCharacters() {
        EditText name = activity.findViewById(R.id.emailnameEditText);
        // Two characters show no list. Three show it, and only one stored name matches "ann". A
        // text that matches none hides the list again.
        name.setText("an");
        assertEquals(View.GONE, visibility(R.id.containerAddressesListView));
        name.setText("ann");
        assertEquals(View.VISIBLE, visibility(R.id.containerAddressesListView));
        ListView suggestions = activity.findViewById(R.id.addressesListView);
        assertEquals(1, suggestions.getAdapter().getCount());
        assertTrue(suggestions.getAdapter().getItem(0).toString().contains("annabelle"));
        name.setText("xyz");
        assertEquals(View.GONE, visibility(R.id.containerAddressesListView));
    }
}
