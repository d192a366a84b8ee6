/*
 * Notifies registered ClipboardListener objects when cut, copy or paste is chosen from the text
 * context menu. onTextContextMenuItem runs the normal action first and then calls the matching
 * notify method, which walks the listener list in insertion order.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

/**
 * An EditText that notifies listeners when clipboard-related actions are invoked, such as
 * cut/copy/paste.
 */
public class MonitoringEditText extends AppCompatEditText {

    /**
     * Listeners are only ever added; registering the same one twice makes it run twice per action.
     */
    private final ArrayList<ClipboardListener> listeners = new ArrayList<>();

    public interface ClipboardListener {
        void onCopy(EditText editText);

        void onPaste(EditText editText);

        void onCut(EditText editText);
    }

    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(ClipboardListener listener) {
        listeners.add(listener);
    }

    protected void notifyCopy() {
        for (ClipboardListener listener : listeners) {
            listener.onCopy(this);
        }
    }

    protected void notifyCut() {
        for (ClipboardListener listener : listeners) {
            listener.onCut(this);
        }
    }

    protected void notifyPaste() {
        for (ClipboardListener listener : listeners) {
            listener.onPaste(this);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The superclass acts first, so listeners see the text and clipboard after the cut, copy
        // or paste. They are notified whether or not the item was consumed, and other menu ids
        // notify nobody.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                notifyCut();
                break;
            case android.R.id.copy:
                notifyCopy();
                break;
            case android.R.id.paste:
                notifyPaste();
                break;
        }

        return consumed;
    }
}
