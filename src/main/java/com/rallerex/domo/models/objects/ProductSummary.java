/*
 * Holds a product's id, name and attribute text from JSON, and is Serializable.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSummary implements Serializable
{
	@SerializedName("attributes")
	private String attributes;
	@SerializedName("name")
	private String name;
	/**
	 * An int, so a missing product_id key leaves 0 rather than null.
	 */
	@SerializedName("product_id")
	private int product_id;

	public ProductSummary() {}

	public String getAttributes()
	{
		return this.attributes;
	}

	public int getProductId()
	{
		return this.product_id;
	}
}
