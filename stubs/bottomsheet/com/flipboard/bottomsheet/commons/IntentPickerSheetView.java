/*
 * Stand-in for IntentPickerSheetView of Flipboard's bottomsheet-commons library, which no registry
 * here serves. Lists, under a title, the activities that can handle an intent; tapping one hands it
 * to the listener.
 */
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IntentPickerSheetView extends LinearLayout {

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    /** One activity that can handle the intent. */
    public static class ActivityInfo {
        private final ComponentName componentName;

        ActivityInfo(ComponentName componentName) {
            this.componentName = componentName;
        }

        /** A copy of the intent, aimed at this activity. */
        public Intent getConcreteIntent(Intent intent) {
            Intent concrete = new Intent(intent);
            concrete.setComponent(componentName);
            return concrete;
        }
    }

    public IntentPickerSheetView(Context context, Intent intent, String title, final OnIntentPickedListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView);

        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            final ActivityInfo activityInfo = new ActivityInfo(new ComponentName(
                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            TextView item = new TextView(context);
            item.setText(resolveInfo.loadLabel(packageManager));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onIntentPicked(activityInfo);
                }
            });
            addView(item);
        }
    }
}
