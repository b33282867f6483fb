/*
 * Holds state for a film-list detail screen: a LiveData for the detail, one for the result of an
 * operation, and a name.
 */
package cn.melnoto.main.page.main.user.film_list;

import androidx.lifecycle.MutableLiveData;

import com.welvovel.base.bean.ApiResult;
import com.welvovel.base.bean.FilmDetailBean;
import com.welvovel.base.ui.BaseViewModel;

import java.util.Objects;

public final class FilmDetailViewModel extends BaseViewModel {
    private MutableLiveData<FilmDetailBean> filmDetail = new MutableLiveData<>();
    private String name;
    private MutableLiveData<ApiResult<Objects>> operateResult = new MutableLiveData<>();

    public FilmDetailViewModel() {
        super();
        // Starts empty rather than null.
        this.name = "";
    }
}
