/*
 * Provides a chat-style input bar inflated from post_input_bar. The voice button switches between
 * the text field and a separate button. The send button is enabled only while the field holds
 * text. Taps on send and add are passed to an optional InputListener as send(text) and
 * sendImage(). Sending does not clear the field, so the caller uses clearInputAndHideKeyboard for
 * that.
 */
package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.TextWatcherAdapter;

public class PostInputBar extends LinearLayout {
    private InputListener mListener;

    public PostInputBar(Context context) {
        super(context);
        init( context);
    }

    public PostInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init( context);
    }

    public PostInputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init( context);
    }
    /**
     * Holds the current mode: 0 while the text field is shown and 1 while btn replaces it. Each
     * voice tap flips it.
     */
    int isup=0;
    private void init(Context context) {
        inflate(context, R.layout.post_input_bar, this);
        final ImageButton voice=(ImageButton)findViewById(R.id.voice);
        final EditText edit = (EditText) findViewById(R.id.input_text);
        final Button sendButton = (Button) findViewById(R.id.send_button);
        final ImageButton addButton=(ImageButton)findViewById(R.id.add_button);
        final Button btn=(Button) findViewById(R.id.btn);
        // Starts disabled because the field begins empty. The text watcher below keeps it in step
        // after that.
        sendButton.setEnabled(false);
        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               ImageButton button=(ImageButton)v;
                // Swaps the icon and which of the field and btn is visible, then records the new
                // mode.
                if(isup==0) {
                    button.setImageResource(R.drawable.s_keyboard);
                    edit.setVisibility(edit.GONE);
                    btn.setVisibility(edit.VISIBLE);
                 isup=1;
                }else {
                    button.setImageResource(R.drawable.s_voice);
                    edit.setVisibility(edit.VISIBLE);
                    btn.setVisibility(edit.GONE);
                   isup=0;
                }
            }
        });

        edit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Typing one character gives length 1, which enables send. Deleting it gives 0,
                // which disables send again.
                sendButton.setEnabled(s.length() > 0);
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the add tap does nothing.
                if (mListener!=null){
                    mListener.sendImage();
                }
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The length is checked again, so a click with empty text sends nothing even if
                // the button is enabled.
                if (mListener != null && edit.getText().length() > 0) {
                    mListener.send(edit.getText().toString());
                }
            }
        });
    }

    public void setInputListener(InputListener listener) {
        mListener = listener;
    }

    public void clearInputAndHideKeyboard(InputMethodManager imm) {
        EditText edit = (EditText) findViewById(R.id.input_text);
        // Clearing the text triggers afterTextChanged, which disables the send button again.
        edit.setText("");
        edit.clearFocus();
        // Hiding needs the field's window token. A flag value of 0 hides the keyboard without
        // extra conditions.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * The callback the host supplies. send gets the typed text, and sendImage fires on the add
     * button.
     */
    public interface InputListener{
        void send(String msg);

        void sendImage();
    }
}
