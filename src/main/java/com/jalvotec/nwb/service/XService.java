/*
 * Empty subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.jalvotec.nwb.service;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
