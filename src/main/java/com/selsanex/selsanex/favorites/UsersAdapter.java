/*
 * Shows saved favorites in a RecyclerView, each row with a name, a URL, a one-letter badge and an
 * image that Glide loads from the URL, and keeps them in a private SQLite table named faces. Each
 * row holder wires three icon buttons. One copies the URL to the clipboard, and its snackbar
 * action copies it again wrapped in [img] tags. One deletes the entry from the table and the list,
 * with an undo that re-inserts it. One draws the image onto a 600x600 white bitmap, saves it to
 * MediaStore and shares it with ACTION_SEND.
 */
package com.selsanex.selsanex.favorites;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsanex.selsanex.R;

import java.util.ArrayList;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> {

    /**
     * The caller's list itself, not a copy, so removals and undo appends here are visible to
     * whoever passed it in, and positions index straight into it.
     */
    private ArrayList<User> mDataSet;
    /**
     * Opened by createDatabase from the constructor, so it is ready before any holder's delete or
     * undo handler can run.
     */
    private SQLiteDatabase db;


    /**
     * Read by the holder constructor for assets and colors and by Glide, so it must be set before
     * onCreateViewHolder; click handlers overwrite it with the clicked view's context.
     */
    private Context context;

    /**
     * Non-static, so each holder reaches the adapter's list, database, context and removeSelsanex;
     * listeners are attached once per holder and look up the row only when clicked.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView name_entry;
        TextView email_entry;
        TextView icon_entry;
        ImageView ivFavorites;


        UserViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.user_layout);
            name_entry = itemView.findViewById(R.id.name_entry);
            email_entry = itemView.findViewById(R.id.email_entry);
            icon_entry = itemView.findViewById(R.id.icon_entry);
            ivFavorites = itemView.findViewById(R.id.ivFavorites);


            // The font is read from assets again for each button of every new holder.
            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
            TextView fontAwesomeDirectLink = itemView.findViewById(R.id.fontAwesomeDirectLink);
            fontAwesomeDirectLink.setTypeface(myFont);
            fontAwesomeDirectLink.setText("\uF0C1");
            fontAwesomeDirectLink.setTextColor(ContextCompat.getColor(context, R.color.bg_screen3));
            fontAwesomeDirectLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context = view.getContext();


                    // The position is read at click time rather than captured at bind time, so it
                    // follows rows that moved up after earlier removals.
                    User user = mDataSet.get(getAdapterPosition());
                    String url = user.getUrl();
                    String name = user.getName();
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard receives the bare URL; the snackbar action below offers the
                    // tagged form.
                    ClipData clip = ClipData.newPlainText("Premface direct link", url);
                    clipboard.setPrimaryClip(clip);

                    Snackbar snackbar = Snackbar.make(view, "Copied " + name +"!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(context.getResources().getColor(R.color.bg_screen3))
                            .setAction("ADD IMG TAGS", new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    context = view.getContext();

                                    // The user copied above, even if this holder shows another
                                    // row or none by now.
                                    String url = user.getUrl();


                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // A URL u is copied as "[img]" + u + "[/img]", replacing the
                                    // plain link on the clipboard.
                                    ClipData clip = ClipData.newPlainText("Premface direct link with image tags", "[img]" + url + "[/img]");
                                    clipboard.setPrimaryClip(clip);

                                    Snackbar snackbar = Snackbar.make(view, "Added image tags!", Snackbar.LENGTH_SHORT);

                                    snackbar.show();

                                }
                            });


                    snackbar.show();

                }
            });

            Typeface myFont3 = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
                TextView fontAwesomeImageTagLink = itemView.findViewById(R.id.fontAwesomeImageTagLink    );
                fontAwesomeImageTagLink.setTypeface(myFont3);
                fontAwesomeImageTagLink.setText("\uF00D");
                fontAwesomeImageTagLink.setTextColor(ContextCompat.getColor(context, R.color.dot_dark_screen1));
                fontAwesomeImageTagLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A second tap while the removed row animates out finds no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    context = view.getContext();

                    // Captured as final so the undo action can restore this user even after the
                    // holder has been rebound to another row.
                    final User deletedUser = mDataSet.get(getAdapterPosition());
                    String url = deletedUser.getUrl();
                    String name = deletedUser.getName();

                    // Delete an entry.
                    String sql = "DELETE FROM faces WHERE url = (?);";
                    // The url column is UNIQUE, so this deletes at most one row.
                    db.execSQL(sql, new Object[]{url});

                    // Runs after the table delete; the list removal drives the remove animation.
                    removeSelsanex(getAdapterPosition());



                    Snackbar snackbar = Snackbar.make(view, name + " Removed!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(context.getResources().getColor(R.color.dot_dark_screen1))
                            .setAction("UNDO", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    context = view.getContext();


                                    String url2 = deletedUser.getUrl();
                                    String name2 = deletedUser.getName();

                                        // Save the name and url back to the database.
                                        String sql2 = "INSERT OR IGNORE INTO faces (name,url) VALUES(?, ?);";
                                        // INSERT OR IGNORE skips the insert without error if the
                                        // URL was already added back, and AUTOINCREMENT gives the
                                        // restored row a new id.
                                        db.execSQL(sql2, new Object[]{name2, url2});

                                        // The user goes to the end of the list, not its old
                                        // position, so the whole list is rebound.
                                        mDataSet.add(deletedUser);
                                        notifyDataSetChanged();

                                        Snackbar snackbar = Snackbar.make(view, name2 + " Restored!", Snackbar.LENGTH_SHORT);

                                        snackbar.show();

                                }
                            });


                    snackbar.show();

                }
            });

            Typeface myFont4 = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
            TextView fontAwesomeShare = itemView.findViewById(R.id.fontAwesomeShare);
            fontAwesomeShare.setTypeface(myFont4);
            fontAwesomeShare.setText("\uF1E0");
            fontAwesomeShare.setTextColor(ContextCompat.getColor(context,R.color.bg_screen3));
            fontAwesomeShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    context = view.getContext();


                    User user = mDataSet.get(getAdapterPosition());

                    // Extract Bitmap from ImageView drawable
                    Drawable mDrawable = ivFavorites.getDrawable();
                    // The cast relies on the view holding a bitmap-backed drawable, which the
                    // asBitmap load in onBindViewHolder provides.
                    Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();

                    // Create a blank 600x600 bitmap which will be drawn upon
                    Bitmap icon = Bitmap.createBitmap(600, 600, mBitmap.getConfig());

                    // Fill it with a white background
                    icon.eraseColor(Color.WHITE);

                            Canvas canvas = new Canvas(icon);

                    // Draw the face bitmap onto the canvas
                    canvas.drawBitmap(mBitmap,175,100, null);

                    // Returns the content URI of the stored image as a string, which is then
                    // parsed and attached as the shared stream.
                    String bitmapStr = MediaStore.Images.Media.insertImage(
                            context.getContentResolver(), icon, "Premface", null);
                    // null when the image can't be saved, e.g. without the storage permission.
                    if (bitmapStr == null) return;
                    Uri bitmapUri = Uri.parse(bitmapStr);

                    //Intent for non-browser image sharing
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                    i.setType("image/*");
                    // Started without a chooser, so the system picks or asks for the handling app.
                    context.startActivity(i);
                }
            });

                    
        }
    }

    /**
     * The context is stored before createDatabase because opening the database needs it.
     */
    public UsersAdapter(ArrayList<User> mDataSet, Context context) {
        this.context = context;
        this.mDataSet = mDataSet;
        createDatabase();
    }

    public void createDatabase() {
        // Each adapter opens its own handle on the private "Selsanex" database.
        db = context.openOrCreateDatabase("Selsanex", Context.MODE_PRIVATE, null);


        // Create a table if one does not exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS faces(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "name VARCHAR,url VARCHAR NOT NULL UNIQUE);");


    }




    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating the row layout here means the holder constructor finds all the button views it
        // wires.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_favorites2, parent, false);

        UserViewHolder userViewHolder = new UserViewHolder(v);

        return userViewHolder;
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        holder.name_entry.setText(mDataSet.get(position).getName());
        holder.email_entry.setText(mDataSet.get(position).getUrl());
        // Uses the first character of the name as the badge; an empty name would throw
        // StringIndexOutOfBoundsException.
        holder.icon_entry.setText(mDataSet.get(position).getName().charAt(0) + "");
        String url = mDataSet.get(position).getUrl();


        // Loads the URL as a bitmap, showing ic_blank while loading and when the load fails.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.ic_blank)
                .error(R.drawable.ic_blank)
                .into(holder.ivFavorites);

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void removeSelsanex(int position) {

        // Removing shifts later items up by one index.
        mDataSet.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward so holders that moved up show their
        // new entries.
        notifyItemRangeChanged(position, mDataSet.size());

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only defers to the base class; no extra setup is done on attach.
        super.onAttachedToRecyclerView(recyclerView);
    }

}
