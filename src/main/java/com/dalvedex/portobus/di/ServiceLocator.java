package com.dalvedex.portobus.di;

import com.google.gson.Gson;
import com.dalvedex.portobus.ads.AdService;
import com.dalvedex.portobus.ads.AdServiceImpl;
import com.dalvedex.portobus.dal.StcpApi;
import com.dalvedex.portobus.favourites.FavouritesService;
import com.dalvedex.portobus.favourites.FavouritesServiceImpl;
import com.dalvedex.portobus.history.HistoryService;
import com.dalvedex.portobus.history.impl.HistoryServiceImpl;
import com.dalvedex.portobus.service.StcpAuthTask;
import com.dalvedex.portobus.service.StcpService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Service Locator singleton to manage the service dependencies.
 */
public final class ServiceLocator {

    /**
     * Each field is filled on first request and reused while the class stays loaded.
     */
    private static StcpService stcpService;
    private static StcpApi stcpApi;
    private static HistoryService historyService;
    private static StcpAuthTask stcpAuthTask;
    private static OkHttpClient httpClient;
    private static FavouritesService favouritesService;
    private static AdService adService;
    private static ServiceLocator instance;
    /**
     * One Gson instance is shared by the history and favourites services.
     */
    private static final Gson gson = new Gson();

    private ServiceLocator() {
    }

    /**
     * Returns the address of the STCP site. The system property stcp.url points the app elsewhere.
     * @return The base URL of the STCP site.
     */
    public static String getStcpUrl() {
        return System.getProperty("stcp.url", "https://www.stcp.pt");
    }

    /**
     * Returns an instance of this class. If the instance is null it creates a new one.
     * @return Instance of the Service Locator.
     */
    private static ServiceLocator getInstance() {
        if (instance == null) {

            synchronized (ServiceLocator.class) {
                instance = new ServiceLocator();
            }

        }
        return instance;
    }

    /**
     * Returns an instance of the StcpService. If the stcpService is null it creates a new one.
     * @return Instance of the STCP Service.
     */
    public static StcpService getStcpService() {
        if (stcpService == null) {
            // The API and the auth task both go through getHttpClient(), so they share one
            // OkHttpClient and its connection pool.
            stcpService = new StcpService(getStcpApi(), getStcpAuthTask());
        }
        return stcpService;
    }

    /**
     * Returns an instance of the HistoryService. If the historyService is null it creates a new one.
     * @return Instance of the History Service.
     */
    public static HistoryService getHistoryService() {
        if (historyService == null) {
            historyService = new HistoryServiceImpl(gson);
        }
        return historyService;
    }

    /**
     * Builds the Retrofit api for the StcpService.
     * @return Instance of the Retrofit Api.
     */
    private static StcpApi getStcpApi() {
        if (stcpApi == null) {
            // GsonConverterFactory.create() builds its own Gson, not the shared field, to parse
            // these responses.
            stcpApi = new Retrofit.Builder()
                    .baseUrl(getStcpUrl())
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(StcpApi.class);
        }
        return stcpApi;
    }

    /**
     * Returns an instance of the FavouritesService. If the favouritesService is null it creates a new one.
     * @return Instance of the Favourites Service.
     */
    public static FavouritesService getFavouritesService(){
        if (favouritesService == null) {
            favouritesService = new FavouritesServiceImpl(gson);
        }

        return favouritesService;
    }

    /**
     * Returns an instance of the AdService. If the adService is null it creates a new one.
     * @return Instance of the Ad Service.
     */
    public static AdService getAdService() {
        if(adService == null)
            adService = new AdServiceImpl();

        return adService;
    }

    /**
     * Returns an instance of the Http Client. If the httpClient is null it creates a new one.
     * @return Instance of the Http Client.
     */
    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = buildHttpClient();
        }
        return httpClient;
    }

    /**
     * Builds the shared Http Client.
     * @return A new Http Client.
     */
    private static OkHttpClient buildHttpClient() {
        // No timeouts or interceptors are set, so OkHttp defaults apply.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    /**
     * Returns the authentication task for STCP.
     * @return Instance of the Authentication Task.
     */
    public static StcpAuthTask getStcpAuthTask() {
        // Once created, this is the same task instance StcpService was built with.
        if (stcpAuthTask == null) {
            stcpAuthTask = new StcpAuthTask(getHttpClient());
        }
        return stcpAuthTask;
    }
}
