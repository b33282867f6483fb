/*
 * Holds one process-wide Retrofit and one ApiService, each built on first use by its initializer
 * object through a Kotlin lazy delegate. The ApiService initializer calls getRetrofit, so the
 * first getApiService call also builds the Retrofit if it does not exist yet.
 */
package cn.melnoto.main.page.main.home.newfragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;

import com.welvovel.base.api.ApiService;

public final class ApiClients {
   public static final ApiClients INSTANCE = new ApiClients();
   /**
    * LazyKt.lazy uses synchronized initialization by default, so each initializer runs at most
    * once even when several threads call the getters together.
    */
   private static final Lazy retrofit$delegate = LazyKt.lazy(RetrofitInitializer.INSTANCE);
   private static final Lazy apiService$delegate = LazyKt.lazy(ApiServiceInitializer.INSTANCE);

   private ApiClients() {
   }

   public final Retrofit getRetrofit() {
      Object value = retrofit$delegate.getValue();
      Intrinsics.checkNotNullExpressionValue(value, "<get-instance>(...)");
      return (Retrofit)value;
   }

   public final ApiService getApiService() {
      Object value = apiService$delegate.getValue();
      Intrinsics.checkNotNullExpressionValue(value, "<get-apiService>(...)");
      return (ApiService)value;
   }
}
