/*
 * Assessment indicator for one year, whose contents and standards are loaded on request. The nrs
 * list stays unfilled until fetchLinks is called, as KhZbService.khzb does.
 */
package io.v.nutz.ghkh.model;

import java.util.Date;
import java.util.List;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Many;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * 考核指标
 */
@Table("kh_zb")
public class Kh_zb {

    /**
     * uuid filled before insert, referenced by kh_nr.zb_id.
     */
    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String annual;

    @Column
    private String assessment;

    /**
     * Creation time, set by the caller through setAddtime; used to list the newest indicators
     * first.
     */
    @Column
    private Date addtime;

    /**
     * Linked through kh_nr.zb_id.
     */
    @Many(field = "zb_id")
    private List<kh_nr> nrs;

    public String getId() {
        return id;
    }

    public void setAddtime(Date addtime) {
        this.addtime = addtime;
    }

    public List<kh_nr> getNrs() {
        return nrs;
    }
}
