/*
 * A notification message that Gson parses from JSON. It carries a title, a description, an image,
 * a URL and the labels for a positive and a negative button. Getters expose only these display
 * fields and the id. The merchant id, action id, expiry date, timestamps and deleted flag are read
 * but have no getters.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class NotificationMessage {

    @SerializedName("id") String id ;
    @SerializedName("merchant_id") String merchant_id ;
    @SerializedName("notification_action_id") String notification_action_id ;
    @SerializedName("title") String title ;
    @SerializedName("description") String description ;
    @SerializedName("url") String url ;
    @SerializedName("image") String image ;
    /**
     * The button labels are plain Strings from the JSON, and a label is null when its key was
     * absent.
     */
    @SerializedName("btn_negative") String btn_negative ;
    @SerializedName("btn_positive") String btn_positive ;
    @SerializedName("expiry_date") String expiry_date ;
    @SerializedName("date_created") String date_created ;
    @SerializedName("date_updated") String date_updated ;
    @SerializedName("deleted") String deleted ;

    public NotificationMessage() {
    }


    public String getBtnNegative() {
        return btn_negative;
    }

    public String getBtnPositive() {
        return btn_positive;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
