/*
 * Login account that belongs to a union. After login it becomes the Shiro principal, which is
 * where Vi.getUnionId reads the union from.
 */
package io.v.nutz.sys.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.One;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("sys_user")
public class Sys_user {

    /**
     * Filled with a uuid before insert; role and permission queries in UserRealm filter on it.
     */
    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    /**
     * Matched against the username typed at login.
     */
    @Column
    private String loginname;

    @Column
    private String username;

    /**
     * SHA-256 的十六进制
     */
    @Column
    private String password;

    /**
     * The union's id, and the key for the union link.
     */
    @Column
    private String unionid;

    /**
     * Loaded only by fetchLinks; UserRealm does this at login so the principal carries its union.
     */
    @One(field = "unionid")
    private Sys_union union;

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getUnionid() {
        return unionid;
    }

    public Sys_union getUnion() {
        return union;
    }
}
