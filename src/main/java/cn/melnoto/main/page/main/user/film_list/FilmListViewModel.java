/*
 * Holds three LiveData fields for a film-list screen, for the lists, a loading flag and a count,
 * none given an initial value.
 */
package cn.melnoto.main.page.main.user.film_list;

import androidx.lifecycle.MutableLiveData;

import com.welvovel.base.bean.FilmListBean;
import com.welvovel.base.ui.BaseViewModel;

import java.util.List;

public final class FilmListViewModel extends BaseViewModel {
    private MutableLiveData<List<FilmListBean>> filmList = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private MutableLiveData<Integer> count = new MutableLiveData<>();

    public FilmListViewModel() {
        super();
    }
}
