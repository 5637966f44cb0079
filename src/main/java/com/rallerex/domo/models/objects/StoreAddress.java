/*
 * Holds one store location from JSON; the coordinates are kept as strings, while distance and
 * preorder are boxed integers.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class StoreAddress
{
  @SerializedName("address")
  private String address;
  @SerializedName("default_address")
  private String default_address;
  /**
   * A boxed Integer, so an absent key leaves null and unboxing it into an int throws
   * NullPointerException; a JSON fraction such as 1.5 fails to decode here.
   */
  @SerializedName("distance")
  private Integer distance;
  @SerializedName("district_id")
  private String district_id;
  @SerializedName("district")
  private String district;
  @SerializedName("id")
  private String id;
  @SerializedName("latitude")
  private String latitude;
  @SerializedName("longitude")
  private String longitude;
  @SerializedName("name")
  private String name;
  @SerializedName("preorder")
  private Integer preorder;

  public StoreAddress() {}

  public String getAddress()
  {
    return this.address;
  }

  public String getDefaultAddress()
  {
    return this.default_address;
  }

  public Integer getDistance()
  {
    return this.distance;
  }

  public String getDistrictId()
  {
    return this.district_id;
  }

  public String getDistrict()
  {
    return this.district;
  }

  public String getId()
  {
    return this.id;
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * The same null rule as getDistance applies to this boxed value.
   */
  public Integer getPreorder()
  {
    return this.preorder;
  }
}
