/*
 * Shiro realm that checks logins against sys_user and loads that user's roles and menu permissions
 * through SQL joins. Authentication stores the Sys_user itself as principal, with its union
 * linked. Authorization later reads that principal's id to run both queries. The Dao is looked up
 * from the Nutz web context every time, so the realm works only while the web app is running.
 */
package io.v.nutz.sys.shiro;

import io.v.nutz.sys.models.Sys_user;

import java.util.List;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.mvc.Mvcs;

/**
 * 按 sys_user 的 loginname 与密码登录, 角色为 sys_role 的 code, 权限为角色所关联菜单的 permission
 */
public class UserRealm extends AuthorizingRealm {

    private Dao dao() {
        // Fetches the Dao bean named dao from the current Mvc context's default Ioc on each call.
        return Mvcs.ctx().getDefaultIoc().get(Dao.class, "dao");
    }

    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        // Looks the account up by loginname only; the stored password is compared afterwards by
        // the realm's credentials matcher.
        Sys_user user = dao().fetch(Sys_user.class,
                Cnd.where("loginname", "=", ((UsernamePasswordToken) token).getUsername()));
        if (user == null) {
            // Returning null tells Shiro that no such account exists, so the login fails.
            return null;
        }
        // The union is linked before the user becomes the principal, so later code can read it
        // without another query.
        dao().fetchLinks(user, "union");
        // The whole Sys_user is the principal and its stored password is the credential.
        return new SimpleAuthenticationInfo(user, user.getPassword(), getName());
    }

    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // Relies on the principal being the Sys_user stored during authentication.
        String userid = ((Sys_user) principals.getPrimaryPrincipal()).getId();
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        // Role codes come from sys_role through the user's sys_user_role rows.
        info.addRoles(query("SELECT r.code FROM sys_role r JOIN sys_user_role ur ON ur.roleid = r.id"
                + " WHERE ur.userid = @userid", userid));
        // Permissions are those of every menu linked to any of the user's roles; a menu reached
        // through several roles collapses to one entry in the info's sets.
        info.addStringPermissions(query("SELECT m.permission FROM sys_menu m"
                + " JOIN sys_role_menu rm ON rm.menuid = m.id JOIN sys_user_role ur ON ur.roleid = rm.roleid"
                + " WHERE ur.userid = @userid", userid));
        return info;
    }

    private List<String> query(String sql, String userid) {
        // Each query returns one string column, bound to the userid parameter.
        return dao().execute(Sqls.queryString(sql).setParam("userid", userid)).getList(String.class);
    }
}
