package app.data;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit retrofit;

    /**
     * Builds the Retrofit instance on the first call and returns that same instance afterwards;
     * writing the public field directly changes what later calls get.
     */
    public static Retrofit getRetrofit(){
        if (retrofit == null) {

            com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
                    .setLenient()
                    .create();

            // A connect gives up after 10 seconds and a response read after 30. The system
            // property api.base.url points the app at another server.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://api.service.example/"))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
