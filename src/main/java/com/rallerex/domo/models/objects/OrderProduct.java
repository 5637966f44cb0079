/*
 * Holds one product line of an order summary decoded from JSON; because a no-argument constructor
 * exists, Gson calls it, so defaults set there or in field initializers remain for keys missing
 * from the JSON.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class OrderProduct
{
	@SerializedName("merchant_id")
	private String merchant_id;
	@SerializedName("merchant_name")
	private String merchant_name;
	@SerializedName("name")
	private String name;
	@SerializedName("picture")
	private String picture;
	@SerializedName("price")
	private String price;
	@SerializedName("product_id")
	private String product_id;

	public OrderProduct() {}

	public String getName()
	{
		return this.name;
	}

	public String getPicture()
	{
		return this.picture;
	}

	public String getPrice()
	{
		return this.price;
	}
}
