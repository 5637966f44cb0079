/*
 * Holds a user's id, name and type id, set through setters rather than filled from JSON
 * annotations. Because it is Serializable, it can travel in bundles or Intent extras.
 */
package com.rallerex.domo.models.objects;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String user_id ;
    private String username ;
    private String user_type_id;

    public UserInfo() {
        // Default Constuctor
    }
    // ================================== GETTERS ===================================================
    public String getUserId() {
        return this.user_id;
    }

    public String getUserTypeId() {
        return this.user_type_id;
    }

    public String getUsername() {
        return this.username;
    }

    // ================================= SETTERS ====================================================
    public void setUserId(String user_id) {
        this.user_id =  user_id;
    }

    /**
     * The parameter type_id is stored in user_type_id, which getUserTypeId returns.
     */
    public void setUserTypeId(String type_id) {
        this.user_type_id =  type_id;
    }

    public void setUsername(String name) {
        this.username =  name;
    }

}
