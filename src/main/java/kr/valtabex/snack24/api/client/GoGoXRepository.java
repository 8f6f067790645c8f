/*
 * Asks the courier's price service for an order estimate over HTTP and hands the outcome to a
 * caller's listener. One lazily built instance holds a Retrofit proxy of GoGoXApi. Its base URL is
 * read from the snack24.gogox.url system property only when that instance is built, so a later
 * change to the property has no effect. orderPrice queues the request and sends each answer to one
 * of the listener's two methods.
 */
package kr.valtabex.snack24.api.client;

import android.util.Log;

import kr.valtabex.snack24.api.dto.gogox.GoGoXPriceRequest;
import kr.valtabex.snack24.api.dto.gogox.GoGoXPriceResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The courier's price estimate.
 */
public class GoGoXRepository {
    private static final String TAG = "GoGoXRepository";

    /**
     * Built on the first getInstance call and then kept; only that synchronized method writes it.
     */
    private static GoGoXRepository instance;

    private final GoGoXApi goGoXApi;

    /**
     * Retrofit turns this interface into the HTTP client; the path is relative to the base URL set
     * in the constructor.
     */
    interface GoGoXApi {
        @POST("v1/orders/price")
        Call<GoGoXPriceResponse> orderPrice(@Body GoGoXPriceRequest request);
    }

    /**
     * Retrofit on Android runs these methods on the main thread, so a listener may update views
     * directly.
     */
    public interface ResponseListener {
        void onSuccessResponse(GoGoXPriceResponse response);

        void onFailResponse(Call<GoGoXPriceResponse> call, Throwable t);
    }

    private GoGoXRepository() {
        String url = System.getProperty("snack24.gogox.url", "https://gogox.service.example");
        Log.d(TAG, "init : " + url);
        goGoXApi = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GoGoXApi.class);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a client.
     */
    public static synchronized GoGoXRepository getInstance() {
        if (instance == null) {
            instance = new GoGoXRepository();
        }
        return instance;
    }

    /**
     * A 2xx answer goes to onSuccessResponse, whatever its result flag; any other status or a
     * network failure goes to onFailResponse.
     */
    public void orderPrice(GoGoXPriceRequest request, final ResponseListener listener) {
        // enqueue returns at once; the listener is called later, when the answer or the failure
        // arrives.
        goGoXApi.orderPrice(request).enqueue(new Callback<GoGoXPriceResponse>() {
            @Override
            public void onResponse(Call<GoGoXPriceResponse> call, Response<GoGoXPriceResponse> response) {
                // A 2xx answer with no body is sent down the failure path too, wrapped the same
                // way as a non-2xx status.
                if (response.isSuccessful() && response.body() != null) {
                    listener.onSuccessResponse(response.body());
                } else {
                    // HttpException keeps the refused answer's status code and message, for the
                    // listener to report.
                    listener.onFailResponse(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<GoGoXPriceResponse> call, Throwable t) {
                listener.onFailResponse(call, t);
            }
        });
    }
}
