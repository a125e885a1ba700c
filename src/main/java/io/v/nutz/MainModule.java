/*
 * Configures the Nutz web app: modules are found by package scan, and the Ioc combines the ioc/ JS
 * files, annotated beans under io.v.nutz, transaction aop and ViReturnAop. MainSetup runs at
 * startup, views render through Beetl, and WhaleAdaptor binds request parameters. Actions the
 * current Shiro subject may not use are answered with HTTP 403.
 */
package io.v.nutz;

import org.beetl.ext.nutz.BeetlViewMaker;
import org.nutz.integration.shiro.ShiroActionFilter;
import org.nutz.mvc.adaptor.WhaleAdaptor;
import org.nutz.mvc.annotation.AdaptBy;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.By;
import org.nutz.mvc.annotation.ChainBy;
import org.nutz.mvc.annotation.Encoding;
import org.nutz.mvc.annotation.Filters;
import org.nutz.mvc.annotation.IocBy;
import org.nutz.mvc.annotation.Modules;
import org.nutz.mvc.annotation.Ok;
import org.nutz.mvc.annotation.SetupBy;
import org.nutz.mvc.annotation.Views;
import org.nutz.mvc.ioc.provider.ComboIocProvider;

@Modules(scanPackage = true)
@IocBy(type = ComboIocProvider.class, args = {"*js", "ioc/",
        "*anno", "io.v.nutz",
        "*tx",
        "*io.v.nutz.aop.ViReturnAop"})
@ChainBy(args = "chain.js")
@SetupBy(MainSetup.class)
@Views(BeetlViewMaker.class)
@AdaptBy(type = WhaleAdaptor.class)
@Filters(@By(type = ShiroActionFilter.class, args = "http:403"))
@Encoding(input = "UTF-8", output = "UTF-8")
public class MainModule {

    /**
     * 登录页, 表单由 shiro 的 authc 过滤器处理, 登录失败时有 shiroLoginFailure
     */
    @At("/login")
    @Ok("beetl:/login.html")
    public void login() {
    }
}
