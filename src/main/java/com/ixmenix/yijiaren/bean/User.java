/*
 * Holds a user profile and maps server JSON keys to Java field names with Gson's SerializedName.
 * getFinishPercent scores how many profile fields are filled, toTexts renders them into display
 * strings at fixed indices, copyTo and copyToNew duplicate them with fresh lists, and toJson
 * builds a JSON string wrapped under a user key. toTexts shortens wechat in place, so calling it
 * first changes what copyTo and toJson see.
 */
package com.ixmenix.yijiaren.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.CommonLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable {

    public boolean is_friend_of_current_user;
    /**
     * 共同好友数
     */
    public String common_friends_count;

    /**
     * Counts here, such as users_count and follow_count, are kept as Strings and must be parsed
     * before any arithmetic.
     */
    public String users_count;

    /**
     * 关注列表
     */

    public String follow_count;

    public String joins_count;

    /**
     * 收藏
     */

    public String favorites_count;
    /**
     * 我的需求数目
     */
    public String demand_counts;
    /**
     * 我的抢单数量
     */
    public String demand_bids_count;
    /**
     * 交友时间
     */
    public String friend_age;

    /**
     * Neither scores nor points is copied by copyTo or sent by toJson.
     */
    public int scores;

    @SerializedName("points")
    public int points;
    /**
     * 认证
     */
    public boolean is_accredit;

    /**
     * Gson reads the name key into uName, and toJson writes it back under the same key.
     */
    @SerializedName("name")
    public String uName;

    @SerializedName("avatar_id")
    public int avatar_id;

    @SerializedName("wechat_account")
    public String wechat;

    @SerializedName("birthday")
    public String birth;

    @SerializedName("marriage_status")
    public String qinggan;

    @SerializedName("alipay_account")
    public String alipay;

    /**
     * Kept as a String; SimpleComment parses it with Integer.parseInt, which throws on a
     * non-numeric value.
     */
    public String id;

    @SerializedName("gender")
    public String sex;

    @SerializedName("sign")
    public String qianming;

    @SerializedName("location")
    public String city;

    public String mobile_phone;

    public String email;

    public String hometown;

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("industry")
    public String hangye;

    @SerializedName("descriptions")
    public String showyouself;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("hobbies")
    public ArrayList<Hobby> xingqu;
    /**
     * 环信的密码
     */
    public String easemob_password;

    /**
     * Not used by getFinishPercent, toTexts, copyTo or toJson; only xingqu carries hobbies through
     * those methods.
     */
    public ArrayList<Hobby> user_labels;

    @SerializedName("education_histories")
    public ArrayList<Edu> edus;

    @SerializedName("work_histories")
    public ArrayList<Career> careers;

    public String description;

    /**
     * Neither password nor easemob_password is copied by copyTo or included in toJson.
     */
    public String password;

    /***
     * 纬度
     */

    public String lat;
    /***
     * 经度
     */
    public String lon;

    public boolean is_request;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Set only through setSortLetters; copyTo leaves the target's value as it is, and toJson omits
     * it.
     */
    private String sortLetters;

    /**
     * Counts how many of 16 profile fields are filled, where a String must be non-empty and a list
     * must have an element, and returns that share as a percent truncated toward zero. For getNew,
     * 15 of 16 are filled because showyouself is null, so 15 / 16 = 0.9375 gives 93. qinggan,
     * mobile_phone, lat and lon are not counted.
     */
    public int getFinishPercent() {
        int count = 0;
        Object[] values = new Object[]{//
                uName, qianming, city, xingqu, hometown, edus, hangye, careers,//
                sex, fullName, wechat, birth, email, alipay, avatar, showyouself};

        float total = values.length;

        for (Object value : values) {
            if (value != null) {
                if (value instanceof String) {
                    String content = (String) value;
                    if (!TextUtils.isEmpty(content)) {
                        count++;
                    }
                }
                if (value instanceof List) {
                    List<?> lists = (List<?>) value;
                    if (!lists.isEmpty()) {
                        count++;
                    }
                }
            }
        }

        return (int) ((count / total) * 100);
    }

    /**
     * 显示的的顺序: 0 uName, 1 qianming, 2 city, 3 xingqu, 4 hometown, 5 edus, 6
     * hangye, 7 careers, 8 sex, 9 fullName, 10 wechat, 11 birth, 12 email, 13
     * qinggan, 14 alipay, 15 avatar, 16 showyouself,
     */
    public String[] toTexts(Context context) {
        // One builder serves all three list sections, and each section empties it afterwards so
        // the next one starts clean.
        StringBuilder builder = new StringBuilder();
        // Rewrites wechat in place to the text before the first ">>>", so "abc>>>xyz" becomes
        // "abc" here and in every later use of the field.
        if (!TextUtils.isEmpty(wechat)) {
            String readWeixinredbao[] = wechat.split(">>>");
            if (readWeixinredbao.length > 0) {
                wechat = readWeixinredbao[0];
            } else if (readWeixinredbao.length > 1) {
            }
        }

        // Has 19 slots, but only indices 0 to 16 are filled; 17 and 18 stay null.
        String[] texts = new String[19];
        texts[0] = uName;
        texts[1] = qianming;
        texts[2] = city;
        // Hobby texts are joined with single spaces and the trailing space is removed, so a and b
        // become "a b". A null list leaves slot 3 null, while an empty list yields an empty
        // string.
        if (xingqu != null) {
            for (Hobby hobby : xingqu) {
                builder.append(hobby.text).append(' ');
            }
            if (builder.length() > 0) {
                builder.delete(builder.length() - 1, builder.length());
            }
            texts[3] = builder.toString();
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }
        }
        texts[4] = hometown;
        // Each Edu is rendered by its own toString(context), and entries are separated by newlines
        // with the last one dropped. Slot 7 is built from careers the same way.
        if (edus != null) {
            for (Edu edu : edus) {
                builder.append(edu.toString(context)).append('\n');
            }
            if (builder.length() > 0) {
                builder.delete(builder.length() - 1, builder.length());
            }
            texts[5] = builder.toString();
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }
        }
        texts[6] = hangye;
        if (careers != null) {
            for (Career career : careers) {
                builder.append(career.toString(context)).append('\n');
            }
            if (builder.length() > 0) {
                builder.delete(builder.length() - 1, builder.length());
            }
            texts[7] = builder.toString();
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }
        }
        // Maps by position: if sex equals entry i of sex_text_server, slot 8 takes entry i of
        // sex_text_clint. With no match, slot 8 stays null.
        if (!TextUtils.isEmpty(sex)) {
            String serverTexts[] = context.getResources().getStringArray(
                    R.array.sex_text_server);
            for (int i = 0; i < serverTexts.length; i++) {
                if (serverTexts[i].equals(sex)) {
                    texts[8] = context.getResources().getStringArray(
                            R.array.sex_text_clint)[i];
                    break;
                }
            }
        }
        texts[9] = fullName;
        texts[10] = wechat;
        texts[11] = birth;
        texts[12] = email;
        // Uses the same position lookup for qinggan to fill slot 13.
        if (!TextUtils.isEmpty(qinggan)) {
            String serverTexts[] = context.getResources().getStringArray(
                    R.array.qinggan_text_server);
            for (int i = 0; i < serverTexts.length; i++) {
                if (serverTexts[i].equals(qinggan)) {
                    texts[13] = context.getResources().getStringArray(
                            R.array.qinggan_text_clint)[i];
                    break;
                }
            }
        }
        texts[14] = alipay;
        texts[15] = avatar;
        texts[16] = showyouself;
        return texts;
    }

    public User copyToNew() {
        return copyTo(new User());
    }

    /**
     * Copies profile fields onto the given user and returns it; passing this object itself returns
     * it untouched. Hobby, Edu and Career lists are rebuilt from each element's copy(), so editing
     * the copy's lists leaves this user's lists alone. A null source list leaves the target's list
     * as it was.
     */
    public User copyTo(User user) {
        if (this != user) {
            user.id = this.id;
            user.uName = this.uName;
            user.qianming = this.qianming;
            user.city = this.city;
            if (this.xingqu != null) {
                user.xingqu = new ArrayList<Hobby>();
                for (Hobby hobby : this.xingqu) {
                    user.xingqu.add(hobby.copy());
                }
            }
            user.hometown = this.hometown;
            if (this.edus != null) {
                user.edus = new ArrayList<Edu>();
                for (Edu edu : this.edus) {
                    user.edus.add(edu.copy());
                }
            }
            user.hangye = this.hangye;
            if (this.careers != null) {
                user.careers = new ArrayList<Career>();
                for (Career career : this.careers) {
                    user.careers.add(career.copy());
                }
            }
            user.sex = this.sex;
            user.fullName = this.fullName;
            user.wechat = this.wechat;
            user.birth = this.birth;
            user.qinggan = this.qinggan;
            user.email = this.email;
            user.alipay = this.alipay;
            user.avatar = this.avatar;
            user.showyouself = this.showyouself;
            user.avatar_id = this.avatar_id;
        }
        return user;
    }

	/**
	 * Builds {"user": {...}} with server key names. A null wechat is sent as an empty string, and
	 * each list is added only when it has entries.
	 */
	public String toJson() {
		JsonObject jsonObject = new JsonObject();

		JsonObject userObj = new JsonObject();
		userObj.addProperty("name", uName);
		userObj.addProperty("full_name", fullName);
		userObj.addProperty("avatar_id", avatar_id);
		userObj.addProperty("wechat_account", wechat == null ? "" : wechat);
		userObj.addProperty("birthday", birth);
		userObj.addProperty("marriage_status", qinggan);
		userObj.addProperty("alipay_account", alipay);
		userObj.addProperty("gender", sex);
		userObj.addProperty("industry", hangye);
		userObj.addProperty("location", city);
		userObj.addProperty("sign", qianming);
		userObj.addProperty("hometown", hometown);
		userObj.addProperty("email", email);
		userObj.addProperty("lat", lat);
		userObj.addProperty("lon", lon);
		userObj.addProperty("descriptions", showyouself);

		Gson gson = new Gson();

		if (edus != null && !edus.isEmpty()) {
			JsonArray array = new JsonArray();
			for (Edu edu : edus) {
				// Gson's reflection turns each Edu and Career into JSON, so their own fields and
				// annotations decide the nested keys.
				array.add(gson.toJsonTree(edu));
			}
			userObj.add("education_histories_attributes", array);
		}

		if (careers != null && !careers.isEmpty()) {
			JsonArray array = new JsonArray();
			for (Career career : careers) {
				array.add(gson.toJsonTree(career));
			}
			userObj.add("work_histories_attributes", array);
		}

		if (xingqu != null && !xingqu.isEmpty()) {
			JsonArray array = new JsonArray();
			for (Hobby h : xingqu) {
				JsonObject co = new JsonObject();
				co.addProperty("name", h.text);
				array.add(co);
			}
			userObj.add("hobbies_attributes", array);
		}

		jsonObject.add("user", userObj);
		CommonLog.i(CommonLog.makeLogTag(User.class), jsonObject.toString());
		return jsonObject.toString();
	}

	/**
	 * Builds a User from fixed sample values; showyouself, lat and lon stay null.
	 */
	public static User getNew() {
		User u = new User();
		u.id = "4";
		u.uName = "小龙女";
		u.qianming = "签名";
		u.city = "上海";
		u.xingqu = new ArrayList<Hobby>();
		Hobby h = new Hobby();
		h.text = "体育";
		u.xingqu.add(h);
		h = new Hobby();
		h.text = "旅游";
		u.xingqu.add(h);
		h = new Hobby();
		h.text = "读书";
		u.xingqu.add(h);
		u.hometown = "江西 抚州";
		u.edus = new ArrayList<Edu>();
		Edu edu = new Edu();
		edu.degree = "本科";
		edu.text = "苏州大学";
		edu.xibie = "医学院";
		u.edus.add(edu);
		edu = new Edu();
		edu.text = "苏州大学";
		edu.xibie = "医学院";
		u.edus.add(edu);
		u.hangye = "医疗器械 口腔";
		u.careers = new ArrayList<Career>();
		Career career = new Career();
		career.text = "示例公司";
		career.office = "CEO";
		career.startDate = "2004年";
		career.endDate = "至今";
		u.careers.add(career);
		u.sex = "m";
		u.fullName = "张示例";
		u.wechat = "1234567890";
		u.birth = "1981年2月";
		u.email = "user@mail.example";
		u.qinggan = "married";
		u.alipay = "pay@mail.example";
		u.avatar = "http://";
		u.mobile_phone="13800000000";
		return u;
	}
}
