/*
 * Serializable pair of an ad priority value and its condition string.
 */
package com.ralvodex.nads.model;

import java.io.Serializable;

/**
 * 优先级及条件
 */
public class Priority implements Serializable {
    /**
     * 广告优先级
     */
    public int value;

    public String condition;

    public Priority() {
    }
}
