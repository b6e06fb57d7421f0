/*
 * Drives paged loading for a ListView. Each page's item count is compared with the page size to
 * add or remove a loading footer. A scroll listener calls PaddingListener.scrollDown once when the
 * end of the list becomes visible. Callers build it with createFootViewUtility, set a listener,
 * then call padingListViewData after each page arrives; that clears the loading flag and posts ADD
 * or REMOVE to mHandler, which makes every footer and listener change.
 * setListViewHeightBasedOnChildren is separate and sizes a list to the summed height of all its
 * rows.
 */
package com.calvilia.pro.custom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvilia.pro.R;

public class ListViewUtility {


    private View mFootView;
    private ListView mListView;
    private int mNums;
    private Context mContext;
    /**
     * Set when scrollDown is requested and cleared only by padingListViewData, so each reached end
     * yields one request until the next page is reported.
     */
    boolean mIsLoading= false;
    LayoutInflater mInflater;
    PaddingListener mListener;
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {


            // Example: first visible 10, visible count 5, total 15 gives 15 == 15, so the last row
            // is on screen.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && !mIsLoading) {
                mIsLoading=true;
                if (mListener != null) {
                    mListener.scrollDown();
                }

            }


        }
    };



    public ListViewUtility() {

    }

    private ListViewUtility(Context context, ListView listView, int nums) {
        mContext=context;
        mListView=listView;
        mNums=nums;
        mInflater = LayoutInflater.from(mContext);
        mFootView = mInflater.inflate(R.layout.progressbar_underline,null);

    }


    public static ListViewUtility createFootViewUtility(Context context, ListView listView, int nums){

        return new ListViewUtility(context,listView,nums);

    }

    public void padingListViewData(int count){
        mIsLoading=false;
        // A full page (count at least mNums) keeps paging open and shows the footer; a short page
        // ends it. With mNums 10, count 10 posts ADD and count 7 posts REMOVE.
        if (count>=mNums){
            if (mFootView!=null &&mListView.getFooterViewsCount()<=0){
                sendMsg(ADD);
            }
        }else {
            if (mFootView!=null){
                sendMsg(REMOVE);
            }
        }
    }

    public void setListener(PaddingListener listener){
        mListener=listener;
    }

    private final int ADD=0;
    private final int REMOVE=1;

    private void sendMsg(int what){

        Message message = new Message();
        message.what = what;
        mHandler.sendMessage(message);


    }
    /**
     * Handler() binds to the looper of the thread that builds this object, so footer changes run
     * there rather than on the caller's thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD:
                    // Passing false makes the footer unselectable; the scroll listener is attached
                    // only here, so scrollDown can fire only while a footer has been added.
                    mListView.addFooterView(mFootView,null,false);
                    mListView.setOnScrollListener(onScrollListener);
                    break;
                case REMOVE:
                    if (mListView.getFooterViewsCount()>0&&mListView.getAdapter() instanceof HeaderViewListAdapter ) {
                        mListView.removeFooterView(mFootView);
                    }
                    // Cleared on every REMOVE so no further scrollDown calls happen after the last
                    // page.
                    mListView.setOnScrollListener(null);
                    break;

            }

        }
    };
    public interface PaddingListener{
        public void scrollDown();
    }
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 px with a 2 px divider give 300 + 2*2 =
        // 304, and Math.max keeps an empty adapter at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
