/*
 * Fragment counterpart of the controller contract: the same three creation hooks, content view or
 * layout ID, and text progress overload, plus request dispatch and response callbacks inherited
 * from IObjectListener.
 */
package framework.controller;

import android.os.Bundle;
import android.view.View;

/**
 * Describe：Fragment接口
 */
public interface IFragment extends IObjectListener {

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
     * 显示带文字的loading View
     */
    void showProgress(String string);

    @Override
    void hideProgress();

}
