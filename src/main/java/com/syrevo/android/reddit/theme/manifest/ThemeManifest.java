/*
 * Models a theme manifest: its id, name and version, the app version and API level it targets, an
 * Android theme name, an ad placement, and a map from script name to ManifestScriptEntry. The
 * getScript* lookups read that map and fill in defaults when a script or one of its values is
 * absent. Callers thus get a usable name, null or a 0 flag mask. The field initializer, setScripts
 * and the Parcel constructor all keep the map non-null, and the lookups rely on that. Parcelling
 * writes the scalar fields in a fixed order, followed by the scripts packed into a Bundle.
 */
package com.syrevo.android.reddit.theme.manifest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.HashMap;
import java.util.Map;

@JsonObject
public class ThemeManifest implements Parcelable {

	@JsonField
    private String id;
	@JsonField
    private String name;
    @JsonField
    private int version;
    @JsonField
	private int appVersionCode;
    @JsonField
	private String appVersionName;
	@JsonField
    private int apiLevel;
	@JsonField
    private String androidTheme;
	@JsonField
    private String adPlacement;
	@JsonField
    private Map<String, ManifestScriptEntry> scripts = new HashMap<>();

	/**
	 * Returns null both when no entry exists for the name and when its file is null or empty, so
	 * callers need to check only for null.
	 */
	public String getScriptFile(String scriptName) {
		ManifestScriptEntry script = scripts.get(scriptName);
		return script == null || TextUtils.isEmpty(script.getFile()) ? null : script.getFile();
	}

	/**
	 * Falls back to "newView" when the script or its value is missing or empty. For an entry with
	 * file "post.js" and no new_view, this returns "newView".
	 */
	public String getScriptNewView(String scriptName) {
		ManifestScriptEntry script = scripts.get(scriptName);
		return script == null || TextUtils.isEmpty(script.getNewView())
				? "newView"
				: script.getNewView();
	}

	/**
	 * Same fallback as getScriptNewView, defaulting to "bindView".
	 */
	public String getScriptBindView(String scriptName) {
		ManifestScriptEntry script = scripts.get(scriptName);
		return script == null || TextUtils.isEmpty(script.getBindView())
				? "bindView"
				: script.getBindView();
	}

	/**
	 * Unlike the view names, there is no default here: an absent or empty value gives null.
	 */
	public String getScriptOnSwiped(String scriptName) {
		ManifestScriptEntry script = scripts.get(scriptName);
		return script == null || TextUtils.isEmpty(script.getOnSwiped())
				? null
				: script.getOnSwiped();
	}
	
	/**
	 * A null or empty name returns 0 before the lookup, and an unknown name also gives 0. A known
	 * name gives its ORed direction bits, for example 12 for ["LEFT", "RIGHT"].
	 */
	public int getScriptSwipeDirectionFlags(String scriptName) {
    	if (TextUtils.isEmpty(scriptName))
    		return 0;
    	ManifestScriptEntry script = scripts.get(scriptName);
    	return script == null
				? 0
				: script.getSwipeDirectionFlags();
	}
	
	public int getScriptDragDirectionFlags(String scriptName) {
    	if (TextUtils.isEmpty(scriptName))
    		return 0;
    	ManifestScriptEntry script = scripts.get(scriptName);
    	return script == null
				? 0
				: script.getDragDirectionFlags();
	}
	
	/**
	 * The comparison is exact and case-sensitive, so "Bottom" or a null placement gives false.
	 */
	public boolean isAdPlacementBottom() {
		return "bottom".equals(adPlacement);
	}
	
	public String getId() {
		return id;
	}

    public void setId(String id) {
        this.id = id;
    }

	public String getName() {
		return name;
	}

    public void setName(String name) {
        this.name = name;
    }

	public int getVersion() {
		return version;
	}

    public void setVersion(int version) {
        this.version = version;
    }

	public int getAppVersionCode() {
		return appVersionCode;
	}

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

	public String getAppVersionName() {
		return appVersionName;
	}

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

	public int getApiLevel() {
		return apiLevel;
	}

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

	public String getAndroidTheme() {
		return androidTheme;
	}

    public void setAndroidTheme(String androidTheme) {
        this.androidTheme = androidTheme;
    }

	public String getAdPlacement() {
		return adPlacement;
	}

    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter this manifest.
     */
    public Map<String, ManifestScriptEntry> getScripts() {
        return scripts;
    }

    public void setScripts(Map<String, ManifestScriptEntry> scripts) {
        // A null argument becomes a new empty map, so the lookups above never dereference null. A
        // non-null map is kept by reference, not copied.
        this.scripts = scripts == null ? new HashMap<String, ManifestScriptEntry>() : scripts;
    }

    public ThemeManifest() {
    }

    @Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ThemeManifest> CREATOR = new ThemeManifestCreator();

    /**
     * Must read in the same order writeToParcel writes: id, name, version, app version code and
     * name, API level, the two theme strings, then the scripts Bundle.
     */
    ThemeManifest(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.version = in.readInt();
		this.appVersionCode = in.readInt();
		this.appVersionName = in.readString();
		this.apiLevel = in.readInt();
        this.androidTheme = in.readString();
        this.adPlacement = in.readString();
        this.scripts = new HashMap<>();
        // Unmarshalling the Bundle needs a class loader that can find ManifestScriptEntry, so
        // ThemeManifest's own loader is passed. Each key becomes a script name, and its value is
        // cast back to an entry.
        Bundle b = in.readBundle(ThemeManifest.class.getClassLoader());
		for (String key : b.keySet()) {
			this.scripts.put(key, (ManifestScriptEntry) b.get(key));
		}
    }

    @Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeInt(version);
		out.writeInt(appVersionCode);
		out.writeString(appVersionName);
		out.writeInt(apiLevel);
        out.writeString(androidTheme);
        out.writeString(adPlacement);
        // The scripts map travels as a Bundle of Parcelables keyed by script name, and the Parcel
        // constructor reads it back into a fresh HashMap.
        Bundle b = new Bundle();
		for (Map.Entry<String, ManifestScriptEntry> e : scripts.entrySet()) {
			b.putParcelable(e.getKey(), e.getValue());
		}
		out.writeBundle(b);
    }
}
