package io.v.nutz.annontation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法的返回值包装为 Result.success().addData(返回值), 抛出的异常包装为 Result.error(异常信息),
 * 由 io.v.nutz.aop.ViReturnAop 统一处理
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ViReturn {
}
