/*
 * Contract for a screen controller. onBeforeCreate runs before creation, onAfterCreate loads the
 * view and onCreateContent fills it, with the view coming from createContentView or the layout ID
 * from getContentViewID. Resume, destroy, back-key and options-menu events are forwarded through
 * it. Through IObjectListener it dispatches service requests with go and receives their responses.
 */
package framework.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

/**
 * Describe：控制器接口
 */
public interface IController extends IObjectListener {
    /**
     * 在onCreate之前的预处理,如果不需要可以不覆写
     * onAfterCreate为加载界面,onCreateContent为加载内容
     */
    void onBeforeCreate(Bundle savedInstanceState);

    /**
     * 覆写onCreate
     */
    void onAfterCreate(Bundle savedInstanceState);

    /**
     * 界面内容的创建
     */
    void onCreateContent(Bundle savedInstanceState);

    /**
     * 关闭当前的Activity
     */
    void finish();

    /**
     * activity的onDestroy
     */
    void onActivityDestroy();

    /**
     * 是否有自定义的选项菜单
     */
    boolean hasCustomOptionsMenu();

    /**
     * 创建自定义菜单
     *
     * @param menu
     * @return
     */
    boolean createCustomOptionsMenu(Menu menu);

    /**
     * 按下按键
     *
     * @return
     */
    boolean doNativeBack();

    /**
     * 按下按键,用于Fragment
     */
    void back();

    /**
     * activity的onResume
     */
    void onActivityResume();

    /**
     * 获取加载的View
     *
     * @return
     */
    View createContentView();

    /**
     * 得到加载View对应的ResID
     */
    int getContentViewID();
    
    /**
     * 启动Activity
     */
    void startActivity(Intent intent);

    /**
     * 显示带文字的loading View
     */
    void showProgress(String string);

    /**
     * Redeclared from IObjectListener so the UI-thread hide sits beside the text-taking
     * showProgress overload.
     */
    @Override
    void hideProgress();
}
