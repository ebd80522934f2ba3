/*
 * Shows one result passed in as the Name and Url extras: the url's image, its name and link, and a
 * share button, with the action bar titled by the name. onCreate sets bottomSheetLayout, which
 * onClick relies on. onClick dispatches on the clicked view's id. One button opens a sheet from
 * the bottomsheet layout, the copy ids put the url, bare or in img tags, on the clipboard, and the
 * share id offers the shown image through a picker sheet. Back and Up both finish with the same
 * reverse animation.
 */
package com.selsanex.selsanex.Search;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.selsanex.selsanex.R;

public class DetailsView extends AppCompatActivity {

    BottomSheetLayout bottomSheetLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_details_view);

        // Either extra may be null if the starter left it out; Java concatenation then shows the
        // word null in the texts below.
        String Url =    getIntent().getStringExtra("Url");
        String Name = getIntent().getStringExtra("Name");
        ImageView heroPreviewImg =
                findViewById(R.id.imageViewHero);

        // ic_blank fills the view while loading and on failure; the share case later reads this
        // view's drawable back as a bitmap.
        Glide.with(this)
                .load(Url)
                .asBitmap()
                .placeholder(R.drawable.ic_blank)
                .error(R.drawable.ic_blank)
               .into(heroPreviewImg);

        TextView heroName =
                findViewById(R.id.preview_super_hero_name);
        heroName.setText("Name: " + Name);

        TextView heroDirectLink =
                findViewById(R.id.preview_super_hero_directlink);
        heroDirectLink.setText("Direct link: " + Url);

        TextView btn_custom_view =
                findViewById(R.id.btn_custom_view);
        btn_custom_view.setText("Share " + Name);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Name);

        // Kept in a field because every sheet that onClick shows or dismisses goes through this
        // layout.
        bottomSheetLayout = findViewById(R.id.bottomsheet1);
    }


    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_custom_view: {
                // attachToRoot is false so the inflated view is handed to showWithSheetView, which
                // places it in the sheet.
                bottomSheetLayout.showWithSheetView(getLayoutInflater().inflate(R.layout.bottomsheet, bottomSheetLayout, false));
                break;
            }
            case R.id.btn_copy_direct_link: {
                ClipboardManager clipboard4 = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // Reads the extra again on each click rather than caching it from onCreate.
                ClipData clip4 = ClipData.newPlainText("Premface direct link", (getIntent().getStringExtra("Url")));
                clipboard4.setPrimaryClip(clip4);
                // Closes the open sheet before confirming with a snackbar.
                bottomSheetLayout.dismissSheet();
                Snackbar.make(v, "Copied " + getIntent().getStringExtra("Name") +"'s URL to the clipboard", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                break;
            }


            case R.id.btn_copy_direct_link_with_tags: {
                ClipboardManager clipboard5 = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // For url u the clip is [img]u[/img].
                ClipData clip5 = ClipData.newPlainText("Premface direct link with image tags", ("[img]"+ getIntent().getStringExtra("Url")+"[/img]"));
                clipboard5.setPrimaryClip(clip5);
                bottomSheetLayout.dismissSheet();
                Snackbar.make(v, "Copied " + getIntent().getStringExtra("Name") +"'s URL to the clipboard with IMG tags", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                break;
            }


            case R.id.btn_share_premface:{
                ImageView imageView = findViewById(R.id.imageViewHero);
                Drawable mDrawable = imageView.getDrawable();
                // Unlike the list's share, the bitmap is saved as shown, without padding onto a
                // white square.
                Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
                String path = MediaStore.Images.Media.insertImage(
                        getContentResolver(), mBitmap, "Premface", null);
                // null when the image can't be saved, e.g. without the storage permission.
                if (path == null) break;
                Uri uri = Uri.parse(path);
                // final so the picker callback below can reuse it.
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                // The picker lists the activities that can handle shareIntent, under a title of
                // Share plus the name.
                IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(this, shareIntent, ("Share " + getIntent().getStringExtra("Name")), new IntentPickerSheetView.OnIntentPickedListener() {
                    @Override
                    public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
                        bottomSheetLayout.dismissSheet();
                        // getConcreteIntent aims shareIntent at the picked activity, and the sheet
                        // is dismissed first so it is not left open.
                        startActivity(activityInfo.getConcreteIntent(shareIntent));
                    }
                });
                bottomSheetLayout.showWithSheetView(intentPickerSheet);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which finishes the activity, so the reverse animation replaces the
        // default exit transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing instead of navigating to a parent makes Up behave like Back, with the same
        // animation; returning true marks the event handled.
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        return true;
    }

}
