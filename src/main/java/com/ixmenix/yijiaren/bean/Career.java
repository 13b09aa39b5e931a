/*
 * Career entry read from the JSON keys company_name, job_name, start_at and end_at, shown in lists
 * through text and passed between components as a Parcelable. toString(Context) formats it with
 * the career_format resource. copy clones the editable fields, and writeToParcel and CREATOR must
 * keep the same field order.
 */
package com.ixmenix.yijiaren.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.Bean;

public class Career extends Bean implements Parcelable{
	/**
	 * This field hides Bean.text, so reading text through a Bean reference gives the base field,
	 * not this one.
	 */
	@SerializedName("company_name")
	public String text;
	public String id;
	@SerializedName("job_name")
	public String office;
	@SerializedName("start_at")
	public String startDate;
	@SerializedName("end_at")
	public String endDate;

	public String toString(Context context){
		// Nulls become empty strings so the output never shows null; the arguments go in the order
		// job, company, start, end.
		return context.getString(R.string.career_format, office == null ? "" : office, text == null ? "" : text,
				startDate == null ? "" : startDate, endDate == null ? "" : endDate);
	}

	public Career copy(){
		// id is left null in the copy.
		Career c = new Career();
		c.text = text;
		c.office = office;
		c.startDate = startDate;
		c.endDate = endDate;
		return c;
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
		// The order must match createFromParcel. id is not written, so it comes back null.
		dest.writeString(text);
		dest.writeString(office);
		dest.writeString(startDate);
		dest.writeString(endDate);
	}

	public static final Creator<Career> CREATOR = new Creator<Career>() {
		@Override
		public Career[] newArray(int size) {
			return new Career[size];
		}

		@Override
		public Career createFromParcel(Parcel in) {
			Career career = new Career();
			career.text = in.readString();
			career.office = in.readString();
			career.startDate = in.readString();
			career.endDate = in.readString();
			return career;
		}
	};

}
