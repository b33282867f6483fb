/*
 * Shows the home sections of one category page in a RecyclerView, drawing each section with one of
 * six binders chosen by its home_image_class. When the view is created, a JSON copy of the
 * sections kept in MMKV under the type id is shown if present; otherwise, or when the app config
 * sets cache_status to 1, the sections are fetched from the API. A pull-to-refresh fetches again,
 * and each successful fetch replaces the list and rewrites the stored copy. The sections list is
 * shared by reference with the adapter, so every change to it is followed by a notify call.
 */
package cn.melnoto.main.page.main.home.newfragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.melnoto.main.R;
import cn.melnoto.main.page.main.home.newfragment.section.AdSectionAdapter;
import cn.melnoto.main.page.main.home.newfragment.section.AreaSectionAdapter;
import cn.melnoto.main.page.main.home.newfragment.section.BannerSectionAdapter;
import cn.melnoto.main.page.main.home.newfragment.section.CategorySectionAdapter;
import cn.melnoto.main.page.main.home.newfragment.section.ClassSectionAdapter;
import cn.melnoto.main.page.main.home.newfragment.section.NewSectionViewBinder;

import com.google.gson.Gson;
import com.welvovel.base.AppState;
import com.welvovel.base.api.ApiClient;
import com.welvovel.base.bean.AppConfigBean;
import com.welvovel.base.bean.HomeDataNewBean;
import com.welvovel.base.bean.HomeDataNewBeanData;
import com.welvovel.base.bean.HomeDataNewSection;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drakeet.multitype.ItemViewBinder;
import com.drakeet.multitype.Linker;
import com.drakeet.multitype.MultiTypeAdapter;

public final class ItemHomeRecommendFragment extends Fragment {
   /**
    * Factory that builds the fragment with its type id and name in the argument bundle.
    */
   public static final ItemHomeRecommendFragment.Companion Companion = new ItemHomeRecommendFragment.Companion((DefaultConstructorMarker)null);
   /**
    * The adapter's item list; it is filled in place and never replaced, because the adapter holds
    * this same instance.
    */
   private ArrayList<HomeDataNewSection> sections;
   /**
    * Created in onViewCreated; the uninitialized checks below throw if it is read before then.
    */
   private MultiTypeAdapter adapter;
   /**
    * Set only by onRefresh and never cleared, so after the first pull every later response calls
    * finishRefresh.
    */
   private boolean refreshing;
   /**
    * View lookups by id, filled by findViewCached and emptied in onDestroyView.
    */
   public Map<Integer, View> viewCache;

   public ItemHomeRecommendFragment() {
      // The Fragment constructor that takes a layout id inflates that layout in its default
      // onCreateView.
      super(R.layout.aa);
      this.viewCache = (Map)(new LinkedHashMap());
      this.sections = new ArrayList();
   }

   // Maps a section's home_image_class to the index of its item binder
   private static final int itemType(HomeDataNewSection item) {
      Intrinsics.checkNotNullParameter(item, "item");
      byte type;
      // Results index the binders in the order they are registered: 0 banner, 1 class, 2 area, 3
      // category, 4 ad, 5 NewSectionViewBinder. Class 4 shows the ad binder when logged out and
      // the other binder otherwise. Any unknown class, for example 7, falls back to 1, the class
      // binder.
      switch(item.getHome_image_class()) {
      case 0:
         type = 0;
         break;
      case 1:
         type = 1;
         break;
      case 2:
         type = 2;
         break;
      case 3:
         type = 3;
         break;
      case 4:
         if (AppState.instance.isLoggedOut()) {
            type = 4;
         } else {
            type = 5;
         }
         break;
      default:
         type = 1;
      }

      return type;
   }

   /**
    * The type id is both the category sent to the API and the MMKV key the result is stored under.
    */
   private final void requestData(String cacheKey) {
      // Retrofit on Android delivers enqueue callbacks on the main thread, so the list and adapter
      // are changed on the UI thread.
      ApiClient.instance.getApiService().getCategoryCall(AppState.instance.getToken(), cacheKey).enqueue((Callback)(new Callback<HomeDataNewBean>() {
         public void onResponse(Call<HomeDataNewBean> call, Response<HomeDataNewBean> response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            if (response.isSuccessful()) {
               HomeDataNewBean homeDataNewBean = (HomeDataNewBean)response.body();
               // The list is cleared before the null checks, so an empty or partial body leaves
               // the page empty rather than showing old data; a running refresh ends here too.
               ItemHomeRecommendFragment.this.sections.clear();
               ItemHomeRecommendFragment.this.adapter.notifyDataSetChanged();
               ItemHomeRecommendFragment.this.finishRefresh(true);
               if (homeDataNewBean == null) {
                  return;
               }

               // A null data part empties the cache, so the next start requests it again.
               MMKV.defaultMMKV().putString(cacheKey, homeDataNewBean.getData() == null ? "" : (new Gson()).toJson(homeDataNewBean.getData()));
               // Only the data part is stored, which is the same type onViewCreated parses back
               // from the cache.
               HomeDataNewBeanData data = homeDataNewBean.getData();
               if (data == null) {
                  return;
               }

               ArrayList<HomeDataNewSection> list = data.getList();
               if (list == null) {
                  return;
               }

               Iterable iterable = (Iterable)list;
               ItemHomeRecommendFragment fragment = ItemHomeRecommendFragment.this;

               // The adapter is notified on every section added.
               for(Object element : iterable) {
                  HomeDataNewSection section = (HomeDataNewSection)element;
                  fragment.sections.add(section);
                  MultiTypeAdapter currentAdapter = fragment.adapter;
                  if (currentAdapter == null) {
                     // This call always throws, so the null assignment after it never runs.
                     Intrinsics.throwUninitializedPropertyAccessException("adapter");
                     currentAdapter = null;
                  }

                  currentAdapter.notifyDataSetChanged();
               }
            } else {
               // Failed responses are logged and end a running refresh as failed; the list keeps
               // its contents because clearing happens only on success.
               Log.e("Error", "\u8bf7\u6c42\u5931\u8d25\uff1a" + response.code());
               ItemHomeRecommendFragment.this.finishRefresh(false);
            }

         }

         // Network failures are logged and end a running refresh as failed; the list is kept.
         public void onFailure(Call<HomeDataNewBean> call, Throwable t) {
            Intrinsics.checkNotNullParameter(call, "p0");
            Intrinsics.checkNotNullParameter(t, "p1");
            Log.e("Error", "\u8bf7\u6c42\u5931\u8d25\uff1a" + t);
            ItemHomeRecommendFragment.this.finishRefresh(false);
         }
      }));
   }

   // Ends a running pull-to-refresh; a response that arrives after the view is gone has none to end.
   private void finishRefresh(boolean success) {
      // Returns null once the view is destroyed, because the cache is cleared and getView returns
      // null.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout)this.findViewCached(R.id.bx);
      if (this.refreshing && refreshLayout != null) {
         refreshLayout.finishRefresh(success);
      }
   }

   /**
    * Checks the map first, then searches under the fragment's root view and caches only non-null
    * results. A missing root or id returns null and is not cached, so a later call searches again.
    */
   public View findViewCached(int id) {
      Map cache = this.viewCache;
      Integer key = id;
      Object cached = cache.get(key);
      View found;
      if (cached == null) {
         View root = this.getView();
         if (root != null) {
            cache = this.viewCache;
            found = root.findViewById(id);
            if (found != null) {
               cache.put(key, found);
               cached = found;
            } else {
               cached = null;
            }
         } else {
            cached = null;
         }
      }

      return (View)cached;
   }

   public void clearViewCache() {
      this.viewCache.clear();
   }

   /**
    * Clearing the cache here stops a recreated view from receiving views of the old hierarchy.
    */
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // A missing bundle or key becomes an empty string, which then serves as both the API
      // category and the cache key.
      Bundle arguments = this.getArguments();
      String typeId;
      if (arguments == null) {
         typeId = "";
      } else {
         String argTypeId;
         if ((argTypeId = arguments.getString("type_id")) == null) {
            argTypeId = "";
         }

         typeId = argTypeId;
      }

      Bundle nameArguments = this.getArguments();
      String typeName;
      if (nameArguments == null) {
         typeName = "";
      } else {
         String argTypeName;
         if ((argTypeName = nameArguments.getString("type_name")) == null) {
            argTypeName = "";
         }

         typeName = argTypeName;
      }

      AppConfigBean appConfig = (AppConfigBean)AppState.instance.getAppConfig();
      boolean flag = false;
      // With cache_status 1 the stored copy is dropped, so the empty read below forces a network
      // request on every view creation.
      if (appConfig != null && appConfig.getCache_status() == 1) {
         flag = true;
      }

      if (flag) {
         MMKV.defaultMMKV().remove(typeId);
      }

      String jsonString = (String)MMKV.defaultMMKV().getString(typeId, "");
      (this.adapter = new MultiTypeAdapter((List)this.sections)).register(HomeDataNewSection.class).to((ItemViewBinder) (new BannerSectionAdapter()), (ItemViewBinder) (new ClassSectionAdapter(typeId, typeName)), (ItemViewBinder) (new AreaSectionAdapter(typeId, typeName)), (ItemViewBinder) (new CategorySectionAdapter(typeId, typeName)), (ItemViewBinder) (new AdSectionAdapter(typeId, typeName)), (ItemViewBinder) (new NewSectionViewBinder())).withLinker((Linker<HomeDataNewSection>) (position, section) -> itemType((HomeDataNewSection) section));
      RecyclerView recyclerView = (RecyclerView)this.findViewCached(R.id.bN);
      MultiTypeAdapter currentAdapter = this.adapter;
      if (currentAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         currentAdapter = null;
      }

      CharSequence cachedJson = (CharSequence)jsonString;
      // flag now means that nothing is cached, for example an empty default string, so data must
      // be requested.
      if (cachedJson != null && cachedJson.length() != 0) {
         flag = false;
      } else {
         flag = true;
      }

      // The adapter is attached before any items are added, so the notify calls in both branches
      // update a live list.
      recyclerView.setAdapter((RecyclerView.Adapter)currentAdapter);
      if (flag) {
         this.requestData(typeId);
      } else {
         // A cached JSON null parses to null and shows no sections.
         HomeDataNewBeanData cachedData = (HomeDataNewBeanData)(new Gson()).fromJson(jsonString, HomeDataNewBeanData.class);
         // The cached path sends no request; the shown data changes only on a later
         // pull-to-refresh.
         ArrayList<HomeDataNewSection> list = cachedData == null ? null : cachedData.getList();
         if (list != null) {
            Iterable iterable = (Iterable)list;

            for(Object element : iterable) {
               HomeDataNewSection section = (HomeDataNewSection)element;
               this.sections.add(section);
               MultiTypeAdapter listAdapter = this.adapter;
               if (listAdapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  listAdapter = null;
               }

               listAdapter.notifyDataSetChanged();
            }
         }
      }

      ((SmartRefreshLayout)this.findViewCached(R.id.bx)).setEnableLoadMore(false);
      ((SmartRefreshLayout)this.findViewCached(R.id.bx)).setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener)(new OnRefreshLoadMoreListener() {
         public void onRefresh(RefreshLayout refreshLayout) {
            Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
            // The response is posted back to the main thread after this method returns, so
            // refreshing is already true when finishRefresh runs.
            ItemHomeRecommendFragment.this.requestData(typeId);
            ItemHomeRecommendFragment.this.refreshing = true;
         }

         public void onLoadMore(RefreshLayout refreshLayout) {
            Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
         }
      }));
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * onViewCreated reads these two keys back, falling back to empty strings if they are absent.
       */
      public final ItemHomeRecommendFragment newInstance(String type_id, String type_name) {
         Intrinsics.checkNotNullParameter(type_id, "type_id");
         Intrinsics.checkNotNullParameter(type_name, "type_name");
         ItemHomeRecommendFragment fragment = new ItemHomeRecommendFragment();
         Bundle args = new Bundle();
         args.putString("type_id", type_id);
         args.putString("type_name", type_name);
         fragment.setArguments(args);
         return fragment;
      }
   }
}
