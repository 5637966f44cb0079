/*
 * A complaint record that Gson fills from JSON, exposing the id, the complainer's name, the text
 * and the creation date. date_updated is read but has no getter.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class Complaint {

    @SerializedName("id") private String id;
    @SerializedName("complainer_name") private String complainer_name;
    /**
     * The JSON key is spelled compaint and must stay that way to match the incoming data.
     * getComplaint returns this field.
     */
    @SerializedName("compaint") private String compaint;
    @SerializedName("date_created") private String date_created;
    @SerializedName("date_updated") private String date_updated;

    public Complaint() {

    }

    public String getComplainerName() {
        return complainer_name;
    }

    public String getComplaint() {
        return compaint;
    }

    public String getDateCreated() {
        return date_created;
    }

    public String getId() {
        return id;
    }

}
