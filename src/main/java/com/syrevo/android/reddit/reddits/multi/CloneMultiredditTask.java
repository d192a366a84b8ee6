/*
 * Asks the reddit API's multi/copy endpoint to copy one multireddit path to another, then reports
 * the result with a toast. doInBackground sends the from and to paths through ApiTask, and
 * parseResponse counts any response that ApiTask's parsing accepts as success. On success,
 * onPostExecute also reloads the user's multireddits with MyMultiredditsTask.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

import java.io.IOException;
import java.io.InputStream;

public class CloneMultiredditTask extends ApiTask {

    private static final Uri COPY_URI = RedditUris.API_PATH_URI.buildUpon()
            .appendPath("multi").appendPath("copy")
            .build();

    private LabeledMulti sourceMulti;
    private LabeledMulti targetMulti;

    @Override
    protected Object parseResponse(InputStream is) throws ApiException, IOException {
        return parseCopyResponse(is);
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return performCopy((String[]) arg0);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCopyResult((Boolean) result);
    }

    public CloneMultiredditTask(LabeledMulti sourceMulti, LabeledMulti targetMulti, Activity activity) {
        super(COPY_URI, activity);
        this.sourceMulti = sourceMulti;
        this.targetMulti = targetMulti;
    }
    
    
    /**
     * The incoming arguments are ignored. The request parameters come from the two multis, passed
     * in the order "from", source path, "to", target path.
     */
    protected Boolean performCopy(String... voids) {
        return (Boolean) super.doInBackground("from", sourceMulti.getPath(), "to", targetMulti.getPath());
    }
    
    /**
     * Any ApiException or IOException from the superclass propagates, so reaching the return means
     * the copy succeeded.
     */
    protected Boolean parseCopyResponse(InputStream is) throws ApiException, IOException {
        super.parseResponse(is);
        
        // created copy
        return true;
    }
    
    protected void onCopyResult(Boolean success) {
        super.onPostExecute(success);
        
        // Boolean.TRUE.equals also treats a null result as failure.
        if (Boolean.TRUE.equals(success)) {
            Toast.makeText(context, R.string.cloned_multireddit, Toast.LENGTH_SHORT).show();

            TaskExecutors.executeOnFixedPool(new MyMultiredditsTask(MyMultiredditsTask.myMultisUri, context),
                    TaskExecutors.emptyVoids);
        } else {
            Toast.makeText(context, R.string.clone_multireddit_failed, Toast.LENGTH_LONG).show();
        }
    }

}
