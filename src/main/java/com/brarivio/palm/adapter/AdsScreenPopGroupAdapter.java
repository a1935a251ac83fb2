/*
 * Binds each pop-up ad in a list to a row that shows its image. A tap on a row records the click,
 * uploads a log entry, opens the ad's product and pops the fragment back stack. The constructor
 * gathers the ads' products into a separate list, which the click handler indexes into. It also
 * sets up one image loader that every row uses. Binding a row writes that ad's ids onto the
 * AdsScreenPopUtil singleton. Before opening a product, the handler checks the login token,
 * certificate number and member id held in shared preferences against the product's authority and
 * mode.
 */
package com.brarivio.palm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AccountBindCardActiviy;
import com.brarivio.palm.activity.AnXinBaoActivity;
import com.brarivio.palm.activity.CouponCardShopActivity;
import com.brarivio.palm.activity.ExchangeCenterActivity;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.activity.ProductBranchActivity;
import com.brarivio.palm.activity.WebViewActivity;
import com.brarivio.palm.bean.AdsScreenPop;
import com.brarivio.palm.bean.Products;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.AdsScreenPopUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.utils.StringUtil;
import com.brarivio.palm.view.CustomDialog;

import framework.bean.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * With looping on, the adapter reports Integer.MAX_VALUE rows and maps each one back onto the ad
 * list by remainder.
 */
public class AdsScreenPopGroupAdapter extends BaseAdapter {

    /**
     * View容器类
     */
    private static class ViewHolder {
        /**
         * Caches the views of one inflated row and is stored as the row's tag, so a recycled row
         * is rebound without looking its views up again.
         */
        ImageView imageView;
        ImageView flag;
    }

    /**
     * 广告数据列表
     */
    private List<AdsScreenPop> list;

    /**
     * 上下文
     */
    private Context context;

    /**
     * LayoutInflater
     */
    LayoutInflater inflater;

    /**
     * Holds only the products of ads that have one, in list order; a click looks up the tapped
     * ad's own product in it.
     */
    private List<Products> products = new ArrayList<>();

    /**
     * One loader per adapter, built in the constructor and rebuilt by setImage if it is null;
     * initDefaultProprity supplies its placeholder and cache settings.
     */
    private FinalBitmapUtil finalBitmap;

    /**
     * 是否无限循环
     */
    private boolean isInfiniteLoop;

    /**
     * The ad count, taken once in the constructor and left at 0 for a null list; getPosition wraps
     * by this value, so it does not follow later changes to the list.
     */
    private int size;

    /**
     * Its back stack is popped after every tap on an ad, once the click has been logged and any
     * navigation has started.
     */
    private FragmentManager fragmentManager;

    /**
     * Passed to each version dialog this adapter shows; both callbacks are empty, so neither
     * button does anything here.
     */
    ICustomDialogListener mDialogUpdateVersionListener = new ICustomDialogListener() {
        @Override
        public void onDialogBtTwo() {
        }

        @Override
        public void onDialogBtOne() {
        }
    };

    /**
     * Keeps a reference to the caller's list. The loop keeps only products that CheckUtil does not
     * treat as empty, so products can be shorter than list: ads A (no product), B (p1) and C (p2)
     * give products [p1, p2].
     */
    public AdsScreenPopGroupAdapter(List<AdsScreenPop> list, Context context, FragmentManager fragmentManager) {
        this.context = context;
        // The inflater comes from the application's base context; the context argument is kept for
        // starting activities and reading preferences.
        inflater = (LayoutInflater) App.getInstance().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        if (list != null) {
            size = list.size();
        }
        // Looping starts off; callers turn it on through setInfiniteLoop after construction.
        this.isInfiniteLoop = false;
        initImageUtil();
        for(int i=0;i<list.size();i++){
            Products prod = list.get(i).getProduct();
            if (!CheckUtil.isEmpty(prod)){
                products.add(prod);
            }
        }
        this.fragmentManager = fragmentManager;
    }

    /**
     * With looping on, the count is Integer.MAX_VALUE so the host can keep advancing; with it off,
     * list.size() is read on every call.
     */
    @Override
    public int getCount() {
        // Integer.MAX_VALUE = 2的31次方-1
        return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
    }

    /**
     * get really position
     *
     * @param position
     * @return
     */
    private int getPosition(int position) {
        // Example: with 3 ads and looping on, position 7 maps to 7 % 3 = 1, the second ad; with
        // looping off, the position is used as is. An empty list gives size 0, and a remainder by
        // zero throws ArithmeticException, so looping needs at least one ad.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position itself, not the ad at that position; getItemId likewise
        // echoes the position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder saved
        // as its tag supplies the image views.
        if (view == null) {

            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_ads_screen_pop_group_focs, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_ads_screen_pop_group_focs_item_icon);
            holder.flag = (ImageView) view.findViewById(R.id.iv_ads_screen_pop_group_focs_item_flag);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }

        // Maps a looping position back into the list before the ad is read.
        AdsScreenPop adsScreenPop= list.get(getPosition(position));

        final String imgUrl = adsScreenPop.getAdsImgUrl();

        setImage(holder.imageView, imgUrl);
        // Stored on the shared singleton, so it holds the ids of whichever item was bound most
        // recently; the pop-up's close reads these values back, a click logs its own ad.
        AdsScreenPopUtil.getInstance().setAdsId(adsScreenPop.getAdsId());
        AdsScreenPopUtil.getInstance().setGroupId(adsScreenPop.getGroupId());

        // A new listener is set on every bind, so a recycled row always responds for the ad just
        // bound to it, captured here as adsScreenPop.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on tap: confirm the pending click record, upload a log entry with
                // indicator "Y", open the product, then pop the back stack.
                onAdsClick();
                getUploadAdsScreenPopGroupLog(adsScreenPop.getGroupId(), adsScreenPop.getAdsId(), "Y");
                // products skips ads without a product, so it is indexed by the tapped ad's
                // product; an ad without one opens nothing.
                allOnClickResponse(CheckUtil.isEmpty(adsScreenPop.getProduct()) ? null : products,
                        products.indexOf(adsScreenPop.getProduct()));
                // Runs last, after any activity has already been started from this adapter's
                // context.
                fragmentManager.popBackStack();
            }
        });

        return view;
    }


    /**
     * set the infinite loop
     *
     * @param isInfiniteLoop
     * @return
     */
    public AdsScreenPopGroupAdapter setInfiniteLoop(final boolean isInfiniteLoop) {
        // Returns the adapter so the call can be chained; getCount and getPosition read the flag
        // on each call.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * judge the infinite loop
     *
     * @return
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * 初始化图片下载类
     *
     */
    private void initImageUtil() {
        // Built on the application instance, so the loader is not tied to the context passed to
        // the constructor.
        finalBitmap = FinalBitmapUtil.create(App.getInstance());
        // Sets the memory cache to 1024 × 1024 × 40 = 41,943,040 and the disk cache to 30 × 1024 ×
        // 1024 = 31,457,280; the same placeholder drawable is shown while loading and on failure.
        initDefaultProprity();
    }

    /**
     * 初始化图片加载的默认属性
     *
     */
    private void initDefaultProprity() {

        // 图片加载前图片
        finalBitmap.configLoadingImage(R.drawable.load_image_focs);
        // 图片加载错误的图片
        finalBitmap.configLoadfailImage(R.drawable.load_image_focs);
        // 设置内存缓存大小
        finalBitmap.configMemoryCacheSize(1024 * 1024 * 40);
        // 加载完成后立即从内存中释放图片资源
        finalBitmap.configRecycleImmediately(true);
        // 设置磁盘缓存大小
        finalBitmap.configDiskCacheSize(30 * 1024 * 1024);
    }

    /**
     * 设置图片
     *
     * @param imageV
     * @param url
     */
    protected void setImage(View imageV, String url) {
        // Recreates the loader if it was cleared, so display never runs on a null loader.
        if (finalBitmap == null) {
            initImageUtil();
        }
        // A null URL skips loading, leaving whatever the recycled view already shows.
        if (url != null) {

            finalBitmap.onResume();
            finalBitmap.display(imageV, url);
        }
    }

    /**
     * 确认广告点击记录
     */
    private void onAdsClick() {
        // Confirms the click record held by the shared AdsScreenPopUtil singleton; it is called
        // first on each tap.
        AdsScreenPopUtil.getInstance().getAdsScreenPopRecords().confirm();
    }

    /**
     * 点击图片响应
     *
     * @param list
     * @param whichPosition
     */
    private void allOnClickResponse(List<Products> list, final int whichPosition) {
        // Reads the stored token, certificate number and account id up front; the branches below
        // use them to decide whether the product may open.
        String tokenId = (String) SharePreferenceUtil.getAttributeByKey(context, "brarivio_services_user_sp", KeyConstant.tokenId, 0);
        String certificateNumber = (String) SharePreferenceUtil.getAttributeByKey(context, "brarivio_services_user_sp", KeyConstant.certificateNumber, 0);
        String accountId = (String) SharePreferenceUtil.getAttributeByKey(context, "brarivio_services_user_sp",	KeyConstant.accountId, 0);
        if (!CheckUtil.isEmpty(list)) {
            // whichPosition comes from products.indexOf in the click handler, so it indexes the
            // filtered product list, not the ad list.
            Products products = list.get(whichPosition);
            // A missing authority or mode is taken as empty, like an empty one.
            String authority = StringUtil.getVehicleStringNull(products.getAuthority());
            String productMode = StringUtil.getVehicleStringNull(products.getProductMode());
            String achieve = products.getAchieve();
            // boolY grants access when the product requires login ("Y") and a token is stored;
            // boolID grants it when the product requires identity ("ID") and a certificate number
            // is stored.
            boolean boolY= "Y".equals(authority) && !CheckUtil.isEmpty(tokenId);
            boolean boolID= "ID".equals(authority) && !CheckUtil.isEmpty(certificateNumber);
            // "N".endsWith(authority) accepts "N" or an empty authority.
            if("N".endsWith(authority) || boolY || boolID){
                // "L".endsWith(productMode) accepts "L" or an empty mode, so a product without a
                // mode is dispatched on achieve.
                if ("L".endsWith(productMode)) {
                    // Each known achieve value starts its own activity; any other value, null
                    // included, falls through to the version dialog.
                    if ("EXCHAGE".equals(achieve)){//积分兑现
                        Intent intent = new Intent(context,
                                ExchangeCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", products.getTitle());
                        bundle.putString("productTypeId", products.getRelatedId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else if ("WEBONLY".equals(achieve)){//webView展示
                        String url = products.getBusinessUrl();
                        String password = CryptoUtils.getKey();
                        // Each braced placeholder in the business URL is replaced in turn: site
                        // root, token, account id, device IMEI and device app id. Example:
                        // "{webSite}/x?t={tokenId}" with token "abc" becomes the site URL followed
                        // by "/x?t=abc".
                        url = url.replace("{webSite}", URLConstant.getWebSiteUrl());
                        url = url.replace("{tokenId}", tokenId);
                        // The account id is AES-encoded with the key from CryptoUtils only when
                        // present; an empty one is inserted unchanged.
                        accountId = CheckUtil.isEmpty(accountId) ? accountId : AESUtil.encode(password, accountId);
                        url = url.replace("{accountId}", accountId);
                        url = url.replace("{appDeviceId}", App.IMEI);
                        url = url.replace("{deviceAppId}", App.getInstance().getDeviceAppId());
                        Intent intent = new Intent(context, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", products.getTitle());
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else if ("ANXINBAO".equals(achieve)){//安心保
                        Intent intent = new Intent(context,
                                AnXinBaoActivity.class);
                        context.startActivity(intent);
                    }else if ("CARDPACK".equals(achieve)){//卡券包
                        Intent intent = new Intent(context,
                                CouponCardShopActivity.class);
                        context.startActivity(intent);
                    }else {
                        // Unknown achieve: shows a dialog telling the user this app version cannot
                        // handle the product and should be upgraded.
                        CustomDialog customDialog = new CustomDialog(
                                context, R.style.alert_dialog, CustomDialog.DialogType.TYPE_SPECIAL, mDialogUpdateVersionListener);
                        customDialog
                                .setContent("当前版本不支持该类型商品，请到 “关于掌上安邦” 页面检查并升级到最新版本");
                        customDialog.setBtString("取消", "确定");
                        customDialog.show();
                    }
                } else if ("B".equals(productMode)) {
                    Intent intent = new Intent(context,
                            ProductBranchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("subCategoryName", products.getTitle());
                    bundle.putInt("groupId", products.getGroupId());
                    bundle.putInt("productId", products.getProductId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }else if ("Y".equals(authority)){
                Toast.makeText(context, "需登录账号!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }else if ("ID".endsWith(authority)){
                String memberId = (String) SharePreferenceUtil.getAttributeByKey(context, "brarivio_services_user_sp", KeyConstant.memberId, 0);
                if (!CheckUtil.isEmpty(tokenId)){
                    if (!CheckUtil.isEmpty(achieve)){
                        // An achieve found in KeyConstant.PRO_TYPE needs a bound identity. With no
                        // member id, the user is sent to bind a card with isLogin set; with one,
                        // nothing happens. An achieve not found there gets the upgrade dialog.
                        if (KeyConstant.PRO_TYPE.indexOf(achieve)>=0){
                            if (CheckUtil.isEmpty(memberId)) {
                                Toast.makeText(context, "需要绑定身份信息!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(context, AccountBindCardActiviy.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isLogin", true);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }else {
                            CustomDialog customDialog = new CustomDialog(
                                    context, R.style.alert_dialog, CustomDialog.DialogType.TYPE_SPECIAL, mDialogUpdateVersionListener);
                            customDialog.setContent("当前版本不支持该类型商品，请到 “关于掌上安邦” 页面检查并升级到最新版本");
                            customDialog.setBtString("取消", "确定");
                            customDialog.show();
                        }
                    }
                }else {
                    // No token: sends the user to log in, and sets authorityState when no member
                    // id is stored either.
                    Toast.makeText(context, "需登录账号!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    Bundle bundle =new Bundle();
                    if (CheckUtil.isEmpty(memberId)){
                        bundle.putBoolean("authorityState", true);
                    }
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Sends one click log entry per call. A fresh random UUID is the serial number sn, and
     * hashcode is derived from sn, the method name and App.platformId, so each request carries a
     * new serial and its own hash. The base parameters from URLConstant.getParameter get the
     * method name, json mode, the ids, the indicator and the stored token. The request is then
     * handed to App.go under the UPLOAD_ADS_SCREEN_POP_GROUP_LOG command.
     */
    private void getUploadAdsScreenPopGroupLog(String groupId, String adsId, String opertionIndicator) {

        String sn = UUID.randomUUID().toString();
        String hashcode = CryptoUtils.generateSNHash(sn, "UploadAdsScreenPopGroupLog", App.platformId);
        String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
        Integer tag = CommandID.UPLOAD_ADS_SCREEN_POP_GROUP_LOG;

        HashMap<String, Object> params = URLConstant.getParameter();

        params.put("method", "UploadAdsScreenPopGroupLog");
        params.put("sn", sn);
        params.put("hashcode", hashcode);
        params.put("mode", "json");

        params.put("groupId", groupId);
        params.put("adsId", adsId);
        params.put("opertionIndicator", opertionIndicator);
        params.put("tokenId", tokenId);

        Request request = new Request(tag, params);

        App.getInstance().go(CommandID.UPLOAD_ADS_SCREEN_POP_GROUP_LOG, request, null, false, false);
    }


}
