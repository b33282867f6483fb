/*
 * Holds screen state as fields only: LiveData for the film, search, recommended and selected
 * lists, a submit result and a film detail, plus a keyword, a plain selection list and a type code
 * read through getType.
 */
package cn.melnoto.main.page.main.user.film_list;

import androidx.lifecycle.MutableLiveData;

import com.welvovel.base.bean.AddFIlmBean;
import com.welvovel.base.bean.ApiResult;
import com.welvovel.base.bean.FilmDetailBean;
import com.welvovel.base.ui.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

public final class AddFilmViewModel extends BaseViewModel {
    private int type;
    /**
     * The list holders start with empty lists, so a first read gets an empty list, not null;
     * submitResult and filmDetail start unset.
     */
    private MutableLiveData<List<AddFIlmBean>> filmList = new MutableLiveData<>(new ArrayList<>());
    private MutableLiveData<List<AddFIlmBean>> searchList = new MutableLiveData<>(new ArrayList<>());
    private MutableLiveData<List<AddFIlmBean>> recommendList = new MutableLiveData<>(new ArrayList<>());
    private MutableLiveData<ApiResult<Object>> submitResult = new MutableLiveData<>();
    private String keyword = "";
    private List<AddFIlmBean> selectedFilms = new ArrayList<>();
    private MutableLiveData<List<AddFIlmBean>> selectedList = new MutableLiveData<>(new ArrayList<>());
    private MutableLiveData<FilmDetailBean> filmDetail = new MutableLiveData<>();

    public AddFilmViewModel() {
        super();
    }

    public final int getType() {
        return type;
    }
}
