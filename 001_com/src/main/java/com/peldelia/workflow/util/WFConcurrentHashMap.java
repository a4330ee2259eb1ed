package com.peldelia.workflow.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <b>WFConcurrentHashMap</b>
 * 继承ConcurrentHashMap
 * 所有需要使用ConcurrentHashMap的地方都可以使用这个类来进行操作 
 * 
 */
public class WFConcurrentHashMap extends ConcurrentHashMap{

}
