package com.selsanex.selsanex.favorites;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the favorites saved in the faces table of the "Selsanex" database.
 */
public class Favorites extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<User> users = new ArrayList<>();
        // The adapter creates the table when it is missing, so it is built before the query.
        UsersAdapter adapter = new UsersAdapter(users, this);

        SQLiteDatabase db = openOrCreateDatabase("Selsanex", MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT name, url FROM faces ORDER BY id", null);
        while (cursor.moveToNext()) {
            users.add(new User(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }
}
