/*
 * Education entry read from the JSON keys school_name, start_at, end_at, degree and department,
 * shown through text and passed as a Parcelable. toString(Context) fills the edu_format resource.
 * copy clones the editable fields, and writeToParcel and CREATOR must agree on field order.
 */
package com.ixmenix.yijiaren.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.Bean;

public class Edu extends Bean implements Parcelable{

	/**
	 * This field hides Bean.text, so reading text through a Bean reference gives the base field.
	 */
	@SerializedName("school_name")
	public String text;
	public String id;
	@SerializedName("start_at")
	public String start_at;
	@SerializedName("end_at")
	public String end_at;
	public String degree;
	@SerializedName("department")
	public String xibie;

	public String toString(Context context){
		// Null parts become empty strings; the order is degree, school, xibie, start, end.
		return context.getString(R.string.edu_format, degree == null ? "" : degree, text == null ? "" : text,
				xibie == null ? "" : xibie, start_at == null ? "" : start_at, end_at == null ? "" : end_at);
	}

	public Edu copy(){
		// id stays null in the copy.
		Edu e = new Edu();
		e.text = text;
		e.start_at = start_at;
		e.end_at = end_at;
		e.degree = degree;
		e.xibie = xibie;
		return e;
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
		// Same order as createFromParcel: text, degree, xibie, start, end. id is not written, so
		// it comes back null.
		dest.writeString(text);
		dest.writeString(degree);
		dest.writeString(xibie);
		dest.writeString(start_at);
		dest.writeString(end_at);
	}

	public static final Creator<Edu> CREATOR = new Creator<Edu>() {
		@Override
		public Edu[] newArray(int size) {
			return new Edu[size];
		}

		@Override
		public Edu createFromParcel(Parcel in) {
			Edu e = new Edu();
			e.text = in.readString();
			e.degree = in.readString();
			e.xibie = in.readString();
			e.start_at = in.readString();
			e.end_at = in.readString();
			return e;
		}
	};
}
