package com.syrevo.android.reddit.comments.reply;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of markdown formatting buttons for a text field. Each button wraps the selection of the
 * target EditText in markdown (or inserts the markup at the cursor when nothing is selected); the
 * last button closes the bar through the listener set with setOnClickCloseListener.
 */
public class MarkdownButtonBarView extends LinearLayout {

    private EditText targetEditText;
    private View.OnClickListener onClickCloseListener;

    public MarkdownButtonBarView(Context context) {
        this(context, null);
    }

    public MarkdownButtonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addFormatButton("B", "**", "**");
        addFormatButton("I", "*", "*");
        addFormatButton("S", "~~", "~~");
        addFormatButton("^", "^", "");
        addFormatButton("<>", "`", "`");
        addFormatButton(">", "> ", "");
        addFormatButton("•", "* ", "");
        addFormatButton("[ ]", "[", "](https://)");
        Button close = newButton("×");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCloseListener != null) {
                    onClickCloseListener.onClick(v);
                }
            }
        });
        addView(close);
    }

    public void setTargetEditText(EditText editText) {
        this.targetEditText = editText;
    }

    public void setOnClickCloseListener(View.OnClickListener listener) {
        this.onClickCloseListener = listener;
    }

    private Button newButton(String label) {
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(label);
        button.setAllCaps(false);
        button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private void addFormatButton(String label, final String before, final String after) {
        Button button = newButton(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFormat(before, after);
            }
        });
        addView(button);
    }

    /**
     * Puts before and after around the selection, or at the cursor when nothing is selected, and
     * leaves the selection on the wrapped text.
     */
    void applyFormat(String before, String after) {
        if (targetEditText == null) {
            return;
        }
        Editable text = targetEditText.getText();
        int start = Math.max(0, Math.min(targetEditText.getSelectionStart(), targetEditText.getSelectionEnd()));
        int end = Math.max(0, Math.max(targetEditText.getSelectionStart(), targetEditText.getSelectionEnd()));
        text.insert(end, after);
        text.insert(start, before);
        targetEditText.setSelection(start + before.length(), end + before.length());
    }
}
