/*
 * Carries one merchant post decoded by Gson, which matches each field to the JSON key in its
 * @SerializedName rather than to the Java name. All thirteen fields are strings, including the
 * availability flags and the post date, so callers must parse or compare the text themselves.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class MerchantPost
{
	@SerializedName("call_available")
	String call_available;
	@SerializedName("content")
	String content;
	@SerializedName("dine_in_available")
	String dine_in_available;
	@SerializedName("image_url")
	String image_url;
	@SerializedName("merchant_category")
	String merchant_category;
	@SerializedName("merchant_category_id")
	String merchant_category_id;
	@SerializedName("merchant_id")
	String merchant_id;
	@SerializedName("merchant_name")
	String merchant_name;
	@SerializedName("pickup_first")
	String pickup_first;
	@SerializedName("post_date")
	String post_date;
	@SerializedName("post_id")
	String post_id;
	@SerializedName("profile_pic")
	String profile_pic;
	@SerializedName("url")
	String url;

	/**
	 * Returns the flag exactly as the JSON sent it; a key missing from the response leaves it
	 * null, so check for null before calling methods on it.
	 */
	public String getCallAvailable()
	{
		return this.call_available;
	}

	public String getContent()
	{
		return this.content;
	}

	public String getDineInAvailable()
	{
		return this.dine_in_available;
	}

	public String getImageUrl()
	{
		return this.image_url;
	}

	public String getMerchantCategoryId()
	{
		return this.merchant_category_id;
	}

	public String getMerchantId()
	{
		return this.merchant_id;
	}

	public String getMerchantName()
	{
		return this.merchant_name;
	}

	public String getPickupFirst()
	{
		return this.pickup_first;
	}

	public String getPostDate()
	{
		return this.post_date;
	}

	public String getPostId()
	{
		return this.post_id;
	}

	public String getProfilePic()
	{
		return this.profile_pic;
	}

	public String getUrl()
	{
		return this.url;
	}
}
