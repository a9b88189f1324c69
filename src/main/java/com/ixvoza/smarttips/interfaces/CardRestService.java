/*
 * Retrofit endpoint declarations for the card server: each method is asynchronous, returns void
 * and delivers its result through the Callback argument.
 */
package com.ixvoza.smarttips.interfaces;

import com.ixvoza.smarttips.data.CardModel;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface CardRestService {

    @GET("/cards")
    void getAllCardsForDevice(@Query("imei") String imei, @Query("build") String deviceManufacturer, Callback<List<CardModel>> cb);

    /**
     * The three getAllCards overloads call the same path and differ only in which query parameters
     * are sent.
     */
    @GET("/cards")
    void getAllCards(@Query("sdk") String sdk, @Query("lastUpdated") long lastUpdated, @Query("lang") String lang, Callback<List<CardModel>> cb);

    @GET("/cards")
    void getAllCards(@Query("sdk") String sdk, @Query("lastUpdated") long lastUpdated, Callback<List<CardModel>> cb);

    @GET("/cards")
    void getAllCards(@Query("sdk") String sdk, Callback<List<CardModel>> cb);

    /**
     * Like and dislike send a list of card ids with PUT as the request body, and the callback
     * receives a Boolean.
     */
    @PUT("/dislike")
    void dislikeCards(@Body List<Integer> cardIds, Callback<Boolean> cb);

    @PUT("/like")
    void likeCards(@Body List<Integer> cardIds, Callback<Boolean> cb);
}
