/*
 * Lets the user edit a single text value and returns it to the caller. The text comes in and goes
 * out under the extra "text" on the same intent.
 */
package com.dordatra.testphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordatra.doggy.R;

public class EditTextBalloon extends Activity {
	TextView mTvEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_text_activity);

		mTvEdit = (TextView) findViewById(R.id.editText);
		final Intent i = getIntent();

		// The field is empty when the caller sent no "text" extra.
		mTvEdit.setText(i.getStringExtra("text"));

		findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The launching intent is sent back with its "text" replaced, so any other extras
				// the caller set go back to it as well.
				i.putExtra("text", mTvEdit.getText().toString());
				setResult(RESULT_OK, i);
				finish();
			}
		});

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling sends no intent, so the caller keeps its old text.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
