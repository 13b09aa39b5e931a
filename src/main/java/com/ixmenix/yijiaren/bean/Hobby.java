/*
 * Hobby entry read from the JSON key name, with a praise count and praise state, shown through
 * text and passed as a Parcelable. copy and the parcel both keep only part of the fields.
 */
package com.ixmenix.yijiaren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixmenix.yijiaren.base.Bean;

public class Hobby extends Bean implements Parcelable{
	@SerializedName("name")
	public String text;
	public int id;
	public int praises_count;
	public boolean is_praised;

	public Hobby copy(){
		// Copies only the name; id, count and praise state take their default values.
		Hobby h = new Hobby();
		h.text = text;
		return h;
	}

	@Override public String toString() {
		return text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only text and praises_count go into the parcel, so id and is_praised come back as 0 and
		// false.
		dest.writeString(text);
		dest.writeInt(praises_count);
	}

	public static final Creator<Hobby> CREATOR = new Creator<Hobby>() {
		@Override
		public Hobby[] newArray(int size) {
			return new Hobby[size];
		}

		@Override
		public Hobby createFromParcel(Parcel in) {
			Hobby h = new Hobby();
			h.text = in.readString();
			h.praises_count = in.readInt();
			return h;
		}
	};
}
