/*
 * Holds one time option from JSON as two strings, time and time_slot, each returned unchanged by
 * its getter.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class TimeSlot
{
	@SerializedName("time")
	String time;
	@SerializedName("time_slot")
	String time_slot;

	public String getTime()
	{
		return this.time;
	}

	public String getTimeSlot()
	{
		return this.time_slot;
	}
}
