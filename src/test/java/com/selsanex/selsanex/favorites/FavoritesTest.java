/*
 * Robolectric tests of the Favorites screen, which reads saved faces from the faces table of the
 * app's Selsanex database and shows them in a RecyclerView. Each test fills the table through
 * faces(), then opens the activity with open() and finds the list with list(). Rows are inserted
 * before open() so that the adapter sees them when the activity is set up. The tests check copying
 * a row's link, sharing its image, removing it with undo, and an empty start.
 */
package com.selsanex.selsanex.favorites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsanex.selsanex.R;
import com.selsanex.selsanex.TestFeeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * The URL of the first face that both filled tests insert, so it belongs to the first row.
     */
    static final String AMBER = "http://feeds.example/images/1.png";

    static Activity open() {
        // setup() runs the activity through create, start and resume, so the list is laid out and
        // getChildAt gives real rows.
        return Robolectric.buildActivity(Favorites.class,
                new Intent(RuntimeEnvironment.getApplication(), Favorites.class)).setup().get();
    }

    static RecyclerView list(Activity activity) {
        // This cast only holds if Favorites makes a RecyclerView the first child of its content
        // view.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static long rows(Activity activity) {
        // This is the same Selsanex database that faces() fills, so the count shows removals made
        // by the screen.
        SQLiteDatabase db = activity.openOrCreateDatabase("Selsanex", Context.MODE_PRIVATE, null);
        return DatabaseUtils.queryNumEntries(db, "faces");
    }

    /** The app's faces table, made as its adapters make it, for a test to fill. */
    static SQLiteDatabase faces() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Selsanex", Context.MODE_PRIVATE, null);
        // The url column is UNIQUE, so inserting one URL twice throws. Tests must give each face
        // its own link.
        db.execSQL("CREATE TABLE IF NOT EXISTS faces(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name VARCHAR, url VARCHAR NOT NULL UNIQUE);");
        return db;
    }

    @Test
    public void favoritesListTheSavedFacesAndCopyRemoveAndShareThem() throws Exception {
        TestFeeds.start();
        SQLiteDatabase db = faces();
        db.execSQL("INSERT INTO faces (name, url) VALUES (?, ?)", new Object[]{"Amber Fox", AMBER});
        db.execSQL("INSERT INTO faces (name, url) VALUES (?, ?)", new Object[]{"Blue Whale", "http://feeds.example/images/2.png"});

        final Activity activity = open();
        final RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first child is Amber Fox only if rows keep their insertion order, which the next
        // asserts check.
        final View row = list.getChildAt(0);
        assertEquals("Amber Fox", ((TextView) row.findViewById(R.id.name_entry)).getText().toString());
        assertEquals(AMBER, ((TextView) row.findViewById(R.id.email_entry)).getText().toString());

        row.findViewById(R.id.fontAwesomeDirectLink).performClick();
        // The direct link copies the bare URL. The snackbar action then replaces it with the
        // tagged form.
        assertEquals(AMBER, TestFeeds.copiedText(activity));
        TestFeeds.clickSnackbarAction(activity, "ADD IMG TAGS");
        assertEquals("[img]" + AMBER + "[/img]", TestFeeds.copiedText(activity));

        final ImageView image = row.findViewById(R.id.ivFavorites);
        // Sharing is tapped only once the row's image holds a bitmap wider than 48 pixels.
        TestFeeds.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 48);
        row.findViewById(R.id.fontAwesomeShare).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The stream is passed as a content: URI, not a file path.
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // A second tap while the row animates out removes nothing more.
        row.findViewById(R.id.fontAwesomeImageTagLink).performClick();
        row.findViewById(R.id.fontAwesomeImageTagLink).performClick();
        // Both the table and the adapter drop to one entry, so the double tap took out only Amber
        // Fox.
        assertEquals(1, rows(activity));
        assertEquals(1, list.getAdapter().getItemCount());
        TestFeeds.clickSnackbarAction(activity, "UNDO");
        assertEquals(2, rows(activity));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void copiedFavoriteKeepsItsLinkWhenScrolledAway() throws Exception {
        SQLiteDatabase db = faces();
        // The URLs run from images/1.png to images/12.png, so Face 1's link equals AMBER.
        for (int i = 1; i <= 12; i++) {
            db.execSQL("INSERT INTO faces (name, url) VALUES (?, ?)", new Object[]{"Face " + i, "http://feeds.example/images/" + i + ".png"});
        }
        Activity activity = open();
        RecyclerView list = list(activity);
        list.getChildAt(0).findViewById(R.id.fontAwesomeDirectLink).performClick();
        // This scrolls the copied row far off screen, so its view may be recycled before the
        // snackbar action runs.
        list.scrollBy(0, 10000);
        TestFeeds.clickSnackbarAction(activity, "ADD IMG TAGS");
        // The tagged text must still hold Face 1's link, not that of whatever row the recycled
        // view now shows.
        assertEquals("[img]" + AMBER + "[/img]", TestFeeds.copiedText(activity));
    }

    @Test
    public void favoritesOpenedBeforeAnyFavoriteShowNothing() {
        // faces() is not called here, so no table or rows are made by the test, and the list must
        // come up empty.
        assertEquals(0, list(open()).getAdapter().getItemCount());
    }
}
