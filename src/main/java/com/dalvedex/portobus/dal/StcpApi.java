package com.dalvedex.portobus.dal;

import com.dalvedex.portobus.model.LineDirectionList;
import com.dalvedex.portobus.model.LineStopsList;
import com.dalvedex.portobus.model.LinesList;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Paths start with "/", so they resolve from the host root of the Retrofit base URL.
 */
public interface StcpApi {

    /**
     * Retrieves the available line list.
     */
    @GET("/pt/itinerarium/callservice.php?action=lineslist&service=1&madrugada=1")
    Call<LinesList> getLinesList();

    /**
     * Retrieves the directions available for a given line.
     */
    @POST("/pt/itinerarium/callservice.php?action=linedirslist")
    Call<LineDirectionList> getLineDirections(@Query("lcode") String lineCode);

    /**
     * Retrieves the stops for a given line and direction.
     */
    @POST("/pt/itinerarium/callservice.php?action=linestops")
    Call<LineStopsList> getLineStops(@Query("lcode") String lineCode, @Query("ldir") String lineDirection);

    /**
     * Retrieves the schedule (in html) according to line, direction, hour and day.
     */
    @FormUrlEncoded
    @POST("/xmlhttprequests/linhas/horarios_tab.php")
    Call<ResponseBody> getOfflineSchedule(
            @Field("a") String a,
            @Field("lcode") String lcode,
            @Field("ldir") String ldir,
            @Field("thor") String thor,
            @Field("tdia") String tDia
    );

    /**
     * Retrieves the online schedule (in html) by performing a webservice service call
     */
    @GET
	Call<ResponseBody> getStopSchedule(
            @Url String url,
            @QueryMap Map<String, String> params
    );
}
