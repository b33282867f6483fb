/*
 * Gives BaseSectionAdapter layout aI for HomeDataNewSection sections; bind receives the holder and
 * item but sets nothing, so each section shows the layout as inflated.
 */
package cn.melnoto.main.page.main.home.newfragment.section;

import cn.melnoto.main.R;

import com.welvovel.base.bean.HomeDataNewSection;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.ViewHolder;

import org.jetbrains.annotations.NotNull;

public final class NewSectionViewBinder extends BaseSectionAdapter<HomeDataNewSection> {
    public NewSectionViewBinder() {
        super(R.layout.aI);
    }

    @Override
    protected void bind(@NotNull ViewHolder<HomeDataNewSection> viewHolder, @NotNull HomeDataNewSection homeDataNewSection) {

    }
}
