/*
 * Describes a region by id, type, name and related self, alias, child and parent strings, plus an
 * event count, and can travel through an Android Parcel. RegionCreator rebuilds instances through
 * the Parcel constructor, so writeToParcel and that constructor must keep the same field order.
 * Equality and hashing use id alone, so regions with equal ids but different names are
 * interchangeable in sets and maps.
 */
package com.welrazo.comicpi.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Region implements Parcelable {

    public static final Parcelable.Creator<Region> CREATOR = new RegionCreator();

    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String SELF = "self";
    public static final String ALIAS = "alias";
    public static final String CHILDREN = "children";
    public static final String NAME = "name";
    public static final String PARENT = "parent";

    public String eventCount;
    public String type;
    /**
     * The id defaults to -1; because equals compares only id, any two regions left at the default
     * are equal.
     */
    public long id = -1;
    public String self;
    public String alias;
    public String child;
    public String name;
    public String parent;

    public Region() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. eventCount is neither written nor
     * read, so it is null after unparcelling.
     */
    public Region(Parcel in) {
        this.type = in.readString();
        this.id = in.readLong();
        this.self = in.readString();
        this.alias = in.readString();
        this.child = in.readString();
        this.name = in.readString();
        this.parent = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof Region) {
            Region other = (Region) o;
            result = other.id == this.id;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal regions always produce the same hash.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written and read at the same position in Region(Parcel).
        dest.writeString(type);
        dest.writeLong(id);
        dest.writeString(self);
        dest.writeString(alias);
        dest.writeString(child);
        dest.writeString(name);
        dest.writeString(parent);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("type = ").append(type)
                .append(", id = ").append(id)
                .append(", self = ").append(self)
                .append(", alias = ").append(alias)
                .append(", child = ").append(child)
                .append(", name = ").append(name)
                .append(", parent = ").append(parent);
        return sb.toString();
    }

    public boolean hasSimilarName(List<Region> otherRegions) {
        boolean result = false;

        if (otherRegions != null) {
            for (Region region : otherRegions) {
                // Names match in either direction, e.g. "北京" and "北京市". A null list gives false,
                // and both names must be non-null.
                if (region.name.contains(this.name) || this.name.contains(region.name)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
