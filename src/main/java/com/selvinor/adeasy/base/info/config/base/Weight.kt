/*
 * Base for weighted config entries: weight defaults to 0 and group to an empty string.
 */
package com.selvinor.adeasy.base.info.config.base

/**
 * 权重基类
 */
open class Weight {
    open var weight = 0
    open var group: String= ""
}
