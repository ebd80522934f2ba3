/*
 * Robolectric test of SearchActivity against the local feed server. Submitting "amber" must list
 * two results, and the first row's buttons are then driven in turn. It checks copy and
 * copy-with-tags on the clipboard, favoriting into the faces table and the snackbar's way to
 * Favorites, sharing with and without a media store that can store images, and opening DetailsView
 * from the row's intent. It ends with a search that empties the list while the copy snackbar is
 * still showing.
 */
package com.selsanex.selsanex.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsanex.selsanex.R;
import com.selsanex.selsanex.TestFeeds;
import com.selsanex.selsanex.favorites.Favorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    static final String AMBER = "http://feeds.example/images/1.png";

    @Test
    public void searchListsTheMatchesAndActsOnThem() throws Exception {
        TestFeeds.start();
        Activity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        SearchView searchView = activity.findViewById(R.id.searchView);
        final RecyclerView list = activity.findViewById(R.id.fishList);

        // Passing true submits the query, which is what triggers the search.
        searchView.setQuery("amber", true);
        // Both counts are awaited, since the adapter can hold 2 items before the list has laid out
        // 2 rows to fetch by index.
        TestFeeds.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Amber Fox", ((TextView) row.findViewById(R.id.textFishName)).getText().toString());
        // The second line of the row shows the result's image URL, read from the "image" key.
        assertEquals(AMBER, ((TextView) row.findViewById(R.id.textFishUrl)).getText().toString());
        assertEquals("Amber Goal", ((TextView) list.getChildAt(1).findViewById(R.id.textFishName)).getText().toString());

        row.findViewById(R.id.fontAwesomeDirectLink).performClick();
        assertEquals(AMBER, TestFeeds.copiedText(activity));
        TestFeeds.clickSnackbarAction(activity, "ADD IMG TAGS");
        assertEquals("[img]" + AMBER + "[/img]", TestFeeds.copiedText(activity));

        row.findViewById(R.id.fontAwesomeImageTagLink).performClick();
        // Favoriting must leave exactly one faces row for this URL.
        assertEquals(1, DatabaseUtils.queryNumEntries(
                activity.openOrCreateDatabase("Selsanex", Context.MODE_PRIVATE, null), "faces", "url = ?", new String[]{AMBER}));
        TestFeeds.clickSnackbarAction(activity, "GO TO FAVORITES");
        assertEquals(Favorites.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        final ImageView image = row.findViewById(R.id.ivFish);
        // Waits for the fetched bitmap, wider than 48 px, before sharing.
        TestFeeds.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 48);
        row.findViewById(R.id.fontAwesomeShare).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        TestFeeds.refuseImages();
        row.findViewById(R.id.fontAwesomeShare).performClick();
        // With the media store refusing files, the second share starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        row.findViewById(R.id.fontAwesomeDetails).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        // The row's details intent is fed to DetailsView, which must show this result's name and
        // URL.
        Activity details = Robolectric.buildActivity(DetailsView.class, info).setup().get();
        assertEquals("Name: Amber Fox", ((TextView) details.findViewById(R.id.preview_super_hero_name)).getText().toString());
        assertEquals("Direct link: " + AMBER, ((TextView) details.findViewById(R.id.preview_super_hero_directlink)).getText().toString());

        // A new search empties the list while the copy's snackbar shows; its action wraps the copied link.
        row.findViewById(R.id.fontAwesomeDirectLink).performClick();
        searchView.setQuery("no such face", true);
        // A query with no matches returns an empty array, which clears the list.
        TestFeeds.waitFor(() -> list.getAdapter().getItemCount() == 0);
        TestFeeds.clickSnackbarAction(activity, "ADD IMG TAGS");
        assertEquals("[img]" + AMBER + "[/img]", TestFeeds.copiedText(activity));
    }
}
