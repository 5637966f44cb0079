/*
 * Receives a full order record from JSON through Gson, which writes each field from the key named
 * in its @SerializedName. It declares no getters, so the only method shown is toString, which
 * renders the fields into one debug line. Most fields are strings holding ids, amounts, flags and
 * timestamps as sent, while seven are typed Object so Gson can accept whatever JSON type arrives
 * there.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class OrderDetail2
{
	@SerializedName("address_id")
	private String address_id;
	@SerializedName("card_id")
	private String card_id;
	/**
	 * As an Object field, this takes its runtime type from the JSON token: a string becomes
	 * String, a number becomes Double, an object becomes a map and an array a list, and JSON null
	 * leaves it null.
	 */
	@SerializedName("comment")
	private Object comment;
	@SerializedName("coupon_id")
	private String coupon_id;
	@SerializedName("customer_id")
	private String customer_id;
	@SerializedName("date_accepted")
	private String date_accepted;
	@SerializedName("date_cancelled")
	private String date_cancelled;
	@SerializedName("date_completed")
	private String date_completed;
	@SerializedName("date_created")
	private String date_created;
	@SerializedName("date_delivered")
	private String date_delivered;
	@SerializedName("date_delivery")
	private Object date_delivery;
	@SerializedName("date_packaged")
	private String date_packaged;
	@SerializedName("date_pickup")
	private Object date_pickup;
	@SerializedName("date_rejected")
	private String date_rejected;
	@SerializedName("date_updated")
	private String date_updated;
	/**
	 * Flags such as deleted, paid and verified are kept as the raw strings sent, not as booleans.
	 */
	@SerializedName("deleted")
	private String deleted;
	@SerializedName("delivery_charge")
	private String delivery_charge;
	@SerializedName("delivery_date")
	private String delivery_date;
	@SerializedName("delivery_method_id")
	private String delivery_method_id;
	@SerializedName("delivery_time")
	private String delivery_time;
	@SerializedName("discount_applied")
	private String discount_applied;
	@SerializedName("domo_fee")
	private String domo_fee;
	@SerializedName("domo_percentage")
	private String domo_percentage;
	@SerializedName("domo_refund_reference")
	private Object domo_refund_reference;
	@SerializedName("domo_service_fee")
	private String domo_service_fee;
	@SerializedName("domo_service_fee_percentage")
	private String domo_service_fee_percentage;
	@SerializedName("domogo_confirmed")
	private String domogo_confirmed;
	@SerializedName("domogo_id")
	private String domogo_id;
	@SerializedName("driver_id")
	private String driver_id;
	/**
	 * Amounts such as this one and total_price stay strings, and Gson does not convert them, so
	 * summing them needs explicit parsing.
	 */
	@SerializedName("final_price")
	private String final_price;
	@SerializedName("handler_id")
	private String handler_id;
	@SerializedName("id")
	private String id;
	@SerializedName("merchant_id")
	private String merchant_id;
	/**
	 * Status and type ids are stored as strings, so equality checks need equals rather than ==.
	 */
	@SerializedName("order_status_id")
	private String order_status_id;
	@SerializedName("order_type_id")
	private String order_type_id;
	@SerializedName("paid")
	private String paid;
	@SerializedName("payment_method_id")
	private String payment_method_id;
	@SerializedName("pickup_address_id")
	private String pickup_address_id;
	@SerializedName("pickup_date")
	private Object pickup_date;
	/**
	 * Typed Object like pickup_date, so a numeric value such as 930 arrives as Double 930.0, and
	 * casting it to String would throw ClassCastException.
	 */
	@SerializedName("pickup_time")
	private Object pickup_time;
	@SerializedName("refund_method_id")
	private Object refund_method_id;
	@SerializedName("self_pickup_location_id")
	private String self_pickup_location_id;
	@SerializedName("total_price")
	private String total_price;
	@SerializedName("total_refund_domo")
	private String total_refund_domo;
	@SerializedName("total_refund_vendor")
	private String total_refund_vendor;
	@SerializedName("verified")
	private String verified;

	@Override
	public String toString()
	{
		// Builds the debug text by concatenation, which prints a null field as the word null.
		// String fields are wrapped in single quotes and the seven Object fields are not, so with
		// id "12", pickup_time 930 and no comment the text holds id='12', pickup_time=930.0 and
		// comment=null. A field added to the class shows up here only if a matching term is
		// appended.
		return "OrderDetail{" +
				"id='" + id + '\'' +
				", order_type_id='" + order_type_id + '\'' +
				", handler_id='" + handler_id + '\'' +
				", customer_id='" + customer_id + '\'' +
				", merchant_id='" + merchant_id + '\'' +
				", payment_method_id='" + payment_method_id + '\'' +
				", paid='" + paid + '\'' +
				", verified='" + verified + '\'' +
				", order_status_id='" + order_status_id + '\'' +
				", domogo_id='" + domogo_id + '\'' +
				", domogo_confirmed='" + domogo_confirmed + '\'' +
				", coupon_id='" + coupon_id + '\'' +
				", domo_fee='" + domo_fee + '\'' +
				", domo_percentage='" + domo_percentage + '\'' +
				", domo_service_fee_percentage='" + domo_service_fee_percentage + '\'' +
				", domo_service_fee='" + domo_service_fee + '\'' +
				", total_price='" + total_price + '\'' +
				", final_price='" + final_price + '\'' +
				", discount_applied='" + discount_applied + '\'' +
				", total_refund_domo='" + total_refund_domo + '\'' +
				", total_refund_vendor='" + total_refund_vendor + '\'' +
				", refund_method_id=" + refund_method_id +
				", domo_refund_reference=" + domo_refund_reference +
				", delivery_charge='" + delivery_charge + '\'' +
				", delivery_method_id='" + delivery_method_id + '\'' +
				", address_id='" + address_id + '\'' +
				", pickup_address_id='" + pickup_address_id + '\'' +
				", driver_id='" + driver_id + '\'' +
				", delivery_date='" + delivery_date + '\'' +
				", delivery_time='" + delivery_time + '\'' +
				", pickup_date=" + pickup_date +
				", pickup_time=" + pickup_time +
				", self_pickup_location_id='" + self_pickup_location_id + '\'' +
				", date_delivery=" + date_delivery +
				", date_pickup=" + date_pickup +
				", date_accepted='" + date_accepted + '\'' +
				", date_packaged='" + date_packaged + '\'' +
				", date_delivered='" + date_delivered + '\'' +
				", date_completed='" + date_completed + '\'' +
				", date_cancelled='" + date_cancelled + '\'' +
				", date_rejected='" + date_rejected + '\'' +
				", card_id='" + card_id + '\'' +
				", deleted='" + deleted + '\'' +
				", comment=" + comment +
				", date_created='" + date_created + '\'' +
				", date_updated='" + date_updated + '\'' +
				'}';
	}
}
