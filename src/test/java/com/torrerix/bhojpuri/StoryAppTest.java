/*
 * Robolectric tests that drive MainActivity through its buttons and lists against a local API
 * server, which runs as a separate java process. Each test gets a free port in setUp, points SD's
 * base URLs at it and resets Fragment_home.dialog_check, because both are static. Replies arrive
 * on Volley's threads, so waitFor polls a condition while idling the main looper to run the
 * delivered callbacks, and list builds on it with an item count. Tests that never call startServer
 * see a refused connection, and stopServer in @After ends any server process still running.
 */
package com.torrerix.bhojpuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torrerix.bhojpuri.activity.MainActivity;
import com.torrerix.bhojpuri.fragment.Fragment_Dialog_Story;
import com.torrerix.bhojpuri.fragment.Fragment_home;
import com.torrerix.bhojpuri.util.SD;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs from MainActivity on, against the web API stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class StoryAppTest {

    private int port;
    private Process server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 lets the system choose a free port; the socket is closed at once so the
        // server process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Both URLs are set because image_url was built from common only once, when SD was
        // initialised, and would keep the old base.
        SD.common = "http://127.0.0.1:" + port + "/";
        SD.image_url = SD.common + "API/images/";
        // Reset so that the Stories button opens a dialog even if an earlier run left this flag
        // false.
        Fragment_home.dialog_check = true;
        // setup() takes the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        // Null when the test never started a server; destroying a process that already ended does
        // nothing, so a test that stopped it earlier can still reach here.
        if (server != null) {
            server.destroy();
            // Waiting for exit frees the port, which serverDownShowsRetryAndRecovers binds again
            // by calling startServer after stopServer.
            server.waitFor();
        }
    }

    private void startServer(String... dataFile) throws Exception {
        // Runs the server as a single-file Java source program from the project root; with no
        // dataFile it reads its default data, and one path replaces that data.
        List<String> command = new ArrayList<>(List.of("java", "stubs/ApiServer.java", String.valueOf(port)));
        command.addAll(List.of(dataFile));
        server = new ProcessBuilder(command).inheritIO().start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Polls with a plain connect until the server accepts, failing after 30 seconds; the
            // probe connection is closed at once.
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                assertTrue("API stand-in did not start", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass sleeps so the network threads can progress, then idles the paused main looper
        // so that delivered responses run; the test fails after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private DialogFragment dialog(String tag) {
        // show() commits its fragment transaction asynchronously, so the looper is idled before
        // the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Fragment_Dialog_Story openStories() {
        activity.findViewById(R.id.btn_stories).performClick();
        // Returns whichever dialog holds the tag "story", so a click made while the first dialog
        // is open returns that first dialog again.
        return (Fragment_Dialog_Story) dialog("story");
    }

    private RecyclerView list(DialogFragment dialog, int count) throws InterruptedException {
        final RecyclerView recycler = dialog.getView().findViewById(R.id.recycler_view);
        // Waits for the exact count, so a page that adds too many or too few rows times out
        // instead of passing.
        waitFor(() -> recycler.getAdapter().getItemCount() == count);
        // One more idle lets layout run, so that view holders exist for the new rows.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    /** Scrolls to the last row, then starts a scroll there as a finger would. */
    private void scrollToEnd(RecyclerView recycler) {
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.smoothScrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesPageToTheLastAndRefresh() throws Exception {
        startServer();
        Fragment_Dialog_Story dialog = openStories();
        RecyclerView recycler = list(dialog, 10);
        View view = dialog.getView();
        assertTrue(Launcher.texts(recycler, new ArrayList<>()).contains("Lok Katha"));
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar).getVisibility());
        // No ad ever loads under these tests, so the ad view is expected to stay hidden.
        assertEquals(View.GONE, view.findViewById(R.id.adView).getVisibility());

        // The expected counts 10, 20 and 23 follow the server's pages of ten: two full pages, then
        // the remaining three.
        scrollToEnd(recycler);
        list(dialog, 20);
        scrollToEnd(recycler);
        list(dialog, 23);
        scrollToEnd(recycler);
        assertTrue(Launcher.texts(recycler, new ArrayList<>()).contains("Holi Katha"));
        assertEquals("no request past the last page", View.GONE, view.findViewById(R.id.progress_bar_pagination).getVisibility());

        // Refreshing starts again from page one, so the list drops back to 10 rows and paging
        // works again from there.
        dialog.onRefresh();
        list(dialog, 10);
        scrollToEnd(recycler);
        list(dialog, 20);
    }

    @Test
    public void serverDownShowsRetryAndRecovers() throws Exception {
        // No server is running yet, so the first request fails with a refused connection.
        Fragment_Dialog_Story dialog = openStories();
        View view = dialog.getView();
        waitFor(() -> view.findViewById(R.id.lin_retry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.lin_main).getVisibility());
        // The snackbar is attached under the activity's root, so its text is searched there and
        // not in the dialog.
        assertTrue(Launcher.texts(MainActivity.coordinate, new ArrayList<>()).contains("Lost Internet Connection"));

        // A malformed answer, here an image, shows the retry panel too.
        startServer();
        String api = SD.common;
        // Requests then go to a path under /API/images/, which the server answers with the PNG
        // instead of JSON.
        SD.common = SD.image_url;
        view.findViewById(R.id.lin_retry).performClick();
        waitFor(() -> view.findViewById(R.id.lin_retry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar).getVisibility());
        // Restored before the retry click so that the next request reaches the JSON endpoint.
        SD.common = api;
        view.findViewById(R.id.lin_retry).performClick();
        RecyclerView recycler = list(dialog, 10);
        assertEquals(View.VISIBLE, view.findViewById(R.id.lin_main).getVisibility());

        // A failed refresh stops its spinner; a failed page is asked for again, not skipped.
        stopServer();
        dialog.onRefresh();
        SwipeRefreshLayout refresh = view.findViewById(R.id.refreshlayout);
        waitFor(() -> !refresh.isRefreshing());
        // With the server down the page request fails, and the footer spinner must hide again
        // afterwards.
        scrollToEnd(recycler);
        waitFor(() -> view.findViewById(R.id.progress_bar_pagination).getVisibility() == View.GONE);
        startServer();
        scrollToEnd(recycler);
        // Had page two been skipped, page three would add only 3 rows, giving 13 instead of 20.
        list(dialog, 20);
    }

    @Test
    public void emptyCategoryListHidesTheProgressBar() throws Exception {
        // An empty data file makes the server answer {"Count":"0","StoryCat":[]}.
        File empty = File.createTempFile("empty", ".txt");
        empty.deleteOnExit();
        startServer(empty.getPath());
        View view = openStories().getView();
        waitFor(() -> view.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void storiesButtonOpensOneDialogUntilItCloses() throws Exception {
        Fragment_Dialog_Story first = openStories();
        assertNotNull(first);
        // The second click finds dialog_check false and opens nothing.
        openStories();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof Fragment_Dialog_Story).count());

        // Closing the dialog must set dialog_check back to true, or the next click would open
        // nothing.
        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment_Dialog_Story second = openStories();
        assertNotNull(second);
        assertTrue(second != first);
    }

    @Test
    public void categoryShowsItsStoriesToCopyAndShare() throws Exception {
        startServer();
        RecyclerView categories = list(openStories(), 10);
        // Tapping the first category opens the stories dialog, tagged "slideshow", with that
        // category's title and id.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        DialogFragment stories = dialog("slideshow");
        // In the server's default data the first category has three stories.
        RecyclerView recycler = list(stories, 3);
        assertEquals("Lok Katha", ((Toolbar) stories.getView().findViewById(R.id.toolbar)).getTitle());
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        String shown = "The Clever Crow\nA thirsty crow dropped pebbles into a pot until the water rose.";
        // The row shows the rendered desc; copy and share must carry this same string.
        assertEquals(shown, ((TextView) row.findViewById(R.id.txt_desc)).getText().toString());

        row.findViewById(R.id.imageButton3).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.imageButton4).performClick();
        // Share wraps an ACTION_SEND intent in a chooser, so the started intent is unpacked from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Motivational Quotes", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
