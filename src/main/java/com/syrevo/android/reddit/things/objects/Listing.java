package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One page of a listing. after and before hold fullnames such as "t3_15ie0f" that mark the page
 * edges; they are null where there is no further page. modhash may be null, empty or a token.
 */
@JsonObject
public class Listing {

    /**
     * <pre>
     * Listing from a subreddit:
     * {
     *   "after": "t3_15ie0f", 
     *   "before": null, 
     *   "children": [
     *     {
     *       "data": {
     *         "approved_by": null, 
    ... (many fields elided)
     *         "domain": "amazon.com", 
     *         "hidden": false, 
     *         "thumbnail": "default", 
     *         "title": "Amazon.com: Dispatches from the Front Lines of the Info Wars", 
     *         "url": "http://www.amazon.com/gp/product/0812913078""
     *       }, 
     *       "kind": "t3"
     *     }
     *   ], 
     *   "modhash": "MODHASH_PLACEHOLDER"
     * }
     * </pre>
     *
     * Listing from a search query:
     * <pre>
     * {
     *   "after": "t3_wfrq3", 
     *   "before": null, 
     *   "children": [
     *     { 
    ... (many fields elided)
     *         "domain": "us.battle.net", 
     *         "hidden": false, 
     *         "thumbnail": "http://thumbs.reddit.com/t3_wfqss.png", 
     *         "title": "wow.com community-driven Guide", 
     *         "url": "http://us.battle.net/wow/en/blog/2696339/wowcom_communitydriven_Guide"
     *       }, 
     *       "kind": "t3"
     *     }
     *   ], 
     *   "modhash": ""
     * }
     * </pre>
     *
     * Listing from /api/info.json:
     * <pre>
     * {
     *   "after": null, 
     *   "before": null, 
     *   "children": [], 
     *   "modhash": null
     * }
     * </pre>
     */
    
    @JsonField
    private String modhash;
    
    @JsonField
    private String after;
    
    @JsonField
    private String before;
    
    /**
     * This may be an empty array, as in the api/info.json sample, and is null when the key is
     * absent.
     */
    @JsonField
    private ThingWrapper[] children;

    
	public String getModhash() {
		return modhash;
	}

	public void setModhash(String modhash) {
		this.modhash = modhash;
	}

	public String getAfter() {
		return after;
	}

	public void setAfter(String after) {
		this.after = after;
	}

	public String getBefore() {
		return before;
	}

	public void setBefore(String before) {
		this.before = before;
	}

	public ThingWrapper[] getChildren() {
		return children;
	}

	public void setChildren(ThingWrapper[] children) {
		this.children = children;
	}

}
