/*
 * Stand-in for BottomSheetLayout of Flipboard's bottomsheet library, which no registry here serves.
 * A FrameLayout that shows one sheet view at its bottom, over its content.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private View sheetView;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the view as the sheet, in place of any sheet already shown. */
    public void showWithSheetView(View view) {
        if (sheetView != null) {
            removeView(sheetView);
        }
        sheetView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Takes the sheet away once the click that closed it is done, as the library does after its slide-out. */
    public void dismissSheet() {
        final View sheet = sheetView;
        sheetView = null;
        if (sheet != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    removeView(sheet);
                }
            });
        }
    }
}
