/*
 * Robolectric tests of CardPreviewActivity. The intent carries no extras, so each test sets
 * App.self.previewRequestedSuperHeroObject before building the activity. The first test checks the
 * labels and title, waits for the image from the local feed server, then drives the bottom sheet's
 * copy, copy-with-tags and share buttons, and finally up navigation. The second checks that a
 * share of an image that cannot be fetched leaves the sheet open, and that a missing card makes
 * the activity finish.
 */
package com.selsanex.selsanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardPreviewActivityTest {

    static final String IMAGE = "http://feeds.example/images/3.png";
    static final String LINK = "http://feeds.example/faces/3.png";

    @Before
    public void setUp() throws Exception {
        // Makes sure the feed server is up and that feeds.example requests go to it before any
        // activity starts loading.
        TestFeeds.start();
    }

    @Test
    public void previewShowsTheCardAndCopiesAndSharesIt() throws Exception {
        // The image URL and the direct link differ, so the assertions show which one each label
        // and copy action uses.
        App.self.previewRequestedSuperHeroObject = new SuperHero(IMAGE, "Copper Owl", LINK);
        final AppCompatActivity activity = Robolectric.buildActivity(CardPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)).setup().get();

        assertEquals("Name: Copper Owl", ((TextView) activity.findViewById(R.id.preview_super_hero_name)).getText().toString());
        assertEquals("Direct link: " + LINK, ((TextView) activity.findViewById(R.id.preview_super_hero_directlink)).getText().toString());
        assertEquals("Copper Owl", activity.getSupportActionBar().getTitle());
        // Passes as soon as any drawable is set on the image view.
        TestFeeds.waitFor(() -> ((ImageView) activity.findViewById(R.id.imageViewHero)).getDrawable() != null);

        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
        // Each action is preceded by btn_custom_view, which opens the sheet whose buttons are then
        // clicked.
        activity.findViewById(R.id.btn_custom_view).performClick();
        activity.findViewById(R.id.btn_copy_direct_link).performClick();
        assertEquals(LINK, TestFeeds.copiedText(activity));
        // Idling the main looper lets the sheet finish closing, after which its copy button is no
        // longer found.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.btn_copy_direct_link));

        activity.findViewById(R.id.btn_custom_view).performClick();
        activity.findViewById(R.id.btn_copy_direct_link_with_tags).performClick();
        assertEquals("[img]" + LINK + "[/img]", TestFeeds.copiedText(activity));

        // Registered before the sheet opens so the intent picker lists the target.
        ComponentName target = TestFeeds.addShareTarget(activity);
        activity.findViewById(R.id.btn_custom_view).performClick();
        activity.findViewById(R.id.btn_share_premface).performClick();
        // The picker is taken as the sheet's last child, and its child at index 1 is clicked; the
        // component check below confirms it was the target's entry.
        IntentPickerSheetView picker = (IntentPickerSheetView) sheet.getChildAt(sheet.getChildCount() - 1);
        picker.getChildAt(1).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(target, sent.getComponent());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI that opens for reading shows the image was stored and shared by reference.
        assertEquals("content", image.getScheme());
        assertNotNull(activity.getContentResolver().openInputStream(image));

        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
        // Navigating up must both finish the activity and set activity_back_in as the enter
        // animation.
        assertEquals(R.anim.activity_back_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void previewSharesNoMissingImageAndClosesWithoutItsCard() {
        // The test treats this image as missing, so the share below has no picture to send.
        App.self.previewRequestedSuperHeroObject = new SuperHero("http://feeds.example/images/none.png", "Copper Owl", LINK);
        AppCompatActivity activity = Robolectric.buildActivity(CardPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)).setup().get();
        activity.findViewById(R.id.btn_custom_view).performClick();
        activity.findViewById(R.id.btn_share_premface).performClick();
        // The share button is still found, so the failed share did not close the sheet.
        assertNotNull(activity.findViewById(R.id.btn_share_premface));

        // A process that the system restarted has no card chosen.
        App.self.previewRequestedSuperHeroObject = null;
        // Passing a Bundle to setup makes the build look like a restore from saved state.
        assertTrue(Robolectric.buildActivity(CardPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)).setup(new Bundle()).get().isFinishing());
    }
}
