/*
 * Supplies the Parcelable creator for Region: createFromParcel and newArray delegate to public
 * helpers that build a Region from a Parcel or an empty array.
 */
package com.welrazo.comicpi.models;

import android.os.Parcel;
import android.os.Parcelable;

class RegionCreator implements Parcelable.Creator<Region> {
    @Override
    public Region createFromParcel(Parcel in) {
        return createRegion(in);
    }

    @Override
    public Region[] newArray(int size) {
        return newRegionArray(size);
    }

    public Region createRegion(Parcel in) {
        return new Region(in);
    }

    public Region[] newRegionArray(int size) {
        return new Region[size];
    }
}
