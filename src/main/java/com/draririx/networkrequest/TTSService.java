/*
 * Streams speech audio for a piece of text from a remote service, using the plain Call client
 * built in RetrofitManager.
 */
package com.draririx.networkrequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface TTSService {
    String BASE_URL = "https://fanyi.baidu.com/";

    /**
     * Retrofit URL-encodes the three values as the text, lan and spd query parameters, and the
     * caller must close the streamed body.
     */
    @GET("gettts")
    @Streaming
    Call<ResponseBody> textToVoice(@Query(value = "text") String text,
                                   @Query(value = "lan") String lan,
                                   @Query(value = "spd") int speed
    );
}
