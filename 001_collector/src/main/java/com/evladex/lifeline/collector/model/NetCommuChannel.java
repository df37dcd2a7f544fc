package com.evladex.lifeline.collector.model;

import java.io.Serializable;

/**
 * 通讯渠道
 */
public interface NetCommuChannel extends Serializable {

}
