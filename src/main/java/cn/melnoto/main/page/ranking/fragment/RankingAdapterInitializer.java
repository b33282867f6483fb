/*
 * Supplies the lazy initializer for the ranking list adapter: the single shared INSTANCE, when
 * invoked as a no-argument function, builds a new RankingAdapter with its header shown even when
 * the list is empty.
 */
package cn.melnoto.main.page.ranking.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RankingAdapterInitializer extends Lambda implements Function0 {
    public static final RankingAdapterInitializer INSTANCE = new RankingAdapterInitializer();

    RankingAdapterInitializer() {
        super(0);
    }

    public final RankingFragment.RankingAdapter create() {
        RankingFragment.RankingAdapter adapter = new RankingFragment.RankingAdapter();
        adapter.setHeaderWithEmptyEnable(true);
        return adapter;
    }

    @Override
    public Object invoke() {
        return create();
    }
}
