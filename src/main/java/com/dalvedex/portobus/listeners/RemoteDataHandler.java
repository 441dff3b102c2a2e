package com.dalvedex.portobus.listeners;

/**
 * Listen to remote data feed requests.
 */
public interface RemoteDataHandler<T> {
    /**
     * onFailure takes Throwable, so checked types such as NoNetworkConnectionException can be
     * passed.
     */
    void onSuccess(T data);
    void onFailure(Throwable throwable);
}
