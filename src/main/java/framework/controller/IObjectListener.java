package framework.controller;

import framework.bean.Request;
import framework.bean.Response;

/**
 * Describe：框架监听器
 */
public interface IObjectListener extends IResponseListener {

    /**
     *  当线程数据预处理 耗CPU 等操作:image\video decode
     * @param response
     */
    void preProcessData(Response response);

    /**
     * 按服务ID分发： 耗CPU的业务操作，最好在这里执行
     *
     * @param response
     */
    void processData(Response response);

    /**
     * 根据类型进行切换掉用不同的服务
     *
     * @param sId
     * @param req
     */
    void go(int sId, Request req);

    /**
     * 带参数的跳转
     *
     * @param sId
     * @param req
     * @param showProgress 是否显示Progress
     * @param title        progress标题
     */
    void go(int sId, Request req, boolean showProgress, int title);

    /**
     * 带参数的跳转
     *
     * @param sId
     * @param req
     * @param showProgress 是否显示Progress
     * @param title        progress标题
     * @param cancel       是否可以取消
     */
    void go(int sId, Request req, boolean showProgress, int title, boolean cancel);

    /**
     * 带参数的跳转
     *
     * @param sId
     * @param req
     * @param showProgress 是否显示Progress
     * @param title        progress标题
     * @param cancel       是否可以取消
     * @param threadypyn   true开线程，false 在UI主线程运行
     */
    void go(int sId, Request req, boolean showProgress, int title, boolean cancel, boolean threadypyn);

    /**
     * ui线程，显示loading View
     */
    void showProgress();

    /**
     * ui线程，隐藏loading View
     */
    void hideProgress();

}
