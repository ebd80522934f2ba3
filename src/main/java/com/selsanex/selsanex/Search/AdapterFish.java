/*
 * Feeds a RecyclerView from a list of DataFish, showing each item's name, url text and a
 * Glide-loaded image of that url, with four icon labels that act on the row. Holders are built
 * once per inflated view. Their listeners read the adapter's shared list, database and context
 * fields when clicked. The favorites table is created in the constructor, before any holder
 * exists. Copy and favorite show a snackbar whose action does a follow-up step, while share and
 * details start other activities.
 */
package com.selsanex.selsanex.Search;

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
import com.selsanex.selsanex.R;
import com.selsanex.selsanex.favorites.Favorites;

import java.util.Collections;
import java.util.List;

/**
 * Binds each DataFish to a container_fish row and wires four icon actions per row: copy link,
 * favorite, share and details. Favorites are stored in the faces table of the local "Selsanex"
 * database.
 */
public class AdapterFish extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    DataFish current;
    /**
     * Replaced by the constructor's list, which is kept by reference, so getItemCount and every
     * click read that same list; later changes to it need the usual RecyclerView notify calls
     * before rows refresh.
     */
    List<DataFish> data = Collections.emptyList();
    int currentPos = 0;
    /**
     * One handle, opened by createDatabase and shared by every holder's favorite click.
     */
    private SQLiteDatabase db;
    /**
     * Reassigned by each click handler to the clicked view's context, and read by later binds,
     * holder constructors and the favorites snackbar action.
     */
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public AdapterFish(Context context, List<DataFish> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // Opening db here sets it before the first holder is created, and so before any favorite
        // click can write to it.
        createDatabase();
    }
    public void createDatabase() {
        // Opens the app-private database file, creating it on first use.
        db = context.openOrCreateDatabase("Selsanex", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets every new adapter run this again without error; the UNIQUE url column
        // is what makes the favorite click's INSERT OR IGNORE skip repeats.
        db.execSQL("CREATE TABLE IF NOT EXISTS faces(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name VARCHAR,url VARCHAR NOT NULL UNIQUE);");

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.container_fish, parent, false);
        // All typeface loading and listener wiring happens in this constructor, so it runs once
        // per created view, not once per bind.
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder= (MyHolder) holder;
        // This local shadows the field of the same name.
        DataFish current = data.get(position);
        myHolder.textFishName.setText(current.fishName);
        myHolder.textFishUrl.setText(current.fishUrl);

        // A new load into the reused ImageView takes over from the request of the row it showed
        // before; ic_blank fills it while loading and when the url fails, and asBitmap decodes one
        // still image.
        Glide.with(context)
                .load(current.fishUrl)
                .asBitmap()
                .placeholder(R.drawable.ic_blank)
                .error(R.drawable.ic_blank)

                .into(myHolder.ivFish);

    }

    @Override
    public int getItemCount() {
        // Follows the list's current size, so an empty list shows no rows.
        return data.size();
    }


    /**
     * Listeners are set once per holder, not once per bind. Each click therefore looks up its item
     * by getAdapterPosition instead of capturing a DataFish; only the copy's snackbar action keeps
     * the item its click found.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        TextView textFishName;
        TextView textFishUrl;
        ImageView ivFish;

        public MyHolder(View itemView) {
            super(itemView);
            textFishName= itemView.findViewById(R.id.textFishName);
            textFishUrl= itemView.findViewById(R.id.textFishUrl);
            ivFish = itemView.findViewById(R.id.ivFish);

	    /*
              Direct Link
           */
            Typeface fontFamily2 = Typeface.createFromAsset(
                    context.getAssets(), "fonts/fontawesome-webfont.ttf");
            TextView fontFamilyText2 = itemView.findViewById(R.id.fontAwesomeDirectLink);
            fontFamilyText2.setTypeface(fontFamily2);
            // One glyph code from the Font Awesome font set just above; it draws as an icon only
            // with that typeface, as in the three labels below.
            fontFamilyText2.setText("\uf0c1");
            fontFamilyText2.setTextColor(ContextCompat.getColor(context, R.color.bg_screen3));
            fontFamilyText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Overwrites the adapter-wide context with this view's, which later binds and
                    // holder constructors then use too.
                    context = view.getContext();
                    DataFish current= data.get(getAdapterPosition());
                    String  url = current.fishUrl;
                    final String name = current.fishName;
                    ClipboardManager clipboard = (ClipboardManager)
                            context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Premface direct link", url);
                    // Replaces whatever the clipboard held with the bare url.
                    clipboard.setPrimaryClip(clip);
                    // LENGTH_LONG leaves time to reach the action that swaps the clip for a tagged
                    // one.
                    Snackbar snackbar = Snackbar.make(view, "Copied " + name + "!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(context.getResources().getColor(R.color.bg_screen3))
                            .setAction("ADD IMG TAGS", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    context = view.getContext();
                                    // Wraps the row that was copied, even if the holder shows
                                    // another row or none by the time the action is tapped.
                                    String  url = current.fishUrl;
                                    // For a url u the clip becomes [img]u[/img], replacing the
                                    // bare url copied just before.
                                    String direct = "[img]"+url+"[/img]";
                                    ClipboardManager clipboard = (ClipboardManager)
                                            context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("Premface direct link with image tags", direct);
                                    clipboard.setPrimaryClip(clip);
                                    Snackbar snackbar1 = Snackbar.make(view, "Added image tags!", Snackbar.LENGTH_SHORT);
                                    snackbar1.show();


                                }
                            });
                    snackbar.show();




                }
            });

             /*
              Favorite
           */
            Typeface fontFamily3 = Typeface.createFromAsset(
                    context.getAssets(), "fonts/fontawesome-webfont.ttf");
            TextView fontFamilyText3 = itemView.findViewById(R.id.fontAwesomeImageTagLink);
            fontFamilyText3.setTypeface(fontFamily3);
            fontFamilyText3.setText("\uf004");
            fontFamilyText3.setTextColor(ContextCompat.getColor(context, R.color.dot_dark_screen1));
            fontFamilyText3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context = view.getContext();
                    DataFish current= data.get(getAdapterPosition());
                    String  url = current.fishUrl;

                    String name = current.fishName;
                    // Because url is UNIQUE, favoriting a stored url again changes nothing and
                    // keeps the first name; bound ? parameters keep quotes in names from breaking
                    // the statement.
                    String sql = "INSERT OR IGNORE INTO faces (name,url) VALUES(?, ?);";
                    db.execSQL(sql, new Object[]{name, url});
                    Snackbar snackbar = Snackbar.make(view, name + " Favorited!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(context.getResources().getColor(R.color.dot_dark_screen1))
                            .setAction("GO TO FAVORITES", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Uses the context field as it stands when the action is
                                    // tapped, as last set by a click handler.
                                    Intent startFavoritesIntent = new Intent(context, Favorites.class);
                                    context.startActivity(startFavoritesIntent);
                                }
                            });
                    snackbar.show();


                }
            });

            /*
              Share Image
           */
            Typeface fontFamily4 = Typeface.createFromAsset(
                    context.getAssets(), "fonts/fontawesome-webfont.ttf");
            TextView fontFamilyText4 = itemView.findViewById(R.id.fontAwesomeShare);
            fontFamilyText4.setTypeface(fontFamily4);
            fontFamilyText4.setText("\uf1e0");
            fontFamilyText4.setTextColor(ContextCompat.getColor(context, R.color.bg_screen3));
            fontFamilyText4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context = view.getContext();
                    DataFish current= data.get(getAdapterPosition());

                    // Shares the image currently shown in the row, not a fresh download of the
                    // url.
                    Drawable mDrawable = ivFish.getDrawable();
                    Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
                    // Pads onto a 600x600 white square in the source's bitmap config; a 250x400
                    // image drawn at (175, 100) spans x 175 to 425 and y 100 to 500, and anything
                    // past 600 on either axis is cut off.
                    Bitmap imageWithBG = Bitmap.createBitmap(600, 600, mBitmap.getConfig());
                    imageWithBG.eraseColor(Color.WHITE);  // background color
                    Canvas canvas = new Canvas(imageWithBG);
                    canvas.drawBitmap(mBitmap, 175, 100, null);  // x , y positions

                    // insertImage stores the bitmap in the shared image store and returns its
                    // content uri as a string, which the share intent then carries.
                    String path = MediaStore.Images.Media.insertImage(
                            context.getContentResolver(), imageWithBG, "Premface", null);
                    // null when the image can't be saved, e.g. without the storage permission.
                    if (path == null) return;
                    Uri uri = Uri.parse(path);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    // ACTION_SEND with an image MIME type lets the system offer apps that accept
                    // images.
                    context.startActivity(shareIntent);

                }
            });


             /*
              Info
           */
            Typeface fontFamily5 = Typeface.createFromAsset(
                    context.getAssets(), "fonts/fontawesome-webfont.ttf");
            TextView fontFamilyText5 = itemView.findViewById(R.id.fontAwesomeDetails);
            fontFamilyText5.setTypeface(fontFamily5);
            fontFamilyText5.setText("\uf05a");
            fontFamilyText5.setTextColor(ContextCompat.getColor(context, R.color.bg_screen3));
            fontFamilyText5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context = view.getContext();
                    DataFish current= data.get(getAdapterPosition());
                    Intent detailsIntent = new Intent(context, DetailsView.class);
                    // Extras come from the row's TextViews, which onBindViewHolder filled from the
                    // item; the keys Name and Url must match what DetailsView reads.
                    detailsIntent.putExtra("Name", textFishName.getText());
                    detailsIntent.putExtra("Url", textFishUrl.getText());
                    context.startActivity(detailsIntent);
                }
            });
        }
    }
}
