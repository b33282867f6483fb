/*
 * Supplies the lazy apiService delegate in ApiClients: invoke builds the ApiService proxy from the
 * shared Retrofit.
 */
package cn.melnoto.main.page.main.home.newfragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.welvovel.base.api.ApiService;

final class ApiServiceInitializer extends Lambda implements Function0 {
   public static final ApiServiceInitializer INSTANCE;

   ApiServiceInitializer() {
      super(0);
   }

   public final ApiService createApiService() {
      // Reads the shared Retrofit, which builds it on first use, so the service inherits its base
      // URL and client.
      return ApiClients.INSTANCE.getRetrofit().create(ApiService.class);
   }

   public Object invoke() {
      return this.createApiService();
   }

   static {
      INSTANCE = new ApiServiceInitializer();
   }
}
