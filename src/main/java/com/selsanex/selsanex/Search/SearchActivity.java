/*
 * Sends a search to SEARCH_URL each time a query is submitted and lists the JSON results as
 * DataFish rows. Typing alone sends nothing. search cancels any earlier request tagged with this
 * activity before adding the new one, and the response listener rebuilds the shared data list and
 * redraws the adapter.
 */
package com.selsanex.selsanex.Search;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.selsanex.selsanex.CustomVolleyRequest;
import com.selsanex.selsanex.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the faces of every feed; each submitted query replaces the list with its results.
 */
public class SearchActivity extends AppCompatActivity {

    //a string to host the search url; callers append the encoded query
    public static final String SEARCH_URL = "http://feeds.example/android/search.php?query=";

    /**
     * The adapter is given this same list, which is cleared and refilled in place rather than
     * replaced.
     */
    private final List<DataFish> data = new ArrayList<>();
    private AdapterFish adapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();

        adapter = new AdapterFish(this, data);
        RecyclerView fishList = findViewById(R.id.fishList);
        fishList.setLayoutManager(new LinearLayoutManager(this));
        fishList.setAdapter(adapter);

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's own handling, so no request is
                // made per keystroke.
                return false;
            }
        });
    }

    private void search(String query) {
        // Only the newest query's results are shown.
        requestQueue.cancelAll(this);
        // The query is encoded so spaces and reserved characters survive: "no such face" becomes
        // no%20such%20face. No error listener is given, so a failed search leaves the list as it
        // was.
        requestQueue.add(new JsonArrayRequest(SEARCH_URL + Uri.encode(query), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Results replace the earlier ones, and an empty array leaves the list empty.
                data.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject json = response.optJSONObject(i);
                    DataFish fish = new DataFish();
                    fish.fishName = json.optString("name");
                    fish.fishUrl = json.optString("image");
                    fish.catName = json.optString("category");
                    data.add(fish);
                }
                adapter.notifyDataSetChanged();
            }
        }, null).setTag(this));
    }
}
