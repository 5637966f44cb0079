/*
 * Declares a backend's POST endpoints for users, merchants, orders, payments, addresses,
 * reservations, products and posts as Retrofit methods, from whose annotations Retrofit builds the
 * client. The interface holds no state. Most methods send one request object as a JSON body, with
 * the Content-Type fixed by @Headers, while the four @Multipart methods send a file part plus
 * named text parts. A method only builds a Call, and nothing reaches the network until the caller
 * runs execute() or enqueue() on it. Many paths exist in several versions with different request
 * and reply classes, and a few paths are declared twice, so the method chosen decides both the
 * body sent and the class the reply is read into.
 */
package api;

import com.rallerex.domo.models.objects.Category;
import com.rallerex.domo.models.objects.Complaint;
import com.rallerex.domo.models.objects.CreditCard;
import com.rallerex.domo.models.objects.DineInReservation;
import com.rallerex.domo.models.objects.MerchantProfile;
import com.rallerex.domo.models.objects.MerchantPost;
import com.rallerex.domo.models.objects.NotificationMessage;
import com.rallerex.domo.models.objects.OrderDetail;
import com.rallerex.domo.models.objects.OrderListItem;
import com.rallerex.domo.models.objects.OrderSummary;
import com.rallerex.domo.models.objects.OrderSummary2;
import com.rallerex.domo.models.objects.PaidOrder;
import com.rallerex.domo.models.objects.Product;
import com.rallerex.domo.models.objects.ProductItem;
import com.rallerex.domo.models.objects.Reservation;
import com.rallerex.domo.models.objects.SalesSummary;
import com.rallerex.domo.models.objects.StoreAddress;
import com.rallerex.domo.models.objects.StoreInfo;
import com.rallerex.domo.models.objects.TimeSlot;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.objects.YearlySales;
import com.rallerex.domo.models.requests.ItemLogRequest;
import com.rallerex.domo.models.requests.AddressSaveRequest;
import com.rallerex.domo.models.requests.AddressSaveRequest2;
import com.rallerex.domo.models.requests.AddressUpdateRequest;
import com.rallerex.domo.models.requests.ApiKeyRequest;
import com.rallerex.domo.models.requests.ApiKeyTokenRequest;
import com.rallerex.domo.models.requests.UserInfoRequest;
import com.rallerex.domo.models.requests.BiometricLoginRequest;
import com.rallerex.domo.models.requests.ClosingHourRequest;
import com.rallerex.domo.models.requests.ComplaintRequest;
import com.rallerex.domo.models.requests.CouponCheckoutRequest;
import com.rallerex.domo.models.requests.CustomerMerchantRequest;
import com.rallerex.domo.models.requests.CustomerProductsRequest;
import com.rallerex.domo.models.requests.CustomerRequest;
import com.rallerex.domo.models.requests.CustomerStripeRequest;
import com.rallerex.domo.models.requests.CustomerTokenRequest;
import com.rallerex.domo.models.requests.DateRangeRequest;
import com.rallerex.domo.models.requests.DeliveryBookingRequest;
import com.rallerex.domo.models.requests.DineInReservationRequest;
import com.rallerex.domo.models.requests.LocationRequest2;
import com.rallerex.domo.models.requests.LoginRequest;
import com.rallerex.domo.models.requests.MerchantRequest;
import com.rallerex.domo.models.requests.MerchantDateRequest;
import com.rallerex.domo.models.requests.StoreDetailsRequest;
import com.rallerex.domo.models.requests.MerchantScheduleRequest;
import com.rallerex.domo.models.requests.MerchantPriceRequest;
import com.rallerex.domo.models.requests.KeywordSearchRequest;
import com.rallerex.domo.models.requests.MerchantTokenRequest;
import com.rallerex.domo.models.requests.MerchantUserRequest;
import com.rallerex.domo.models.requests.NotificationRequest;
import com.rallerex.domo.models.requests.OrderCheckoutRequest;
import com.rallerex.domo.models.requests.OrderCommentRequest;
import com.rallerex.domo.models.requests.StripeOrderRequest;
import com.rallerex.domo.models.requests.OrderDeliveryRequest;
import com.rallerex.domo.models.requests.MerchantAddressRequest;
import com.rallerex.domo.models.requests.DeliveryOrderRequest;
import com.rallerex.domo.models.requests.OrderRequest;
import com.rallerex.domo.models.requests.MerchantOrderRequest;
import com.rallerex.domo.models.requests.OrderRequest3;
import com.rallerex.domo.models.requests.OrderTokenRequest2;
import com.rallerex.domo.models.requests.OrdersPlaceRequest;
import com.rallerex.domo.models.requests.PasswordChangeRequest;
import com.rallerex.domo.models.requests.PaymentHashRequest;
import com.rallerex.domo.models.requests.PaymentRequest;
import com.rallerex.domo.models.requests.OrderSaltRequest;
import com.rallerex.domo.models.requests.ContactRequest;
import com.rallerex.domo.models.requests.PhoneRequest;
import com.rallerex.domo.models.requests.MerchantCustomerRequest;
import com.rallerex.domo.models.requests.PostReportRequest;
import com.rallerex.domo.models.requests.PostRequest;
import com.rallerex.domo.models.requests.ProductAvailabilityRequest;
import com.rallerex.domo.models.requests.ProductCategoryRequest;
import com.rallerex.domo.models.requests.MerchantProductRequest;
import com.rallerex.domo.models.requests.ProductDetailRequest;
import com.rallerex.domo.models.requests.ProductCreateRequest;
import com.rallerex.domo.models.requests.ProductLookupRequest;
import com.rallerex.domo.models.requests.ProductOrderRequest;
import com.rallerex.domo.models.requests.PushTokenUpdateRequest;
import com.rallerex.domo.models.requests.ReservationDateRequest;
import com.rallerex.domo.models.requests.ReservationRequest;
import com.rallerex.domo.models.requests.ReservationStatusRequest;
import com.rallerex.domo.models.requests.ReservationTimeRequest;
import com.rallerex.domo.models.requests.SaltRequest;
import com.rallerex.domo.models.requests.SearchRequest;
import com.rallerex.domo.models.requests.StoreHoursRequest;
import com.rallerex.domo.models.requests.UserAddressRequest;
import com.rallerex.domo.models.requests.UserAuthRequest;
import com.rallerex.domo.models.requests.UserAddressCreateRequest;
import com.rallerex.domo.models.requests.UserIdTokenRequest;
import com.rallerex.domo.models.requests.UserOrderRequest;
import com.rallerex.domo.models.requests.UserProfileRequest;
import com.rallerex.domo.models.requests.UserSignupRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.requests.UserTokenRequest2;
import com.rallerex.domo.models.requests.UserTokenRequest3;
import com.rallerex.domo.models.requests.VendorCategoryRequest;
import com.rallerex.domo.models.requests.VendorLocationRequest;
import com.rallerex.domo.models.requests.VendorRegistrationRequest;
import com.rallerex.domo.models.requests.VerificationCodeRequest;
import com.rallerex.domo.models.requests.OrderTokenRequest;
import com.rallerex.domo.models.responses.AddressDistrict;
import com.rallerex.domo.models.responses.BannerItem;
import com.rallerex.domo.models.responses.BiometricLoginResponse;
import com.rallerex.domo.models.responses.BiometricStatusResponse;
import com.rallerex.domo.models.responses.CardInfoResponse;
import com.rallerex.domo.models.responses.CategoryItem;
import com.rallerex.domo.models.responses.BreakSchedule;
import com.rallerex.domo.models.responses.CouponApplyResponse;
import com.rallerex.domo.models.responses.CouponDetails;
import com.rallerex.domo.models.responses.CouponResponse;
import com.rallerex.domo.models.responses.CardListResponse;
import com.rallerex.domo.models.responses.RideDriverDetails;
import com.rallerex.domo.models.responses.DeliveryMethodResponse;
import com.rallerex.domo.models.responses.PaymentMethodResponse;
import com.rallerex.domo.models.responses.PaymentMethod;
import com.rallerex.domo.models.responses.DeliveryTracking;
import com.rallerex.domo.models.responses.DineInResponse;
import com.rallerex.domo.models.responses.ErrorResponse;
import com.rallerex.domo.models.responses.HandlerContact;
import com.rallerex.domo.models.responses.HashedDataResponse;
import com.rallerex.domo.models.responses.LocationInfo;
import com.rallerex.domo.models.responses.LoginResponse;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import com.rallerex.domo.models.responses.MerchantInfoResponse;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.MinOrderResponse;
import com.rallerex.domo.models.responses.NewIdResponse;
import com.rallerex.domo.models.responses.OrderDetailResponse;
import com.rallerex.domo.models.responses.OrderReceipt;
import com.rallerex.domo.models.responses.OrderStatusResponse;
import com.rallerex.domo.models.responses.OrderStatusResponse2;
import com.rallerex.domo.models.responses.OrderTotals;
import com.rallerex.domo.models.responses.PaymentCreateResponse;
import com.rallerex.domo.models.responses.PaymentStatusResponse;
import com.rallerex.domo.models.responses.AddressResponse;
import com.rallerex.domo.models.responses.PocketLinkStatus;
import com.rallerex.domo.models.responses.MerchantMessageResponse;
import com.rallerex.domo.models.responses.ProductDetails;
import com.rallerex.domo.models.responses.ProductListing;
import com.rallerex.domo.models.responses.PromoBanner;
import com.rallerex.domo.models.responses.ReservationSlot;
import com.rallerex.domo.models.responses.ServiceFeeResponse;
import com.rallerex.domo.models.responses.StatusResponse;
import com.rallerex.domo.models.responses.StoreOperatingHours;
import com.rallerex.domo.models.responses.StoreSchedule;
import com.rallerex.domo.models.responses.UserAccount;
import com.rallerex.domo.models.responses.VendorProfile;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface DomoApi {

    /**
     * Adding and editing a user address reply with StatusResponse, while deleteUserAddress and
     * checkUserAddress reply with MessageResponse, so the user address writes need two reply
     * types.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/address/add")
    Call<StatusResponse> addUserAddress(@Body UserAddressCreateRequest userAddressRequest);

    /**
     * The path ends in "/test", and the reply is a plain array of PaymentMethodResponse rather than the
     * wrapper used by getDomoxtraDeliveryMethods.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/orders/delivery/methods/get/test")
    Call<PaymentMethodResponse[]> getDeliveryMethodsV4(@Body OrderDeliveryRequest deliveryMethodsRequest);

    /**
     * CustomerRequest is the body here and also for the customer order lists, the payment lists,
     * getStripeCards and getNearbyDomoxtraMerchants, so a change to that class's fields alters all
     * of those requests at once.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/reservations/customer/pending/view")
    Call<Reservation[]> getPendingCustomerReservations(@Body CustomerRequest customerRequest);

    /**
     * placeOrderV6 and placeOrderV9 take the same OrderCheckoutRequest and both read
     * MinOrderResponse; they differ only in the version segment of the path, so switching between
     * them changes the server handler but not the client types.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v6/orders/place")
    Call<MinOrderResponse> placeOrderV6(@Body OrderCheckoutRequest orderCheckoutRequest);

    /**
     * Banners and exclusive banners share UserInfoRequest and BannerItem[]; getPopups sends the
     * same body class but reads PromoBanner[].
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/banners/get")
    Call<BannerItem[]> getBanners(@Body UserInfoRequest bannerRequest);

    /**
     * Merchant registration is parsed into MessageResponse, whereas user registration through
     * register is read as a plain Object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/merchants/register")
    Call<MessageResponse> registerMerchant(@Body VendorRegistrationRequest vendorRegistrationRequest);

    /**
     * The dine-in status check is one of the many merchant calls whose body is a
     * MerchantTokenRequest, and its reply is a single DineInResponse object rather than an array.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/dine_in/status")
    Call<DineInResponse> getDineInStatus(@Body MerchantTokenRequest merchantTokenRequest);

    /**
     * Order status and getOrderDetails both send OrderTokenRequest2; this one reads
     * OrderStatusResponse2, which is a different class from the OrderStatusResponse that
     * acceptRejectMerchantOrder sends as its request body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/orders/status")
    Call<OrderStatusResponse2> getOrderStatus(@Body OrderTokenRequest2 orderTokenRequest);

    /**
     * Deleting a post sends a JSON PostRequest, whereas addMerchantPost uploads as multipart, so
     * post management uses two body encodings.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/posts/delete")
    Call<MessageResponse> deleteMerchantPost(@Body PostRequest postRequest);

    /**
     * getMerchantProfile reads the same MerchantDetailsResponse class from a different path, with
     * a MerchantUserRequest body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/profile/view")
    Call<MerchantDetailsResponse> getUserProfile(@Body UserTokenRequest userTokenRequest);

    /**
     * User address edits send AddressSaveRequest2, while editMerchantAddress sends
     * AddressSaveRequest, so the two classes cannot be swapped between these calls.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/address/edit")
    Call<StatusResponse> editUserAddress(@Body AddressSaveRequest2 addressSaveRequest);

    /**
     * Version 3 of the profile edit sends StoreHoursRequest and version 1 sends
     * StoreDetailsRequest; both read MessageResponse, so the body class alone decides which store
     * fields are written.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v3/merchants/profile/edit")
    Call<MessageResponse> editMerchantProfileV3(@Body StoreHoursRequest storeHoursRequest);

    /**
     * Pickup addresses come back as AddressResponse[], a different class from the UserAddress[] of
     * getMerchantAddresses and the StoreAddress[] of getUserAddressesV2.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/addresses/pickup/view")
    Call<AddressResponse[]> getPickupAddresses(@Body MerchantCustomerRequest pickupAddressRequest);

    /**
     * It has the same request and reply types as placeOrderV6, while placeOrderV14 and
     * placeOrderV14Details use other body classes.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v9/orders/place")
    Call<MinOrderResponse> placeOrderV9(@Body OrderCheckoutRequest orderCheckoutRequest);

    /**
     * Reverse search reads a single AddressDistrict from a location body, while searchAddress
     * sends a SearchRequest and reads a LocationInfo[] list.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/address/reverse_search")
    Call<AddressDistrict> reverseSearchAddress(@Body LocationRequest2 locationRequest);

    /**
     * Availability updates go as JSON, unlike addProductV2 and uploadProductPicture, which are
     * multipart.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/products/availability")
    Call<MessageResponse> updateProductAvailability(@Body ProductAvailabilityRequest productAvailabilityRequest);

    /**
     * The v1 category list is read as Product[], while the v2 getMenuCategories returns
     * Category[], so the two versions hand callers different element classes.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/menu/categories/list")
    Call<Product[]> listMenuCategories(@Body ProductCategoryRequest productCategoryRequest);

    /**
     * Completed and pending merchant orders at v6 both read PaidOrder[] from a
     * MerchantTokenRequest, while the customer order lists use OrderSummary[] at v2 and
     * OrderListItem[] at v4.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v6/orders/merchant/completed/view")
    Call<PaidOrder[]> getMerchantCompletedOrders(@Body MerchantTokenRequest merchantTokenRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/banners/get_exclusives")
    Call<BannerItem[]> getExclusiveBanners(@Body UserInfoRequest bannerRequest);

    /**
     * getLastOrder and getOrderHandler both produce HandlerContact; this one sends an
     * ApiKeyRequest, while getOrderHandler sends OrderRequest3.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/orders/handler/last")
    Call<HandlerContact> getLastOrder(@Body ApiKeyRequest apiKeyRequest);

    /**
     * getProductDetails reads ProductListing from a path under "products", while
     * getProductSpecific reads ProductDetails from a path under "product", so the two paths differ
     * by one letter as well as by their final segment.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/products/specific/view")
    Call<ProductListing> getProductDetails(@Body ProductLookupRequest productLookupRequest);

    /**
     * Versions 2 and 3 of the payment list share the same body and reply types, while
     * getPaymentsV6 switches to CustomerTokenRequest.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v3/payments/get")
    Call<CardInfoResponse[]> getPaymentsV3(@Body CustomerRequest customerRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v3/merchants/categories/list/all")
    Call<CategoryItem[]> listAllMerchantCategories(@Body UserTokenRequest userTokenRequest);

    /**
     * No parameter or return value ties this call to loginV4, so any order between creating the
     * hash and logging in is left to callers.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/bio/create/hash")
    Call<BiometricStatusResponse> createBioHash(@Body PhoneRequest phoneRequest);

    /**
     * The reply type is written out in full because the imported short name OrderSummary refers to
     * the objects class used by the v2 order lists; using the short name here would bind this
     * reply to that other class.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/orders/price")
    Call<com.rallerex.domo.models.responses.OrderSummary> getOrderPriceV4(@Body ProductOrderRequest productOrderRequest);

    /**
     * Nearby merchants are read as MerchantInfoResponse[], not as the StoreInfo[] of the merchant
     * list and search calls.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/domoxtra/merchants/nearby")
    Call<MerchantInfoResponse[]> getNearbyDomoxtraMerchants(@Body CustomerRequest customerRequest);

    /**
     * Merchant addresses arrive as UserAddress[], the same element class as getUserAddresses.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/address/view")
    Call<UserAddress[]> getMerchantAddresses(@Body MerchantTokenRequest merchantTokenRequest);

    /**
     * The /payments paths carry no version segment, unlike the rest of the interface.
     * getNewPaymentOrderId, getPaymentHash, createPayment and getPaymentStatus each take a
     * different body class, and the interface imposes no order among them.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/payments/getNewOrderId")
    Call<NewIdResponse> getNewPaymentOrderId(@Body SaltRequest saltRequest);

    @Multipart
    @POST("/v2/products/add")
    Call<MessageResponse> addProductV2(@Part MultipartBody.Part part, @Part("api_key") RequestBody api_key, @Part("merchant_id") RequestBody merchant_id, @Part("product_type_id") RequestBody product_type_id, @Part("name") RequestBody name, @Part("description") RequestBody description, @Part("price") RequestBody price, @Part("expiry_date") RequestBody expiry_date, @Part("token") RequestBody token);

    /**
     * Complaints are submitted as ComplaintRequest and read back by getComplaints as Complaint[].
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/complaints/submit")
    Call<MessageResponse> submitComplaint(@Body ComplaintRequest complaintRequest);

    /**
     * Changing account returns a UserAccount[] array rather than a single status object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/account/change")
    Call<UserAccount[]> changeUserAccount(@Body ApiKeyTokenRequest apiKeyTokenRequest);

    /**
     * It follows the same multipart pattern as addProductV2: the picture part names itself, and
     * the annotations name api_key, user_id and token as text fields.
     */
    @Multipart
    @POST("/v2/users/profile/picture/upload")
    Call<MessageResponse> uploadProfilePictureV2(@Part MultipartBody.Part picture, @Part("api_key") RequestBody api_key, @Part("user_id") RequestBody user_id, @Part("token") RequestBody token);

    /**
     * Closing hours come back as one BreakSchedule. They are added with MerchantScheduleRequest
     * and deleted with ClosingHourRequest; the add call replies with StatusResponse, while the
     * delete call is read as Object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/closing_hour/daily/view")
    Call<BreakSchedule> getDailyClosingHours(@Body MerchantTokenRequest merchantTokenRequest);

    /**
     * Call<Object> binds the reply to no model class, so the converter yields a generic structure
     * and callers must read its fields themselves.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/closing_hour/delete")
    Call<Object> deleteClosingHour(@Body ClosingHourRequest closingHourRequest);

    /**
     * The v3 and v4 merchant lists send the same UserTokenRequest but read different element
     * classes, MerchantProfile[] and StoreInfo[].
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/merchants/list")
    Call<StoreInfo[]> listMerchantsV4(@Body UserTokenRequest userTokenRequest);

    /**
     * The body class is written fully qualified because it is not imported. The customer side
     * reads the same DineInReservation class from a ReservationRequest.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/reservations/merchant/details/view")
    Call<DineInReservation> getMerchantReservationDetails(@Body com.rallerex.domo.models.requests.ReservationRequest2 userTokenRequest3);

    /**
     * Rescheduling and acceptRejectReservation both reply with MessageResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/reservations/merchant/date_time/update")
    Call<MessageResponse> updateReservationDateTime(@Body ReservationTimeRequest reservationTimeRequest);

    /**
     * The v4 customer pending orders read OrderListItem[], while the v2 version of the same list
     * reads the objects OrderSummary[] instead.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/orders/customer/pending/view")
    Call<OrderListItem[]> getCustomerPendingOrdersV4(@Body CustomerRequest customerRequest);

    /**
     * Besides this v3 call with UserOrderRequest, the v1 getOrderDetails sends OrderTokenRequest2,
     * and both read OrderDetail. getOrderDetailsFull reads OrderDetailResponse instead.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v3/orders/view_specific")
    Call<OrderDetail> getOrderDetailsV3(@Body UserOrderRequest userOrderRequest);

    /**
     * Coupons for one order are read as CouponResponse[], listCouponsV4 reads CouponDetails[] and
     * checkCouponValidity reads CouponApplyResponse, which makes three distinct classes for coupon
     * replies.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/coupons/specific_order/list")
    Call<CouponResponse[]> listOrderCoupons(@Body StripeOrderRequest orderCouponsRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/notifications/push")
    Call<MessageResponse> pushNotification(@Body PushTokenUpdateRequest pushNotificationRequest);

    /**
     * It also differs from getDeliveryMethodsV2, which sends a MerchantAddressRequest and reads a
     * PaymentMethod[] array.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/domoxtra/orders/delivery/methods/get")
    Call<DeliveryMethodResponse> getDomoxtraDeliveryMethods(@Body UserOrderRequest userOrderRequest);

    /**
     * This is version 2 of user address viewing. It takes a MerchantUserRequest and returns
     * StoreAddress[] (with distance and preorder), while v1 takes UserAuthRequest and returns UserAddress[].
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/users/address/view")
    Call<StoreAddress[]> getUserAddressesV2(@Body MerchantUserRequest merchantUserRequest);

    /**
     * Version 2 delivery methods use PaymentMethod as the element class, while version 4 uses
     * PaymentMethodResponse, so code written for one version's elements does not compile against
     * the other.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/orders/delivery/methods/get")
    Call<PaymentMethod[]> getDeliveryMethodsV2(@Body MerchantAddressRequest merchantAddressRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/profile/edit")
    Call<MessageResponse> editMerchantProfile(@Body StoreDetailsRequest merchantProfileEditRequest);

    /**
     * Version 4 and version 2 search both take a KeywordSearchRequest and return StoreInfo[].
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/merchants/search")
    Call<StoreInfo[]> searchMerchantsV4(@Body KeywordSearchRequest searchRequest2);

    /**
     * This overload shares the path and reply with the KeywordSearchRequest one. Java picks
     * between them at compile time by the argument's static type, so a bare null argument is
     * ambiguous and will not compile.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/merchants/search")
    Call<StoreInfo[]> searchMerchantsV4(@Body com.rallerex.domo.models.requests.CategorySearchRequest categorySearchRequest);

    /**
     * v5 posts take a DateRangeRequest, v3 a UserTokenRequest and getMerchantPosts a
     * MerchantTokenRequest, and all three read MerchantPost[].
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v5/posts/all")
    Call<MerchantPost[]> getAllPostsV5(@Body DateRangeRequest dateRangeRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/coupons/list")
    Call<CouponDetails[]> listCouponsV4(@Body UserTokenRequest userTokenRequest);

    /**
     * The v4 category vendors are filtered by VendorLocationRequest and the v1 list by
     * VendorCategoryRequest; both read StoreInfo[].
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/merchants/categories/vendors/list")
    Call<StoreInfo[]> listCategoryVendorsV4(@Body VendorLocationRequest vendorLocationRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/orders/customer/pending/view")
    Call<OrderSummary[]> getCustomerPendingOrdersV2(@Body CustomerRequest customerRequest);

    /**
     * The body class is written fully qualified because it is not imported. Adding and editing
     * merchant addresses read StatusResponse, while deleting reads MessageResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/address/add")
    Call<StatusResponse> addMerchantAddress(@Body com.rallerex.domo.models.requests.StoreCreateRequest addressUpdateRequest);

    /**
     * The hash call sends PaymentRequest and reads HashedDataResponse, while createPayment sends a
     * separate PaymentHashRequest class, so any data from this reply must be copied across by the
     * caller.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/payments/hash")
    Call<HashedDataResponse> getPaymentHash(@Body PaymentRequest paymentRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/password/change")
    Call<MessageResponse> changePassword(@Body PasswordChangeRequest passwordChangeRequest);

    /**
     * Store time for a merchant arrives as StoreSchedule, while checkStoreOpen reads
     * StoreOperatingHours from a MerchantPriceRequest.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/store/time")
    Call<StoreSchedule> getStoreTime(@Body MerchantTokenRequest merchantTokenRequest);

    /**
     * Notifications are listed with UserTokenRequest and hidden through hideNotification with a
     * NotificationRequest.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/notifications/list")
    Call<NotificationMessage[]> listNotifications(@Body UserTokenRequest userTokenRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/popups/get")
    Call<PromoBanner[]> getPopups(@Body UserInfoRequest popupRequest);

    /**
     * The warning is parsed as ErrorResponse only from a 2xx reply body; a non-2xx reply leaves
     * body() null and puts its content in errorBody().
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/warning/get")
    Call<ErrorResponse> getWarning(@Body OrderTokenRequest warningRequest);

    /**
     * The address check reads MessageResponse, while checkUser and checkMerchant read
     * StatusResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/address/check")
    Call<MessageResponse> checkUserAddress(@Body UserTokenRequest userTokenRequest);

    /**
     * The v1 user address list is parsed as UserAddress[], the type its callers read.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/address/view")
    Call<UserAddress[]> getUserAddresses(@Body UserAuthRequest userAddressListRequest);

    /**
     * The pocket link calls sendPocketLink, verifyPocketLink and getPocketLinkStatus each take
     * their own body class, and the interface holds no state that connects them.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/pocket/link/verify")
    Call<MessageResponse> verifyPocketLink(@Body VerificationCodeRequest verificationCodeRequest);

    /**
     * Domogo pricing sends DeliveryBookingRequest and reads OrderTotals, but placeDomogoOrder
     * sends a StripePaymentRequest, so the body class differs between pricing and placing.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/domogo/orders/price")
    Call<OrderTotals> getDomogoOrderPrice(@Body DeliveryBookingRequest deliveryPriceRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/orders/customer/completed/view")
    Call<OrderSummary[]> getCustomerCompletedOrdersV2(@Body CustomerRequest customerRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/profile/merchant/view")
    Call<MerchantDetailsResponse> getMerchantProfile(@Body MerchantUserRequest merchantUserRequest);

    /**
     * Activity logging reads MinOrderResponse, the same class as the v6, v9 and detailed v14 order
     * placements.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/activity/log")
    Call<MinOrderResponse> logActivity(@Body ItemLogRequest activityLogRequest);

    /**
     * getProductsV2 and getMerchantProducts both send MerchantTokenRequest and read ProductItem[],
     * but they call different paths.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/products/view")
    Call<ProductItem[]> getProductsV2(@Body MerchantTokenRequest merchantTokenRequest);

    /**
     * deleteStripeCard and removePaymentV2 send the same CustomerStripeRequest class to different
     * paths, and both read MessageResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/payments/deleteStripeCard")
    Call<MessageResponse> deleteStripeCard(@Body CustomerStripeRequest customerStripeRequest);

    /**
     * The reply is read as an untyped Object, while placeOrderV14Details posts to the same path
     * and reads a typed MinOrderResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v14/orders/place")
    Call<Object> placeOrderV14(@Body OrdersPlaceRequest ordersPlaceRequest);

    /**
     * Product edits go as JSON with ProductCreateRequest, while product adds go through the
     * multipart addProductV2.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/products/edit")
    Call<MessageResponse> editProductV2(@Body ProductCreateRequest productEditRequest);

    /**
     * v8 pricing takes the same ProductOrderRequest as v4 but reads OrderReceipt instead of the
     * responses OrderSummary.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v8/orders/price")
    Call<OrderReceipt> getOrderPriceV8(@Body ProductOrderRequest productOrderRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/orders/view_specific")
    Call<OrderDetail> getOrderDetails(@Body OrderTokenRequest2 orderTokenRequest2);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/store/open_check")
    Call<StoreOperatingHours> checkStoreOpen(@Body MerchantPriceRequest merchantPriceRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/reservations/customer/details/view")
    Call<DineInReservation> getCustomerReservationDetails(@Body ReservationRequest reservationRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/pocket/link/send")
    Call<MessageResponse> sendPocketLink(@Body UserTokenRequest2 userTokenRequest2);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/address/edit")
    Call<StatusResponse> editMerchantAddress(@Body AddressSaveRequest addressSaveRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v3/merchants/list")
    Call<MerchantProfile[]> listMerchantsV3(@Body UserTokenRequest userTokenRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/products/delete")
    Call<MessageResponse> deleteProduct(@Body MerchantProductRequest productDeleteRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/merchants/search")
    Call<StoreInfo[]> searchMerchantsV2(@Body KeywordSearchRequest merchantSearchRequest);

    /**
     * The reply type is MessageResponse, so this call returns no reservation object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/reservations/add")
    Call<MessageResponse> addReservation(@Body DineInReservationRequest dineInReservationRequest);

    /**
     * The body class comes from the responses package, and its serialized fields form the accept
     * or reject request, so a change to that class also changes what this call sends.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v3/orders/merchant/acceptreject")
    Call<MessageResponse> acceptRejectMerchantOrder(@Body OrderStatusResponse orderStatusResponse);

    /**
     * Merchant reservations for a date read ReservationSlot[], while getReservationTimeSlots reads
     * TimeSlot[] from a ReservationDateRequest.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/reservations/merchant/view")
    Call<ReservationSlot[]> getMerchantReservationsV2(@Body MerchantDateRequest merchantDateRequest);

    /**
     * loginV3 sends LoginRequest and reads LoginResponse, while loginV4 uses biometric request and
     * reply classes on the next version of the path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v3/users/login")
    Call<LoginResponse> loginV3(@Body LoginRequest loginRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/product/specific/get")
    Call<ProductDetails> getProductSpecific(@Body ProductDetailRequest productDetailRequest);

    /**
     * Payment status sends OrderSaltRequest and, like the other /payments calls, has no version
     * prefix.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/payments/status")
    Call<PaymentStatusResponse> getPaymentStatus(@Body OrderSaltRequest paymentStatusRequest);

    /**
     * The image part names itself, and merchant_id, product_id, api_key and token are text fields
     * named by their annotations.
     */
    @Multipart
    @POST("/v1/products/picture/upload")
    Call<MessageResponse> uploadProductPicture(@Part MultipartBody.Part image, @Part("api_key") RequestBody api_key, @Part("merchant_id") RequestBody merchant_id, @Part("product_id") RequestBody product_id, @Part("token") RequestBody token);

    /**
     * Unlike the other three multipart methods, this one has no token part; its text fields are
     * api_key, merchant_id, post_type_id and content.
     */
    @Multipart
    @POST("/v1/merchants/posts/add")
    Call<MessageResponse> addMerchantPost(@Part MultipartBody.Part picture, @Part("api_key") RequestBody api_key, @Part("merchant_id") RequestBody merchant_id, @Part("post_type_id") RequestBody post_type_id, @Part("content") RequestBody content);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/pocket/link/status")
    Call<PocketLinkStatus> getPocketLinkStatus(@Body UserIdTokenRequest userIdTokenRequest);

    /**
     * The path ends with a slash, which Retrofit sends unchanged, so the server receives the form
     * with the trailing slash.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/logout/")
    Call<StatusResponse> logout(@Body UserTokenRequest userTokenRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/customers/profile/edit")
    Call<MessageResponse> editCustomerProfile(@Body UserProfileRequest userProfileRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/reservations/merchant/accept_reject")
    Call<MessageResponse> acceptRejectReservation(@Body ReservationStatusRequest reservationStatusRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v6/orders/merchant/pending/view")
    Call<PaidOrder[]> getMerchantPendingOrdersV6(@Body MerchantTokenRequest merchantTokenRequest);

    /**
     * Registration is read as Object, so no model class checks the reply's shape, and callers must
     * pull its fields out of the generic structure the converter gives.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/users/register")
    Call<Object> register(@Body UserSignupRequest userSignupRequest);

    /**
     * This shares the path "/v14/orders/place" with placeOrderV14, but sends an DeliveryOrderRequest
     * and parses the reply as MinOrderResponse. Retrofit allows two methods on one path, so which
     * one is called decides the JSON body written and how the same endpoint's reply is read.
     * Changing either method's types does not change the other.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v14/orders/place")
    Call<MinOrderResponse> placeOrderV14Details(@Body DeliveryOrderRequest orderPlaceRequest);

    /**
     * The export request uses MerchantTokenRequest, and its reply type is only a MessageResponse,
     * so no exported data comes back through the reply type.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/stats/export")
    Call<MessageResponse> exportStats(@Body MerchantTokenRequest salesExportRequest);

    /**
     * getOrderDetailsFull sends OrderRequest and reads OrderDetailResponse, a class distinct from
     * the OrderDetail of the v1 and v3 detail calls.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/orders/get/details")
    Call<OrderDetailResponse> getOrderDetailsFull(@Body OrderRequest orderRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/categories/vendors/list")
    Call<StoreInfo[]> listCategoryVendors(@Body VendorCategoryRequest vendorCategoryRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/posts/specific")
    Call<MerchantPost[]> getMerchantPosts(@Body MerchantTokenRequest merchantTokenRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/products/view")
    Call<ProductItem[]> getMerchantProducts(@Body MerchantTokenRequest merchantTokenRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/check")
    Call<StatusResponse> checkMerchant(@Body MerchantRequest merchantCheckRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/coupons/validity/check")
    Call<CouponApplyResponse> checkCouponValidity(@Body CouponCheckoutRequest couponCheckoutRequest);

    /**
     * Stripe cards are read as CreditCard[], while the payment lists read CardInfoResponse[] or
     * CardListResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/payments/getStripeCards")
    Call<CreditCard[]> getStripeCards(@Body CustomerRequest customerRequest);

    /**
     * Daily sales come back as one SalesSummary and total sales as a YearlySales[] list, both from
     * MerchantTokenRequest.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/analytics/merchants/sales/daily")
    Call<SalesSummary> getDailySalesAnalytics(@Body MerchantTokenRequest merchantTokenRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/address/delete")
    Call<MessageResponse> deleteMerchantAddress(@Body AddressUpdateRequest addressUpdateRequest);

    /**
     * getDeliveryDetail sends the same OrderRequest3 but reads RideDriverDetails.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/orders/handler/order")
    Call<HandlerContact> getOrderHandler(@Body OrderRequest3 orderRequest);

    /**
     * Callers get a DeliveryTracking object, while getDeliveryDetail returns
     * RideDriverDetails for the same order request type.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/tasks/time_travel")
    Call<DeliveryTracking> timeTravelTask(@Body UserOrderRequest userOrderRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/check")
    Call<StatusResponse> checkUser(@Body UserTokenRequest userTokenRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/address/search")
    Call<LocationInfo[]> searchAddress(@Body SearchRequest searchRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/payments/create")
    Call<PaymentCreateResponse> createPayment(@Body PaymentHashRequest paymentHashRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/payments/get")
    Call<CardInfoResponse[]> getPaymentsV2(@Body CustomerRequest customerRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/payments/remove")
    Call<MessageResponse> removePaymentV2(@Body CustomerStripeRequest customerStripeRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/merchants/closing_hour/add")
    Call<StatusResponse> addClosingHour(@Body MerchantScheduleRequest closingHourAddRequest);

    /**
     * Service fee lookups take a CustomerMerchantRequest and return a single ServiceFeeResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/merchants/service_fee/get")
    Call<ServiceFeeResponse> getServiceFee(@Body CustomerMerchantRequest customerMerchantRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/menu/categories/get")
    Call<Category[]> getMenuCategories(@Body MerchantTokenRequest merchantTokenRequest);

    /**
     * Popup messages for a merchant use MerchantRequest, the same body class as checkMerchant, and
     * read MerchantMessageResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/popups/message")
    Call<MerchantMessageResponse> getPopupMessage(@Body MerchantRequest popupMessageRequest);

    /**
     * The v6 payments reply is one CardListResponse object, while v2 and v3 return
     * CardInfoResponse arrays.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v6/payments/get")
    Call<CardListResponse> getPaymentsV6(@Body CustomerTokenRequest customerTokenRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v3/posts/all")
    Call<MerchantPost[]> getAllPostsV3(@Body UserTokenRequest userTokenRequest);

    /**
     * It shares OrderRequest3 with getOrderHandler but reads RideDriverDetails rather than
     * HandlerContact.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/tasks/delivery_detail")
    Call<RideDriverDetails> getDeliveryDetail(@Body OrderRequest3 orderRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/orders/customer/completed/view")
    Call<OrderListItem[]> getCustomerCompletedOrdersV4(@Body CustomerRequest customerRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/reservations/time_slots/view")
    Call<TimeSlot[]> getReservationTimeSlots(@Body ReservationDateRequest reservationDateRequest);

    /**
     * Biometric login uses the v4 path and a different body class from loginV3, so switching login
     * methods means building a different request object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v4/users/login")
    Call<BiometricLoginResponse> loginV4(@Body BiometricLoginRequest loginRequest);

    /**
     * Packaging an order sends MerchantOrderRequest and merchant comments use OrderCommentRequest,
     * and both read MessageResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/orders/merchant/packaged")
    Call<MessageResponse> markOrderPackaged(@Body MerchantOrderRequest orderRequest2);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/orders/merchant/comment")
    Call<MessageResponse> addMerchantOrderComment(@Body OrderCommentRequest orderCommentRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/phonenum/check")
    Call<MessageResponse> checkPhoneNumber(@Body ContactRequest phoneCheckRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/analytics/merchants/sales/total")
    Call<YearlySales[]> getTotalSalesAnalytics(@Body MerchantTokenRequest merchantTokenRequest);

    /**
     * v2 pricing is the only price call that sends CustomerProductsRequest, and it reads
     * OrderSummary2.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/orders/price")
    Call<OrderSummary2> getOrderPriceV2(@Body CustomerProductsRequest customerProductsRequest);

    /**
     * Reports read StatusResponse, unlike deleteMerchantPost, which reads MessageResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/posts/offensive/report")
    Call<StatusResponse> reportPost(@Body PostReportRequest postReportRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/notifications/hide")
    Call<MessageResponse> hideNotification(@Body NotificationRequest notificationRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/complaints/view")
    Call<Complaint[]> getComplaints(@Body UserTokenRequest userTokenRequest);

    /**
     * The body class is written fully qualified because it is not imported, and the reply is a
     * MessageResponse rather than an order object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/domogo/orders/place")
    Call<MessageResponse> placeDomogoOrder(@Body com.rallerex.domo.models.requests.StripePaymentRequest deliveryBookingRequest);

    /**
     * This is the same path as getUserProfile, but the reply is parsed as VendorProfile
     * rather than MerchantDetailsResponse. The two methods read one response shape into different
     * classes, so fields absent from a class are dropped when it is parsed.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/profile/view")
    Call<VendorProfile> getUserProfileSummary(@Body UserTokenRequest userTokenRequest);

    /**
     * Deleting a user address sends UserAddressRequest and reads MessageResponse, while adding and
     * editing read StatusResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/address/delete")
    Call<MessageResponse> deleteUserAddress(@Body UserAddressRequest userAddressDeleteRequest);
}
