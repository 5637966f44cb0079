/*
 * Holds an order summary whose products array Gson decodes into OrderProduct elements.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderSummary2
{
	@SerializedName("delivery_charge")
	private String delivery_charge;
	@SerializedName("order_id")
	private String order_id;
	@SerializedName("products")
	ArrayList<OrderProduct> products;
	@SerializedName("total_price")
	private String total_price;

	public OrderSummary2() {}

	public String getOrderId()
	{
		return this.order_id;
	}

	/**
	 * Returns the stored list itself, so edits made by callers change this summary; it is null if
	 * the products key was absent.
	 */
	public ArrayList<OrderProduct> getProducts()
	{
		return this.products;
	}

	public String getTotalPrice()
	{
		return this.total_price;
	}
}
