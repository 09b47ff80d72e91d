/*
 * Single-method callback that implementers use to handle refresh requests.
 */
package com.jalrodex.ad.pigai.view.inter;

public interface OnRefreshListener {

    void onRefresh();
}
