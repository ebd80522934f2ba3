/*
 * Shows one feed at a time as a list of cards, with tabs built from FEEDS choosing the feed.
 * Selecting a tab goes through showFeed, which cancels requests tagged with this activity, resets
 * the paging state and empties the list before calling loadNextPage. The scroll listener calls
 * loadNextPage again each time the last card comes into view. The loading flag keeps the listener
 * from asking for a page while one is on its way, and ended stops it after an empty page. Cards
 * are read from the feed's JSON under the key names in its FEEDS row.
 */
package com.selsanex.selsanex;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.selsanex.selsanex.Search.SearchActivity;
import com.selsanex.selsanex.favorites.Favorites;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: one tab per feed, the chosen feed's cards in a list. The feed's next page is asked
 * when the list is scrolled to its last card, until a page comes back empty.
 */
public class MainActivity extends AppCompatActivity {

    // Per tab: its title, then DATA_URL, TAG_IMAGE_URL, TAG_NAME and TAG_DIRECT_LINK of its Config class.
    static final String[][] FEEDS = {
            {"Newest", ConfigNewest.DATA_URL, ConfigNewest.TAG_IMAGE_URL, ConfigNewest.TAG_NAME, ConfigNewest.TAG_DIRECT_LINK},
            {"Top Rated", ConfigTopRated.DATA_URL, ConfigTopRated.TAG_IMAGE_URL, ConfigTopRated.TAG_NAME, ConfigTopRated.TAG_DIRECT_LINK},
            {"Random", ConfigRandom.DATA_URL, ConfigRandom.TAG_IMAGE_URL, ConfigRandom.TAG_NAME, ConfigRandom.TAG_DIRECT_LINK},
            {"Movies", ConfigMovies.DATA_URL, ConfigMovies.TAG_IMAGE_URL, ConfigMovies.TAG_NAME, ConfigMovies.TAG_DIRECT_LINK},
            {"Music", ConfigMusic.DATA_URL, ConfigMusic.TAG_IMAGE_URL, ConfigMusic.TAG_NAME, ConfigMusic.TAG_DIRECT_LINK},
            {"Sports", ConfigSports.DATA_URL, ConfigSports.TAG_IMAGE_URL, ConfigSports.TAG_NAME, ConfigSports.TAG_DIRECT_LINK},
    };

    /**
     * The adapter reads this list directly, so every change here is followed by a notify call on
     * the main thread.
     */
    private final List<SuperHero> superHeroes = new ArrayList<>();
    private CardAdapter adapter;
    private RequestQueue requestQueue;
    /**
     * The FEEDS row of the selected tab: index 1 is the URL prefix and indexes 2 to 4 are the JSON
     * keys for the image, name and link.
     */
    private String[] feed;
    /**
     * Pages received so far for the current feed; the next request asks for page + 1, so the first
     * request asks for page 1.
     */
    private int page;
    private boolean loading;
    /**
     * Set by an empty page and cleared only by showFeed, so a feed that has ended asks for nothing
     * more until it is shown again.
     */
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();

        adapter = new CardAdapter(superHeroes, this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 10 cards, this fires when position 9 is the last one visible.
                if (!loading && !ended && layoutManager.findLastVisibleItemPosition() == superHeroes.size() - 1) {
                    loadNextPage();
                }
            }
        });

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are added in FEEDS order, so a tab's position indexes FEEDS directly.
                showFeed(FEEDS[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab added is selected, which loads its feed.
        for (String[] feed : FEEDS) {
            tabs.addTab(tabs.newTab().setText(feed[0]));
        }
    }

    private void showFeed(String[] feed) {
        // A page still on its way for the feed left behind is not delivered.
        requestQueue.cancelAll(this);
        this.feed = feed;
        // page and ended are reset and the old cards cleared before the request, so the new feed
        // starts at page 1 with an empty list.
        page = 0;
        ended = false;
        superHeroes.clear();
        adapter.notifyDataSetChanged();
        loadNextPage();
    }

    private void loadNextPage() {
        loading = true;
        // Held in a final local so the listener uses the keys of the feed that was asked for, even
        // if the field changes before the answer arrives.
        final String[] feed = this.feed;
        // After two pages, page is 2, so this asks for DATA_URL + "3". The tag set below is the
        // activity, which showFeed cancels by.
        requestQueue.add(new JsonArrayRequest(feed[1] + (page + 1), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                loading = false;
                page++;
                // Judged from this page alone: a page of 10 leaves ended false, and an empty page
                // sets it.
                ended = response.length() == 0;
                // start is the first new position: with 10 cards and a page of 2, the adapter is
                // told that positions 10 and 11 were inserted.
                int start = superHeroes.size();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject json = response.optJSONObject(i);
                    // optString gives an empty string when a key is missing from an item.
                    superHeroes.add(new SuperHero(json.optString(feed[2]), json.optString(feed[3]), json.optString(feed[4])));
                }
                adapter.notifyItemRangeInserted(start, response.length());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same page is asked again at the next scroll to the end.
                loading = false;
            }
        }).setTag(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item carries its intent, so choosing it starts that activity without an
        // onOptionsItemSelected handler.
        menu.add("Search").setIntent(new Intent(this, SearchActivity.class));
        menu.add("Favorites").setIntent(new Intent(this, Favorites.class));
        return true;
    }
}
