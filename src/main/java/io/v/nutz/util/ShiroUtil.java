/*
 * Static helpers for the current Shiro subject: its principal and role checks.
 */
package io.v.nutz.util;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class ShiroUtil {

    public static Object getPrincipal() {
        return SecurityUtils.getSubject().getPrincipal();
    }

    /**
     * 拥有其中任一角色
     */
    public static boolean hasAnyRoles(String[] roles) {
        Subject subject = SecurityUtils.getSubject();
        for (String role : roles) {
            // Each name is trimmed, and the first role the subject holds returns true; an empty
            // array gives false.
            if (subject.hasRole(role.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param roles 以逗号分隔的角色, 如 "sysadmin,A06"
     */
    public static boolean hasAnyRoles(String roles) {
        // For example "sysadmin, A06" splits into "sysadmin" and " A06", and the trim in the array
        // version removes the space.
        return hasAnyRoles(roles.split(","));
    }
}
