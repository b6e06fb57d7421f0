/*
 * Adapts PullToRefreshLayout's refresh callback to a MyRefreshListener: onRefresh forwards the
 * layout, and onLoadMore does nothing.
 */
package com.calvilia.pro.customs.pullable;

public class MyListener implements PullToRefreshLayout.OnRefreshListener{
    MyRefreshListener mListener;

    public void setListener(MyRefreshListener listener){
        mListener=listener;
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // setListener must be called before any refresh, since mListener is used here directly.
        mListener.refreshOnClick(pullToRefreshLayout);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    public interface MyRefreshListener{
        public void refreshOnClick(PullToRefreshLayout pullToRefreshLayout);
    }
}
