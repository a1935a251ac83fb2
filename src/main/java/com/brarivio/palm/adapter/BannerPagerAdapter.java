/*
 * Binds a list of products to banner rows, each showing the product's image and a "new" or "hot"
 * badge, and opens the matching screen when a row is tapped. Looping is optional; when it is on,
 * positions are mapped back onto the list by remainder. One configured image loader serves every
 * row. A click handler checks the stored login token, certificate number and member id against the
 * product's authority and mode. A tap neither logs anything nor pops a back stack, and the product
 * is taken straight from the list at the wrapped position.
 */
package com.brarivio.palm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.brarivio.palm.bean.Products;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.selfclaims.SelfClaimsActivity;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.utils.StringUtil;
import com.brarivio.palm.view.CustomDialog;

import java.util.List;

/**
 * With looping on, the adapter reports Integer.MAX_VALUE rows and wraps each position onto the
 * product list.
 */
public class BannerPagerAdapter extends BaseAdapter {

    /**
     * View容器类
     */
    private static class ViewHolder {
        /**
         * Caches the row's image and badge views and is stored as the row's tag, so recycled rows
         * skip findViewById.
         */
        ImageView imageView;
        ImageView flag;
    }

    /**
     * 产品数据列表
     */
    private List<Products> list;

    /**
     * 上下文
     */
    private Context context;

    /**
     * LayoutInflater
     */
    LayoutInflater inflater;

    /**
     * Created in the constructor and recreated by setImage if it is null.
     */
    private FinalBitmapUtil finalBitmap;

    /**
     * 是否无限循环
     */
    private boolean isInfiniteLoop;

    /**
     * Product count, taken once in the constructor and left at 0 for a null list; getPosition
     * wraps by it, so later changes to the list are not reflected.
     */
    private int size;

    /**
     * Given to each version dialog; both callbacks are empty, so the adapter reacts to neither
     * button.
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
     * Keeps a reference to the caller's list; the inflater comes from the application's base
     * context, and the context argument is kept for activities and preferences.
     */
    public BannerPagerAdapter(List<Products> list, Context context) {
        this.context = context;
        inflater = (LayoutInflater) App.getInstance().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        if (list != null) {
            size = list.size();
        }
        this.isInfiniteLoop = false;
        initImageUtil();
    }

    /**
     * Integer.MAX_VALUE while looping lets the host keep scrolling; otherwise list.size() is read
     * on every call.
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
        // Example: with 4 products and looping on, position 10 maps to 10 % 4 = 2, the third
        // product. An empty list makes size 0, and a remainder by zero throws ArithmeticException,
        // so looping needs at least one product.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position, not the product; getItemId echoes the position too.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // Inflates a row only when none is offered for recycling; a recycled row brings its holder
        // back through its tag.
        if (view == null) {

            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_main_focs, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_main_focs_item_icon);
            holder.flag = (ImageView) view.findViewById(R.id.iv_main_focs_item_flag);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }

        // Wraps a looping position before the product is read.
        Products products= list.get(getPosition(position));

        final String imgUrl = products.getImgUrl();

        setImage(holder.imageView, imgUrl);
        // "NE" sets the background, while "HT" and "NO" set the image source. The recycled flag
        // is cleared first, so any other icon code shows none.
        holder.flag.setBackgroundResource(0);
        holder.flag.setImageResource(R.drawable.listview_item_transparent);
        if ("NE".equals(products.getIcon())) {
            holder.flag.setBackgroundResource(R.drawable.image_flag_new);
        } else if ("HT".equals(products.getIcon())) {
            holder.flag.setImageResource(R.drawable.image_flag_hot);
        } else if ("NO".equals(products.getIcon())) {
            holder.flag.setImageResource(R.drawable.listview_item_transparent);
        }
        // The click wraps the position again, so with looping on, a tap at position 10 of 4
        // products opens the product at index 2.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                allOnClickResponse(list, getPosition(position));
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
    public BannerPagerAdapter setInfiniteLoop(final boolean isInfiniteLoop) {
        // Returns the adapter for chaining; the flag is read on each getCount and getPosition
        // call.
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
        finalBitmap = FinalBitmapUtil.create(App.getInstance());
        // Sets the memory cache to 1024 × 1024 × 40 = 41,943,040 and the disk cache to 30 × 1024 ×
        // 1024 = 31,457,280, with one drawable shown while loading and on failure.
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
        // Recreates the loader if it was cleared before display runs.
        if (finalBitmap == null) {
            initImageUtil();
        }
        // A null URL loads nothing and leaves the view's current image in place.
        if (url != null) {

            finalBitmap.onResume();
            finalBitmap.display(imageV, url);
        }
    }

    /**
     * 点击图片响应
     *
     * @param list
     * @param whichPosition
     */
    private void allOnClickResponse(List<Products> list, final int whichPosition) {
        // Reads the stored token, certificate number and account id once per tap for the checks
        // below.
        String tokenId = (String) SharePreferenceUtil.getAttributeByKey(context, "brarivio_services_user_sp", KeyConstant.tokenId, 0);
        String certificateNumber = (String) SharePreferenceUtil.getAttributeByKey(context, "brarivio_services_user_sp", KeyConstant.certificateNumber, 0);
        String accountId = (String) SharePreferenceUtil.getAttributeByKey(context, "brarivio_services_user_sp", KeyConstant.accountId, 0);
        if (!CheckUtil.isEmpty(list)) {
            // whichPosition is already wrapped by getPosition, so it indexes list directly.
            Products products = list.get(whichPosition);
            // A missing authority or mode is taken as empty, like an empty one.
            String authority = StringUtil.getVehicleStringNull(products.getAuthority());
            String productMode = StringUtil.getVehicleStringNull(products.getProductMode());
            String achieve = products.getAchieve();
            // boolY allows a login-only product when a token is stored; boolID allows an identity
            // product when a certificate number is stored.
            boolean boolY= "Y".equals(authority) && !CheckUtil.isEmpty(tokenId);
            boolean boolID= "ID".equals(authority) && !CheckUtil.isEmpty(certificateNumber);
            // "N".endsWith(authority) also accepts an empty authority.
            if("N".endsWith(authority) || boolY || boolID){
                // Also true for an empty mode, so a product without a mode is dispatched on
                // achieve.
                if ("L".endsWith(productMode)) {
                    // Each known achieve value opens its own screen; anything else, null included,
                    // gets the upgrade dialog.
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
                    	// An empty business URL opens nothing; otherwise the placeholders are
                    	// filled in order: site, token, account id, IMEI, device app id.
                    	if(!CheckUtil.isEmpty(url)){
                    		url = url.replace("{webSite}", URLConstant.getWebSiteUrl());
                            url = url.replace("{tokenId}", tokenId);
                            // Encodes the account id with the CryptoUtils key only when one is
                            // stored; an empty id is inserted unchanged.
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
                    	}
                    }else if ("ANXINBAO".equals(achieve)){//安心保
                        Intent intent = new Intent(context,
                                AnXinBaoActivity.class);
                        context.startActivity(intent);
                    }else if ("CARDPACK".equals(achieve)){//卡券包
                        Intent intent = new Intent(context,
                                CouponCardShopActivity.class);
                        context.startActivity(intent);
                    }else if ("SELFSURVERY".equals(achieve)){//快速理赔
                        // Opens the self-service claims screen directly, without extras.
                        context.startActivity(new Intent(context, SelfClaimsActivity.class));
                    }else {
                        // Unknown achieve: shows a dialog asking the user to upgrade because this
                        // version cannot handle the product.
                        CustomDialog customDialog = new CustomDialog(
                                context, R.style.alert_dialog, CustomDialog.DialogType.TYPE_SPECIAL, mDialogUpdateVersionListener);
                        customDialog
                                .setContent("当前版本不支持该类型商品，请到 “关于掌上安邦” 页面检查并升级到最新版本");
                        customDialog.setBtString("取消", "确定");
                        customDialog.show();
                    }
                } else if ("B".equals(productMode)) {
                    // Mode "B" opens the branch screen with group and product id but no title; any
                    // other mode opens nothing.
                    Intent intent = new Intent(context,
                            ProductBranchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("groupId", products.getGroupId());
                    bundle.putInt("productId", products.getProductId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }else if ("Y".equals(authority)){
                // Login required and no token stored: shows a prompt and opens the login screen.
                Toast.makeText(context, "需登录账号!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }else if ("ID".endsWith(authority)){
                String memberId = (String) SharePreferenceUtil.getAttributeByKey(context, "brarivio_services_user_sp", KeyConstant.memberId, 0);
                if (!CheckUtil.isEmpty(tokenId)){
                    if (!CheckUtil.isEmpty(achieve)){
                        // An achieve found in KeyConstant.PRO_TYPE needs a member id: without one,
                        // the user goes to bind a card with isLogin set; with one, nothing opens.
                        // Other achieve values get the upgrade dialog.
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
                    // No token: opens login, setting authorityState when no member id is stored.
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
}
