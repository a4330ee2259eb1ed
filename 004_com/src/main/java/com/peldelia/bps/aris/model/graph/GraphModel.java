package com.peldelia.bps.aris.model.graph;

/**
 * 图数据模型
 * 
 */
public class GraphModel extends BaseModel {

}
