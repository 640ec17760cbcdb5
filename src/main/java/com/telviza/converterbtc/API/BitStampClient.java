/*
 * Builds a Retrofit client for the Bitstamp ticker API and hands out a bitcoin-to-dollar ticker
 * call. The base URL comes from the "bitstamp.url" system property, read when the client is built,
 * so a test can point it at a local server.
 */
package com.telviza.converterbtc.API;

import android.os.Handler;
import android.os.Looper;

import com.telviza.converterbtc.API.dto.Ticket;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BitStampClient {
    /**
     * Every instance builds its own Retrofit service, so changing the property later only affects
     * clients created afterwards.
     */
    private final BitStampService service = new Retrofit.Builder()
            .baseUrl(System.getProperty("bitstamp.url", "https://www.bitstamp.net/"))
            .addConverterFactory(GsonConverterFactory.create())
            // Callbacks run on the main thread, as on a device.
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build()
            .create(BitStampService.class);

    public Call<Ticket> getTicket() {
        return service.getTicket("btcusd");
    }
}
