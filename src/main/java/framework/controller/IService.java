/*
 * Service-side listener that adds a text-taking progress display to the request callbacks.
 */
package framework.controller;

/**
 * Describe：服务接口
 */
public interface IService extends IObjectListener {

    public void showProgress(String string);

    public void hideProgress();

}
