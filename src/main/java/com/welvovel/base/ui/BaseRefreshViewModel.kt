/*
 * Drives a paged list by calling the subclass's fetchPage and publishing the results through
 * LiveData fields. refresh resets page to firstPage and replaces the list, while loadMore advances
 * page and appends to the current list. Both paths end in applyResult, which stores the list and
 * decides whether more pages remain.
 */
package com.welvovel.base.ui

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.AppState
import com.welvovel.base.bean.ApiListResult

/**
 * 列表刷新 ViewModel
 */
abstract class BaseRefreshViewModel<T : Any> : BaseViewModel() {
    companion object {
        val firstPage: Int = 1
    }

    //1、定义分页、刷新相关变量
    /**
     * 页码变量
     */
    protected var page = firstPage

    /**
     * 数据集合
     */
    val items = MutableLiveData<MutableList<T>>(mutableListOf())

    /**
     * 列表状态
     */
    val loadState = MutableLiveData<LoadState>()

    /**
     * 刷新状态
     */
    val refreshing = MutableLiveData<Boolean>()

    /**
     * 错误标志，首页加载失败时用来控制错误提示的显示
     */
    val showError = MutableLiveData<Boolean>()

    /**
     * 获取网络数据的方法，子类实现
     */
    abstract suspend fun fetchPage(): ApiListResult<T>

    /**
     * 处理下拉刷新
     */
    fun refresh() {
        //2、在进行网络请求 前 请求 显示刷新状态（转圈圈）
        refreshing.value = true
        showError.value = false
        launch(
            {
                //3、重置 页码 为 第一页
                page = firstPage
                //4、获取 网络数据
                val result = fetchPage()

                //5、更新 列表状态，
                loadState.value =
                    if (result.total < AppState.instance.pageSize)
                        // With pageSize 20 and total 15 this gives END. applyResult runs later in
                        // this block and reassigns loadState with its own rule.
                        LoadState.END
                    else
                        LoadState.COMPLETED

                //6、在进行网络请求 完成 后，结束显示刷新状态（转圈圈）
                refreshing.value = false

                // 通知数据改变，并更新 items
                applyResult(result, result.list.toMutableList())
            },
            { //8、请求网络出错的处理，主要关闭刷新状态，首页时显示错误提示
                refreshing.value = false
                // The error prompt shows only when page equals firstPage, which refresh set before
                // calling fetchPage.
                showError.value = page == firstPage
            }
        )
        // Called once launch returns, not from either handler, so it runs whether fetchPage
        // succeeds or fails.
        onRefreshFinished()
    }

    /**
     * 发起下拉刷新后的回调方法，子类覆写实现操作
     */
    open fun onRefreshFinished() {}

    /**
     * 处理上拉加载更多
     */
    fun loadMore() {
        //设置列表状态为加载中
        loadState.value = LoadState.LOADING
        //加载更多时，页数自增1
        page += 1
        launch(
            {
                //发起网络请求
                val result = fetchPage()
                //修改数据
                val currentList = items.value ?: mutableListOf()
                // Appends to the list already held by items, so the same instance is then passed
                // to applyResult.
                currentList.addAll(result.list)

                //通知数据改变，并更新 items
                applyResult(result, currentList)
            },
            {
                //页数退回，下次重新加载这一页；设置列表状态为加载失败
                page -= 1
                // Rolling page back means a failed page 2 returns page to 1, so the next loadMore
                // requests page 2 again.
                loadState.value = LoadState.ERROR
            }
        )
    }

    /**
     * 处理列表数据，在子类中可以实现，根据自身需求对数据进行一些处理，eg. 添加分割线等
     */
    open fun applyResult(result: ApiListResult<T>, currentList: MutableList<T>) {
        items.value = currentList
        // With total 45, a list of 45 items gives END and a list of 40 gives COMPLETED.
        loadState.value = if (result.total <= currentList.size) LoadState.END else LoadState.COMPLETED
    }
}
