/*
 * Static shortcuts: each call asks network2.ApiClient.getInstance() for one of its three Retrofit
 * clients, so the request wrappers all share those instances.
 */
package cn.valmetia.network;

import retrofit2.Retrofit;

/**
 * The request wrappers' way to the three Retrofit clients of network2.ApiClient.
 */
public class ApiClient {

    public static Retrofit getDefault() {
        return cn.valmetia.network2.ApiClient.getInstance().getMainRetrofit();
    }

    public static Retrofit getSecondary() {
        return cn.valmetia.network2.ApiClient.getInstance().getSecondaryRetrofit();
    }

    public static Retrofit getTertiary() {
        return cn.valmetia.network2.ApiClient.getInstance().getTertiaryRetrofit();
    }
}
