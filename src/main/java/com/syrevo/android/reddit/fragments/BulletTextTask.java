/*
 * Turns text that contains '•' markers into a spanned string with indented bullet spans, building
 * it in the background and then setting it as a dialog's message. doInBackground builds the text
 * through buildBulletText, and onPostExecute hands the result to setDialogMessage.
 * setDialogMessage touches the dialog only if it is still reachable and showing. The dialog is
 * held weakly, so a running task does not keep it in memory.
 */
package com.syrevo.android.reddit.fragments;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.comments.spans.DensityAwareBulletSpan;
import com.syrevo.android.reddit.links.DimenUtil;

import java.lang.ref.WeakReference;

public class BulletTextTask extends AsyncTask<Void, Void, CharSequence> {
    private final WeakReference<AlertDialog> dialogRef;
    private CharSequence text;

    public BulletTextTask(CharSequence text, AlertDialog dialog) {
        this.text = text;
        this.dialogRef = new WeakReference<>(dialog);
    }

    @Override
    protected CharSequence doInBackground(Void... params) {
        return buildBulletText(params);
    }

    @Override
    protected void onPostExecute(CharSequence result) {
        setDialogMessage(result);
    }

    protected CharSequence buildBulletText(Void... params) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        String textString = text.toString();
        // Bullets are handled from last to first, so deleting two characters at one bullet never
        // shifts the indexes of bullets earlier in the text. For example, with bullets at 0 and
        // 10, the one at 10 is spanned and deleted first. The search string is then cut to its
        // first 10 characters, and the bullet at 0 is found next.
        int indexBullet = textString.lastIndexOf('•');
        int gapWidth = DimenUtil.dpToPx(5.0f, RedditIsFunApplication.getAppContext().getResources());
        do {
            int indexNewline = textString.indexOf('\n', indexBullet);
            ssb.setSpan(new LeadingMarginSpan.Standard(gapWidth), indexBullet, indexNewline, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new DensityAwareBulletSpan(gapWidth), indexBullet, indexNewline, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // +2 for the bullet point and the next character
            ssb.delete(indexBullet, indexBullet + 2);
            textString = textString.substring(0, indexBullet);
            indexBullet = textString.lastIndexOf('•');
        } while (indexBullet != -1);

        return ssb;
    }

    protected void setDialogMessage(CharSequence result) {
        super.onPostExecute(result);
        AlertDialog dialog = dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(result);
        }
    }
}
