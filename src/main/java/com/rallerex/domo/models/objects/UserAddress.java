/*
 * Holds one saved user address decoded by Gson, with the coordinates and the default flag kept as
 * strings, plus a toString that lists every field on one line.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class UserAddress
{
	@SerializedName("address")
	private String address;
	@SerializedName("default_address")
	private String default_address;
	@SerializedName("district_id")
	private String district_id;
	@SerializedName("id")
	private String id;
	@SerializedName("latitude")
	private String latitude;
	@SerializedName("longitude")
	private String longitude;
	@SerializedName("name")
	private String name;

	public UserAddress() {}

	public String getAddress()
	{
		return this.address;
	}

	public String getDefaultAddress()
	{
		return this.default_address;
	}

	public String getDistrictId()
	{
		return this.district_id;
	}

	public String getId()
	{
		return this.id;
	}

	/**
	 * Latitude and longitude are returned as text, so map or distance code must parse them, and a
	 * malformed value fails only at that parse.
	 */
	public String getLatitude()
	{
		return this.latitude;
	}

	public String getLongitude()
	{
		return this.longitude;
	}

	public String getName()
	{
		return this.name;
	}

	@Override
	public String toString()
	{
		// Labels the text UserAddresses and prints null fields as the word null inside the quotes,
		// for example id='7', name='null'.
		return "UserAddresses{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", address='" + address + '\'' +
				", district_id='" + district_id + '\'' +
				", default_address='" + default_address + '\'' +
				", latitude='" + latitude + '\'' +
				", longitude='" + longitude + '\'' +
				'}';
	}
}
