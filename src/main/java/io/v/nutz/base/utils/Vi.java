/*
 * Ioc bean with request-scope helpers: the current user's union from the Shiro principal, optional
 * query conditions, and menu icon lookup by path.
 */
package io.v.nutz.base.utils;

import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.util.ShiroUtil;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;

@IocBean
public class Vi {

    @Inject
    private Dao dao;

    /**
     * 当前登录用户所在工会的id
     */
    public static String getUnionId() {
        // Requires a logged-in subject whose principal is the Sys_user that UserRealm stores at
        // login.
        return ((Sys_user) ShiroUtil.getPrincipal()).getUnionid();
    }

    /**
     * value 不为空时才加入条件
     */
    public static Cnd cndPlus(Cnd cnd, String field, String op, String value) {
        // The Cnd is changed in place and also returned; with a blank value, such as an empty
        // annual filter, it comes back unchanged.
        if (Strings.isNotBlank(value)) {
            cnd.and(field, op, value);
        }
        return cnd;
    }

    /**
     * 菜单的图标
     */
    public String getIconByPath(String path) {
        // Reads icon from the sys_menu row whose path matches; with no match the result is null.
        return dao.execute(Sqls.fetchString("SELECT icon FROM sys_menu WHERE path = @path")
                .setParam("path", path)).getString();
    }
}
