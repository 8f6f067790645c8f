/*
 * Searches the map service's addresses by keyword and passes one page of results at a time to a
 * listener. The single instance is created on the first getInstance call and builds a Retrofit
 * proxy of KakaoMapApi. That proxy uses the snack24.kakao.url system property, read only at that
 * moment. Each getAddressList call queues one request, and the listener gets either the parsed
 * Location or a failure that carries no cause.
 */
package kr.valtabex.snack24.api.client;

import android.util.Log;

import kr.valtabex.snack24.api.dto.Location;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The map's address search by keyword, one page at a time.
 */
public class KakaoMapRepository {
    private static final String TAG = "KakaoMapRepository";

    private static KakaoMapRepository instance;

    private final KakaoMapApi kakaoMapApi;

    interface KakaoMapApi {
        /**
         * query, page and size go into the URL's query string, so Retrofit URL-encodes the
         * keyword.
         */
        @GET("v2/local/search/address.json")
        Call<Location> getAddressList(@Query("query") String query, @Query("page") int page, @Query("size") int size);
    }

    public interface ResponseListener {
        void onSuccessResponse(Location location);

        /**
         * Carries no cause: the status code or the exception is only written to the log before
         * this call.
         */
        void onFailResponse();
    }

    private KakaoMapRepository() {
        String url = System.getProperty("snack24.kakao.url", "https://dapi.kakao.com");
        Log.d(TAG, "init : " + url);
        kakaoMapApi = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(KakaoMapApi.class);
    }

    /**
     * Synchronized so that concurrent first calls share one client.
     */
    public static synchronized KakaoMapRepository getInstance() {
        if (instance == null) {
            instance = new KakaoMapRepository();
        }
        return instance;
    }

    /**
     * page is 1-based. Any answer other than a 2xx with a body, and a network failure, go to
     * onFailResponse.
     */
    public void getAddressList(String query, int page, int size, final ResponseListener listener) {
        // enqueue returns at once, and nothing here orders the answers, so with several calls in
        // flight they may return in any order.
        kakaoMapApi.getAddressList(query, page, size).enqueue(new Callback<Location>() {
            @Override
            public void onResponse(Call<Location> call, Response<Location> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.onSuccessResponse(response.body());
                } else {
                    // For example, a 401 answer logs "Status Code : 401" and then calls
                    // onFailResponse.
                    Log.e(TAG, "Status Code : " + response.code());
                    listener.onFailResponse();
                }
            }

            @Override
            public void onFailure(Call<Location> call, Throwable t) {
                Log.e(TAG, "throwable : " + t);
                listener.onFailResponse();
            }
        });
    }
}
