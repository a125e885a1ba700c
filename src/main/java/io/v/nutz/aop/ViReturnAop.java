/*
 * Builds the interceptor that turns @ViReturn methods into Result-returning ones, so callers get a
 * Result on success and on failure alike.
 */
package io.v.nutz.aop;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.result.Result;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.nutz.aop.MethodInterceptor;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.aop.SimpleAopMaker;
import org.nutz.log.Log;
import org.nutz.log.Logs;

/**
 * 在 MainModule 的 @IocBy 中以 "*io.v.nutz.aop.ViReturnAop" 引用
 */
public class ViReturnAop extends SimpleAopMaker<ViReturn> {

    private static final Log log = Logs.get();

    public List<? extends MethodInterceptor> makeIt(ViReturn viReturn, Method method, Ioc ioc) {
        // A single interceptor per annotated method runs the method through the chain, then
        // replaces its return value with a success Result carrying it.
        return Collections.singletonList(chain -> {
            try {
                chain.doChain();
                chain.setReturnValue(Result.success().addData(chain.getReturn()));
            } catch (Throwable e) {
                // Any Throwable is logged at debug level and swallowed, and the caller gets
                // Result.error with the exception's message instead.
                log.debug(method, e);
                chain.setReturnValue(Result.error(e.getMessage()));
            }
        });
    }
}
