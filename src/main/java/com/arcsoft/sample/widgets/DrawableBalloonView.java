/*
 * Adds text editing to an existing box: the constructor takes over that box's state.
 */
package com.arcsoft.sample.widgets;

import android.app.Activity;
import android.content.Intent;

import com.dordatra.testphotoframe.EditTextBalloon;

/**
 * A box whose long press edits its text in EditTextBalloon. The activity showing the box gets the
 * edited text back for REQUEST_EDIT_TEXT and puts it in with setTextInit.
 */
public class DrawableBalloonView extends DrawableSurroundView {
    public static final int REQUEST_EDIT_TEXT = 2;

    public DrawableBalloonView(DrawableSurroundView box) {
        super(box);
    }

    public void onLongClick(CharSequence text) {
        // The parent view's context must be an Activity, since the result returns to that
        // activity's onActivityResult.
        Activity activity = (Activity) mParent.getContext();
        Intent intent = new Intent(activity, EditTextBalloon.class);
        intent.putExtra("text", text.toString());
        activity.startActivityForResult(intent, REQUEST_EDIT_TEXT);
    }
}
