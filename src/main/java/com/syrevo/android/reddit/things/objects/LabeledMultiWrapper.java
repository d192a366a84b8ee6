/*
 * Holds one multireddit reply: either a kind and its LabeledMulti data, or the error trio of
 * fields, explanation and reason that the API returns when a request is rejected. Its generated
 * JSON mapper fills it through the setters. The three error setters log each value at warning
 * level when they are called, so a parsed error reply leaves a trace in the log even if the caller
 * ignores it.
 */
package com.syrevo.android.reddit.things.objects;

import android.util.Log;

import java.util.Arrays;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class LabeledMultiWrapper {
    
    /**
     * The tag is the simple class name, "LabeledMultiWrapper".
     */
    private static final String LOG_TAG = LabeledMultiWrapper.class.getSimpleName();

    /**
     * <pre>
     * {
     *   "kind": "LabeledMulti", 
     *   "data": {
     *     "can_edit": true, 
     *     "created": 1334808815.0, 
     *     "created_utc": 1334808815.0, 
     *     "description_html": "", 
     *     "description_md": "", 
     *     "display_name": "programming", 
     *     "name": "programming", 
     *     "path": "/user/{username}/m/programming", 
     *     "subreddits": [
     *       {
     *         "name": "django"
     *       }, 
     *       {
     *         "name": "programming"
     *       }
     *     ], 
     *     "visibility": "public"
     *   }
     * }
     * </pre>
     */
    
    @JsonField
    private String kind;
    
    /**
     * Null when the reply is an error or when "data" was a JSON null.
     */
    @JsonField
    private LabeledMulti data;
    
    /*
     * Possible error format:
     * {
     *   "fields": [
     *     "data", 
     *     "display_name"
     *   ], 
     *   "explanation": "may only contain valid characters", 
     *   "reason": "INVALID_OPTION"
     * }
     */
    
    @JsonField
    private String[] fields;
    
    @JsonField
    private String explanation;
    
    @JsonField
    private String reason;

    
	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public LabeledMulti getData() {
		return data;
	}

	public void setData(LabeledMulti data) {
		this.data = data;
	}

	public String[] getFields() {
		return fields;
	}

	public void setFields(String[] fields) {
		// Arrays.toString prints "null" for a null array, so the mapper's null branch for a
		// non-array value is logged too.
		Log.w(LOG_TAG, "Error fields: " + Arrays.toString(fields));
		this.fields = fields;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
    	// Logs on every call, including the mapper's, so the warning appears whenever the reply
    	// carries an explanation.
    	Log.w(LOG_TAG, "Error explanation: " + explanation);
		this.explanation = explanation;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		// As with the other error setters, the value is logged before it is stored.
		Log.w(LOG_TAG, "Error reason: " + reason);
		this.reason = reason;
	}


}
