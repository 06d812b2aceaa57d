/*
 * Row holder with a SimpleViewHolder for each half of a two-item row, both created empty here.
 */
package com.didi.sdk.sidebar.adapter;

public class MultiViewHolder extends SimpleViewHolder {

    public SimpleViewHolder left = new SimpleViewHolder();
    public SimpleViewHolder right = new SimpleViewHolder();

}
