/*
 * Robolectric test of DetailsView, the screen a search result opens, which takes its card from the
 * intent extras "Name" and "Url". It checks the labels, the share button text and the title, and
 * waits for the fetched image. It then drives the bottom sheet's copy, copy-with-tags and share
 * actions. Finally it makes the media store refuse files and checks that a share then leaves the
 * sheet showing.
 */
package com.selsanex.selsanex.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.selsanex.selsanex.R;
import com.selsanex.selsanex.TestFeeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsViewTest {

    static final String IMAGE = "http://feeds.example/images/5.png";

    @Test
    public void detailsShowTheResultAndCopyAndShareIt() throws Exception {
        TestFeeds.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsView.class);
        // One URL serves as both the image and the direct link, as the Direct link label assertion
        // shows.
        intent.putExtra("Name", "Emerald Frog");
        intent.putExtra("Url", IMAGE);
        final AppCompatActivity activity = Robolectric.buildActivity(DetailsView.class, intent).setup().get();

        assertEquals("Name: Emerald Frog", ((TextView) activity.findViewById(R.id.preview_super_hero_name)).getText().toString());
        assertEquals("Direct link: " + IMAGE, ((TextView) activity.findViewById(R.id.preview_super_hero_directlink)).getText().toString());
        assertEquals("Share Emerald Frog", ((TextView) activity.findViewById(R.id.btn_custom_view)).getText().toString());
        assertEquals("Emerald Frog", activity.getSupportActionBar().getTitle());
        final ImageView image = activity.findViewById(R.id.imageViewHero);
        // The feed server's images are 250 px wide, the blank placeholder less.
        TestFeeds.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 250);

        activity.findViewById(R.id.btn_custom_view).performClick();
        activity.findViewById(R.id.btn_copy_direct_link).performClick();
        assertEquals(IMAGE, TestFeeds.copiedText(activity));
        activity.findViewById(R.id.btn_custom_view).performClick();
        activity.findViewById(R.id.btn_copy_direct_link_with_tags).performClick();
        assertEquals("[img]" + IMAGE + "[/img]", TestFeeds.copiedText(activity));
        // Idling lets the sheet finish closing after the second copy, so its copy button is no
        // longer in the tree.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.btn_copy_direct_link));

        // Registered before the sheet opens so the picker includes the target.
        ComponentName target = TestFeeds.addShareTarget(activity);
        activity.findViewById(R.id.btn_custom_view).performClick();
        activity.findViewById(R.id.btn_share_premface).performClick();
        // bottomsheet1 is this screen's sheet; its last child holds the picker rows, and the row
        // at index 1 is clicked.
        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet1);
        ((android.view.ViewGroup) sheet.getChildAt(sheet.getChildCount() - 1)).getChildAt(1).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(target, sent.getComponent());
        // A content URI shows the image was stored and shared by reference.
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // From here the media store cannot open files, so the image cannot be written out for
        // sharing.
        TestFeeds.refuseImages();
        activity.findViewById(R.id.btn_custom_view).performClick();
        activity.findViewById(R.id.btn_share_premface).performClick();
        // The share button is still found, so the failed share did not close the sheet.
        assertNotNull(activity.findViewById(R.id.btn_share_premface));
    }
}
