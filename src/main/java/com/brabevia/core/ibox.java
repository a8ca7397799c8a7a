/*
 * Declares a contract for moving an element by a direction and a step.
 */
package com.brabevia.core;

public interface ibox {
	/***
	 * 元素移动
	 */
	void move(int direct,int step);
}
