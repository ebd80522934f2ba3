/*
 * Robolectric tests that launch MainActivity against the local feed server and wait until the
 * first feed shows its first page of 10 cards. The first test pages through the Newest feed,
 * recording the shared Volley queue's events to check exactly which page URLs are requested, then
 * switches tabs and checks the options menu. The second drives the first card's buttons and checks
 * the clipboard, the faces table, the Favorites screen, the shared image and the card chosen for
 * the preview.
 */
package com.selsanex.selsanex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.selsanex.selsanex.Search.SearchActivity;
import com.selsanex.selsanex.favorites.Favorites;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Activity activity;
    RecyclerView list;

    @Before
    public void launch() throws Exception {
        TestFeeds.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selsanex.selsanex");
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // 10 is the size of the Newest feed's first page as served by the feed server; every test
        // starts from this count.
        TestFeeds.waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    /**
     * Works only for a laid-out position; otherwise findViewHolderForAdapterPosition returns null.
     */
    String name(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textViewName)).getText().toString();
    }

    @Test
    public void browsePagesThroughAFeedAndSwitchesFeeds() throws Exception {
        assertEquals("Amber Fox", name(0));
        final ImageView image = list.getChildAt(0).findViewById(R.id.imageViewHero);
        // A width above 48 px marks the fetched bitmap, not a smaller drawable shown before it.
        TestFeeds.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 48);

        final List<String> asked = new ArrayList<>();
        final int[] answered = {0};
        // Added after page 1 has loaded, so only later requests are seen: queued events record
        // URLs in order, and finished events are counted.
        CustomVolleyRequest.getInstance(activity).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                asked.add(request.getUrl());
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered[0]++;
            }
        });
        // Position 9 is the last of 10 cards, so bringing it into view asks for page 2, whose 2
        // cards make 12.
        list.scrollToPosition(9);
        TestFeeds.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Position 11 is now the last card, so page 3 is asked for; it comes back empty and ends
        // the feed.
        list.scrollToPosition(11);
        TestFeeds.waitFor(() -> answered[0] == 2);
        // Exactly two URLs in this order; a repeated request for a page would appear here as a
        // third.
        assertEquals(Arrays.asList(ConfigNewest.DATA_URL + "2", ConfigNewest.DATA_URL + "3"), asked);
        // The empty page 3 ended the feed: scrolling to its end again asks nothing.
        list.scrollToPosition(0);
        // A condition that is already true still idles the looper once, so the scroll gets
        // processed.
        TestFeeds.waitFor(() -> true);
        list.scrollToPosition(11);
        TestFeeds.waitFor(() -> true);
        assertEquals(2, asked.size());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 3 is the Movies row of FEEDS, whose first page holds 3 cards.
        tabs.getTabAt(3).select();
        TestFeeds.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Silver Screen", name(0));

        // The options menu's items start their intents when chosen.
        Menu menu = new RoboMenu(activity);
        // Called directly on a RoboMenu so the items can be read by index: 0 is Search, 1 is
        // Favorites.
        activity.onCreateOptionsMenu(menu);
        assertEquals(SearchActivity.class.getName(), menu.getItem(0).getIntent().getComponent().getClassName());
        assertEquals(Favorites.class.getName(), menu.getItem(1).getIntent().getComponent().getClassName());
    }

    @Test
    public void cardActionsCopyFavoriteShareAndOpenDetails() throws Exception {
        View card = list.getChildAt(0);
        // The first card's copy and favorite actions are both checked against this URL.
        String url = "http://feeds.example/images/1.png";
        card.findViewById(R.id.fontAwesomeDirectLink).performClick();
        assertEquals(url, TestFeeds.copiedText(activity));
        TestFeeds.clickSnackbarAction(activity, "ADD IMG TAGS");
        assertEquals("[img]" + url + "[/img]", TestFeeds.copiedText(activity));

        card.findViewById(R.id.fontAwesomeImageTagLink).performClick();
        // The second tap must not add a second row: the count for the URL stays at 1.
        card.findViewById(R.id.fontAwesomeImageTagLink).performClick();
        assertEquals(1, DatabaseUtils.queryNumEntries(
                activity.openOrCreateDatabase("Selsanex", Context.MODE_PRIVATE, null), "faces", "url = ?", new String[]{url}));
        // The favorite's snackbar offers GO TO FAVORITES; the intent it starts is used to build
        // the Favorites screen.
        TestFeeds.clickSnackbarAction(activity, "GO TO FAVORITES");
        Intent favorites = shadowOf(activity).getNextStartedActivity();
        assertEquals(Favorites.class.getName(), favorites.getComponent().getClassName());
        Activity favoritesActivity = Robolectric.buildActivity(Favorites.class, favorites).setup().get();
        // Favorites sets a bare RecyclerView as its content, so the RecyclerView is the content
        // frame's first child.
        View favorite = ((RecyclerView) ((android.view.ViewGroup) favoritesActivity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("Amber Fox", ((TextView) favorite.findViewById(R.id.name_entry)).getText().toString());

        final ImageView image = card.findViewById(R.id.imageViewHero);
        TestFeeds.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 48);
        card.findViewById(R.id.fontAwesomeShare).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must decode to a bitmap 600 px wide.
        assertEquals(600, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(picture)).getWidth());

        card.findViewById(R.id.fontAwesomeDetails).performClick();
        assertEquals(CardPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening details stores the card in App.self.previewRequestedSuperHeroObject, which
        // CardPreviewActivity reads.
        assertEquals("Amber Fox", App.self.previewRequestedSuperHeroObject.getName());

        // Another feed replaces the cards while the copy's snackbar shows; its action wraps the copied link.
        card.findViewById(R.id.fontAwesomeDirectLink).performClick();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        TestFeeds.waitFor(() -> list.getAdapter().getItemCount() == 3);
        TestFeeds.clickSnackbarAction(activity, "ADD IMG TAGS");
        // The wrapped text is still the first feed's URL, though that card is no longer in the
        // list.
        assertEquals("[img]" + url + "[/img]", TestFeeds.copiedText(activity));
    }
}
