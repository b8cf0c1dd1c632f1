/*
 * Wraps two GET endpoints of a map web service as asynchronous Retrofit calls. getAddress looks up
 * a location under /geocoder with fixed coordinate type bd09ll and JSON output. getNearAddress
 * searches places matching a query within radius 2000 around a location. Instances must come from
 * Api.get so that getServer is set.
 */
package tan.data.api;

import cn.dalvovo.repair.bean.BaiDuNearAddress;
import cn.dalvovo.repair.bean.BaiduAddressInfo;

import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

import tan.data.Abs;

public class BaiDuApi extends ApiRequest<BaiDuApi.Server>{

    @Override
    protected String getUrl() {
        return "http://api.map.baidu.com";
    }

    public void getAddress(String location ,Callback<Abs<BaiduAddressInfo>> callback) {
        getServer().getAddress(location,"bd09ll","json",callback);
    }

    public void getNearAddress(String query , String location , Callback<BaiDuNearAddress> callback) {
        String mcode = "YOUR_BAIDU_MCODE";
        // location and mcode are encoded here, and their @Query entries set encodeValue = false so
        // Retrofit does not encode them again; for example, a comma in "39.9,116.4" becomes %2C
        // once.
        mcode = URLEncoder.encode(mcode);
        location = URLEncoder.encode(location);
        getServer().getMapAddress(query,location,"2000","json","YOUR_BAIDU_AK",mcode ,callback);
    }

    public static interface Server {

        String UrlPath = "/geocoder";

        @GET(UrlPath)
        void getAddress(
                @Query("location") String location ,
                @Query("coord_type") String coord_type ,
                @Query("output") String output,
                Callback<Abs<BaiduAddressInfo>> callback
        );

        @GET("/place/v2/search")
        void getMapAddress(
                @Query("query") String query ,
                @Query(value = "location", encodeValue = false) String location,
                @Query("radius") String radius,
                @Query("output") String output,
                @Query("ak") String ak,
                @Query(value = "mcode", encodeValue = false) String mcode,
                Callback<BaiDuNearAddress> callback
        );
    }

}
