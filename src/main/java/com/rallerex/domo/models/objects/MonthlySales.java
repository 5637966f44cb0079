/*
 * Holds one month's sales figures from JSON; the month, the count and the total all arrive as
 * strings and must be parsed before any arithmetic.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class MonthlySales
{
	@SerializedName("month")
	String month;
	@SerializedName("sales_number")
	String sales_number;
	@SerializedName("total_sales")
	String total_sales;

	public String getMonth()
	{
		return this.month;
	}

	public String getSalesNumber()
	{
		return this.sales_number;
	}

	public String getTotalSales()
	{
		return this.total_sales;
	}
}
