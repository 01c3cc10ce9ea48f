/*
 * Stacks loading, failure and empty state panels over an optional success view, and shows one of
 * them at a time. init inflates the three panels from default layouts described by
 * PullTuRefresh*View objects. It wires their retry and refresh buttons to one ReconnectOnListener
 * and adds the panels as full-size children. setEmptyView and setFailureView replace a panel with
 * a caller-supplied layout. switchType picks which panel is visible for a result type. Paging,
 * HTTP and pull-listener fields are held for subclasses; in this class only index and
 * pageDefaultSize are read, through their getters.
 */
package com.elsanor.ihair.view.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsanor.http.core.HttpRequest;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.user.R;

public class PullToRefreshBaseView extends RelativeLayout {
    /**
     * Result states understood by switchType; LOAD_SUCCESS and PULL_TO_REFRESH give identical
     * visibility.
     */
    public enum PullToRefreshResultType {
        LOAD_SUCCESS,
        LOAD_FAILURE,
        EMPTY,
        LOADING,
        PULL_TO_REFRESH
    }

    /**
     * Protected state that no code in this class assigns; subclasses are expected to fill it.
     */
    protected Handler outHandler;
    protected PullToRefreshResultType type;
    protected TextView tvLoadingMessage;

    protected HttpListener outListener;
    protected HttpRequest httpRequest;

    protected View loadingView;
    protected View failureView;
    protected View emptyView;
    /**
     * Stays null unless a subclass sets it, so every switchType case null-checks it.
     */
    protected View successView;
    protected TextView tvFailureMessage;
    protected TextView tvEmptyMessage;

    protected AnimationDrawable loadingAnim;
    protected ImageView ivLoading;

    /**
     * Page index starting at 1, exposed through getIndex, with a default page size of 20 exposed
     * through its getter and setter.
     */
    protected int index = 1;
    protected int pageDefaultSize = 20;

    /**
     * These descriptors are field-initialised before the constructor body runs, which init needs
     * because it reads them to inflate the panels.
     */
    protected PullTuRefreshEmptyView pullTuRefreshEmptyView = new PullTuRefreshEmptyViewImpl();
    protected PullTuRefreshFailureView pullTuRefreshFailureView = new PullTuRefreshFailureViewImpl();

    protected PullToRefreshListener pullRefreshListener;
    protected ReconnectOnListener reconnectOnListener;

    public int getPageDefaultSize() {
        return pageDefaultSize;
    }

    public void setPageDefaultSize(int pageDefaultSize) {
        this.pageDefaultSize = pageDefaultSize;
    }

    public PullToRefreshBaseView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors, so every instance starts with all three state panels attached.
     */
    private void init() {
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, null);
        failureView = LayoutInflater.from(getContext()).inflate(pullTuRefreshFailureView.getResLayout(), null);
        emptyView = LayoutInflater.from(getContext()).inflate(pullTuRefreshEmptyView.getResLayout(), null);

        tvEmptyMessage = (TextView)emptyView.findViewById(pullTuRefreshEmptyView.getIdMessage());
        tvFailureMessage = (TextView)failureView.findViewById(pullTuRefreshFailureView.getIdMessage());
        tvLoadingMessage = (TextView)loadingView.findViewById(R.id.tvMessage);
        ivLoading = (ImageView)loadingView.findViewById(R.id.ivLoading);
        // The loading animation is started once here; nothing in this class stops it when the
        // loading panel is hidden.
        loadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.pb_loading);
        ivLoading.setBackgroundDrawable(loadingAnim);
        loadingAnim.start();

        // Both default buttons call the same reconnectOnListener, so retry and refresh behave
        // alike. The listener is read at click time, so it may be set after construction.
        Button btnReconnect = (Button)failureView.findViewById(pullTuRefreshFailureView.getIdReconnect());
        btnReconnect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reconnectOnListener != null) {
                    reconnectOnListener.onClick();
                }
            }
        });

        Button btnRefresh = (Button)emptyView.findViewById(pullTuRefreshEmptyView.getIdRefresh());
        btnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reconnectOnListener != null) {
                    reconnectOnListener.onClick();
                }
            }
        });

        // Added in the order empty, loading, failure, so later panels draw on top. All three
        // remain visible until switchType is first called.
        addView(emptyView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(failureView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Message setters write to whichever TextView the field holds. After a custom panel with
     * idMessage 0, that is still the old panel's TextView.
     */
    public void setEmptyMessage(String messsage) {
        tvEmptyMessage.setText(messsage);
    }

    public void setLoadingMessage(String messsage) {
        tvLoadingMessage.setText(messsage);
    }

    public void setFailureMessage(String messsage) {
        tvFailureMessage.setText(messsage);
    }

    /**
     * 设置空页面内容
     *
     * @param pullTuRefreshEmptyView 空页面回调函数
     */
    public void setEmptyView(PullTuRefreshEmptyView pullTuRefreshEmptyView, String messsage) {
        // Swaps the empty panel for a new layout and appends it last, so it draws above the other
        // panels and is visible until the next switchType. An idMessage or idRefresh of 0 skips
        // that control. Nonzero ids must exist in the layout, or the lookup yields null and the
        // call on it fails.
        this.pullTuRefreshEmptyView = pullTuRefreshEmptyView;

        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(pullTuRefreshEmptyView.getResLayout(), null);

        if (pullTuRefreshEmptyView.getIdMessage() != 0) {
            tvEmptyMessage = (TextView)emptyView.findViewById(pullTuRefreshEmptyView.getIdMessage());
            tvEmptyMessage.setText(messsage);
        }

        if (pullTuRefreshEmptyView.getIdRefresh() != 0) {
            Button btnRefresh = (Button)emptyView.findViewById(pullTuRefreshEmptyView.getIdRefresh());
            btnRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reconnectOnListener != null) {
                        reconnectOnListener.onClick();
                    }
                }
            });
        }

        if (emptyView != null) {
            addView(emptyView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 设置空页面内容
     * 
     * @param resLayout 空页面layout res文件
     * @param idRefresh 空页面刷新按钮控件id，如果为0则不监听刷新事件
     * @param idMessage 空页面文字控件id，如果为0则不在该控件显示空页面文字
     */
    public void setEmptyView(final int resLayout, final int idRefresh, final int idMessage, String messsage) {
        // Int-based form that wraps the three ids in an inline descriptor and passes it to the
        // object-based setEmptyView.
        setEmptyView(new PullTuRefreshEmptyView() {
            @Override
            public int getResLayout() {
                return resLayout;
            }

            @Override
            public int getIdRefresh() {
                return idRefresh;
            }

            @Override
            public int getIdMessage() {
                return idMessage;
            }
        }, messsage);
    }

    /**
     * 设置失败页面内容
     *
     * @param pullTuRefreshFailureView 失败页面回调函数
     */
    public void setFailureView(PullTuRefreshFailureView pullTuRefreshFailureView, String messsage) {
        // Mirrors setEmptyView for the failure panel: it is replaced, appended on top and visible
        // until switchType runs. An idReconnect or idMessage of 0 skips that control.
        this.pullTuRefreshFailureView = pullTuRefreshFailureView;

        if (failureView != null) {
            removeView(failureView);
        }
        failureView = LayoutInflater.from(getContext()).inflate(pullTuRefreshFailureView.getResLayout(), null);

        if (pullTuRefreshFailureView.getIdMessage() != 0) {
            tvFailureMessage = (TextView)failureView.findViewById(pullTuRefreshFailureView.getIdMessage());
            tvFailureMessage.setText(messsage);
        }

        if (pullTuRefreshFailureView.getIdReconnect() != 0) {
            Button btnReconnect = (Button)failureView.findViewById(pullTuRefreshFailureView.getIdReconnect());
            btnReconnect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reconnectOnListener != null) {
                        reconnectOnListener.onClick();
                    }
                }
            });
        }

        if (failureView != null) {
            addView(failureView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 设置失败页面内容
     *
     * @param resLayout 失败页面layout res文件
     * @param idReconnect 失败页面重新加载按钮控件id，如果为0则不监听重新加载事件
     * @param idMessage 失败页面文字控件id，如果为0则不在该控件显示失败页面文字
     */
    public void setFailureView(final int resLayout, final int idReconnect, final int idMessage, String messsage) {
        // Int-based form that wraps the ids in an inline descriptor and passes it to the
        // object-based setFailureView.
        setFailureView(new PullTuRefreshFailureView() {
            @Override
            public int getResLayout() {
                return resLayout;
            }

            @Override
            public int getIdReconnect() {
                return idReconnect;
            }

            @Override
            public int getIdMessage() {
                return idMessage;
            }
        }, messsage);
    }

    /**
     * 获取请求页索引
     *
     * @return 当前请求页索引值
     */
    public int getIndex() {
        return index;
    }

    /**
     * Each case hides three of loading, failure, empty and success and shows the fourth. The
     * success view is shown for both LOAD_SUCCESS and PULL_TO_REFRESH. The type field is not
     * updated here.
     */
    public void switchType(PullToRefreshResultType type) {
        switch (type) {
            case LOAD_SUCCESS:
                if (successView != null) {
                    successView.setVisibility(View.VISIBLE);
                }
                loadingView.setVisibility(GONE);
                failureView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                break;
            case LOADING:
                if (successView != null) {
                    successView.setVisibility(View.GONE);
                }
                loadingView.setVisibility(View.VISIBLE);
                failureView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case LOAD_FAILURE:
                if (successView != null) {
                    successView.setVisibility(View.GONE);
                }
                loadingView.setVisibility(View.GONE);
                failureView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case EMPTY:
                if (successView != null) {
                    successView.setVisibility(View.GONE);
                }
                loadingView.setVisibility(View.GONE);
                failureView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case PULL_TO_REFRESH:
                if (successView != null) {
                    successView.setVisibility(View.VISIBLE);
                }
                loadingView.setVisibility(View.GONE);
                failureView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Default failure panel. Loading, failure and empty all use R.id.tvMessage, which works
     * because each lookup runs inside its own inflated layout.
     */
    class PullTuRefreshFailureViewImpl extends PullTuRefreshFailureView {
        @Override
        public int getResLayout() {
            return R.layout.layout_failure;
        }

        @Override
        public int getIdReconnect() {
            return R.id.btnReconnect;
        }

        @Override
        public int getIdMessage() {
            return R.id.tvMessage;
        }
    }
    /**
     * Default empty panel, whose refresh button shares the retry listener with the failure panel.
     */
    class PullTuRefreshEmptyViewImpl extends PullTuRefreshEmptyView {
        @Override
        public int getResLayout() {
            return R.layout.layout_empty;
        }

        @Override
        public int getIdRefresh() {
            return R.id.btnRefresh;
        }

        @Override
        public int getIdMessage() {
            return R.id.tvMessage;
        }
    }
}
