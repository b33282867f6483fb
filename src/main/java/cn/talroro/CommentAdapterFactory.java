/*
 * Supplies the lazy initializer that VideoDiscussDetailFragment passes to LazyKt.lazy: the one
 * shared instance's invoke goes through createAdapter to build a CommentAdapter with
 * header-with-empty display enabled.
 */
package cn.talroro;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CommentAdapterFactory extends Lambda implements Function0 {
    public static final CommentAdapterFactory instance;

    static {
        instance = new CommentAdapterFactory();
    }

    CommentAdapterFactory() {
        super(0);
    }

    public final VideoDiscussDetailFragment.CommentAdapter createAdapter() {
        VideoDiscussDetailFragment.CommentAdapter adapter = new VideoDiscussDetailFragment.CommentAdapter();
        adapter.setHeaderWithEmptyEnable(true);
        return adapter;
    }

    public Object  invoke() {
        return createAdapter();
    }
}
