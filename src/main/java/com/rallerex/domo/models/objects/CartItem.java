/*
 * Holds one cart entry that Gson fills from the JSON keys named in each @SerializedName; each
 * getter returns the stored string, or null if that key was absent.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class CartItem
{
	@SerializedName("name")
	private String name;
	@SerializedName("picture")
	private String picture;
	@SerializedName("price")
	private String price;
	@SerializedName("product_id")
	private String product_id;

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
