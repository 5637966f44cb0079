/*
 * Holds one saved card as Gson reads it from the JSON keys in @SerializedName; the getters return
 * the brand, id and last4 strings, or null when a key is absent.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class CreditCard
{
	@SerializedName("brand")
	String brand;
	@SerializedName("exp_month")
	String exp_month;
	@SerializedName("exp_year")
	String exp_year;
	@SerializedName("id")
	String id;
	@SerializedName("last4")
	String last4;

	public String getBrand()
	{
		return this.brand;
	}

	public String getId()
	{
		return this.id;
	}

	public String getLast4()
	{
		return this.last4;
	}
}
