/*
 * Holds a merchant's store profile as Gson reads it; each getter returns the raw JSON string, or
 * null when the key is absent.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class MerchantProfile
{
	@SerializedName("address")
	String address;
	@SerializedName("merchant_categories_ids")
	String merchant_categories_ids;
	@SerializedName("merchant_id")
	String merchant_id;
	/**
	 * Gson fills this from the key phone_num, not from the field name, so keep the annotation if
	 * you rename the field.
	 */
	@SerializedName("phone_num")
	String phone;
	@SerializedName("profile_pic")
	String profile_pic;
	@SerializedName("store_name")
	String store_name;

	public String getAddress()
	{
		return this.address;
	}

	public String getMerchantCategoriesIds()
	{
		return this.merchant_categories_ids;
	}

	public String getMerchantId()
	{
		return this.merchant_id;
	}

	public String getPhone()
	{
		return this.phone;
	}

	public String getProfilePic()
	{
		return this.profile_pic;
	}

	public String getStoreName()
	{
		return this.store_name;
	}
}
