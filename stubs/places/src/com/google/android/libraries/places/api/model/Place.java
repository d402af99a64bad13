// Stand-in for the Places SDK's Place (the Places SDK isn't served here). It holds the place the
// user typed into AutocompleteActivity's form: name and address are both the typed text, the
// coordinates are the typed latitude and longitude, and the id is derived from those coordinates.
// Parcelable so that it travels back in the result intent.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class Place implements Parcelable {

    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }

    private final String name;
    private final double latitude;
    private final double longitude;

    public Place(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        // Unlike a Google place ID, this is "lat,lng", e.g. "1.5,2.0".
        return latitude + "," + longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        // The name again, not a separate address as in the SDK.
        return name;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in.readString(), in.readDouble(), in.readDouble());
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
