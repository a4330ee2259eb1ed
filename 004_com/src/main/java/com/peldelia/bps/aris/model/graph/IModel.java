package com.peldelia.bps.aris.model.graph;

/**
 * Graph模型定义
 */
public interface IModel {
}
