/*
 * Callback contract for a request's outcome: onSuccess or onError with the response, a validity
 * check, and a progress hook.
 */
package framework.controller;

import framework.bean.Response;

/**
 * Describe：响应监听器
 */
public interface IResponseListener {


    /*
     * 正常响应处理
     */

    void onSuccess(Response response);

    /*
     * 出错处理
     */
    void onError(Response response);

    /**
     * 检测合法性
     */
    boolean isValidate();

    void onProcess();
}
