/*
 * Wraps two GET requests to the STCP site in static methods for the older screens. getStopApi
 * builds one Retrofit StopApi on first use and every later call shares it. Each method enqueues
 * its call, so it returns at once and the answer or failure reaches the caller's Callback.
 */
package com.dalvedex.portobus.dal;

import com.dalvedex.portobus.di.ServiceLocator;
import com.dalvedex.portobus.model.LinesList;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The older screens' requests to the STCP site, through Retrofit 2.0.0-beta2. Callbacks run on
 * the main thread.
 */
public class StopUtils {

    /**
     * Stays null until the first request. After that it holds the one proxy used for the rest of
     * the process.
     */
    private static StopApi stopApi;

    interface StopApi {
        @GET("/pt/itinerarium/callservice.php?action=lineslist&service=1&madrugada=1")
        Call<LinesList> getLinesList();

        /**
         * The answer comes back as a raw ResponseBody with no Gson conversion, so the callback has
         * to read it.
         */
        @GET("/itinerarium/soapclient.php")
        Call<ResponseBody> getStopSchedule(@Query("codigo") String stopCode, @Query("linha") int line);
    }

    /**
     * The base URL is read only when the API is first built, so a later change to the STCP URL is
     * not picked up.
     */
    private static StopApi getStopApi() {
        if (stopApi == null) {
            stopApi = new Retrofit.Builder()
                    .baseUrl(ServiceLocator.getStcpUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(StopApi.class);
        }
        return stopApi;
    }

    public static void GetLinesList(Callback<LinesList> callback) {
        getStopApi().getLinesList().enqueue(callback);
    }

    public static void GetStopSchedule(Callback<ResponseBody> callback, String stopCode, int line) {
        getStopApi().getStopSchedule(stopCode, line).enqueue(callback);
    }
}
