/*
 * Wraps a remote back end, reached through one path for lookups and one for writes, as a Retrofit
 * interface plus a set of convenience methods. Each convenience method fills in a fixed string for
 * the no parameter and turns int arguments into decimal strings. Some also reorder or repeat
 * arguments, or serialize a bean to JSON with Gson, before calling the matching Server method on
 * the object returned by getServer(). All Server methods return void and take a Callback, so each
 * call is asynchronous in Retrofit's callback style: the parsed result or the failure arrives
 * later through that Callback. The class holds no fields of its own, so calls share no state here
 * and need no particular order.
 */
package tan.data;

import cn.dalvovo.repair.bean.AppealInfo;
import cn.dalvovo.repair.bean.CarBrand;
import cn.dalvovo.repair.bean.CarDiy;
import cn.dalvovo.repair.bean.CarInfo;
import cn.dalvovo.repair.bean.CityInfo;
import cn.dalvovo.repair.bean.CodeInfo;
import cn.dalvovo.repair.bean.CommentInfo;
import cn.dalvovo.repair.bean.CommpanyInfo;
import cn.dalvovo.repair.bean.FactoryHomeInfo;
import cn.dalvovo.repair.bean.FactoryInfo;
import cn.dalvovo.repair.bean.FavInfo;
import cn.dalvovo.repair.bean.KeepItemInfo;
import cn.dalvovo.repair.bean.MineCouponBean;
import cn.dalvovo.repair.bean.MyCar;
import cn.dalvovo.repair.bean.NeedKeepInfo;
import cn.dalvovo.repair.bean.OrderInfo;
import cn.dalvovo.repair.bean.PayInfo;
import cn.dalvovo.repair.bean.PriceInfo;
import cn.dalvovo.repair.bean.ProvinceBean;
import cn.dalvovo.repair.bean.QueryBean;
import cn.dalvovo.repair.bean.RefundInfo;
import cn.dalvovo.repair.bean.RepairProgess;
import cn.dalvovo.repair.bean.ServiceProjectInfo;
import cn.dalvovo.repair.bean.UserInfo;
import cn.dalvovo.repair.bean.VersionInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;

import tan.data.api.ApiByteArray;
import tan.data.api.ApiRequest;

/**
 * The type argument ties getServer(), inherited from ApiRequest, to the nested Server interface;
 * every method below depends on getServer() yielding something typed as Server.
 */
public class NetRequest extends ApiRequest<NetRequest.Server> {

    /**
     * The Server paths below carry no host, only a leading slash, so a host address has to be
     * combined with them; this override supplies that host string.
     */
    @Override
    public String getUrl() {
        return "http://api.carservice.example";
    }

    public static interface Server {
        /**
         * The HTTP verb does not decide the path. login is a POST to QUERY_PATH. submitOrder,
         * cancelOrder, favFactory, feedback and several other GET calls that change data go to
         * WRITE_PATH. Check both annotations before moving an endpoint.
         */
        String QUERY_PATH = "/rapi.ashx";
        String WRITE_PATH = "/wapi.ashx";

        /**
         * Takes only no and tel. The callback gets the untyped Abs, so any payload is left for the
         * caller to read.
         */
        @GET(QUERY_PATH)
        void isExist(@Query("no")String no,@Query("tel")String tel,Callback<Abs> result);

        /**
         * The int all is converted by Retrofit to its decimal text in the query string, while page
         * and pagesize arrive already as strings from the facade.
         */
        @GET(QUERY_PATH)
        void  getCarBrand(@Query("no") String no,
                          @Query("page") String page,
                          @Query("pagesize")String pagesize,
                          @Query("all") int all,
                          Callback<Abs<List<CarBrand>>> result
        );
        @GET(QUERY_PATH)
        void getCarSet(@Query("no") String no, @Query("brandid") String brandid, Callback<Abs<List<CarBrand>>> result);

        @GET(QUERY_PATH)
        void getCarInfo(@Query("no")String no,@Query("serisesid")String serisesid,Callback<Abs<List<CarBrand>>> callback);
        @GET(QUERY_PATH)
        void getCity(@Query("no") String no,Callback<Abs<List<CityInfo>>> callback);

        /**
         * Form encoding puts tel and password in the POST body rather than the URL, even though
         * the target is the lookup path.
         */
        @FormUrlEncoded
        @POST(QUERY_PATH)
        void login(@Field("no") String no,@Field("tel") String tel,@Field("password") String pwd,Callback<Abs<UserInfo>> callback);

        /**
         * Unlike login, this sends no password, only the phone number, and expects the same
         * Abs<UserInfo> reply shape.
         */
        @GET(QUERY_PATH)
        void quickLogin(@Query("no") String no,@Query("tel") String tel,Callback<Abs<UserInfo>> callback);

        @FormUrlEncoded
        @POST(WRITE_PATH)
        void reg(@Field("no") String no,@Field("tel") String tel,@Field("password") String pwd,Callback<Abs> result);

        @GET(QUERY_PATH)
        void getMyCar(@Query("no") String no,@Query("tel") String tel,Callback<Abs<List<MyCar>>> callback);

        /**
         * Ten fields, in the order the facade's addCars fills them. The key cardtime carries the
         * date argument and mileage carries the carro argument.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void addCars(@Field("no") String no,@Field("tel")String tel,
                     @Field("brandid") String brandId,
                     @Field("brandname") String brandName,
                     @Field("serisesid") String serisesId,
                     @Field("serisesname") String serisesName,
                     @Field("modelid") String modelId,
                     @Field("modelname") String modelName,
                     @Field("cardtime") String carTime,
                     @Field("mileage") String mileage,
                     Callback<Abs> callback);

        /**
         * Identical to addCars except for the extra Id key, written with a capital I. Form keys
         * are sent exactly as written, so that casing is what goes over the wire.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void updateCars(@Field("no") String no,@Field("Id") String id,@Field("tel")String tel,
                        @Field("brandid") String brandId,
                        @Field("brandname") String brandName,
                        @Field("serisesid") String serisesId,
                        @Field("serisesname") String serisesName,
                        @Field("modelid") String modelId,
                        @Field("modelname") String modelName,
                        @Field("cardtime") String carTime,
                        @Field("mileage") String mileage,
                        Callback<Abs> callback);

        @GET(QUERY_PATH)
        void getDiyBrand(@Query("no") String no,@Query("serviceid") String id, Callback<Abs<List<CarDiy>>> result);

        @GET(QUERY_PATH)
        void getDiyClass(@Query("no") String no,@Query("serviceid") String id,@Query("firmid")String firmId, Callback<Abs<List<CarDiy>>> result);

        /**
         * A long form whose subitem value is the JSON array string built in the facade's
         * sendOrder. Here crptypename precedes crptype, which is the reverse of sendPaint, so
         * positional callers must match each declaration separately.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void sendOrder(@Field("no") String no, @Field("bdcityid") String cityId,
                       @Field("usertel") String tel,
                       @Field("truename")String userName,
                       @Field("tel") String tel1,
                       @Field("generalcarid") String carId,
                       @Field("generalcartitle") String carName,
                       @Field("mmaterialcode") String keepType,
                       @Field("mmaterial") String keepTypeName,
                       @Field("caraddress") String address,
                       @Field("carlon") String lon,
                       @Field("carlat") String lat,
                       @Field("repairtype") String repairType,
                       @Field("repairtypename") String repairName,
                       @Field("bookingtime") String time,
                       @Field("remark") String note,
                       @Field("needinvoice") String isNeedTicket,
                       @Field("invoiceinfo") String ticketInfo,

                       @Field("subitem") String keepItem,
                       @Field("crptypename")String factoryName,
                       @Field("crptype") String factoryType,

                     Callback<Abs> callback);

        /**
         * Paging values travel as strings. The facade passes page and size as text such as "1" and
         * "10".
         */
        @GET(QUERY_PATH)
        void getOrder(@Query("no") String no,
                       @Query("page") String page,
                       @Query("pagesize")String size,
                       @Query("tel") String phone,
                       @Query("state") String state,
                      Callback<Abs<List<OrderInfo>>> result);

        @GET(QUERY_PATH)
        void getStorePrice(@Query("no") String no,
                           @Query("tel")String tel,
                           @Query("orderno")String orderNo,@Query("page") String page,
                           @Query("pagesize") String pageSize,
                           @Query("orderby")String order,
                           Callback<Abs<List<FactoryInfo>>> result
        );
        @GET(QUERY_PATH)
        void getProgess(@Query("no") String no,
                           @Query("orderno")String orderNo,
                           Callback<Abs<List<RepairProgess>>> result);

        @GET(QUERY_PATH)
        void getOrderDealist(@Query("no") String no,@Query("quoteid") String quoteid,Callback<Abs<List<NeedKeepInfo>>> result);

        /**
         * The only call typed Abs<Object>, so the callback receives whatever the reply's body
         * deserializes to without a bean type.
         */
        @GET(WRITE_PATH)
        void submitOrder(@Query("no") String no,
                         @Query("orderno") String orderNo,
                         @Query("crpno") String crpNo,
                       Callback<Abs<Object>> result);

        @GET(WRITE_PATH)
        void cancelNeed(@Query("no") String no,
                        @Query("tel") String phone,
                        @Query("orderno")String orderNo,
                        Callback<Abs> result);

        @GET(WRITE_PATH)
        void cancelOrder(@Query("no") String no,
                        @Query("orderno") String order,
                        @Query("state")String state,
                        Callback<Abs> result);

        @GET(QUERY_PATH)
        void getPayInfo(@Query("no") String no,
                        @Query("orderno") String orderNo,
                        @Query("tel")String phone,
                        Callback<Abs<List<PayInfo>>> result);

        @GET(WRITE_PATH)
        void editTelPhone(@Query("no") String no,
                        @Query("orderno") String orderNo,
                        @Query("tel")String phone,
                          @Query("lxtel")String contactTel,
                        Callback<Abs> result);
        /**
         * A single review field carries the whole comment as a JSON string, produced by Gson in
         * commentOrder.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void commentOrder(@Field("no") String no,@Field("review")String comment, Callback<Abs> result
        );
        /**
         * Appends text to an existing comment, identified by orderno and tel. The body goes in
         * recontent.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void commentAppend(@Field("no") String no,@Field("orderno") String orderNo,
                           @Field("tel") String tel,
                           @Field("recontent") String content,
                           Callback<Abs> result);

        /**
         * The form key is refound, spelled that way. Its value is the RefundInfo bean serialized
         * to JSON by the facade.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void refund(@Field("no") String no,@Field("refound") String refund, Callback<Abs> result);

        /**
         * Mirrors refund: one complaint field holds an AppealInfo bean as JSON.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void appeal(@Field("no") String no,@Field("complaint") String complaint, Callback<Abs> result);

        /**
         * Takes id before tel, while the facade's delCar takes phone first and swaps them.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void delCar(@Field("no") String no,@Field("id")String id,
                    @Field("tel") String tel,
                    Callback<Abs> callback
        );

        @GET(QUERY_PATH)
        void getComment(@Query("no") String no,
                        @Query("page") String page,
                        @Query("pagesize")String size,
                        @Query("tel") String phone,
                        Callback<Abs<List<CommentInfo>>> result);

        /**
         * Only no and tel are sent. The reply is read as a bare Abs.
         */
        @GET(QUERY_PATH)
        void getCode(@Query("no") String no,
                        @Query("tel") String tel,
                        Callback<Abs> result);
        /**
         * getAwardCode below declares the same six query keys on the same path, so the two differ
         * only in the no value the facade supplies.
         */
        @GET(QUERY_PATH)
        void getCoupon(@Query("no") String no,
                     @Query("tel") String phone,
                     @Query("page") String page,
                     @Query("pagesize") String size,
                     @Query("state") String state,
                     @Query("typeid") String typeId,
                     Callback<Abs<List<CodeInfo>>> result);

        @GET(QUERY_PATH)
        void getFav(@Query("no") String no,
                        @Query("tel") String tel,
                        Callback<Abs<List<FactoryInfo>>> result);

        @GET(QUERY_PATH)
        void getBackMoney(@Query("no") String no,
                @Query("tel") String tel,
                Callback<Abs<List<OrderInfo>>> result);

        /**
         * The repaircollect query value is a JSON string, so the serialized FavInfo bean ends up
         * URL-encoded in the query string of a GET.
         */
        @GET(WRITE_PATH)
        void favFactory(@Query("no") String no,@Query("tel") String tel,
                        @Query("repaircollect") String repaircollect,
                        Callback<Abs> result);

        @GET(WRITE_PATH)
        void feedback(@Query("no") String no,@Query("tel") String phone,
                        @Query("freedcontent") String content,
                        Callback<Abs> result);

        /**
         * The parameter order is no, crpno, page, pagesize. The facade's getFactoryComment takes
         * page and size first and reorders them here.
         */
        @GET(QUERY_PATH)
        void getFactoryComment(@Query("no") String no,
                        @Query("crpno") String crpid,
                        @Query("page") String page,
                        @Query("pagesize") String size,
                        Callback<Abs<List<FactoryHomeInfo>>> result);

        @GET(QUERY_PATH)
        void getFactoryHomeInfo(@Query("no") String no,@Query("crpno") String id,
                            Callback<Abs<List<FactoryHomeInfo>>> result);

        @GET(QUERY_PATH)
        void getFactoryPic(@Query("no") String no,@Query("crpno") String id,
                                Callback<Abs<List<FactoryHomeInfo>>> result);


        /**
         * Sets a password with tel and password only. updatePwd additionally sends oldpassword.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void setPwd(@Field("no") String no,
                    @Field("tel") String phone,
                    @Field("password") String pwd,
                    Callback<Abs> result);

        @FormUrlEncoded
        @POST(WRITE_PATH)
        void updatePwd(@Field("no") String no,
                    @Field("tel") String phone,
                    @Field("oldpassword") String oldp,
                    @Field("password") String pwd,
                    Callback<Abs> result);

        /**
         * Multipart request in which filedata carries the ApiByteArray body; no and tel travel as
         * separate string parts.
         */
        @Multipart
        @POST(WRITE_PATH)
        void uploadHeader(@Part("no") String no,
                          @Part("tel") String phone,
                          @Part("filedata") ApiByteArray bmp,
                         Callback<Abs> result
        );

        @GET(QUERY_PATH)
        void getKeepItem(@Query("no") String no,
                    @Query("tel") String phone,
                    Callback<Abs<List<KeepItemInfo>>> result);

        /**
         * type is an int query that the facade always sets to 0.
         */
        @GET(QUERY_PATH)
        void getVerInfo(@Query("no") String no, @Query("type")int type,
                    Callback<Abs<List<VersionInfo>>> result);

        @GET(QUERY_PATH)
        void getServerProject(@Query("no") String no,@Query("code")String factoryId,
                        Callback<Abs<List<ServiceProjectInfo>>> result);

        /**
         * Like uploadHeader but without a tel part; only no and the filedata bytes are posted.
         */
        @Multipart
        @POST(WRITE_PATH)
        void uploadImg(@Part("no")String no,@Part("filedata")ApiByteArray bmp,
                       Callback<Abs> result);

        /**
         * Three identifiers sent as query keys userNo, userID and channelID. The facade fills them
         * from the phone and the two device ids it receives.
         */
        @GET(QUERY_PATH)
        void uploadIdToServer(@Query("no") String no,@Query("userNo") String userNo,
                              @Query("userID") String userId,
                              @Query("channelID") String channelId,
                              Callback<Abs> result);

        @GET(QUERY_PATH)
        void getFactoryType(@Query("no")String no,
                       Callback<Abs<List<FactoryInfo>>> result
        );

        @GET(QUERY_PATH)
        void getFactoryInfo(@Query("no")String no,@Query("code")String code,
                            Callback<Abs<List<FactoryInfo>>> result
        );

        @GET(QUERY_PATH)
        void getNearFactory(@Query("no") String no,@Query("lon")String lon,
                            @Query("lat")String lat,
                            Callback<Abs<List<FactoryInfo>>> result
        );

        /**
         * Same fields as sendOrder minus subitem, plus imgs. Here crptype comes before
         * crptypename; the facade's sendPaint passes factoryType then factoryName to match.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void sendPaint(@Field("no") String no, @Field("bdcityid") String cityId,
                       @Field("usertel") String tel,
                       @Field("truename")String userName,
                       @Field("tel") String tel1,
                       @Field("generalcarid") String carId,
                       @Field("generalcartitle") String carName,
                       @Field("mmaterialcode") String keepType,
                       @Field("mmaterial") String keepTypeName,
                       @Field("caraddress") String address,
                       @Field("carlon") String lon,
                       @Field("carlat") String lat,
                       @Field("repairtype") String repairType,
                       @Field("repairtypename") String repairName,
                       @Field("bookingtime") String time,
                       @Field("remark") String note,
                       @Field("needinvoice") String isNeedTicket,
                       @Field("invoiceinfo") String ticketInfo,
                       @Field("crptype") String factoryType,
                       @Field("crptypename")String factoryName,
                       @Field("imgs")String imgs,

                        Callback<Abs> callback);

        /**
         * Eight query values are passed straight through from getIllegalList in the same order.
         */
        @GET(QUERY_PATH)
        void getIllegal(@Query("no") String no,@Query("plateno") String platenum,
                        @Query("engineno") String enginenum,
                        @Query("classno") String classno,
                        @Query("deviceno") String deviceno,
                        @Query("usertel") String usertel,
                        @Query("citycode") String citycode,
                        @Query("qtype") String qtype,
                        Callback<Abs<List<QueryBean>>> result
        );

        /**
         * The reply is read as StrResult rather than Abs, so callers of getHelpPhone handle a
         * different result wrapper from most calls.
         */
        @GET(QUERY_PATH)
        void getCallPhone(@Query("no") String no,
                          Callback<StrResult> result
        );

        /**
         * The reply is parsed as ObjResult<PriceInfo>, a single-object wrapper, rather than a
         * list.
         */
        @GET(QUERY_PATH)
        void getGoodsPrice(@Query("no") String no,
                          Callback<ObjResult<PriceInfo>> result
        );

        @GET(QUERY_PATH)
        void getGoodsNum(@Query("no") String no,
                          Callback<Abs> result
        );

        @GET(QUERY_PATH)
        void getPro(@Query("no") String no,
                    Callback<Abs<List<ProvinceBean>>> result
        );

        @GET(QUERY_PATH)
        void getProCity(@Query("no") String no,
                              @Query("province") String province,
                              Callback<Abs<List<ProvinceBean>>> result
        );

        @GET(WRITE_PATH)
        void deleteRecord(@Query("no") String no,@Query("record") String record,
                        @Query("deviceno") String deviceno,
                        @Query("usertel") String usertel,
                        Callback<Abs> result
        );

        /**
         * This 26-parameter overload adds imgs, crptypename, crptype and directservice to the
         * 23-parameter form below. Java picks the overload by argument count, and the facade's
         * buyInsurance passes 26 values, so it binds here.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void buyInsurance(@Field("no") String no,@Field("bdcityid") String cityid,
                          @Field("usertel") String tel,
                          @Field("truename") String truename,
                          @Field("tel") String tel1,
                          @Field("generalcarid") String buycarid,
                          @Field("generalcartitle") String buycartitle,
                          @Field("caraddress") String caraddress,
                          @Field("carlon") String carlon,
                          @Field("carlat") String carlat,
                          @Field("repairtype") String repairtype,
                          @Field("repairtypename") String repairtypename, @Field("remark") String remark,
                          @Field("needtakecar") String needtakecar,
                          @Field("insurancecode") String insurancecode,
                          @Field("InsuranceName") String insurancename,
                          @Field("vin") String vin,
                          @Field("carno") String carno,
                          @Field("mmaterialcode") String mmaterialcode,
                          @Field("mmaterial") String mmaterial,
                          @Field("needinvoice") String needinvoice,
                          @Field("invoiceinfo") String invoiceinfo,
                          @Field("imgs") String imgs,
                          @Field("crptypename") String crptypename,
                          @Field("crptype") String crptype,
                          @Field("directservice") String directservice,
                          Callback<Abs> result
        );

        /**
         * The shorter overload has no image, factory or directservice fields. No facade method
         * calls it.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void buyInsurance(@Field("no") String no,@Field("bdcityid") String cityid,
                          @Field("usertel") String tel,
                          @Field("truename") String truename,
                          @Field("tel") String tel1,
                          @Field("generalcarid") String buycarid,
                          @Field("generalcartitle") String buycartitle,
                          @Field("caraddress") String caraddress,
                          @Field("carlon") String carlon,
                          @Field("carlat") String carlat,
                          @Field("repairtype") String repairtype,
                          @Field("repairtypename") String repairtypename, @Field("remark") String remark,
                          @Field("needtakecar") String needtakecar,
                          @Field("insurancecode") String insurancecode,
                          @Field("InsuranceName") String insurancename,
                          @Field("vin") String vin,
                          @Field("carno") String carno,
                          @Field("mmaterialcode") String mmaterialcode,
                          @Field("mmaterial") String mmaterial,
                          @Field("needinvoice") String needinvoice,
                          @Field("invoiceinfo") String invoiceinfo,
                          Callback<Abs> result
        );

        /**
         * Shares most keys with buyInsurance, but sends insurancename in lower case where
         * buyInsurance sends InsuranceName, and adds enginenumber, subinsurance and idnumber. It
         * has no remark or invoice fields.
         */
        @FormUrlEncoded
        @POST(WRITE_PATH)
        void getInsurance(@Field("no") String no,@Field("bdcityid") String cityid,
                          @Field("usertel") String tel,
                          @Field("truename") String truename,
                          @Field("tel") String tel1,
                          @Field("generalcarid") String buycarid,
                          @Field("generalcartitle") String buycartitle,
                          @Field("caraddress") String caraddress,
                          @Field("carlon") String carlon,
                          @Field("carlat") String carlat,
                          @Field("repairtype") String repairtype,
                          @Field("repairtypename") String repairtypename,
                          @Field("insurancecode") String insurancecode,
                          @Field("insurancename") String insurancename,

                          @Field("vin") String vin,
                          @Field("carno") String carno,
                          @Field("mmaterialcode") String mmaterialcode,
                          @Field("mmaterial") String mmaterial,
                          @Field("enginenumber") String enginenum,
                          @Field("subinsurance") String subinsurance,
                          @Field("idnumber") String idnumber,
                          Callback<Abs> result);

        @GET(QUERY_PATH)
        void getInsuranceCommpany(@Query("no") String no,@Query("code") String code,Callback<Abs<List<CommpanyInfo>>> result);

        @GET(QUERY_PATH)
        void getInsuranceCommpanyList(@Query("no") String no,@Query("typeid") String id,
                                      Callback<Abs<List<CommpanyInfo>>> result);

        /**
         * Same path and query keys as getCoupon, and the facade gives both the same no value, so
         * the two produce identical requests for identical arguments.
         */
        @GET(QUERY_PATH)
        void getAwardCode(@Query("no")String no,@Query("tel")String tel,@Query("page") String page,
                                                         @Query("pagesize") String size,
                                                         @Query("state") String state,
                                                         @Query("typeid") String typeId,
                                                         Callback<Abs<List<CodeInfo>>> result
        );
        /**
         * codeToGoods below has the same keys and path. The facade sends the same no value for
         * both, so they differ only by name.
         */
        @GET(WRITE_PATH)
        void getExchangeCoup(@Query("no")String no,@Query("tel")String tel,@Query("inviteno") String inviteNo, Callback<Abs> result);

        @GET(WRITE_PATH)
        void codeToGoods(@Query("no")String no,@Query("tel")String tel,@Query("inviteno") String inviteNo, Callback<Abs> result);

        @GET(WRITE_PATH)
        void getGlassWater(@Query("no")String no,@Query("tel") String tel,@Query("crpno") String crpno
                ,@Query("code") String code,  Callback<Abs> result);

        /**
         * The third query key is repairtype. The facade's getOrderCoupon fills it from its typeid
         * argument.
         */
        @GET(QUERY_PATH)
        void getOrderCoupon(@Query("no")String no,@Query("tel")String tel,@Query("repairtype") String repairtype,
                                                   Callback<Abs<List<MineCouponBean>>> result);

        /**
         * The totalmoney query carries the price text unchanged. The computed result comes back as
         * a StrResult.
         */
        @GET(QUERY_PATH)
        void getOrderPrice(@Query("no")String no,@Query("tel")String tel,@Query("code") String code,
                                                   @Query("totalmoney") String fee,
                                                   Callback<StrResult> result);

        /**
         * shr, shrtel and shraddress are the receiver's name, phone and address keys.
         * postOrderRecord in the facade sends them empty with ispost "0".
         */
        @GET(WRITE_PATH)
        void postOrderRecord(@Query("no")String no,@Query("tel")String tel,@Query("orderno") String orderno,
                            @Query("code") String code,
                            @Query("paycode") String paycode,@Query("paycodename") String paycodename
                            ,@Query("ispost") String ispost,@Query("shr") String getter,
                            @Query("shrtel") String receiverPhone,
                            @Query("shraddress") String getterAddress,
                             Callback<StrResult> result);

        @GET(WRITE_PATH)
        void getInBjInfo(@Query("no")String no,@Query("usertel")String tel,
                         @Query("repairtype") String repairtype,
                         @Query("repairtypename") String repairtypename,
                         @Query("jjcarno") String jjcarno,
                         @Query("jjjsz") String jjjsz,
                         @Query("jjtime") String jjtime,
                         Callback<Abs> result);

        /**
         * Same query keys as postOrderRecord. getBJOrderInfo sends the same no value and lets the
         * caller supply every receiver field.
         */
        @GET(WRITE_PATH)
        void getBJPayInfo(@Query("no")String no,@Query("tel")String tel,@Query("orderno") String orderno,
                          @Query("code") String code,
                          @Query("paycode") String paycode,@Query("paycodename") String paycodename,
                          @Query("ispost") String ispost,@Query("shr") String getter,
                          @Query("shrtel") String receiverPhone,
                          @Query("shraddress") String getterAddress,
                          Callback<StrResult> result);

        /**
         * The reply type MultipleListAbs differs from the plain Abs list wrappers used elsewhere.
         */
        @GET(QUERY_PATH)
        void lookOrderDealist(@Query("no")String no,@Query("orderno") String orderno,Callback<MultipleListAbs> result);


    }

    /**
     * page and size become decimal strings through concatenation with "" (page 2, size 20 give "2"
     * and "20"); all is forwarded as an int.
     */
    public void getCarBrand(int stype, int page, int size, int all, Callback<Abs<List<CarBrand>>> result) {
        getServer().getCarBrand("10000", page + "", size + "", all, result);


    }

    /**
     * brandId goes out as text, so 35 becomes "35".
     */
    public void getCarSet(int stype, int brandId, Callback<Abs<List<CarBrand>>> result) {
        getServer().getCarSet("10001", brandId + "", result);
    }

    //10002
    public void getCarInfo(int carSetId, Callback<Abs<List<CarBrand>>> cb) {

        getServer().getCarInfo("10002", carSetId + "", cb);

    }

    /**
     * The phone and password are forwarded unchanged to a form POST.
     */
    public void login(String phone, String pwd, Callback<Abs<UserInfo>> result) {
        getServer().login("10005", phone, pwd,
                result);


    }

    /**
     * Registration goes to WRITE_PATH with the same three fields as login.
     */
    public void reg(String phone, String pwd, Callback<Abs> result) {
        getServer().reg("10004", phone, pwd, result);
    }

    //10009
    public void getCity(Callback<Abs<List<CityInfo>>> callback) {
        getServer().getCity("10009", callback);

    }

    //10010
    public void addCars(String tel, CarBrand bean, String date, String carro, Callback<Abs> callback) {
        // Reads four fields from bean, so a null bean throws NullPointerException before any
        // request. The numeric ids brandId, carSetId and carId are turned into strings, carInfo is
        // sent as modelname, date as cardtime and carro as mileage.
        getServer().addCars("10010", tel, bean.brandId + "", bean.brandName, bean.carSetId + "",
                bean.carSet, bean.carId + "", bean.carInfo, date, carro, callback
        );
    }

    //10013
    public void getInsuranceCommpany(Callback<Abs<List<CommpanyInfo>>> result) {
        // The code value is the fixed text Insurancecompany; callers cannot choose another
        // category here.
        getServer().getInsuranceCommpany("10013", "Insurancecompany", result);
    }

    /**
     * Reorders the caller's arguments into the server's field order. The material code and name
     * are fixed literals, commpanyCode and commpanyName map to insurancecode and InsuranceName,
     * and isPzfu goes to directservice. With 26 values, the longer buyInsurance overload is
     * selected.
     */
    public void buyInsurance(String cityCode, String phone, String name, String tel, String address, String lonPoint,
                             String latPoint, String carId, String carName, String isNeedTicket, String ticketInfo,
                             String imgUrls, String commpanyName, String commpanyCode, String isNeedTakeCar,
                             String vinCode, String cardNo, String repairType, String repairName, String note,
                             String factoryName, String factoryType, String isPzfu, Callback<Abs> callback) {
        getServer().buyInsurance("10014", cityCode, phone, name, tel,
                carId, carName, address, lonPoint, latPoint, repairType,
                repairName, note, isNeedTakeCar, commpanyCode, commpanyName, vinCode, cardNo,
                "1002", "副厂", isNeedTicket, ticketInfo, imgUrls,
                factoryName, factoryType, isPzfu, callback);
    }

    public void getInsurance(String cityCode, String phone, String carId, String carName, String address,
                             String lonPoint, String latPoint, String repairType, String repairName,
                             String commpanyCode, String commpanyName, String vinCode, String carNo,
                             String goodsCode, String goods, String machineNum, String insuranceInfo,
                             String idcard, Callback<Abs> callback) {

        // truename is sent empty and the phone is sent twice, as usertel and tel. goodsCode and
        // goods fill mmaterialcode and mmaterial, machineNum goes to enginenumber and
        // insuranceInfo to subinsurance.
        getServer().getInsurance("10014", cityCode, phone, "", phone,
                carId, carName, address, lonPoint, latPoint, repairType, repairName,
                commpanyCode, commpanyName, vinCode, carNo, goodsCode, goods, machineNum,
                insuranceInfo, idcard, callback);
    }

    //10018
    public void getStorePrice(String phone, String orderNo, int page, int size, String orderBy, Callback<Abs<List<FactoryInfo>>> result) {
        // Only page and size are converted; orderBy and the other strings go through as given.
        getServer().getStorePrice("10018", phone, orderNo, page + "", size + "", orderBy, result);
    }


    public void getOrder(int page, int size, String phone, String state, Callback<Abs<List<OrderInfo>>> callback) {

        // The phone is sent as tel and state is passed as given.
        getServer().getOrder("10022", page + "", size + "", phone, state,
                callback);
    }

    //10030
    public void submitOrder(String orderNo, String factoryId, Callback<Abs<Object>> callback) {
        // factoryId is sent under the key crpno.
        getServer().submitOrder("10030", orderNo, factoryId, callback);
    }

    /**
     * The order number is sent under the key quoteid, not orderno.
     */
    public void getNeedOrderDealist(String orderNo, Callback<Abs<List<NeedKeepInfo>>> callback) {
        getServer().getOrderDealist("10031", orderNo, callback);
    }

    //10034
    public void cancelOrder(String orderNo, String state, Callback<Abs> callback) {
        // state is forwarded as text alongside the order number.
        getServer().cancelOrder("10034", orderNo, state, callback);
    }

    //10035
    public void getProgess(String orderNo, Callback<Abs<List<RepairProgess>>> callback) {
        getServer().getProgess("10035", orderNo, callback);
    }

    //10036
    public void getPayInfo(String orderNo, String tel, Callback<Abs<List<PayInfo>>> callback) {
        // Both orderNo and tel are forwarded in the same order the Server method declares.
        getServer().getPayInfo("10036", orderNo, tel, callback);
    }

    public void editPhone(String contactTel, String phone, String orderNo, Callback<Abs> callback) {
        // Caller order is contactTel, phone, orderNo; the server wants orderno, tel, lxtel, so the
        // arguments are reordered and contactTel ends up as lxtel.
        getServer().editTelPhone("10037", orderNo, phone, contactTel, callback);
    }

    public void commentOrder(CommentInfo bean, Callback<Abs> callback) {
        // A fresh Gson serializes the whole bean. A null bean serializes to the text null, which
        // would then be sent as the review.
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        getServer().commentOrder("10038", json, callback);
    }

    /**
     * The three caller strings map in order to orderno, tel and recontent.
     */
    public void commentAppend(String orderNo, String phone, String content, Callback<Abs> callback) {
        getServer().commentAppend("10042", orderNo, phone, content, callback);
    }

    public void cancelNeed(String orderNo, String phone, Callback<Abs> callback) {
        // The caller passes orderNo first, but Server.cancelNeed expects tel before orderno, so
        // the two are swapped here.
        getServer().cancelNeed("10047", phone, orderNo, callback);
    }

    public void getMyComment(int page, int size, String tel, Callback<Abs<List<CommentInfo>>> callback) {
        // Uses the getComment endpoint; page and size are converted to decimal strings.
        getServer().getComment("10046", page + "", size + "", tel, callback);
    }

    public void favFactory(String phone, FavInfo bean, Callback<Abs> callback) {

        // The FavInfo bean is serialized to JSON and sent as the repaircollect query value, so it
        // is URL-encoded into the GET address.
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        getServer().favFactory("10048", phone, json, callback);
    }

    public void getFav(String phone, Callback<Abs<List<FactoryInfo>>> callback) {
        getServer().getFav("10050", phone, callback);
    }


    //10043
    public void refund(RefundInfo bean, Callback<Abs> callback) {
        // Same pattern as commentOrder: a fresh Gson turns the RefundInfo into JSON for the single
        // refound field.
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        getServer().refund("10043", json, callback);
    }

    public void appeal(AppealInfo bean, Callback<Abs> callback) {
        // The AppealInfo is serialized the same way and sent as complaint.
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        getServer().appeal("10044", json, callback);
    }

    /**
     * Only the phone is sent; the reply is read as a list of OrderInfo.
     */
    public void getBackMoney(String phone, Callback<Abs<List<OrderInfo>>> callback) {
        getServer().getBackMoney("10051", phone, callback);
    }

    /**
     * phone, bdUid and bdChannelId map in order to userNo, userID and channelID.
     */
    public void uploadIdToServer(String phone, String bdUid, String bdChannelId, Callback<Abs> callback) {
        getServer().uploadIdToServer("10055", phone, bdUid, bdChannelId, callback);
    }

    /**
     * content is sent as the freedcontent query value of a GET, so it travels URL-encoded in the
     * address.
     */
    public void feedback(String phone, String content, Callback<Abs> callback) {
        getServer().feedback("10054", phone, content, callback);
    }

    public void getFactoryComment(int page, int size, String factoryNo, Callback<Abs<List<FactoryHomeInfo>>> callback) {
        // Reorders so that factoryNo becomes crpno ahead of the paging values.
        getServer().getFactoryComment("10052", factoryNo, page + "", size + "", callback);
    }

    public void getFactoryHomeInfo(String factoryNo, Callback<Abs<List<FactoryHomeInfo>>> callback) {
        // The factory number is sent as crpno; the reply is a list of FactoryHomeInfo.
        getServer().getFactoryHomeInfo("10053", factoryNo, callback);
    }

    public void setPwd(String phone, String pwd, Callback<Abs> callback) {
        // A two-field form, unlike updatePwd, which also sends the old password.
        getServer().setPwd("10057", phone, pwd, callback);
    }

    public void upLoadHead(String phone, ApiByteArray bmp, Callback<Abs> callback) {
        // The byte array is passed through to the multipart filedata part.
        getServer().uploadHeader("10058", phone, bmp, callback);
    }

    /**
     * The factoryNo argument is placed in the position of Server.getKeepItem's tel query, so it is
     * sent under the key tel.
     */
    public void getKeepItem(String factoryNo, Callback<Abs<List<KeepItemInfo>>> result) {
        getServer().getKeepItem("10060", factoryNo, result);
    }

    public void getVersion(Callback<Abs<List<VersionInfo>>> callback) {
        // type is fixed at 0, so callers cannot request another version category through this
        // method.
        int type = 0;
        getServer().getVerInfo("10064", type, callback);
    }

    public void getServerProject(String factoryNo, Callback<Abs<List<ServiceProjectInfo>>> result) {

        // The factory number goes out as the code query.
        getServer().getServerProject("10024", factoryNo, result);
    }

    public void uploadImage(ApiByteArray bmp, Callback<Abs> result) {
        // Only the fixed no and the bytes are sent; there is no phone part.
        getServer().uploadImg("10072", bmp, result);
    }

    public void getFactoryType(Callback<Abs<List<FactoryInfo>>> result) {
        // Takes no arguments beyond the fixed no value.
        getServer().getFactoryType("10079", result);
    }

    public void sendPaint(String cityCode, String phone, String name, String tel, String carId, String carName, String typeNo,
                          String keepGoods, String address, String lon, String lat,
                          String repairType, String repairName, String time, String note, String isNeedTicket, String ticketInfo,
                          String factoryType, String factoryName, String imgUrls, Callback<Abs> callback) {

        // A positional pass-through. Apart from the fixed no, the arguments keep the caller's
        // order, which already matches sendPaint's field list, including factoryType before
        // factoryName.
        getServer().sendPaint("10014", cityCode, phone, name, tel, carId, carName, typeNo, keepGoods, address, lon, lat,
                repairType, repairName, time, note, isNeedTicket, ticketInfo,
                factoryType, factoryName, imgUrls, callback);

    }


    public void getNearFactory(String lon, String lat, Callback<Abs<List<FactoryInfo>>> result) {
        // Longitude and latitude are forwarded as strings, exactly as received.
        getServer().getNearFactory("10103", lon, lat, result);
    }

    public void getGlassWater(String tel, String factoryNo, String code, Callback<Abs> callback) {
        // factoryNo is sent as crpno and code as code, on WRITE_PATH.
        getServer().getGlassWater("10104", tel, factoryNo, code, callback);
    }

    public void getFactoryInfo(String factoryNo, Callback<Abs<List<FactoryInfo>>> result) {
        // The factory number is sent as code.
        getServer().getFactoryInfo("10108", factoryNo, result);

    }

    public void getMyCar(String phone, Callback<Abs<List<MyCar>>> result) {
        // Only the phone is sent, as tel.
        getServer().getMyCar("10012", phone, result);
    }

    public void delCar(String phone, String id, Callback<Abs> result) {
        // The caller gives phone then id; the server declares id then tel, so they are swapped.
        getServer().delCar("10011", id, phone, result);
    }

    public void editCars(int id, String phone, CarBrand bean, String date, String carro, Callback<Abs> callback) {
        // Builds the same field mapping as addCars, with the int id converted to text for the Id
        // key. A null bean throws NullPointerException here too.
        getServer().updateCars("10045", id + "", phone, bean.brandId + "", bean.brandName, bean.carSetId + "",
                bean.carSet, bean.carId + "", bean.carInfo, date, carro, callback
        );
    }

    public void getDiyBrand(String serviceId, Callback<Abs<List<CarDiy>>> result) {
        // serviceId is sent as serviceid.
        getServer().getDiyBrand("10020", serviceId, result);

    }

    public void getDiyClass(String serviceId, String firmId, Callback<Abs<List<CarDiy>>> result) {
        // firmId is added as firmid to narrow the same service lookup.
        getServer().getDiyClass("10021", serviceId, firmId, result);

    }

    public void getCode(String phone, Callback<Abs> result) {
        // The phone is the only variable sent.
        getServer().getCode("10019", phone, result);
    }

    /**
     * Each CarDiy in list becomes one CarInfo object. A null list throws NullPointerException at
     * list.size(). The fixed material literals, an empty truename and the phone sent twice match
     * getInsurance's pattern.
     */
    public void sendOrder(ArrayList<CarDiy> list, String phone, String cityId, String carName
            , String carId, String address, String lon, String lat, String keepType
            , String keepName, String time, String note, String isNeedTicket
            , String ticketInfo, String factoryName, String factoryType, Callback<Abs> cb) {
        // serialize the selected service items into a JSON array string
        String res = "[";
        // Joins elements by hand: the comma goes after every element except the last. Two items
        // give [{...},{...}] and an empty list gives [], which is still sent as subitem.
        for (int i = 0; i < list.size(); i++) {
            CarInfo info = new CarInfo();
            // Id is 0 and OrderNo is empty for every item; only the service, maker and product
            // fields and isQuote vary per entry.
            info.Id = 0;
            info.OrderNo = "";
            info.ServiceSubitemId = list.get(i).serviceId;
            info.ServiceSubitemName = list.get(i).serviceName;
            info.FrimId = list.get(i).maderId;
            info.FrimTitle = list.get(i).maderName;
            info.SeriesId = list.get(i).prodeId;
            info.SeriesTitle = list.get(i).prodeName;
            // Every serialized item carries Types 2, whatever the CarDiy contained.
            info.Types = 2;
            info.IsQuote = list.get(i).isQuote;

            // A new Gson is created on each pass; the output does not depend on reusing one
            // instance.
            Gson gson = new Gson();

            res += gson.toJson(info);
            if (i != list.size() - 1) {
                res += ",";
            }


        }
        res += "]";


        // keepType and keepName fill repairtype and repairtypename, and res, the JSON array, fills
        // subitem.
        getServer().sendOrder("10014", cityId, phone, "", phone, carId, carName, "1002"
                , "副厂", address, lon, lat,
                keepType, keepName,
                time, note, isNeedTicket,
                ticketInfo, res,
                factoryName, factoryType, cb);


    }

    /**
     * The callback comes first in this signature but last in the Server call. All paging and
     * filter values are already strings.
     */
    public void getMineCoupon(Callback<Abs<List<CodeInfo>>> result, String phone, String page, String size, String state, String typeId) {
        getServer().getCoupon("10086", phone, page, size, state, typeId, result);
    }

    public void getExchange(String phone, String inviteno, Callback<Abs> result) {
        getServer().getExchangeCoup("10100", phone, inviteno, result);
    }

    /**
     * Same no value and keys as getMineCoupon, with ints converted to text; state 1 and type 3 go
     * out as "1" and "3".
     */
    public void getAwardCode(String phone, int page, int size, int state, int type, Callback<Abs<List<CodeInfo>>> result) {
        getServer().getAwardCode("10086", phone, page + "", size + "", state + "", type + "", result);
    }

    /**
     * Sends the same no, tel and inviteno as getExchange, so the two calls produce the same
     * request.
     */
    public void code2Goods(String phone, String inviteno, Callback<Abs> result) {
        getServer().codeToGoods("10100", phone, inviteno, result);
    }

    public void getGoodsCount(Callback<Abs> result) {
        // Only the fixed no is sent; the count comes back in a bare Abs.
        getServer().getGoodsNum("10102", result);
    }

    public void getHelpPhone(Callback<StrResult> result) {
        // Asks getCallPhone for its StrResult, which has a different wrapper type from the Abs
        // replies.
        getServer().getCallPhone("10099", result);
    }

    public void getGoodsPrice(Callback<ObjResult<PriceInfo>> result) {
        // No arguments; the reply is a single PriceInfo wrapped in ObjResult.
        getServer().getGoodsPrice("10112", result);
    }

    public void getIllegalList(String plateno, String engineno
            , String classno, String deviceno, String usertel
            , String citycode, String qType, Callback<Abs<List<QueryBean>>> result) {
        // All seven strings are passed through in declaration order.
        getServer().getIllegal("10093", plateno, engineno, classno, deviceno,
                usertel, citycode, qType, result);
    }

    public void getProList(Callback<Abs<List<ProvinceBean>>> result) {
        getServer().getPro("10091", result);
    }

    public void getCityList(Callback<Abs<List<ProvinceBean>>> result, String pro) {
        // The callback comes first in this signature; the province name is sent as province.
        getServer().getProCity("10092", pro, result);
    }

    public void deleteRecord(Callback<Abs> result, String recordId, String deviceNo, String tel) {
        // recordId is sent as record; deviceNo and tel follow in that order.
        getServer().deleteRecord("10095", recordId, deviceNo, tel, result);
    }

    public void getOrderCoupon(String usertel, String typeid, Callback<Abs<List<MineCouponBean>>> result) {
        // typeid is forwarded into the repairtype slot of Server.getOrderCoupon.
        getServer().getOrderCoupon("10109", usertel, typeid, result);
    }

    public void getOrderPrice(String usertel, String code, String price, Callback<StrResult> callback) {
        // price is sent unchanged as totalmoney.
        getServer().getOrderPrice("10110", usertel, code, price, callback);
    }

    public void postOrderRecord(String usertel, String orderNo, String code, String payType, String payTypeName, Callback<StrResult> callback) {
        // Uses the same endpoint as getBJOrderInfo but fixes ispost to "0" and sends the receiver
        // name, phone and address as empty strings.
        getServer().postOrderRecord("10111", usertel, orderNo, code, payType, payTypeName, "0", "", "", "", callback);
    }

    public void getBJInfo(Callback<Abs> callback, String tel, String jjcarno, String jjjsz, String jjtime) {
        // The repair type code and name are fixed literals, so callers only supply the tel and the
        // three jj values.
        getServer().getInBjInfo("10014", tel, "2002", "进京证", jjcarno, jjjsz, jjtime, callback);
    }

    public void getBJOrderInfo(Callback<StrResult> callback, String userTel, String no, String code, String paycode
            , String paycodename, String ispost, String shr, String shrtel, String shraddress) {
        // All receiver and posting values come from the caller, unlike postOrderRecord, which
        // blanks them.
        getServer().getBJPayInfo("10111", userTel, no, code, paycode, paycodename
                , ispost, shr, shrtel, shraddress, callback);
    }

    public void updatePwd(String phone, String old, String newPwd, Callback<Abs> callback) {
        // old and newPwd go to oldpassword and password respectively.
        getServer().updatePwd("10056", phone, old, newPwd, callback);
    }

    public void lookOrderDealist(String orderNo, Callback<MultipleListAbs> result) {
        // The order number is the only variable; the reply comes back in MultipleListAbs.
        getServer().lookOrderDealist("10118", orderNo, result);
    }

    public void getFactoryPic(String factoryNo, Callback<Abs<List<FactoryHomeInfo>>> cb) {
        // factoryNo is sent as crpno, the same key getFactoryHomeInfo uses.
        getServer().getFactoryPic("10119", factoryNo, cb);
    }

    public void getInsuranceCommpanyList(int id, Callback<Abs<List<CommpanyInfo>>> result) {
        // The int id becomes the typeid query text, so 2 is sent as "2".
        getServer().getInsuranceCommpanyList("10117", id + "", result);
    }

    public void userIsExist(String phone, Callback<Abs> callback) {
        // Forwards the phone as tel and returns the bare Abs to the callback.
        getServer().isExist("10003", phone, callback);
    }

    public void quickLogin(String phone, Callback<Abs<UserInfo>> callback) {
        // Sends the phone without a password; the callback receives the same Abs<UserInfo> shape
        // as login.
        getServer().quickLogin("10121", phone, callback);
    }


}
