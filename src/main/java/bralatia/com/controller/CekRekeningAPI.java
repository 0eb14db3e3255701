/*
 * Declares the REST endpoints as a Retrofit 1 interface, which RESTClient turns into a working
 * implementation. Every method returns void and takes a Callback last, so each call is
 * asynchronous and delivers a parsed response object or a RetrofitError. Path segments come from
 * @Path values, query strings from @Query, login and registration send form-encoded @Field values,
 * and profile and report updates send multipart @Part values that can include a TypedFile. The
 * base URL and the API key header are supplied by RESTClient and SessionRequestInterceptor.
 */
package bralatia.com.controller;

import bralatia.com.response.ResponseBankLists;
import bralatia.com.response.ResponseDetailRekening;
import bralatia.com.response.ResponseGeneral;
import bralatia.com.response.ResponseLaporkan;
import bralatia.com.response.ResponseLogin;
import bralatia.com.response.ResponsePageDetails;
import bralatia.com.response.ResponsePageLists;
import bralatia.com.response.ResponseRegister;
import bralatia.com.response.ResponseRekeningLists;
import bralatia.com.response.ResponseUserInfo;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface CekRekeningAPI {

    @GET("/bank_lists")
    void getBankLists(Callback<ResponseBankLists> cb);

    @GET("/page_lists")
    void getPageLists(Callback<ResponsePageLists> cb);

    @GET("/getpage/{slug}")
    void getPageDetails(@Path("slug")String slug, Callback<ResponsePageDetails> cb);

    /**
     * count fills the path segment; for example count 10 requests /rekening_lists/10.
     */
    @GET("/rekening_lists/{count}")
    void getRekeningLists(@Path("count")int count, Callback<ResponseRekeningLists> cb);

    @GET("/get/{rekening}")
    void getDetailRekening(@Path("rekening")String rekening, Callback<ResponseDetailRekening> cb);

    @GET("/userinfo")
    void getUserInfo(Callback<ResponseUserInfo> cb);

    @GET("/rekening_by_user")
    void getRekeningListsByUser(Callback<ResponseRekeningLists> cb);

    /**
     * Both values become query parameters; q "abc" with page 2 requests /search?q=abc&page=2.
     */
    @GET("/search")
    void search(@Query("q") String q, @Query("page")int page, Callback<ResponseRekeningLists> cb);

    /**
     * Sent as an application/x-www-form-urlencoded body with username and password fields.
     */
    @FormUrlEncoded
    @POST("/login")
    void login(@Field("username")String username, @Field("password")String password, Callback<ResponseLogin> cb);

    @FormUrlEncoded
    @POST("/register")
    void register(@Field("name")String name,@Field("username")String username, @Field("email")String email, @Field("password")String password, Callback<ResponseRegister> cb);

    @FormUrlEncoded
    @POST("/update_password")
    void updatePassword(@Field("password")String password, Callback<ResponseGeneral> cb);

    @Multipart
    @POST("/update_profile")
    void updateProfile(@Part("nama")String nama, @Part("telp")String telp, @Part("alamat")String alamat, @Part("avatar")TypedFile foto, Callback<ResponseGeneral> cb);

    @Multipart
    @POST("/lapor")
    void lapor(@Part("toko")String toko, @Part("pemilik")String pemilik, @Part("bank")int bank, @Part("rekening")String rekening, @Part("deskripsi")String deskripsi, @Part("tag")String tag, @Part("foto")TypedFile foto, Callback<ResponseLaporkan> cb);

    /**
     * id_rekening goes into the URL path, while the remaining values are sent as multipart parts,
     * as in lapor.
     */
    @Multipart
    @POST("/update_laporan/{id_rekening}")
    void updateLaporan(@Path("id_rekening")String id_rekening, @Part("toko")String toko, @Part("pemilik")String pemilik, @Part("bank")int bank, @Part("rekening")String rekening, @Part("deskripsi")String deskripsi, @Part("tag")String tag, @Part("foto")TypedFile foto, Callback<ResponseGeneral> cb);
}
