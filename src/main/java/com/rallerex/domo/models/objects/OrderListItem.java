/*
 * Holds one row of an order list decoded by Gson, including the nested products array, which Gson
 * builds into ProductItem2 objects from the field's generic type.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderListItem
{
	@SerializedName("delivery_charge")
	String delivery_charge;
	@SerializedName("delivery_method")
	String delivery_method;
	@SerializedName("merchant_id")
	String merchant_id;
	@SerializedName("merchant_name")
	String merchant_name;
	@SerializedName("order_date")
	String order_date;
	@SerializedName("order_id")
	String order_id;
	@SerializedName("order_status")
	String order_status;
	/**
	 * Gson reads the element type from this field's declared generic type; an absent or null
	 * products key leaves the list null, not empty.
	 */
	@SerializedName("products")
	ArrayList<ProductItem2> products;
	@SerializedName("profile_pic")
	String profile_pic;
	@SerializedName("total_price")
	String total_price;

	public String getMerchantName()
	{
		return this.merchant_name;
	}

	public String getOrderDate()
	{
		return this.order_date;
	}

	public String getOrderId()
	{
		return this.order_id;
	}

	public String getOrderStatus()
	{
		return this.order_status;
	}

	public String getProfilePic()
	{
		return this.profile_pic;
	}

	public String getTotalPrice()
	{
		return this.total_price;
	}
}
