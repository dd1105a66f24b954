/*
 * Holds one search hit; Gson's @SerializedName maps each snake_case JSON key onto a camel-case
 * field. The fields are public and are also changed directly, e.g. SearchActivity toggles
 * isAttention in place. Each getter returns its field unchanged.
 */
package com.norvifen.mseetv.module.search.entity;

import com.google.gson.annotations.SerializedName;

public class SearchEntity {


@SerializedName("girl_honor")
public int girlHonor;
@SerializedName("header_small")
public String headerSmall;
/**
 * The search screen only compares this with 0, so 0 and any nonzero value are the two follow
 * states.
 */
@SerializedName("is_attention")
public int isAttention;
@SerializedName("nickname")
public String nickname;
@SerializedName("now_city")
public String nowCity;
@SerializedName("role")
public int role;
@SerializedName("girl_id")
public long girlId;
@SerializedName("girl_level")
public int girlLevel;
@SerializedName("uuid")
public String uuid;
@SerializedName("username")
public String username;

public String getNickname() {
	return nickname;
}

public int getRole() {
	return role;
}

public String getUuid() {
	return uuid;
}

public int getGirlHonor() {
	return girlHonor;
}

public long getGirlId() {
	return girlId;
}

public int getGirlLevel() {
	return girlLevel;
}

public String getHeaderSmall() {
	return headerSmall;
}

public int getIsAttention() {
	return isAttention;
}

public String getNowCity() {
	return nowCity;
}

public String getUsername() {
	return username;
}

}
