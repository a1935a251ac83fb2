/*
 * Builds a product branch screen from server data: it reads a title, group id and product id from
 * the launching intent, checks the network, and requests the branch package. The response is a
 * list of product groups, and each group becomes one section appended to a parent layout, chosen
 * by its style: a vertical list, a grid, a horizontal scroller or an auto-flipping banner.
 * Responses come back through onSuccess and are sorted by the integer request tag: the branch
 * reply builds the sections, and the page reply appends rows to the list adapter. groupId and
 * currentPage are shared between the pageable LIST section and the load-more request, so the last
 * pageable LIST group decides what gets paged. Taps in any section pass that section's own product
 * list to allOnClickResponse, which picks a destination from the product's authority, productMode
 * and achieve values.
 */
package com.brarivio.palm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.adapter.BannerPagerAdapter;
import com.brarivio.palm.adapter.MainGridAdapter;
import com.brarivio.palm.adapter.MainHorizontalListAdapter;
import com.brarivio.palm.adapter.MainLinaerListAdapter;
import com.brarivio.palm.bean.PageInfo;
import com.brarivio.palm.bean.ProductGroup;
import com.brarivio.palm.bean.ProductGroupPageout;
import com.brarivio.palm.bean.ProductHomeBean;
import com.brarivio.palm.bean.ProductListPageoutBean;
import com.brarivio.palm.bean.Products;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.selfclaims.SelfClaimsActivity;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.utils.StringUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.HorizontalListView;
import com.brarivio.palm.view.MainActionBar;
import com.brarivio.palm.view.MyGridView;
import com.brarivio.palm.widget.CircleFlowIndicator;
import com.brarivio.palm.widget.LinearListView;
import com.brarivio.palm.widget.ViewFlow;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * <p/>
 * 商品分支列表页面
 *
 */
public class ProductBranchActivity extends AppBaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LinearListView.OnItemLinearListViewClickListener {

    private MainActionBar actionBar;
    private CircleFlowIndicator mFlowIndicator;
    private ViewFlow mViewFlow;
    /**
     * The load-more footer views are reassigned for each pageable LIST group, so only the last
     * such group's footer is driven by page responses.
     */
    private ProgressBar listFooterMorePb;
    private Button listFooterMoreBtn;
    private RelativeLayout listFooterMoreAll;
    /**
     * Obtained in initData and used by initDynamicView, so initData has to run before any section
     * is inflated.
     */
    private LayoutInflater inflater;
    // 页码
    private int currentPage = 1;
    private HorizontalListView groupScoll;
    private MyGridView groupGrid;
    private LinearListView groupList;
    // 对应各列表的适配器
    private MainHorizontalListAdapter adapterSroll;
    private MainGridAdapter adapterGrid;
    /**
     * Points at the adapter of the last LIST section built; page responses append their rows to
     * this adapter only.
     */
    private MainLinaerListAdapter adapterList;
    // 各列表的数据
    private java.util.List<Products> productsScroll, productsGrid, productsList, productsFocs;
    private View noNetwork;
    private View viewAll;
    /**
     * Starts as the intent's group id for the branch query, then is replaced by the pageable LIST
     * group's id so that load-more queries that group.
     */
    private int groupId;
    /**
     * The default is replaced by the intent extra and later by the group title from the branch
     * response.
     */
    private String actionBarTitle = "分支列表";
    private int productId;

    @Override
    public int setViewId() {
        return R.layout.activity_product_branch;
    }

    @Override
    public void initData() {
        // The launching intent must carry extras with subCategoryName, groupId and productId;
        // Bundle.getInt returns 0 for a missing key.
        Bundle bundle = getIntent().getExtras();
        actionBarTitle = bundle.getString("subCategoryName");
        groupId = bundle.getInt("groupId");
        productId = bundle.getInt("productId");
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) this.findViewById(R.id.actionbar_product_branch);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setTitle(actionBarTitle);
        // This activity handles the left action-bar button in onClick by finishing.
        actionBar.setActionBarOnClickListener(this);
        viewAll = this.findViewById(R.id.scrollview_branch);
        noNetwork = this.findViewById(R.id.no_network_branch);
        // The no-network retry button also routes to onClick, which runs goLoadView again.
        this.findViewById(R.id.btn_no_network).setOnClickListener(this);

        // Called last so that viewAll and noNetwork are already found before their visibility is
        // toggled.
        goLoadView();

    }


    /**
     * <p/>
     * (有网络)页面的加载
     */
    private void goLoadView() {
        // The branch request is sent only when the network is valid; otherwise only the no-network
        // view is shown, and the retry button repeats this check.
        if (NetStatusUtil.isNetValid(this)) {
            viewAll.setVisibility(View.VISIBLE);
            noNetwork.setVisibility(View.GONE);
            getBranchList();
        } else {
            viewAll.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
        }

    }

    /**
     * <p/>
     * 动态布局的显示
     */
    private void initDynamicView(java.util.List<ProductGroupPageout> productGroupPageout) {
        // 动态布局，列表数据包括Grid(List)和Scoll(List)存放数据的容器
        LinearLayout linearlayoutParent = (LinearLayout) findViewById(R.id.linearlayout_parent);
        // Sections are appended in the server's group order, so the page layout follows the
        // response; a group with an unknown style or no products adds nothing.
        for (ProductGroupPageout groupPageout : productGroupPageout) {
            ProductGroup productGroup = groupPageout.getProductGroup();
            PageInfo pageInfo = groupPageout.getPageInfo();
            java.util.List<Products> products = groupPageout.getProducts();
            String groupStyle = productGroup.getGroupStyle();
            View v;
            if ("LIST".equals(groupStyle)) {

                if (!CheckUtil.isEmpty(products)) {
                    v = inflater.inflate(R.layout.dynamic_item_list, null);
                    // 动态列表_产品列表
                    groupList = (LinearListView) v.findViewById(R.id.dynamic_item_list);
                    groupList.setOnItemLinearListViewClickListener(this);
                    // The field keeps only the latest LIST group's data, while the tag set below
                    // carries each group's own list for its click handler.
                    productsList = products;
                    // 每个分组的点击取自己的产品列表
                    groupList.setTag(products);
                    adapterList = new MainLinaerListAdapter(productsList);
                    groupList.setAdapter(adapterList);
                    // 动态列表_读取更多
                    listFooterMoreAll = (RelativeLayout) v.findViewById(R.id.dynamic_item_list_footer_more_all);
                    // 服务器返回是否可分页，控制几时显示读取更多按钮
                    if ("Y".equals(productGroup.getPageout()) && !CheckUtil.isEmpty(pageInfo)
                            && pageInfo.getPageCounts() > 1) {
                        // Example: pageInfo with currentPage 1 and pageCounts 3 shows the footer,
                        // and the next load-more asks for page 2 of this group.
                        currentPage = pageInfo.getCurrentPage();
                        groupId = productGroup.getGroupId();
                        // 显示
                        listFooterMoreAll.setVisibility(View.VISIBLE);
                        listFooterMoreBtn = (Button) v.findViewById(R.id.dynamic_item_list_footer_more_btn);
                        listFooterMoreBtn.setOnClickListener(this);
                        listFooterMorePb = (ProgressBar) v.findViewById(R.id.dynamic_item_list_footer_more_pb);
                    }
                    // Added even when the group is not pageable, in which case the footer is never
                    // made visible by this code.
                    linearlayoutParent.addView(v);
                }
            } else if ("GRID".equals(groupStyle)) {
                if (!CheckUtil.isEmpty(products)) {
                    v = inflater.inflate(R.layout.dynamic_item_grid, null);
                    // 动态列表_产品列表
                    groupGrid = (MyGridView) v.findViewById(R.id.dynamic_item_grid);
                    productsGrid = products;
                    groupGrid.setTag(products);
                    // The grid adapter gets the same list that is stored as the view tag, so click
                    // positions index into it.
                    adapterGrid = new MainGridAdapter(products, false);
                    groupGrid.setAdapter(adapterGrid);
                    groupGrid.setOnItemClickListener(this);

                    linearlayoutParent.addView(v);
                }
            } else if ("SCRL".equals(groupStyle)) {
                if (!CheckUtil.isEmpty(products)) {
                    v = inflater.inflate(R.layout.dynamic_item_scrl, null);
                    // 动态列表_产品列表
                    TextView scrlTitle = (TextView) v.findViewById(R.id.dynamic_item_scrl_title);
                    String title = productGroup.getTitle();
                    // Only the scroller section shows the group title; the other styles ignore it.
                    scrlTitle.setText(title);

                    groupScoll = (HorizontalListView) v.findViewById(R.id.dynamic_item_scrl);
                    productsScroll = products;
                    groupScoll.setTag(products);
                    adapterSroll = new MainHorizontalListAdapter(products);
                    groupScoll.setAdapter(adapterSroll);
                    groupScoll.setOnItemClickListener(this);
                    linearlayoutParent.addView(v);
                }

            } else if ("FOCS".equals(groupStyle)) {
                if (!CheckUtil.isEmpty(products)) {
                    v = inflater.inflate(R.layout.dynamic_item_focs, null);
                    // 图片切换
                    View view = v.findViewById(R.id.framelayout);
                    // The banner container is sized to 45 percent of the screen width, truncated
                    // to an int; for example, a width of 1080 gives a height of 486.
                    int w = App.getInstance().getScreanWidth();
                    int h = (int) (w * 0.45);
                    view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                    mViewFlow = (ViewFlow) v.findViewById(R.id.dynamic_itemk_focs_viewflow);
                    mFlowIndicator = (CircleFlowIndicator) v.findViewById(R.id.dynamic_itemk_focs_circleflowindicator);
                    // initBanner reads mViewFlow and mFlowIndicator, so both must be assigned just
                    // above before it is called.
                    initBanner(products);
                    linearlayoutParent.addView(v);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_item_list_footer_more_btn:// 动态列表_读取更多
                // Sends the next-page request for the current groupId and currentPage.
                getProductPageoutMore();

                break;
            case R.id.acition_bar_left:
                finish();
                break;
            case R.id.btn_no_network:
                goLoadView();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        // The tag is the CommandID Integer given to Request in getBranchList or
        // getProductPageoutMore; its string form is parsed back to pick the branch.
        switch (Integer.parseInt(response.getTag().toString())) {
            case CommandID.GET_PRODUCT_BRANCH:
                ProductHomeBean commonBean;
                commonBean = (ProductHomeBean) response.getData();
                if (!CheckUtil.isEmpty(commonBean)) {
                    // Code 200 is success. The title field is updated at once, but the action bar
                    // shows it only when the group list is non-empty.
                    if (200 == commonBean.getCode()) {
                        actionBarTitle = commonBean.getGroupTitle();
                        java.util.List<ProductGroupPageout> productGroupPageout = commonBean.getProductGroupPageout();
                        if (!CheckUtil.isEmpty(productGroupPageout)) {
                            actionBar.setTitle(actionBarTitle);
                            initDynamicView(productGroupPageout);
                        }


                    } else if (92 == commonBean.getCode()) {
                        // Code 92 marks the token as failed, clears the stored tokenId, shows the
                        // server message, opens login and closes this screen.
                        SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp",
                                KeyConstant.isTokenFail, true);
                        SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp",
                                KeyConstant.tokenId, null);
                        Toast.makeText(this, commonBean.getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ProductBranchActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other code only shows the server's message; nothing is built.
                        Toast.makeText(this, commonBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case CommandID.GET_PRODUCT_PAGEOUT: // 产品列表
                // Reverses what getProductPageoutMore did before parsing, so the button becomes
                // usable again even when the server returns an error code.
                listFooterMorePb.setVisibility(View.INVISIBLE);
                listFooterMoreBtn.setEnabled(true);
                ProductListPageoutBean productListPageoutBean = (ProductListPageoutBean) response.getData();

                if (!CheckUtil.isEmpty(productListPageoutBean)) {

                    if (200 == productListPageoutBean.getCode()) {
                        java.util.List<Products> products;
                        PageInfo pageInfo = productListPageoutBean.getPageInfo();
                        products = productListPageoutBean.getProducts();
                        if (!CheckUtil.isEmpty(pageInfo)) {
                            currentPage = pageInfo.getCurrentPage();
                            // Example: with pageCounts 3 and a reply whose currentPage is 3, a
                            // last-page toast is shown and the footer is hidden, so no further
                            // page can be asked for.
                            if (currentPage == pageInfo.getPageCounts()) {
                                Toast.makeText(this, "已记载至最后一页！", Toast.LENGTH_SHORT).show();
                                listFooterMoreAll.setVisibility(View.GONE);
                            }
                            // 添加到列表
                            if (!CheckUtil.isEmpty(products)) {
                                // The adapter was built on productsList itself, so the appended
                                // rows are in the list that item clicks on the LIST group index.
                                adapterList.addData(products);
                            }
                        }
                    } else if (92 == productListPageoutBean.getCode()) {
                        // Unlike the branch reply, code 92 here opens login but leaves this screen
                        // open behind it.
                        SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp",
                                KeyConstant.isTokenFail, true);
                        SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp",
                                KeyConstant.tokenId, null);
                        Toast.makeText(this, productListPageoutBean.getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ProductBranchActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, productListPageoutBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    // 滚动图
    private void initBanner(java.util.List<Products> lst) {
        // The banner adapter wraps the FOCS group's products; the side buffer is set to the number
        // of banners.
        BannerPagerAdapter mAdapter = new BannerPagerAdapter(lst, this);
        mViewFlow.setAdapter(mAdapter);
        mViewFlow.setmSideBuffer(lst.size());
        // With two or more banners, paging loops, the indicator is attached, and the view
        // auto-advances every 3000 ms. Starting at size times 1000 (for example 4000 for four
        // banners) puts the start far from 0 at a whole multiple of the list size.
        if (lst.size() > 1) {
            mAdapter.setInfiniteLoop(true);
            mViewFlow.setFlowIndicator(mFlowIndicator);
            mViewFlow.setTimeSpan(3000L);
            mViewFlow.setSelection(lst.size() * 1000);
            mViewFlow.startAutoFlowTimer();
        } else {
            // A single banner gets no indicator and no timer.
            mFlowIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * <p/>
     * 查询分支商品列表
     */
    private void getBranchList() {
        // Each request gets a fresh random sn, and a hashcode built from that sn, the method name
        // and the platform id; both go in the parameters.
        String sn = UUID.randomUUID().toString();
        String hashcode = CryptoUtils
                .generateSNHash(sn, "EnquiryProductGroupPackageByGroupBranch", App.platformId);
        Integer tag = CommandID.GET_PRODUCT_BRANCH;
        HashMap<String, Object> parameter = URLConstant.getParameter();
        parameter.put("method", "EnquiryProductGroupPackageByGroupBranch");
        parameter.put("sn", sn);
        parameter.put("hashcode", hashcode);
        parameter.put("mode", "json");
        parameter.put("groupId", groupId);
        parameter.put("productId", productId);
        Request request = new Request(tag, parameter);
        // The reply arrives in onSuccess under the GET_PRODUCT_BRANCH tag, with the loading string
        // shown while the request runs.
        go(CommandID.GET_PRODUCT_BRANCH, request, true, R.string.loading, false, false);
    }

    /**
     * <p/>
     * 读取更多分页商品
     */
    private void getProductPageoutMore() {
        // The button stays disabled until the GET_PRODUCT_PAGEOUT reply re-enables it, which
        // blocks a second request for the same page while one is pending.
        listFooterMorePb.setVisibility(View.VISIBLE);
        listFooterMoreBtn.setEnabled(false);
        String sn = UUID.randomUUID().toString();
        String hashcode = CryptoUtils
                .generateSNHash(sn, "EnquiryProductPageout", App.platformId);
        Integer tag = CommandID.GET_PRODUCT_PAGEOUT;
        HashMap<String, Object> parameter = URLConstant.getParameter();
        parameter.put("method", "EnquiryProductPageout");
        parameter.put("sn", sn);
        parameter.put("hashcode", hashcode);
        parameter.put("mode", "json");
        parameter.put("groupId", groupId);
        // Asks for the page after the last one received, 10 items at a time; for example,
        // currentPage 2 sends 3.
        parameter.put("currentPage", currentPage + 1);
        parameter.put("pageSize", 10);
        Request request = new Request(tag, parameter);
        go(CommandID.GET_PRODUCT_PAGEOUT, request);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemLinearListClick(LinearListView parent, View view, int position, long id) {
        // Only the LIST section uses this listener; its tag holds that group's own product list,
        // so the position indexes the right group.
        switch (parent.getId()) {
            case R.id.dynamic_item_list:
                allOnClickResponse((List<Products>) parent.getTag(), position);
                break;

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid and scroller sections share one handler, and each reads its own product list from
        // its view tag.
        switch (parent.getId()) {
            case R.id.dynamic_item_grid:
                allOnClickResponse((List<Products>) parent.getTag(), position);
                break;
            case R.id.dynamic_item_scrl:
                allOnClickResponse((List<Products>) parent.getTag(), position);
                break;
        }
    }

    /**
     * Reads the login token, certificate number and account id from shared preferences, then sends
     * the tapped product to a screen or dialog. An empty product list does nothing.
     */
    private void allOnClickResponse(java.util.List<Products> products, int position) {
        String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
                "brarivio_services_user_sp", KeyConstant.tokenId, 0);
        String certificateNumber = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
                "brarivio_services_user_sp", KeyConstant.certificateNumber, 0);
        String accountId = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
                "brarivio_services_user_sp", KeyConstant.accountId, 0);
        if (!CheckUtil.isEmpty(products)) {
            Products product = products.get(position);
            String authority = StringUtil.getVehicleStringNull(product.getAuthority());// 查看授权类型，没有时同空值

            String productMode = StringUtil.getVehicleStringNull(product.getProductMode());// 商品模式
            String achieve = product.getAchieve();// 查看跳到的页面

            // boolY means the product needs login and a token is stored; boolID means it needs an
            // identity check and a certificate number is stored.
            boolean boolY = "Y".equals(authority) && !CheckUtil.isEmpty(tokenId); // 授权通过（登录后可以看）
            boolean boolID = "ID".equals(authority) && !CheckUtil.isEmpty(certificateNumber); // 身份证通过（需身份证验证）

            // The product may be opened when its authority is N, or when boolY or boolID holds;
            // only productMode L then leads anywhere, and other modes do nothing.
            if ("N".endsWith(authority) || boolY || boolID) {
                if ("L".endsWith(productMode)) {
                    if ("EXCHAGE".equals(achieve)) {// 兑换
                        Intent intent = new Intent(this, ExchangeCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", product.getTitle());
                        bundle.putString("productTypeId", product.getRelatedId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("WEBONLY".equals(achieve)) {// 跳页面
                        // The business URL's placeholders are filled in: the web site URL, the
                        // token, the account id (AES-encoded with the CryptoUtils key when
                        // present), the device IMEI and the device app id.
                        String url = product.getBusinessUrl();
                        final String keys = CryptoUtils.getKey();
                        url = url.replace("{webSite}", URLConstant.getWebSiteUrl());
                        url = url.replace("{tokenId}", tokenId);
                        if (!CheckUtil.isEmpty(accountId)) {
                            accountId = AESUtil.encode(keys, accountId);
                        }
                        url = url.replace("{accountId}", accountId);
                        url = url.replace("{appDeviceId}", App.IMEI);
                        url = url.replace("{deviceAppId}", App.getInstance().getDeviceAppId());

                        Intent intent = new Intent(this, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", product.getTitle());
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("TELDIALOG".equals(achieve)) {
                        // 电话dialog
                        String tel = product.getSubTitle();
                        // Stored in a field so that the dialog's call button, handled by
                        // mDialogListener, can dial this number after the dialog is shown.
                        telNo = tel;
                        CustomDialog mCustomDialog = new CustomDialog(this, R.style.alert_dialog,
                                CustomDialog.DialogType.TYPE_SPECIAL, mDialogListener);
                        mCustomDialog.setContent(tel);
                        mCustomDialog.setBtString("取消", "呼叫");
                        mCustomDialog.show();
                    } else if ("ANXINBAO".equals(achieve)) {
                        // 安心保
                        startActivity(new Intent(ProductBranchActivity.this, AnXinBaoActivity.class));
                    } else if ("CARDPACK".equals(achieve)) {
                        Intent intent = new Intent(ProductBranchActivity.this, CouponCardShopActivity.class);
                        startActivity(intent);
                    } else if ("SELFSURVERY".equals(achieve)) {
                        startActivity(new Intent(ProductBranchActivity.this, SelfClaimsActivity.class));
                    } else {
                        // An achieve value not handled above shows a dialog telling the user to
                        // upgrade the app.
                        CustomDialog mCustomDialog = new CustomDialog(this, R.style.alert_dialog,
                                CustomDialog.DialogType.TYPE_SPECIAL, mDialogUpdateVersionListener);
                        mCustomDialog.setContent("当前版本不支持该类型商品，请到 “关于示例助手” 页面检查并升级到最新版本");
                        mCustomDialog.setBtString("取消", "确定");
                        mCustomDialog.show();
                    }
                }
            } else if ("Y".equals(authority)) {
                // The product needs login but no token is stored, so the login screen is opened.
                Toast.makeText(getApp(), "需登录账号!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ProductBranchActivity.this, LoginActivity.class);
                startActivity(intent);
            } else if ("ID".endsWith(authority)) { // 身份证验证
                // Reached for an ID product without a certificate number; the memberId is read to
                // decide whether identity binding is needed.
                String memberId = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
                        "brarivio_services_user_sp", KeyConstant.memberId, 0);
                if (!CheckUtil.isEmpty(tokenId)) {

                    if (!CheckUtil.isEmpty(achieve)) {// 如果没有业务号码标识 不让进入
                        // 从服务器返回的结果中的跳转页面字符串KEY值进行验证客户端是否支持
                        if (KeyConstant.PRO_TYPE.indexOf(achieve) < 0) {
                            // The achieve key is tested with indexOf against the PRO_TYPE string;
                            // when it is not found, the upgrade dialog is shown.
                            CustomDialog mCustomDialog = new CustomDialog(this, R.style.alert_dialog,
                                    CustomDialog.DialogType.TYPE_SPECIAL, mDialogUpdateVersionListener);
                            mCustomDialog.setContent("当前版本不支持该类型商品，请到 “关于示例助手” 页面检查并升级到最新版本");
                            mCustomDialog.setBtString("取消", "确定");
                            mCustomDialog.show();
                        } else {// 服务器返回的结果是当前版本所支持的
                            if (CheckUtil.isEmpty(memberId)) {// 如果没有绑定身份信息，警告后跳到绑定页
                                Toast.makeText(getApp(), "需要绑定身份信息!", Toast.LENGTH_SHORT).show();
                                // With a token but no bound member id, the card-binding screen is
                                // opened with isLogin set to true; when a member id exists,
                                // nothing happens.
                                Intent bindintent = new Intent(ProductBranchActivity.this, AccountBindCardActiviy.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isLogin", true);
                                bindintent.putExtras(bundle);
                                startActivity(bindintent);
                            }
                        }
                    }
                } else {
                    // Without a token the user is sent to login, and authorityState is set to true
                    // when no member id is stored.
                    Toast.makeText(getApp(), "需登录账号!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ProductBranchActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    // 身份证验证未通过
                    if (CheckUtil.isEmpty(memberId)) {
                        bundle.putBoolean("authorityState", true);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    AppBaseFragment currentFragment;

    /**
     * Set by the TELDIALOG branch of allOnClickResponse and read by mDialogListener when the call
     * button is pressed.
     */
    private String telNo;

    @Override
    public void onBackPressed() {
        // With back-stack entries, one is popped only when currentFragment is set; otherwise the
        // default back handling runs. With an empty stack, the activity simply finishes.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (currentFragment != null) {
                fragmentManager.popBackStack();
            } else {
                super.onBackPressed();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Listener for the phone dialog: the second button, labelled for calling, starts ACTION_CALL
     * on a tel: URI, which on Android needs the CALL_PHONE permission; the first button does
     * nothing.
     */
    ICustomDialogListener mDialogListener = new ICustomDialogListener() {

        @Override
        public void onDialogBtTwo() {
            if (!CheckUtil.isEmpty(telNo)) {
                // An empty telNo skips the call, so a product with no subtitle starts no dialing.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNo));
                startActivity(intent);
            }

        }

        @Override
        public void onDialogBtOne() {
        }
    };

    ICustomDialogListener mDialogUpdateVersionListener = new ICustomDialogListener() {

        @Override
        public void onDialogBtTwo() {
        }

        @Override
        public void onDialogBtOne() {
        }
    };

}
