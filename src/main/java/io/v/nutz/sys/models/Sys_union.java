/*
 * A union, keyed by a uuid and holding its name and code.
 */
package io.v.nutz.sys.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("sys_union")
public class Sys_union {

    /**
     * Filled with a uuid before insert; Sys_user.unionid refers to it.
     */
    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String unionname;

    @Column
    private String unioncode;

    public String getId() {
        return id;
    }
}
