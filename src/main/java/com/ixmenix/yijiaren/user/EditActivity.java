/*
 * A single-field text editor: the caller passes the starting text and an input type as extras, and
 * the confirm menu item returns the edited text under RES_TEXT with RESULT_OK.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

public class EditActivity extends BaseActivity {

    public static final String ARG_TEXT = "TEXT";
    public static final String ARG_TITLE = "TITLE";
    public static final String ARG_TYPE = "TYPE";
    /**
     * Shares the key string "TEXT" with ARG_TEXT, so input and result use the same extra name.
     */
    public static final String RES_TEXT = "TEXT";
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_edit);
        showBackBtn();

        mEditText = (EditText) findViewById(R.id.edittext);

        Intent intent = getIntent();
        mEditText.setText(intent.getStringExtra(ARG_TEXT));
        // Without an ARG_TYPE extra the field takes plain text; the caller can pass any InputType
        // flags, for example a number type.
        mEditText.setInputType(intent.getIntExtra(ARG_TYPE, InputType.TYPE_CLASS_TEXT));
        // Puts the cursor after the prefilled text rather than at the start.
        mEditText.setSelection(mEditText.length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent();
            intent.putExtra(RES_TEXT, mEditText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();

            handled = true;
        } else {
            // Items other than confirm go to the base class, so its own handling of them is kept.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
