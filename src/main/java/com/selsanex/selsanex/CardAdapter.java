package com.selsanex.selsanex;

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
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.selsanex.selsanex.favorites.Favorites;

import java.util.List;

/**
 * Binds each SuperHero to a superheroes_list card and wires its four icons: copy link, favorite,
 * share image and open details.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    // pretty much ALL functions here are related to superheroes_list.xml views and
    // their connection between JSON images, names etc

    //arraylist object
    List<SuperHero> superHeroes;
    private Context context;
    private SQLiteDatabase db;

    //constructor of this class
    public CardAdapter(List<SuperHero> superHeroes, Context context) {
        super();
        // inherit super heroes
        this.superHeroes = superHeroes;
        // inherit context
        this.context = context;
        // create database
        createDatabase();
    }

    private ImageLoader imageLoader;
    /**
     * Called from the constructor, so db is open before any click. The UNIQUE url column is what
     * lets the favorite insert below skip duplicates.
     */
    public void createDatabase() {

        // Create a database or open an existing one
        db = context.openOrCreateDatabase("Selsanex", Context.MODE_PRIVATE, null);

        // Create a table in that database if it doesn't exist already
        db.execSQL("CREATE TABLE IF NOT EXISTS faces(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name VARCHAR, url VARCHAR NOT NULL UNIQUE);");

    }

    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating recycler item view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.superheroes_list, parent, false);
        CardAdapter.ViewHolder viewHolder = new CardAdapter.ViewHolder(v);
        return viewHolder;
    }

    /**
     * Glide loads asynchronously; the blank drawable shows while loading and also stays when the
     * fetch fails.
     */
    @Override
    public void onBindViewHolder(CardAdapter.ViewHolder holder, int position) {


        //getting the hero of the specified position
        SuperHero superHero = superHeroes.get(position);
        String url = superHeroes.get(position).getImageUrl();

        // glide library
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.ic_blank)	// used before file fetch is complete
                .error(R.drawable.ic_blank)			// if file can't be fetched
                .into(holder.imageViewHero);

        // set name
        holder.textViewName.setText(superHero.getName());

    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so the adapter must be notified whenever the
        // list changes.
        return superHeroes.size();
    }


    //Views
    class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView textViewName;
        public ImageView imageViewHero;
        public TextView textViewDirectLink;

        /**
         * Listeners are attached once per holder, not per bind, so every click looks up its hero
         * by getAdapterPosition() at click time instead of capturing one; only the copy's snackbar
         * action keeps the hero its click found.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            textViewName = itemView.findViewById(R.id.textViewName);
            imageViewHero = itemView.findViewById(R.id.imageViewHero);

            //fontAwesome
            //-----------
            //Declare Font Awesome
            Typeface fontFamily2 = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");

            //Specify the component (TextView)
            TextView fontFamilyText2 = itemView.findViewById(R.id.fontAwesomeDirectLink);

            //Assign Font Awesome to TextView
            fontFamilyText2.setTypeface(fontFamily2);

            //Assign Icon using unicode
            fontFamilyText2.setText("\uf0c1");

            fontFamilyText2.setTextColor(ContextCompat.getColor(context, R.color.bg_screen3));

            fontFamilyText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // This replaces the adapter-wide context field, which the other listeners and
                    // Glide also read.
                    context = view.getContext();

                    // The position is read at click time, so the hero matches the row as currently
                    // laid out.
                    SuperHero superHero = superHeroes.get(getAdapterPosition());
                    final String url = superHero.getImageUrl();
                    final String name = superHero.getName();
                    // clip the image url to the clipboard
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the plain image URL; the snackbar action below offers the tagged
                    // form.
                    ClipData clip = ClipData.newPlainText("Premface direct link", url);
                    clipboard.setPrimaryClip(clip);

                    Snackbar snackbar = Snackbar.make(view, "Copied " + name + "!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(context.getResources().getColor(R.color.bg_screen3))
                            .setAction("ADD IMG TAGS", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    context = view.getContext();

                                    // Uses the hero copied above, because the snackbar action can
                                    // run after this holder shows another hero or none.
                                    final String url = superHero.getImageUrl();
                                    // clip the image url wrapped in [img] tags to the clipboard
                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // A URL u is copied as [img]u[/img].
                                    ClipData clip = ClipData.newPlainText("Premface direct link with image tags", "[img]" + url + "[/img]");
                                    clipboard.setPrimaryClip(clip);
                                    Snackbar snackbar = Snackbar.make(view, "Added image tags!", Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }
                            });
                    snackbar.show();


                }
            });


            //-----------
            //Declare Font Awesome
            Typeface fontFamily3 = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");

            //Specify the component (TextView)
            TextView fontFamilyText3 = itemView.findViewById(R.id.fontAwesomeImageTagLink);

            //Assign Font Awesome to TextView
            fontFamilyText3.setTypeface(fontFamily3);

            //Assign Icon using unicode
            fontFamilyText3.setText("\uf004");
            fontFamilyText3.setTextColor(ContextCompat.getColor(context, R.color.dot_dark_screen1));
            fontFamilyText3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    context = view.getContext();

                    SuperHero superHero = superHeroes.get(getAdapterPosition());
                    final String url = superHero.getImageUrl();

                    final String name = superHero.getName();

                    // add to favorites
                    String queryAdd = "INSERT OR IGNORE INTO faces (name,url) VALUES(?, ?);";

                    // With the UNIQUE url column, INSERT OR IGNORE makes favoriting the same image
                    // twice a no-op, yet the snackbar still reports success. Bound parameters keep
                    // quotes in names out of the SQL text.
                    db.execSQL(queryAdd, new Object[]{name, url});

                    Snackbar snackbar = Snackbar.make(view, name + " Favorited!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(context.getResources().getColor(R.color.dot_dark_screen1))
                            .setAction("GO TO FAVORITES", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // context is the field as last set by any click.
                                    Intent startFavoritesIntent =  new Intent(context, Favorites.class);
                                    context.startActivity(startFavoritesIntent);

                                }
                            });
                    snackbar.show();


                }
            });


            //-----------
            //Declare Font Awesome
            Typeface fontFamily4 = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");

            //Specify the component (TextView)
            TextView fontFamilyText4 = itemView.findViewById(R.id.fontAwesomeShare);

            //Assign Font Awesome to TextView
            fontFamilyText4.setTypeface(fontFamily4);

            //Assign Icon using unicode
            fontFamilyText4.setText("\uf1e0");
            fontFamilyText4.setTextColor(ContextCompat.getColor(context, R.color.bg_screen3));
            fontFamilyText4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    context = view.getContext();

                    SuperHero superHero = superHeroes.get(getAdapterPosition());

                    // Shares whatever bitmap the card currently shows, which is the blank drawable
                    // while loading or after a failed fetch.
                    Drawable mDrawable = imageViewHero.getDrawable();
                    final Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();

                    int canvasSize = 600;
                    // The scaled copy only provides a 600 by 600 canvas; eraseColor then wipes it
                    // to white before the original is drawn unscaled at offset (175, 100).
                    Bitmap imageWithBG = Bitmap.createScaledBitmap(mBitmap, canvasSize, canvasSize, false);
                    //fill with white background
                    imageWithBG.eraseColor(Color.WHITE);

                    //get canvas
                    Canvas canvas = new Canvas(imageWithBG);
                    //draw bitmap
                    int xPos = 175;
                    canvas.drawBitmap(mBitmap, xPos, 100, null);


                    // Saves the composed image to the shared media store so the receiving app gets
                    // a content URI it can open.
                    String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            imageWithBG, "Premface", null);
                    // null when the image can't be saved, e.g. without the storage permission.
                    if (path == null) return;
                    Uri uri = Uri.parse(path);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    context.startActivity(intent);
                }
            });

            //----------------
            //Declare Font Awesome
            Typeface fontFamily5 = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
            //Specify the component (TextView)
            TextView fontFamilyText5 = itemView.findViewById(R.id.fontAwesomeDetails);
            //Assign Font Awesome to TextView
            fontFamilyText5.setTypeface(fontFamily5);
            //Assign Icon using unicode
            fontFamilyText5.setText("\uf05a");
            fontFamilyText5.setTextColor(ContextCompat.getColor(context, R.color.bg_screen3));
            fontFamilyText5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // assign current chosen superhero to the App class
                    App.self.previewRequestedSuperHeroObject = superHeroes.get(getAdapterPosition());

                    Intent startPreviewActivityIntent =  new Intent(context, CardPreviewActivity.class);
                    context.startActivity(startPreviewActivityIntent);
                }
            });

        }
    }
}
