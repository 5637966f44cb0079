/*
 * Holds one product decoded by Gson from JSON, and is marked Serializable so it can also go
 * through Java object serialization.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-transient field, so every field type, including the
 * ProductAttributeOption elements, must be serializable, or writing throws
 * NotSerializableException.
 */
public class ProductItem2 implements Serializable
{
	@SerializedName("attributes")
	private ArrayList<ProductAttributeOption> attributes;
	@SerializedName("availability")
	String availability;
	@SerializedName("date_created")
	String date_created;
	@SerializedName("date_updated")
	String date_updated;
	@SerializedName("description")
	String description;
	@SerializedName("id")
	String id;
	@SerializedName("name")
	String name;
	@SerializedName("num")
	String num;
	@SerializedName("picture")
	String picture;
	@SerializedName("price")
	String price;
	@SerializedName("product_type_id")
	String product_type_id;
	@SerializedName("remarks")
	String remarks;

	public ProductItem2() {}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<ProductAttributeOption> getAttributes()
	{
		return this.attributes;
	}

	public String getName()
	{
		return this.name;
	}

	public String getNum()
	{
		return this.num;
	}

	public String getPicture()
	{
		return this.picture;
	}

	public String getPrice()
	{
		return this.price;
	}

	public String getRemarks()
	{
		return this.remarks;
	}
}
