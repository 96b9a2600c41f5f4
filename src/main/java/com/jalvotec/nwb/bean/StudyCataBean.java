package com.jalvotec.nwb.bean;

/**
 * course/getCategory: the course categories of one type (id and title), shaped as CityListBean.
 */
public class StudyCataBean extends CityListBean {
}
