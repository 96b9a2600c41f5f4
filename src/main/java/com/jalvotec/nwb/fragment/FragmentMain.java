/*
 * Home screen fragment that fetches one paged index endpoint and uses each response to fill a
 * banner carousel, a four-column category grid and a one-column post feed. onCreateView binds
 * views and listeners through initView, then getBanner posts the current page number; its success
 * handler stores the parsed data in mainData and only then calls getCate and getPost, which both
 * read that field. Page 1 builds a new post adapter, while any later page appends to it. A
 * floating release button reveals or hides three option icons through a timer-driven staged
 * animation, with isAnim blocking overlapping runs and isOpen recording the outcome. Liking a post
 * sends a request and then updates that row's count and icon locally.
 */
package com.jalvotec.nwb.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.ftd.livepermissions.LivePermissions;
import com.ftd.livepermissions.PermissionResult;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.MultiImageView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.activity.AgencyListActivity;
import com.jalvotec.nwb.activity.CheckLoginActivity;
import com.jalvotec.nwb.activity.CpListActivity;
import com.jalvotec.nwb.activity.HTMLBrowserActivity;
import com.jalvotec.nwb.activity.PostingDetail1Activity;
import com.jalvotec.nwb.activity.PostingDetail2Activity;
import com.jalvotec.nwb.activity.PostingDetailActivity;
import com.jalvotec.nwb.activity.PostingListActivity;
import com.jalvotec.nwb.activity.PreviewActivity;
import com.jalvotec.nwb.activity.ReleasePtActivity;
import com.jalvotec.nwb.activity.ReleaseTpActivity;
import com.jalvotec.nwb.activity.ReleaseZlActivity;
import com.jalvotec.nwb.activity.SearchActivity;
import com.jalvotec.nwb.activity.VrListActivity;
import com.jalvotec.nwb.base.BaseFragment;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.MainBean;
import com.jalvotec.nwb.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMain extends BaseFragment implements View.OnClickListener{

    protected View rootView;
    protected Banner banner;
    /**
     * Category grid, filled by getCate and laid out four per row in initView.
     */
    protected RecyclerView hotList;
    /**
     * Post feed, one item per row, whose adapter getPost creates on page 1 and appends to on later
     * pages.
     */
    protected RecyclerView gdList;
    protected RelativeLayout btnVr;
    protected RelativeLayout btnCp;
    protected RelativeLayout btnHz;

    /**
     * tvCourse, tvSbs and tvSearch are the three release options that open() reveals and hides;
     * each opens a different release screen in onClick.
     */
    protected ImageView tvCourse;
    protected ImageView btnRellease;
    protected ImageView tvSbs;
    protected ImageView tvSearch;
    protected LinearLayout llIcon;
    protected PullToRefreshLayout ptrlList;
    protected RoundTextView btnSearch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before getBanner, because the request callbacks use ptrlList, banner,
        // hotList and gdList, which are only assigned there.
        View rootView = inflater.inflate(R.layout.fragment_main, null);

        initView(rootView);
        getBanner();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Click handling for every registered view; after the matching branch runs, the check at
        // the end collapses the release menu if it is open.
        if (v.getId() == R.id.btn_rellease) {

            // Publishing needs a signed-in user, so a logged-out user is sent to the login screen
            // with a toast, and the menu is not opened.
            if (!MyApp.isLogin(getActivity())){
                startActivity(CheckLoginActivity.class);
                showToast("请先登录");
                return;
            }

            open();
        }
        else if (v.getId() == R.id.tv_sbs) {
            startActivity(ReleasePtActivity.class);
        }
        else if (v.getId() == R.id.tv_course) {
            startActivity(ReleaseZlActivity.class);
        }
        else if (v.getId() == R.id.tv_search) {
            startActivity(ReleaseTpActivity.class);
        }
        else if (v.getId() == R.id.btn_vr) {
            startActivity(VrListActivity.class);
        }
        else if (v.getId() == R.id.btn_cp) {
            // The same login gate as the release button, applied before the CpListActivity list.
            if (!MyApp.isLogin(getActivity())){
                startActivity(CheckLoginActivity.class);
                showToast("请先登录");
                return;
            }
            startActivity(CpListActivity.class);
        }
        else if (v.getId() == R.id.btn_hz) {
            // The agency list needs fine location, and the result observer picks the outcome:
            // Grant opens the list, Rationale shows the short denial toast, and Deny shows the
            // toast that points the user to the settings page.
            LivePermissions permission = new LivePermissions(this);
            permission.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .observe(new LifecycleOwner() {
                        // The observer is bound to the host activity's lifecycle, not to this
                        // fragment, so results arrive while the activity is active.
                        @NonNull
                        @Override
                        public Lifecycle getLifecycle() {
                            return getActivity().getLifecycle();
                        }
                    }, new Observer<PermissionResult>() {
                        @Override
                        public void onChanged(PermissionResult permissionResult) {
                            if (permissionResult instanceof PermissionResult.Grant) {
                                startActivity(AgencyListActivity.class);
                            } else if (permissionResult instanceof PermissionResult.Rationale) {
                                deniedPermission();
                            } else if (permissionResult instanceof PermissionResult.Deny) {
                               neverAskPermission();
                            }
                        }
                    });
        }else if (v.getId() == R.id.btn_search) {
           startActivity(SearchActivity.class);
       }

        // Any click made while the menu is open collapses it. When the release button itself was
        // clicked, this second open() call returns at once, because the first call has already set
        // isAnim.
        if (isOpen){
            open();
        }
    }

    /**
     * Shown for a Rationale result, when the location request was refused but can still be asked
     * again.
     */
    void deniedPermission(){
        showToast("您未授权获取位置信息，暂无法获取附近合作机构信息");
    }

    /**
     * Shown for a Deny result; this message adds that the permission must be enabled from the
     * settings page.
     */
    void neverAskPermission(){
        showToast("您未授权获取位置信息，暂无法获取附近合作机构信息。如需继续请到设置页开启应用权限！");
    }


    ////////动画

    int num = 1;
    /**
     * num is the next animation step (1, 2 or 3), and isAnim is true while a three-step run is in
     * progress.
     */
    boolean isAnim = false;
    /**
     * Set during step 1 of open(): true when the icons were just revealed, false when they were
     * just hidden. onClick and onPause read it to decide whether to collapse the menu.
     */
    boolean isOpen = false;
    /**
     * Holds the running timer so that step 3 can cancel it from inside its own onTick.
     */
    CountDownTimer timer;
    /**
     * Toggles the three option icons one after another, one per 100 ms tick: tvSbs, then tvSearch,
     * then tvCourse. Each icon is flipped on its own visibility, using the "in" animation if it
     * was hidden and the "out" animation if it was shown. Calls made while a run is active are
     * ignored.
     */
    private void open() {

        if (isAnim){
            return;
        }

        isAnim =! isAnim;

        // The duration of Long.MAX_VALUE means the timer never finishes on its own, so it stops
        // only through the cancel in step 3; onFinish is therefore left empty.
        timer =  new CountDownTimer(Long.MAX_VALUE, 100) {
            //第一个参数：总时间（毫秒）
            //第二个参数：间隔时间（毫秒） 多久调用一次方法
            @Override
            public void onTick(long millisUntilFinished) {
                // Step 1 also decides isOpen, because tvSbs's visibility before the flip tells
                // whether this run opens or closes the menu.
                if (num == 1){
                    num = 2;
                    Animation anim = null;
                    if (tvSbs.getVisibility() == View.VISIBLE){
                        isOpen = false;
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_out_l);
                        tvSbs.setVisibility(View.INVISIBLE);
                    }else{
                        isOpen = true;
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in_l);
                        tvSbs.setVisibility(View.VISIBLE);
                    }
                    tvSbs.startAnimation(anim);
                }else if(num == 2){
                    num = 3;
                    Animation anim = null;
                    if (tvSearch.getVisibility() == View.VISIBLE){
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_out);
                        tvSearch.setVisibility(View.INVISIBLE);
                    }else{
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in);
                        tvSearch.setVisibility(View.VISIBLE);
                    }
                    tvSearch.startAnimation(anim);
                }else if(num == 3){
                    // Step 3 resets num to 1 and clears isAnim before cancelling, so the next
                    // open() call starts again from tvSbs.
                    num = 1;
                    isAnim =! isAnim;
                    Animation anim = null;
                    if (tvCourse.getVisibility() == View.VISIBLE){
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_out_r);
                        tvCourse.setVisibility(View.INVISIBLE);
                    }else{
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in_r);
                        tvCourse.setVisibility(View.VISIBLE);
                    }
                    tvCourse.startAnimation(anim);
                    timer.cancel();
                }
            }
            @Override
            public void onFinish() {

            }
        };

        timer.start();


    }

    private void initView(View view) {
        banner = view.findViewById(R.id.banner);
        hotList = view.findViewById(R.id.hot_list);
        gdList = view.findViewById(R.id.gd_list);

        // Both lists have nested scrolling turned off just below, so they scroll together with the
        // surrounding layout instead of on their own.
        hotList.setLayoutManager(new GridLayoutManager(getContext(),4));
        gdList.setLayoutManager(new GridLayoutManager(getContext(),1));

        hotList.setNestedScrollingEnabled(false);
        gdList.setNestedScrollingEnabled(false);

        btnRellease = view.findViewById(R.id.btn_rellease);
        btnRellease.setOnClickListener(this);

        tvSbs = view.findViewById(R.id.tv_sbs);
        tvSbs.setOnClickListener(this);

        tvCourse = view.findViewById(R.id.tv_course);
        tvCourse.setOnClickListener(this);

        tvSearch = view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);

        llIcon = view.findViewById(R.id.ll_icon);

        btnVr = view.findViewById(R.id.btn_vr);
        btnVr.setOnClickListener(this);
        btnCp = view.findViewById(R.id.btn_cp);
        btnCp.setOnClickListener(this);
        btnHz = view.findViewById(R.id.btn_hz);
        btnHz.setOnClickListener(this);
        btnSearch = view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);

        ptrlList = view.findViewById(R.id.ptrl_list);
        // Both refresh and load-more go through getBanner, so a single request supplies the
        // banner, categories and posts for the page being asked for.
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes getPost replace the feed adapter instead of appending
                // to it.
                page = 1;
                getBanner();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page (page 1 while no posts have arrived yet). It
                // goes through the same request, so the banner and categories are rebuilt too.
                page = gdAdapter == null ? 1 : page + 1;
                getBanner();
            }
        });
    }


    /**
     * Parsed data from the most recent successful index response. getCate, getPost and the banner
     * click handler all read it.
     */
    MainBean.DataBean mainData;
    List<Object> paths;

    /**
     * Page number sent with each index request. Refresh sets it to 1, load-more raises it, and a
     * failed later page lowers it back.
     */
    int page = 1;
    private void getBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.post(params, "https://www.app-host.example/api/postbar/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int stateCode, String error) {
                // Both loading states are ended on failure and on success, so the pull-to-refresh
                // layout stops its indicator whichever gesture started the request.
                ptrlList.finishRefresh();
                ptrlList.finishLoadMore();
                // A failed later page is asked for again by the next load-more.
                if (page > 1) page--;
                showToast(error);
            }

            @Override
            public void onSuccess(String json) {
                ptrlList.finishRefresh();
                ptrlList.finishLoadMore();

                // The banner is rebuilt on every response, load-more included, from the rotation
                // entries' image paths in server order.
                MainBean info = new Gson().fromJson(json, MainBean.class);

                mainData = info.getData();
                paths = new ArrayList<>();
                for (int i = 0; i < mainData.getRotation().size(); i++) {
                    paths.add(mainData.getRotation().get(i).getImg());
                }
                banner
                        .isAutoLoop(true)
                        .setBannerGalleryEffect(12, 12, 1F)
                        .setIndicator(new CircleIndicator(getActivity()))
                        .setAdapter(new MyBannerAdapter(paths, getActivity()));

                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {

                        // A rotation entry with a null or empty url does nothing when tapped. A
                        // url ending in "apk" is handed to the system through ACTION_VIEW, and any
                        // other url opens in the in-app browser along with the entry's id.
                        if (mainData.getRotation().get(position).getUrl() != null && !mainData.getRotation().get(position).getUrl().equals("")){
                            if ( mainData.getRotation().get(position).getUrl().endsWith("apk")){
                                Uri uri = Uri.parse(mainData.getRotation().get(position).getUrl());
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }else{
                                Intent intent = new Intent(getContext(), HTMLBrowserActivity.class);
                                intent.putExtra("Url",mainData.getRotation().get(position).getUrl());
                                intent.putExtra("id",mainData.getRotation().get(position).getId());
                                startActivity(intent);
                            }
                        }

                    }
                });

                // Both calls depend on mainData, which is assigned above, so they have to run
                // after it.
                getCate();
                getPost();
            }
        });
    }

    /**
     * Category rows come straight from the latest response, and a new adapter is built every time
     * a response arrives.
     */
    List<MainBean.DataBean.CategoryBean> cateDatas;
    RBaseAdapter<MainBean.DataBean.CategoryBean> cateAdapter;
    private void getCate() {
        cateDatas = mainData.getCategory();
        cateAdapter = new RBaseAdapter<MainBean.DataBean.CategoryBean>(R.layout.hot_classify, cateDatas) {
            @Override
            protected void convert(BaseViewHolder helper, MainBean.DataBean.CategoryBean item) {
                helper.setText(R.id.tv_name, item.getTitle());

                Glide.with(getActivity())
                        .load(item.getImg())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_icon));


            }
        };


        cateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a category opens the post list screen, passing that category's id and
                // title.
                Intent intent = new Intent(getActivity(), PostingListActivity.class);
                intent.putExtra("id",cateDatas.get(position).getId());
                intent.putExtra("title",cateDatas.get(position).getTitle());
                startActivity(intent);
            }
        });

        hotList.setAdapter(cateAdapter);

    }

    RBaseAdapter<MainBean.DataBean.PostbarBean.ListBean> gdAdapter;
    /**
     * Holds the list given to the page-1 adapter. Click handling and zan look posts up in it by
     * position.
     */
    List<MainBean.DataBean.PostbarBean.ListBean> postingdDtas;
    private void getPost() {
       // Page 1 creates a new adapter, dropping earlier rows; any later page only appends the
       // returned posts to the existing adapter.
       if (page  == 1) {
           postingdDtas = mainData.getPostbar().getList();
           gdAdapter = new RBaseAdapter<MainBean.DataBean.PostbarBean.ListBean>(R.layout.item_posting, postingdDtas) {
                       @Override
                       protected void convert(BaseViewHolder helper, MainBean.DataBean.PostbarBean.ListBean item) {
                           helper.setText(R.id.tv_nickname, item.getNickname());
                           // Type codes map to labels: "1" is topic discussion, "2" is vote, "3"
                           // is material, and any other code shows an empty label.
                           helper.setText(R.id.tv_type, item.getType().equals("1") ? "话题讨论" : item.getType().equals("2") ? "投票" : item.getType().equals("3") ? "资料" : "");
                           helper.setText(R.id.tv_content, item.getTitle());
                           helper.setText(R.id.tv_time, item.getCreate_at());


                           helper.setText(R.id.tv_pl_num, item.getComment_num());
                           helper.setText(R.id.tv_zan_num, item.getLike_num());

                           // Badge priority is official, then good, then hot. With none of the
                           // three flags set to "1" the fallback image is never seen, because the
                           // next line hides the badge.
                           helper.setImageResource(R.id.iv_state, item.getIs_official().equals("1") ? R.mipmap.g : item.getIs_good().equals("1") ? R.mipmap.j : item.getIs_hot().equals("1") ? R.mipmap.hot : R.mipmap.hot);

                           helper.setGone(R.id.iv_state, item.getIs_official().equals("1") || item.getIs_good().equals("1") || item.getIs_hot().equals("1")? false : true);

                           // A like_status of "0" shows the not-liked icon; any other value shows
                           // the liked icon.
                           helper.setImageResource(R.id.iv_zan, item.getLike_status().equals("0")  ? R.mipmap.xzan :R.mipmap.xyzan);

                           Glide.with(getActivity())
                                   .load(item.getHeadimg())
                                   .apply(options)
                                   .into((CircleImageView) helper.getView(R.id.iv_head));



                           // The image strip is hidden when a post has no images (null or empty)
                           // and shown otherwise.
                           helper.setGone(R.id.img_list, item.getImages()!= null && item.getImages().size() > 0 ? false : true);
                           MultiImageView view = helper.getView(R.id.img_list);
                           if (item.getImages() != null && item.getImages().size() > 0) {

                               // keep at most three preview images
                               for (int i = 0; i < item.getImages().size(); i++) {

                                   Logger.e("getImages" + item.getImages().get(i));

                                   // The loop removes every entry from index 3 onwards from the
                                   // post's own list. For five images: at i=3 one is removed (size
                                   // 4) and i steps back, at i=3 again another is removed (size
                                   // 3), and the loop ends with three. Because the list itself is
                                   // shortened, the preview screen also gets at most three paths.
                                   if (i >= 3) {
                                       item.getImages().remove(i);
                                       i--;
                                   }
                               }
                               view.setList(item.getImages());
                           }

                           view.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                               @Override
                               public void onItemClick(View view, int position) {
                                   Bundle bundle = new Bundle();
                                   // The preview gets the post's image paths and the tapped index,
                                   // so it opens on the image the user touched.
                                   bundle.putStringArrayList("path", (ArrayList<String>) item.getImages());
                                   bundle.putInt("pos", position);

                                   Intent intent = new Intent(getActivity(), PreviewActivity.class);
                                   intent.putExtras(bundle);
                                   startActivity(intent);
                               }
                           });

                           helper.getView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   // The holder's current layout position is used as the index
                                   // into postingdDtas.
                                   zan(helper.getLayoutPosition());
                               }
                           });

                       }
                   };


           gdAdapter.setOnItemClickListener(new OnItemClickListener() {
               @Override
               public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                   // Tapping a post opens a detail screen chosen by its type code ("1", "2" or
                   // "3"); any other code does nothing.
                   if (postingdDtas.get(position).getType().equals("1")) {
                       Intent intent = new Intent(getActivity(), PostingDetailActivity.class);
                       intent.putExtra("id", postingdDtas.get(position).getId());
                       startActivity(intent);
                   } else if (postingdDtas.get(position).getType().equals("2")) {
                       Intent intent = new Intent(getActivity(), PostingDetail1Activity.class);
                       intent.putExtra("id", postingdDtas.get(position).getId());
                       startActivity(intent);
                   } else if (postingdDtas.get(position).getType().equals("3")) {
                       Intent intent = new Intent(getActivity(), PostingDetail2Activity.class);
                       intent.putExtra("id", postingdDtas.get(position).getId());
                       startActivity(intent);
                   }
               }
           });

           gdList.setAdapter(gdAdapter);
       }else {
           // Later pages append to the adapter that page 1 created, so a load-more that succeeds
           // before any page-1 feed exists has no adapter to add to.
           gdAdapter.addData( mainData.getPostbar().getList());
       }
    }


    /**
     * Sends a like toggle for the post at pos; the local row changes only after the server reports
     * success.
     */
    public void zan(final int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("postbar_id", postingdDtas.get(pos).getId());

        InternetRequestUtils request = new InternetRequestUtils(getActivity());
        request.post(params, "https://www.app-host.example/api/postbar/like", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int stateCode, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String json) {

                // The stored count is parsed as an integer and moved by one. For example, status
                // "0" with like_num "7" becomes "8" with status "1", and status "1" with "8" goes
                // back to "7" and "0".
                if (postingdDtas.get(pos).getLike_status().equals("0")) {
                    postingdDtas.get(pos).setLike_num(String.valueOf(Integer.parseInt(postingdDtas.get(pos).getLike_num()) + 1));

                    postingdDtas.get(pos).setLike_status("1");

                } else {
                    postingdDtas.get(pos).setLike_num(String.valueOf(Integer.parseInt(postingdDtas.get(pos).getLike_num()) - 1));
                    postingdDtas.get(pos).setLike_status("0");

                }

                // Rebinding only this row redraws its count and like icon from the updated item.
                gdAdapter.notifyItemChanged(pos);

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // A refresh is owed after every pause, but it runs only when the fragment is visible;
        // while hidden, the flag stays set so a later resume still refreshes once.
        if (refreshOnResume && !isHidden()){
            refreshOnResume = false;
            ptrlList.autoRefresh();
        }
    }

    boolean refreshOnResume = false;
    @Override
    public void onPause() {
        super.onPause();
        // Collapses the release menu before leaving, so its icons do not stay revealed when the
        // user comes back.
        if (isOpen){
            open();
        }
        refreshOnResume = true;
    }
}
