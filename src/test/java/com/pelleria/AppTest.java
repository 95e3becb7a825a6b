/*
 * Robolectric tests that drive the app's activities and fragments against the Backend HTTP server,
 * which startServer starts before each test and stopServer stops after it, so view counts raised
 * in one test do not carry into the next. Most checks go through waitFor, which alternates real
 * sleeps, letting request threads and background loads finish, with idling the main looper, so
 * posted results and onPostExecute run. The shown, page and pictures helpers find a fragment in
 * MainActivity's container or in Home's pager and read a grid's picture names once its adapter is
 * attached.
 */
package com.pelleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, run through its own classes against the server's stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Category puts this prefix before every file name, and pictures strips it along with ".png",
     * so assertions compare bare names such as "tower".
     */
    private static final String IMAGES = "http://www.backend.example/videoapp/image_wts/";
    private Backend backend;

    @Before
    public void startServer() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    @Test
    public void splashOpensMainActivityWithANetwork() throws Exception {
        // startedBy polls, because the splash does not start its next activity at once; with the
        // default network present the target must be MainActivity.
        assertEquals(MainActivity.class.getName(), startedBy(Robolectric.setupActivity(SplashScreen.class)).getComponent().getClassName());
        // A splash that was paused must start nothing, which is checked after two seconds of real
        // time.
        SplashScreen left = Robolectric.buildActivity(SplashScreen.class).setup().pause().get(); // home during the splash
        Thread.sleep(2000);
        assertNull(shadowOf(left).peekNextStartedActivity());
    }

    @Test
    public void splashOpensInternetconWithoutANetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the splash must choose
        // Internetcon instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent next = startedBy(Robolectric.setupActivity(SplashScreen.class));
        assertEquals(Internetcon.class.getName(), next.getComponent().getClassName());
        // Internetcon is built from the very intent the splash sent, and the first view of its
        // content must read the offline message.
        ViewGroup content = Robolectric.buildActivity(Internetcon.class, next).setup().get().findViewById(android.R.id.content);
        assertEquals("No internet connection", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void drawerListsHomeAndTheServersCategories() {
        // Each row's title is joined with whether its icon was created from homeicon, so
        // "Home/home" means the Home row has the home icon and the category rows do not.
        ListView drawer = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.drawer_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            ImageView icon = row.findViewById(R.id.icon);
            rows.add(((TextView) row.findViewById(R.id.titleoflist)).getText() + "/"
                    + (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.homeicon ? "home" : "category"));
        }
        assertEquals(Arrays.asList("Home/home", "Nature/category", "City/category", "Animals/category"), rows);
    }

    @Test
    public void drawerStaysEmptyWithoutAServer() {
        // With the server stopped, the category request fails and Callservices returns "". The
        // drawer must then be empty, without even Home, and the activity must not finish.
        backend.stop();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, ((ListView) main.findViewById(R.id.drawer_list)).getAdapter().getCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeShowsPopularAndRecentGrids() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Popular follows the server's popular action, most views first, and Recent follows its
        // recent action, smallest age first.
        assertEquals(Arrays.asList("bridge", "lake", "parrot", "cat", "forest", "sunset", "tower"), pictures(page(main, Popular.class)));
        assertEquals(Arrays.asList("tower", "forest", "parrot", "lake", "cat", "sunset", "bridge"), pictures(page(main, Recent.class)));
        // The paused executor holds every AsyncTask, so the activity is recreated while the first
        // pages' loads are still queued. runAll then finishes all of them, and the rebuilt Popular
        // page must still show all seven pictures.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get(); // the phone turns while the pages load
        loads.runAll();
        assertEquals(7, pictures(page(main, Popular.class)).size());
    }

    @Test
    public void categoryShowsItsPicturesAndTitlesTheToolbar() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = main.findViewById(R.id.drawer_list);
        // The drawer opens without animation, so the click below lands on an open drawer; position
        // 3 is Animals, after Home, Nature and City.
        main.mDrawerLayout.openDrawer(drawer, false);
        drawer.performItemClick(null, 3, 3);
        // The toolbar and container are checked only once the drawer reports closed; each round
        // advances its closing slide.
        waitFor(() -> {
            main.mDrawerLayout.computeScroll(); // a frame's part of the closing slide; nothing draws here
            return !main.mDrawerLayout.isDrawerOpen(drawer);
        });
        assertEquals("Animals", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        // The selectbyid action keeps the server's listing order, so Animals gives cat, then
        // parrot.
        assertEquals(Arrays.asList("cat", "parrot"), pictures(shown(main, Category.class)));
        // Tapping row 0 must bring back the tabbed Home page, titled Home, with its full Popular
        // grid.
        drawer.performItemClick(null, 0, 0);
        assertEquals("Home", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertEquals(7, pictures(page(main, Popular.class)).size());
    }

    @Test
    public void searchShowsTheMatchingPictures() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        EditText text = main.findViewById(R.id.find);
        // serc shows the search field and bs hides it again; close with an empty field must show a
        // toast instead of searching.
        main.findViewById(R.id.serc).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
        main.findViewById(R.id.bs).performClick();
        assertEquals(View.GONE, text.getVisibility());
        main.findViewById(R.id.serc).performClick();
        main.findViewById(R.id.close).performClick();
        // Idling lets the toast appear before it is read, and TabFragment still being in the
        // container shows the empty search replaced nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" Please Enter the text ", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main, TabFragment.class) != null);
        // The server lower-cases both the text and each picture's file and category names, so "AT"
        // matches as "at"; Find must show the matches in data order under the title Search.
        text.setText("AT");
        main.findViewById(R.id.close).performClick();
        assertEquals(Arrays.asList("lake", "forest", "cat", "sunset"), pictures(shown(main, Find.class)));
        assertEquals("Search", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void tapReportsAViewAndOpensThePicture() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        pictures(page(main, Recent.class));
        // slowServer holds the Backend's lock, so the updateview request waits three seconds. The
        // busy thread still being alive right after the tap shows the tap did not wait for the
        // reply.
        Thread answering = slowServer();
        ((GridView) page(main, Recent.class).getView().findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertTrue(answering.isAlive()); // the tap didn't wait for the server
        // The intent is taken while the server is still held, which shows the picture opens before
        // the view is counted.
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Position 0 of Recent is tower, whose w_id "4" goes out as vid; waitFor outlasts the
        // three-second hold and then sees the updated count.
        waitFor(() -> backend.views("4") == 6);
        assertEquals(Cardmakeing.class.getName(), opened.getComponent().getClassName());
        assertEquals(IMAGES + "tower.png", opened.getStringExtra("w_img"));
        assertEquals("City", opened.getStringExtra("cat"));

        EditText text = main.findViewById(R.id.find);
        text.setText("AT");
        main.findViewById(R.id.close).performClick();
        Find found = shown(main, Find.class);
        pictures(found);
        answering = slowServer();
        ((GridView) found.getView().findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        assertTrue(answering.isAlive());
        opened = shadowOf(main).getNextStartedActivity();
        waitFor(() -> backend.views("5") == 26);
        assertEquals(IMAGES + "cat.png", opened.getStringExtra("w_img"));
        assertEquals("Animals", opened.getStringExtra("cat"));
    }

    /**
     * Native graphics mode gives decoded bitmaps real pixels, so the centre pixel can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureScreenShowsThePictureAndItsCategory() throws Exception {
        // The URL points at the Backend's picture files, so AQuery fetches a real PNG over HTTP.
        // It loads in the background, hence the polling below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cardmakeing.class)
                .putExtra("w_img", IMAGES + "parrot.png").putExtra("cat", "Animals");
        Cardmakeing screen = Robolectric.buildActivity(Cardmakeing.class, intent).setup().get();
        ImageView picture = screen.findViewById(R.id.picture);
        waitFor(() -> picture.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(0xFFE53935, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals("Animals", ((TextView) screen.findViewById(R.id.category)).getText().toString());
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Back must show a confirmation dialog rather than finish the activity.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button must close the dialog and leave the activity running; idling runs
        // the dismissal that was posted to the looper.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** Keeps the server from answering for three seconds, as a slow one would. */
    Thread slowServer() throws InterruptedException {
        // The thread takes the Backend's monitor, which the Backend's synchronized answer and
        // views methods also use, and sleeps while holding it.
        Thread busy = new Thread(() -> {
            synchronized (backend) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
        });
        busy.start();
        // The method returns only once the thread sleeps, and so already owns the lock, which
        // makes sure the next request has to wait.
        while (busy.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        return busy;
    }

    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        // Pending transactions run first, so a fragment committed by a click is in the container
        // when it is looked up; an empty container gives null.
        main.getSupportFragmentManager().executePendingTransactions();
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.containerView));
    }

    static Intent startedBy(Activity activity) throws InterruptedException {
        // Polls until a start is recorded, then takes it off the queue with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Pages live in the child fragment manager of the container's fragment, and the pager adds
     * them later, so the search retries until a page of the type exists.
     */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) throws InterruptedException {
        List<Fragment> found = new ArrayList<>();
        waitFor(() -> {
            Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
            for (Fragment page : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) found.add(page);
            }
            return !found.isEmpty();
        });
        return type.cast(found.get(0));
    }

    /** The file names of the pictures in a page's grid, once it has them. */
    static List<String> pictures(Fragment page) throws InterruptedException {
        GridView grid = page.getView().findViewById(R.id.gridView);
        // Category attaches the adapter only in onPostExecute, so its presence marks a finished
        // load. getItemAtPosition then gives each ImageItem.
        waitFor(() -> grid.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((ImageItem) grid.getItemAtPosition(i)).getImage().replace(IMAGES, "").replace(".png", ""));
        }
        return names;
    }

    /**
     * Gives up after 200 rounds, each a 50 ms real sleep plus 50 ms of main-looper time, about ten
     * seconds in all. The final assert makes a timeout fail the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }
}
