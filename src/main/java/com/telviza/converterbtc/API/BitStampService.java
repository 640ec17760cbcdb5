/*
 * Retrofit interface that requests a currency pair's ticker by putting the pair into the request
 * path.
 */
package com.telviza.converterbtc.API;

import com.telviza.converterbtc.API.dto.Ticket;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface BitStampService {
    @GET("api/v2/ticker/{currency_pair}/")
    Call<Ticket> getTicket(@Path("currency_pair") String currency_pair);
}
