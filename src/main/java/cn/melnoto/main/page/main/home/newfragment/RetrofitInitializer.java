/*
 * Builds the shared Retrofit for the lazy retrofit delegate in ApiClients, using Gson conversion,
 * the current base URL from AppState and an OkHttp client carrying ApiClient's interceptor.
 */
package cn.melnoto.main.page.main.home.newfragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.welvovel.base.AppState;
import com.welvovel.base.api.ApiClient;

import okhttp3.OkHttpClient;

final class RetrofitInitializer extends Lambda implements Function0 {
   public static final RetrofitInitializer INSTANCE;

   RetrofitInitializer() {
      super(0);
   }

   public final Retrofit createRetrofit() {
      // The base URL is read only here, and the lazy delegate runs this once, so the built
      // Retrofit keeps the URL that was current at first use.
      return (new Retrofit.Builder()).baseUrl(AppState.instance.getCurrentUrl()).addConverterFactory(GsonConverterFactory.create()).client((new OkHttpClient.Builder()).addInterceptor(ApiClient.instance.getInterceptor()).build()).build();
   }

   public Object invoke() {
      return this.createRetrofit();
   }

   static {
      INSTANCE = new RetrofitInitializer();
   }
}
