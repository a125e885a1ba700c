package io.v.nutz.base.result;

/**
 * 即 wk-framework 的 Result: success()/error() 与 addData(...) 均由其提供
 */
public class Result extends cn.wizzer.framework.base.Result {
}
