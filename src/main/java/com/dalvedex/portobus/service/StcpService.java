/*
 * Fetches transit data through StcpApi and delivers it to RemoteDataHandler callbacks, turning
 * HTTP and content errors into the app's exception types. Stop schedules take two steps:
 * getStopSchedule asks StcpAuthTask for an endpoint, parameter name and token.
 * internalGetStopSchedule then sends the stop code, line and token to that endpoint and parses the
 * raw text with StopScheduleFactory. Lines, line stops and offline timetables each take a single
 * request; the first two arrive as converted objects, while the timetable arrives as raw text for
 * OfflineScheduleFactory. All calls are enqueued, so results reach the handler asynchronously.
 */
package com.dalvedex.portobus.service;

import com.dalvedex.portobus.dal.StcpApi;
import com.dalvedex.portobus.exception.NoBusesSoonException;
import com.dalvedex.portobus.exception.NoNetworkConnectionException;
import com.dalvedex.portobus.exception.ServiceDownException;
import com.dalvedex.portobus.exception.WrongStopCodeException;
import com.dalvedex.portobus.listeners.RemoteDataHandler;
import com.dalvedex.portobus.model.LineDetails;
import com.dalvedex.portobus.model.LineStopsList;
import com.dalvedex.portobus.model.LinesList;
import com.dalvedex.portobus.model.StopSchedule;
import com.dalvedex.portobus.model.factory.OfflineScheduleFactory;
import com.dalvedex.portobus.model.factory.StopScheduleFactory;
import com.dalvedex.portobus.model.offline.OfflineSchedule;
import com.dalvedex.portobus.model.offline.OfflineScheduleDay;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StcpService {

    /**
     * Text the schedule endpoint returns for an invalid stop code; it is checked before
     * NO_BUSES_SOON, so a reply containing both counts as a wrong code.
     */
    private static final String WRONG_CODE_KEY = "utilize o codigo SMSBUS indicado na placa";
    /**
     * A reply containing this text is reported as NoBusesSoonException instead of being parsed.
     */
    private static final String NO_BUSES_SOON = "60 minutos";
    private final StcpApi stcpApi;
    private final StcpAuthTask authTask;

    public StcpService(StcpApi stcpApi, StcpAuthTask authTask) {

        this.stcpApi = stcpApi;
        this.authTask = authTask;
    }

    public void getStopSchedule(final RemoteDataHandler<List<StopSchedule>> handler, final String code, final int line) {
        this.authTask.getAuthToken(code, String.valueOf(line), new StcpAuthTask.StcpAuthTokenHandler() {
            @Override
            public void success(String url, String key, String authToken) {
                internalGetStopSchedule(handler, code, line, url, key, authToken);
            }

            @Override
            public void failure(Exception ex) {
                // Token lookup errors go straight to the caller, and the schedule request is never
                // sent.
                handler.onFailure(ex);
            }
        });
    }

    private void internalGetStopSchedule(final RemoteDataHandler<List<StopSchedule>> handler, final String code, final int line, final String url, final String key, final String authToken) {

        Map<String, String> params = new HashMap<>();
        params.put("codigo", code);
        params.put("linha", String.valueOf(line));
        // Key and token come from the auth task; when its page held no token, key is null and the
        // value empty, which HashMap accepts.
        params.put(key, authToken);

        stcpApi.getStopSchedule(url, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String rawResponse = response.body().string();
                        if (rawResponse.contains(WRONG_CODE_KEY)) {
                            // Content errors go through this callback's own onFailure, so they
                            // share the timeout mapping used for network errors.
                            onFailure(call, new WrongStopCodeException());
                        } else if (rawResponse.contains(NO_BUSES_SOON)) {
                            onFailure(call, new NoBusesSoonException());
                        } else {
                            handler.onSuccess(StopScheduleFactory.from(rawResponse));
                        }
                    } catch (Exception ex) {
                        // Also catches exceptions from StopScheduleFactory.from and from
                        // handler.onSuccess itself, and reports them as failures.
                        onFailure(call, ex);
                    }
                } else {
                    // A non-2xx status or an absent body is reported as the service being down.
                    onFailure(call, new ServiceDownException());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Exact class comparison: only SocketTimeoutException itself, not a subclass,
                // becomes NoNetworkConnectionException; any other error is passed on unchanged.
                if (t.getClass().equals(SocketTimeoutException.class)) {
                    handler.onFailure(new NoNetworkConnectionException());
                } else {
                    handler.onFailure(t);
                }
            }
        });
    }

    public void getLines(final RemoteDataHandler<List<LineDetails>> handler) {
        this.stcpApi.getLinesList().enqueue(new Callback<LinesList>() {
            @Override
            public void onResponse(Call<LinesList> call, Response<LinesList> response) {
                if (response.body() != null && response.isSuccessful()) {
                    handler.onSuccess(response.body().getRecords());
                } else {
                    // Only a 503 maps to ServiceDownException; any other error status, or a
                    // success with no body, yields a plain RuntimeException.
                    if (response.code() == 503) {
                        handler.onFailure(new ServiceDownException());
                    } else {
                        handler.onFailure(new RuntimeException());
                    }
                }
            }

            @Override
            public void onFailure(Call<LinesList> call, Throwable t) {
                handler.onFailure(t);
            }
        });
    }

    public void getLineStopsList(final RemoteDataHandler<LineStopsList> handler, String lineId, String dir) {
        this.stcpApi.getLineStops(lineId, dir).enqueue(new Callback<LineStopsList>() {
            @Override
            public void onResponse(Call<LineStopsList> call, Response<LineStopsList> response) {
                // isSuccessful is tested first, so the body, which Retrofit leaves null on error
                // replies, is only read on success; an empty direction is reported as a wrong stop
                // code.
                if (!response.isSuccessful() || response.body().getDir().length() == 0) {
                    handler.onFailure(new WrongStopCodeException());
                    return;
                }
                handler.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<LineStopsList> call, Throwable t) {
                handler.onFailure(t);
            }
        });
    }

    public void getOfflineSchedule(final RemoteDataHandler<OfflineSchedule> handler, String lineCode, String direction) {
        // Requests the line's timetable for the given direction, with the day value taken from
        // OfflineScheduleDay.TODAY().
        this.stcpApi.getOfflineSchedule("buildLineTimeTable", lineCode, direction, "1", OfflineScheduleDay.TODAY().getVal()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Body bytes are decoded with the default charset; only an IOException
                        // while reading is caught and routed to onFailure.
                        handler.onSuccess(OfflineScheduleFactory.from(new String(response.body().bytes())));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }

                } else {
                    onFailure(call, new ServiceDownException());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.onFailure(t);
            }
        });
    }
}
