/*
 * Shows a paged list from an HttpRequest in a FootRecyclerView, which sits inside a
 * PtrClassicFrameLayout that provides pull-down refresh, with load-more triggered by scrolling.
 * startRequest keeps the caller's listener in outListener, puts innerHttpListener on the request
 * and installs the refresh, load-more and reconnect handlers. Each response then sets the footer
 * status and the shown result type before it is passed on to outListener. reStartRequest does
 * nothing until startRequest has run once.
 */
package com.elsanor.ihair.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerView;
import com.elsanor.ihair.view.ultimaterecyclerview.FootStatus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PullToRefreshRecyclerViewEx extends PullToRefreshBaseView {

    private PtrClassicFrameLayout ptrFrame;
    private FootRecyclerView ptrFootRecyclerView;

    public PullToRefreshRecyclerViewEx(Context context) {
        super(context);
        init();
    }

    public PullToRefreshRecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // Inflated with no parent, so the view gets its full-size layout params when addView
        // attaches it below.
        successView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_recycler_success, null);
        ptrFootRecyclerView = (FootRecyclerView) successView.findViewById(R.id.ptrFootRecyclerView);
        ptrFrame = (PtrClassicFrameLayout) successView.findViewById(R.id.ptrFrame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(800);
        // With pull-to-refresh off, the refresh starts when the finger is released past 1.2 times
        // the header height, not as soon as that distance is reached.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        addView(successView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Wraps every response so view state is settled before the caller's listener hears of it.
     */
    HttpListener innerHttpListener = new HttpListener() {
        // Closes the header first, because this runs after a pull refresh, a first load and a
        // load-more alike.
        @Override
        public void onSuccess(Object responseObject, ResponseGenericityResult result) {
            super.onSuccess(responseObject, result);
            ptrFrame.refreshComplete();


            // Footer choice, for example with pageDefaultSize 10: a page reporting 10 at index 2
            // of 5 gives LOADING_FINISH, the only status that lets FootRecyclerView call loadMore
            // again; index 5 of 5 gives END; 7, or no page info, gives NONE and hides the footer.
            if (result.page == null) {
                ptrFootRecyclerView.setFootStatus(FootStatus.NONE);
            } else {
                int totalPage = result.page.getTotalPage();
                int pageSize = result.page.getTotalSize();
                // The server's page index replaces the local counter, so the next loadMore
                // increment continues from it.
                index = result.page.getPageIndex();

                if (pageSize < pageDefaultSize) {
                    ptrFootRecyclerView.setFootStatus(FootStatus.NONE);
                } else {

                    if (index < totalPage) {
                        ptrFootRecyclerView.setFootStatus(FootStatus.LOADING_FINISH);
                    } else {
                        ptrFootRecyclerView.setFootStatus(FootStatus.END);
                    }

                }

            }

            // EMPTY only when this response has no data and the adapter holds nothing, so an empty
            // later page after earlier ones still counts as LOAD_SUCCESS.
            if (result.dataSize == 0 && ptrFootRecyclerView.getAdapter().getItemCount() == 0) {
                switchType(PullToRefreshResultType.EMPTY);
            } else {
                switchType(PullToRefreshResultType.LOAD_SUCCESS);
            }

            outListener.notifyCallSuccess(responseObject, result);
        }

        // A failure hides the footer and shows the failure state with the server's message before
        // the caller is told.
        @Override
        public void onFailure(HttpException exception, ResponseGenericityResult result) {
            super.onFailure(exception, result);
            ptrFrame.refreshComplete();
            ptrFootRecyclerView.setFootStatus(FootStatus.NONE);
            switchType(PullToRefreshResultType.LOAD_FAILURE);
            tvFailureMessage.setText(result.message);
            outListener.notifyCallFailure(exception, result);
        }
    };


    /**
     * Puts the caller's listener back before startRequest wraps it again. A list
     * that was never started has nothing to restart; its first startRequest loads it.
     */
    public void reStartRequest() {
        if (httpRequest == null) {
            return;
        }
        httpRequest.getHttpTask().setHttpListener(outListener);
        startRequest(httpRequest);
    }

    public void startRequest(HttpRequest mHttpRequest) {

        httpRequest = mHttpRequest;
        // If the request already carries innerHttpListener, as on a restart of the same request,
        // outListener is kept as is, so the caller's listener is not overwritten by the wrapper.
        if (httpRequest.getHttpTask().getHttpListener() != innerHttpListener) {
            outListener = httpRequest.getHttpTask().getHttpListener();
        }
        httpRequest.getHttpTask().setHttpListener(innerHttpListener);

        // Every new start loads from the first page.
        index = 1;
        switchType(PullToRefreshResultType.LOADING);

        // The refresh, load-more and reconnect handlers are replaced on each call and read the
        // httpRequest field when they fire, so they always use the latest request.
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                switchType(PullToRefreshResultType.PULL_TO_REFRESH);
                ptrFootRecyclerView.setFootStatus(FootStatus.PULL_DOWN_TO_REFRESH);

                ((FootRecyclerAdapter) ptrFootRecyclerView.getAdapter()).clear();
                // The adapter was just cleared, which needs it to be a FootRecyclerAdapter or the
                // cast throws, and the counter returns to 1 so the refresh reloads from the first
                // page.
                index = 1;
                if (httpRequest != null) {
                    httpRequest.startRequest();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        //加载更多
        ptrFootRecyclerView.setOnLoadMoreListener(new FootRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The counter advances before the request; the footer shows LOADING during the 400
                // ms delay, and because the status is no longer LOADING_FINISH the scroll listener
                // cannot fire again meanwhile.
                index++;
                ptrFootRecyclerView.setFootStatus(FootStatus.LOADING);
                ptrFootRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (httpRequest != null) {
                            httpRequest.startRequest();
                        }
                    }
                }, 400);

            }
        });

        //重连接
        reconnectOnListener = new ReconnectOnListener() {
            @Override
            public void onClick() {
                ((FootRecyclerAdapter) ptrFootRecyclerView.getAdapter()).clear();
                // The old rows are cleared before the restart, so the reloaded first page does not
                // append to them.
                reStartRequest();
            }
        };

        // Starts the first load right away, with the view in the LOADING state.
        if (httpRequest != null) {
            httpRequest.startRequest();
        }

    }

    /**
     * startRequest and a pull refresh both reset this to 1, and each success overwrites it with
     * the server's page index.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }


    public PtrClassicFrameLayout getPtr() {
        return ptrFrame;
    }

    public RecyclerView getRecyclerView() {
        return ptrFootRecyclerView;
    }
}
