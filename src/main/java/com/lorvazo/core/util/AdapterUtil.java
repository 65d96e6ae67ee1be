/*
 * Connects server paging responses to list adapters, with the same logic written once for
 * RecyclerView adapters and once for ListView adapters. buildCommonLoad is called once per list to
 * create the loading, error and no-network views inside the list's parent container.
 * handleResponse is then called with each page result and moves the adapter into one of four
 * states: append data, show empty, end load-more, or report failure. The caller keeps the page
 * index and must store the value handleResponse returns, because that is the next page to request.
 */
package com.lorvazo.core.util;

import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.base.BaseListAdapter;
import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;

import java.util.List;

import org.json.JSONObject;

/**
 * 通用适配器封装(RecyclerView 和 ListView)
 * 
 */
public class AdapterUtil {

    /**
     * Does nothing when either argument is null. The list's parent must be a ViewGroup, because
     * getParent() is cast to one.
     */
    public static void buildCommonLoad(BaseRecyclerAdapter adapter, RecyclerView recyclerView) {
        if (adapter == null || recyclerView == null) {
            return;
        }

        adapter.buildCommonLoadingView((ViewGroup) recyclerView.getParent());
        adapter.buildCommonLoadErrorView((ViewGroup) recyclerView.getParent());
        adapter.buildCommonLoadNoNetworkView((ViewGroup) recyclerView.getParent());
    }

    /**
     * Pages start at 1, and only page 1 with no data counts as an empty list. Example: pageIndex
     * 3, pageCount 3 and 20 items appends the items and returns 4. The next call passes 4, which
     * exceeds pageCount, so load-more ends and 4 comes back unchanged.
     */
    public static int handleResponse(BaseRecyclerAdapter adapter, JSONObject jsonResult, int pageIndex) {
        if (AppBridge.handleResponse(jsonResult) == AppConstant.RESULT_CODE_SUCCESS) {
            int pageCount = JsonUtil.getInt(jsonResult, "pageCount");
            // The page size is set before the data check, so it still applies when the page turns
            // out to be empty.
            adapter.setPageSize(JsonUtil.getInt(jsonResult, "pageSize"));
            List<JSONObject> dataList = JsonUtil.toList(JsonUtil.getJsonArray(jsonResult, "dataList"));
            if (pageIndex <= pageCount && !ToolUtil.isEmpty(dataList)) {
                adapter.addLoadData(dataList);
                pageIndex++;
            } else {
                if (pageIndex == 1) {
                    adapter.loadEmpty();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        } else {
            // If earlier pages have loaded, a failure keeps the rows on screen and marks only
            // load-more as failed. With no rows, the whole list shows the error state.
            if (adapter.getDataCount() > 0) {
                adapter.loadMoreFailed();
            } else {
                adapter.loadError();
            }
        }
        return pageIndex;
    }

    /**
     * Same steps as the RecyclerView overload, for a ListView whose parent is a ViewGroup.
     */
    public static void buildCommonLoad(BaseListAdapter adapter, ListView listView) {
        if (adapter == null || listView == null) {
            return;
        }

        adapter.buildCommonLoadingView((ViewGroup) listView.getParent());
        adapter.buildCommonLoadErrorView((ViewGroup) listView.getParent());
        adapter.buildCommonLoadNoNetworkView((ViewGroup) listView.getParent());
    }

    /**
     * Same paging rules and return value as the RecyclerView overload.
     */
    public static int handleResponse(BaseListAdapter adapter, JSONObject jsonResult, int pageIndex) {
        if (AppBridge.handleResponse(jsonResult) == AppConstant.RESULT_CODE_SUCCESS) {
            int pageCount = JsonUtil.getInt(jsonResult, "pageCount");
            adapter.setPageSize(JsonUtil.getInt(jsonResult, "pageSize"));
            List<JSONObject> dataList = JsonUtil.toList(JsonUtil.getJsonArray(jsonResult, "dataList"));
            if (pageIndex <= pageCount && !ToolUtil.isEmpty(dataList)) {
                adapter.addLoadData(dataList);
                pageIndex++;
            } else {
                if (pageIndex == 1) {
                    adapter.loadEmpty();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        } else {
            if (adapter.getDataCount() > 0) {
                adapter.loadMoreFailed();
            } else {
                adapter.loadError();
            }
        }
        return pageIndex;
    }
}
