/*
 * Empty Serializable base that the entity classes extend to become serializable.
 */
package com.dc.mode;

import java.io.Serializable;

/**
 * 实体的抽象基类
 *
 */
public class Mode implements Serializable{
	private static final long serialVersionUID = 7994732278578701960L;
}
