/*
 * A mutable record of one plug-in: where it is installed, its entry class and method, its native
 * library and dex optimisation directories, version bounds, display data, signatures and package
 * info. It implements Parcelable so it can travel in intents and bundles. The copy constructor
 * gives a separate object that shares the array and PackageInfo references.
 */
package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PluginInfo implements Parcelable {
    public String installPath;
    public String packageName;
    public String pluginClass;
    /**
     * Name of the method called on the plug-in entry class.
     */
    public String pluginMethodName;  //调用插件的方法
    public String nativeLibraryDir;
    public String dexOptimizeDir;
    public int minPlatformVersion;
    public int maxPlatformVersion;
    public int minAndroidVersion;
    public int maxAndroidVersion;

    public int version;
    public String versionName;
    public String pluginName;
    public int pluginIcon;
    public int theme;
    public Signature[] signatures;
    public PackageInfo packageInfo;

    public PluginInfo() {

    }

    /**
     * A shallow copy: the signatures array and packageInfo object are shared with the source, so
     * changing their contents affects both copies.
     */
    public PluginInfo(PluginInfo plugin) {
        this.installPath = plugin.installPath;
        this.packageName = plugin.packageName;
        this.pluginClass = plugin.pluginClass;
        this.pluginMethodName = plugin.pluginMethodName;
        this.nativeLibraryDir = plugin.nativeLibraryDir;
        this.dexOptimizeDir = plugin.dexOptimizeDir;
        this.minPlatformVersion = plugin.minPlatformVersion;
        this.maxPlatformVersion = plugin.maxPlatformVersion;
        this.minAndroidVersion = plugin.minAndroidVersion;
        this.maxAndroidVersion = plugin.maxAndroidVersion;
        this.version = plugin.version;
        this.versionName = plugin.versionName;
        this.pluginName = plugin.pluginName;
        this.pluginIcon = plugin.pluginIcon;
        this.theme = plugin.theme;
        this.signatures = plugin.signatures;
        this.packageInfo = plugin.packageInfo;
    }

    public boolean isInternal() {
        // Both a null and an empty install path count as internal.
        return TextUtils.isEmpty(installPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order does not follow field declaration order. createFromParcel must read the
        // fields in exactly this sequence, so a new field has to go at the same position, most
        // simply the end, in both methods.
        dest.writeString(installPath);
        dest.writeString(pluginClass);
        dest.writeString(nativeLibraryDir);
        dest.writeString(dexOptimizeDir);
        dest.writeInt(minPlatformVersion);
        dest.writeInt(maxPlatformVersion);
        dest.writeInt(version);
        dest.writeString(versionName);
        dest.writeString(pluginName);
        dest.writeInt(pluginIcon);
        dest.writeInt(theme);
        // writeTypedArray records a null array as a length of -1, and createTypedArray then
        // returns null, so missing signatures survive the round trip.
        dest.writeTypedArray(signatures, flags);
        dest.writeInt(minAndroidVersion);
        dest.writeInt(maxAndroidVersion);
        // A null packageInfo is written as a null marker, and readParcelable returns null for it.
        dest.writeParcelable(packageInfo, flags);
        dest.writeString(packageName);
        dest.writeString(pluginMethodName);
    }

    public static final Parcelable.Creator<PluginInfo> CREATOR = new Creator<PluginInfo>() {

        @Override
        public PluginInfo createFromParcel(Parcel source) {
            PluginInfo plugin = new PluginInfo();
            plugin.installPath = source.readString();
            plugin.pluginClass = source.readString();
            plugin.nativeLibraryDir = source.readString();
            plugin.dexOptimizeDir = source.readString();
            plugin.minPlatformVersion = source.readInt();
            plugin.maxPlatformVersion = source.readInt();
            plugin.version = source.readInt();
            plugin.versionName = source.readString();
            plugin.pluginName = source.readString();
            plugin.pluginIcon = source.readInt();
            plugin.theme = source.readInt();
            plugin.signatures = source.createTypedArray(Signature.CREATOR);
            plugin.minAndroidVersion = source.readInt();
            plugin.maxAndroidVersion = source.readInt();
            // The class loader passed is that of the anonymous Creator class, and it is used to
            // find the parcelled object's class.
            plugin.packageInfo = (PackageInfo) source.readParcelable(getClass().getClassLoader());
            plugin.packageName = source.readString();
            plugin.pluginMethodName = source.readString();
            return plugin;
        }

        @Override
        public PluginInfo[] newArray(int size) {
            return new PluginInfo[size];
        }
    };

}
