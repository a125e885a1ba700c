/*
 * Self-score that one union gives itself for one standard of one indicator. flatid names the
 * union, and zb_id and bz_id name the indicator and the standard.
 */
package io.v.nutz.ghkh.model;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * 工会对一条考核标准的自评分
 */
@Table("kh_zp")
public class Kh_zp {

    /**
     * Filled with a uuid before insert.
     */
    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String zb_id;

    @Column
    private String bz_id;

    /**
     * 工会id
     */
    @Column
    private String flatid;

    /**
     * Self-score for the standard; its sum per union becomes Kh_record.zp_score.
     */
    @Column
    private Integer zpf;

    public String getZb_id() {
        return zb_id;
    }

    public String getBz_id() {
        return bz_id;
    }

    public void setFlatid(String flatid) {
        this.flatid = flatid;
    }

    public Integer getZpf() {
        return zpf;
    }
}
