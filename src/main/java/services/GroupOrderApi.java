/*
 * Retrofit interface for the group order endpoints. Each method POSTs its request object as a JSON
 * body and returns an unstarted Call, which the caller must execute or enqueue. Because each path
 * starts with a slash, Retrofit resolves it against the host of the base URL and drops any path
 * the base URL carries.
 */
package services;

import models.group.GroupCartShowResponse;
import models.group.GroupCreateResponse;
import models.group.GroupDetailResponse;
import models.group.GroupOrderItem;
import models.group.GroupUserAddResponse;
import requests.GroupCartShowRequest;
import requests.GroupCreateRequest;
import requests.GroupDetailRequest;
import requests.GroupShowRequest;
import requests.GroupUserAddRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Group order calls, served under base_url_test.
 */
public interface GroupOrderApi {

    /**
     * The group list comes back as a bare JSON array, so it maps to an array of items rather than
     * to a wrapper object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/groups/view")
    Call<GroupOrderItem[]> getGroups(@Body GroupShowRequest groupShowRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/groups/create")
    Call<GroupCreateResponse> createGroup(@Body GroupCreateRequest groupCreateRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/groups/details/view")
    Call<GroupDetailResponse> getGroupDetail(@Body GroupDetailRequest groupDetailRequest);

    /** 200 when the phone number belongs to a user, who is then added; otherwise a message to invite. */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/groups/users/add")
    Call<GroupUserAddResponse> addUser(@Body GroupUserAddRequest groupUserAddRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/groups/cart/view")
    Call<GroupCartShowResponse> getGroupCart(@Body GroupCartShowRequest groupCartShowRequest);
}
