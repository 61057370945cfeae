/*
 * Back, refresh and load-more callbacks, implemented by BaseFragment and invoked by its presenter.
 */
package net.rallevik.module.library.base;

public interface IView {

    void viewBack();

    void viewRefresh();

    void viewLoadMore();
}
