/*
 * Holds a product's full detail from JSON, pairing a raw attribute_options string with an
 * attributes list of ProductAttributeOption objects that Gson builds from the field's generic
 * type.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductDetail
{
	@SerializedName("attribute_options")
	private String attribute_options;
	@SerializedName("attributes")
	private ArrayList<ProductAttributeOption> attributes;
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

	public ProductDetail() {}

	/**
	 * Returns the options text as sent, without parsing it, so the caller must decode any
	 * structure inside it.
	 */
	public String getAttributeOptions()
	{
		return this.attribute_options;
	}

	public ArrayList<ProductAttributeOption> getAttributes()
	{
		return this.attributes;
	}

	public String getMerchantId()
	{
		return this.merchant_id;
	}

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

	public String getProductId()
	{
		return this.product_id;
	}
}
