/*
 * Screen states a view switches between: loading, content, empty, error, no network.
 */
package net.rallevik.module.library.base;

public interface LoadDataView {

    void showLoading();

    void showContent();

    void showEmpty();

    void showError();

    void showNonet();

}
