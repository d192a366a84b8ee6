/*
 * Holds one multireddit as decoded from JSON by its generated mapper, and moves it between Android
 * components through Parcel. The private Parcel constructor and writeToParcel must keep the same
 * field order, with CREATOR as the entry point for unparcelling. It can also be built from a
 * multi's Uri, which sets only path and name. getUsername reads the owner from path, falling back
 * to the app's stored user.
 */
package com.syrevo.android.reddit.things.objects;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A labeled multireddit.
 */
@JsonObject
public class LabeledMulti implements Parcelable {
    
    /**
     * <pre>
     * "data": {
     *   "can_edit": true,
     *   "created": 1334808815.0,
     *   "created_utc": 1334808815.0,
     *   "name": "programming",
     *   "path": "/user/{username}/m/programming",
     *   "subreddits": [
     *     {        
     *       "name": "django"
     *     },
     *     {        
     *       "name": "programming"
     *     }
     *   ],
     *   "visibility": "public"
     * },
    * </pre>
    */
    
    @JsonField
    private boolean canEdit;
    
    @JsonField
    private String name;
    
    @JsonField
    private String visibility;
    
    @JsonField
    private String path;
    
    @JsonField
    private long created;
    
    @JsonField
    private long createdUtc;
    
    @JsonField
    private RedditThing[] subreddits;
    
    
    
    // Reused buffer for parcelling the boolean field
    private final transient boolean[] parcelBooleans = new boolean[1];

    public LabeledMulti() {

    }
    
    /**
     * Only path and name are filled in. The flags, timestamps and subreddit list keep their
     * defaults until something sets them.
     */
    public LabeledMulti(Uri multiUri) {
    	path = multiUri.getPath();
    	name = RedditUrls.getMultiName(multiUri);
    }
    
    /**
     * Constructor used by Parcelable
     */
    private LabeledMulti(Parcel in) {
        
        // The read order must mirror writeToParcel exactly. One swapped line silently shifts every
        // later value.
        name = in.readString();
        visibility = in.readString();
        path = in.readString();
        created = in.readLong();
        createdUtc = in.readLong();
        // When writeTypedArray was given null, this returns null, so a missing subreddit list
        // survives the trip.
        subreddits = in.createTypedArray(RedditThing.CREATOR);
        // readBooleanArray needs the buffer length to match what was written, so parcelBooleans
        // must stay at length 1 on both sides.
        in.readBooleanArray(parcelBooleans);
        canEdit = parcelBooleans[0];
    }
    
    /**
     * path must be set before this is called. For "/u/example/m/pics", split("/") gives ["", "u",
     * "example", "m", "pics"], and index 2, "example", is returned.
     */
    public String getUsername() {
    	if (path.startsWith("/u/") || path.startsWith("/user/"))
    		return path.split("/")[2];
    	else
    		return AppSettings.getInstance().getUsername();
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(visibility);
        dest.writeString(path);
        dest.writeLong(created);
        dest.writeLong(createdUtc);
        // The flags argument 0 is passed to each RedditThing as it writes itself.
        dest.writeTypedArray(subreddits, 0);
        // canEdit goes out as a one-element array, written last, matching the last read in the
        // Parcel constructor.
        parcelBooleans[0] = canEdit;
        dest.writeBooleanArray(parcelBooleans);
    }

    /**
     * Android finds this static field by name to rebuild instances and arrays of them.
     */
    public static final Parcelable.Creator<LabeledMulti> CREATOR = new Parcelable.Creator<LabeledMulti>() {
        public LabeledMulti createFromParcel(Parcel in) {
        	LabeledMulti m = new LabeledMulti(in);
        	return m;
        }

        public LabeledMulti[] newArray(int size) {
            return new LabeledMulti[size];
        }
    };

	public boolean getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getCreatedUtc() {
		return createdUtc;
	}

	public void setCreatedUtc(long createdUtc) {
		this.createdUtc = createdUtc;
	}
	
    public RedditThing[] getSubreddits() {
		return subreddits;
	}

	public void setSubreddits(RedditThing[] subreddits) {
		this.subreddits = subreddits;
	}
    

}
