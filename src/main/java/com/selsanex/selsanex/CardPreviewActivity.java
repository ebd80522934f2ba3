/*
 * Shows one hero picked on the list screen and lets the user share its image or copy its direct
 * link. onCreate reads the hero from the shared App field and fills the image, name, link and
 * title views, finishing at once if that field is empty. onClick dispatches on the clicked view's
 * id: one id opens an action sheet, and the other branches share the loaded image or copy the
 * link. Each of those branches reads the same App field again, and all of them use the sheet
 * container that onCreate sets, so onCreate must have run first.
 */
package com.selsanex.selsanex;

import android.content.ClipData;
import android.content.ClipboardManager;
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

public class CardPreviewActivity extends AppCompatActivity {


    /**
     * Sheet container found in onCreate; onClick shows the action sheet and the app picker in it,
     * and closes it after a copy.
     */
    BottomSheetLayout bottomSheetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);

        // Set by the card's details icon just before this activity starts; everything below
        // depends on it being non-null. A process that the system restarted has lost it.
        SuperHero superHero = App.self.previewRequestedSuperHeroObject;
        if (superHero == null) {
            finish();
            return;
        }

        // load the hero image, name and direct link
        ImageLoader imageLoader = CustomVolleyRequest.getInstance(this).getImageLoader();

        NetworkImageView heroPreviewImg;
        heroPreviewImg = findViewById(R.id.imageViewHero);
        // Volley fetches the image asynchronously, so the view may hold no BitmapDrawable yet when
        // the share branch runs.
        heroPreviewImg.setImageUrl(superHero.getImageUrl(), imageLoader);

        TextView heroName;
        heroName = findViewById(R.id.preview_super_hero_name);
        heroName.setText( "Name: " + superHero.getName());

        TextView heroDirectLink;
        heroDirectLink = findViewById(R.id.preview_super_hero_directlink);
        // The direct link is a separate field from the image URL loaded above, and both copy
        // branches below copy this link.
        heroDirectLink.setText( "Direct link: " + superHero.getDirectLink() );


        //back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(superHero.getName());



        //--------------------------------
        // SHARE menu
        //--------------------------------
        bottomSheetLayout =  findViewById(R.id.bottomsheet);
        TextView btn_custom_view = findViewById(R.id.btn_custom_view);
        btn_custom_view.setText("Share " + superHero.getName());
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Runs after super so this transition replaces the default animation of the finishing
        // activity.
        overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);

    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up finishes this activity instead of starting a parent one, so it returns to the
        // previous screen just as back does, with the same animation; returning true marks the
        // event handled.
        finish();
        overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);

        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_custom_view:
                // The parent is passed only for layout params and attach is false, because
                // showWithSheetView adds the inflated view itself.
                bottomSheetLayout.showWithSheetView(getLayoutInflater().inflate(R.layout.bottomsheet, bottomSheetLayout, false));
                break;
            case R.id.btn_share_premface:
                //-----------------------------------------------
                ImageView theImage = findViewById(R.id.imageViewHero);
                Drawable mDrawable = theImage.getDrawable();
                // Nothing is shown until the image has loaded, so there is nothing to share yet.
                if (!(mDrawable instanceof BitmapDrawable)) break;
                final Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();

                //-----------------------------------------------
                // share to outside apps
                String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                        mBitmap, "Premface", null);
                // null when the image can't be saved, e.g. without the storage permission.
                if (path == null) break;
                // Every press stores a new image titled Premface in the media store; path is that
                // entry's content URI as a string.
                final Uri uri = Uri.parse(path);

                //-----------------------------------------------
                SuperHero superHero = App.self.previewRequestedSuperHeroObject;
                // onCreate already finished when this field was null, so this relies on it still
                // holding the hero shown on screen.
                final String name = superHero.getName();

                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");

                //-----------------------------------------------


                IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(CardPreviewActivity.this, shareIntent, "Share " + name, new IntentPickerSheetView.OnIntentPickedListener() {
                    @Override
                    public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
                        bottomSheetLayout.dismissSheet();
                        // The concrete intent is shareIntent aimed at the app picked in the sheet,
                        // so the image URI goes straight to that app without the system chooser.
                        startActivity(activityInfo.getConcreteIntent(shareIntent));
                    }
                });
                bottomSheetLayout.showWithSheetView(intentPickerSheet);
                //-----------------------------------------------
                break;
            case R.id.btn_copy_direct_link:

                SuperHero superHero2 = App.self.previewRequestedSuperHeroObject;
                // Copies the direct link shown on this screen, while the list's link icon copies
                // the image URL.
                final String url2 = superHero2.getDirectLink();
                final String name2 = superHero2.getName();

                // clip the image url to the clipboard
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Premface direct link", url2);
                clipboard.setPrimaryClip(clip);

                // The sheet is closed once the copy is done, and the snackbar is anchored on the
                // pressed view v.
                bottomSheetLayout.dismissSheet();
                Snackbar.make(v, "Copied " + name2 + "'s URL to the clipboard", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                break;

            case R.id.btn_copy_direct_link_with_tags:

                SuperHero superHero3 = App.self.previewRequestedSuperHeroObject;
                final String url3 = superHero3.getDirectLink();
                final String name3 = superHero3.getName();

                // clip the image url wrapped in [img] tags to the clipboard
                ClipboardManager clipboard2 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // A link L is copied as "[img]L[/img]", the tag form that embeds an image in
                // forum-style posts.
                ClipData clip2 = ClipData.newPlainText("Premface direct link with image tags", "[img]" + url3 + "[/img]");

                clipboard2.setPrimaryClip(clip2);

                bottomSheetLayout.dismissSheet();
                Snackbar.make(v, "Copied " + name3 + "'s URL to the clipboard with IMG tags", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                break;

        }
    }
}
