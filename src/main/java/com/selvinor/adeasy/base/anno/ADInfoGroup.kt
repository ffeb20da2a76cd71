/*
 * Marker annotation with no members for fields, locals, parameters and type parameters that hold
 * an ad vendor group.
 */
package com.selvinor.adeasy.base.anno

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

/**
 * 广告的厂商的标识
 */
@MustBeDocumented
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE_PARAMETER
)
/**
 * SOURCE retention means the annotation is gone after compiling and cannot be found by reflection.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ADInfoGroup
