/*
 * Holds one script's settings from a theme manifest: the script file, the names used for its
 * new-view, bind-view and swipe callbacks, and the directions it allows for swiping and dragging.
 * The JSON mapper fills the fields through the setters, or they are restored from a Parcel. Each
 * direction list can be turned into an int bit mask by ORing the flag looked up for each name.
 * Parcelling writes and reads the fields in one fixed order, and CREATOR hands reconstruction to
 * the package-private Parcel constructor.
 */
package com.syrevo.android.reddit.theme.manifest;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.HashMap;
import java.util.Locale;

@JsonObject
public class ManifestScriptEntry implements Parcelable {
	
	@JsonField
	private String file;
	@JsonField
	private String newView;
	@JsonField
	private String bindView;
	@JsonField
	private String onSwiped;
	@JsonField
	private String[] swipeDirections;
	@JsonField
	private String[] dragDirections;
	
	// Direction names mapped to bit flags (same values as ItemTouchHelper's direction constants)
	private static final HashMap<String, Integer> directionFlags = new HashMap<>();
	static {
		// Each name has its own bit, so a mask can hold any mix of them. Keys are stored in upper
		// case to match the upper-cased lookup below.
		directionFlags.put("UP", 1);
		directionFlags.put("DOWN", 2);
		directionFlags.put("LEFT", 4);
		directionFlags.put("RIGHT", 8);
		directionFlags.put("START", 16);
		directionFlags.put("END", 32);
	}

    // Deprecated attributes
    @Deprecated
    @JsonField
    private String swipeOnChangeSwipeMode;
    @Deprecated
    @JsonField
    private String swipeOnDismiss;

	/**
	 * Names are upper-cased with Locale.ENGLISH before lookup, so "left" and "Left" both match,
	 * and a default locale such as Turkish cannot turn the i in "right" into a dotted capital. For
	 * ["left", "RIGHT"] the result is 4 | 8 = 12. A repeated name adds nothing, and a null list
	 * gives 0.
	 */
	public int getSwipeDirectionFlags() {
		int flags = 0;
		if (swipeDirections != null) {
			for (String d : swipeDirections) {
				flags |= directionFlags.get(d.toUpperCase(Locale.ENGLISH));
			}
		}
		return flags;
	}
	/**
	 * Works like getSwipeDirectionFlags on the drag list; ["UP", "DOWN"] gives 1 | 2 = 3.
	 */
	public int getDragDirectionFlags() {
		int flags = 0;
		if (dragDirections != null) {
			for (String d : dragDirections) {
				flags |= directionFlags.get(d.toUpperCase(Locale.ENGLISH));
			}
		}
		return flags;
	}

	public ManifestScriptEntry() {
	}

    public String getFile() {
		return file;
	}

    public void setFile(String file) {
        this.file = file;
    }

	public String getNewView() {
		return newView;
	}

    public void setNewView(String newView) {
        this.newView = newView;
    }

	public String getBindView() {
		return bindView;
	}

    public void setBindView(String bindView) {
        this.bindView = bindView;
    }

	public String getOnSwiped() {
		return onSwiped;
	}

    public void setOnSwiped(String onSwiped) {
        this.onSwiped = onSwiped;
    }

	public String[] getSwipeDirections() {
		return swipeDirections;
	}

    public void setSwipeDirections(String[] swipeDirections) {
        this.swipeDirections = swipeDirections;
    }

	public String[] getDragDirections() {
		return dragDirections;
	}

    public void setDragDirections(String[] dragDirections) {
        this.dragDirections = dragDirections;
    }

    @Deprecated
    public String getSwipeOnChangeSwipeMode() {
        return swipeOnChangeSwipeMode;
    }

    @Deprecated
    public void setSwipeOnChangeSwipeMode(String swipeOnChangeSwipeMode) {
        this.swipeOnChangeSwipeMode = swipeOnChangeSwipeMode;
    }

    @Deprecated
    public String getSwipeOnDismiss() {
        return swipeOnDismiss;
    }

    @Deprecated
    public void setSwipeOnDismiss(String swipeOnDismiss) {
        this.swipeOnDismiss = swipeOnDismiss;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static CREATOR field by name when it unparcels an entry.
	 */
	public static final Parcelable.Creator<ManifestScriptEntry> CREATOR = new ManifestScriptEntryCreator();

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one place but not the other would shift every later value.
     */
    ManifestScriptEntry(Parcel in) {
        this.file = in.readString();
		this.newView = in.readString();
        this.bindView = in.readString();
        this.onSwiped = in.readString();
        // createStringArray gives back null for an array written as null by writeStringArray, so a
        // missing direction list stays missing.
        this.swipeDirections = in.createStringArray();
		this.dragDirections = in.createStringArray();
        this.swipeOnChangeSwipeMode = in.readString();
        this.swipeOnDismiss = in.readString();
    }

    @Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeString(file);
		out.writeString(newView);
        out.writeString(bindView);
        out.writeString(onSwiped);
        out.writeStringArray(swipeDirections);
		out.writeStringArray(dragDirections);
        out.writeString(swipeOnChangeSwipeMode);
        out.writeString(swipeOnDismiss);
    }
}
