package com.jalvotec.nwb.bean;

/**
 * user/myBalances: one page of the balance history; its rows are those of the earnings history.
 */
public class YueListBean extends SyListBean {
}
