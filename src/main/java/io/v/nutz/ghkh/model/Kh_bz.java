/*
 * One scoring standard under an assessment content, linked by nr_id to kh_nr.id, with its full
 * marks and the key used for automatic scoring. The numeric xh is the @Id and the uuid id is the
 * @Name. The zp and sh fields are not columns; callers attach one union's self-score and audit
 * score to them.
 */
package io.v.nutz.ghkh.model;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * 考核标准, xh 为录入顺序, zp 与 sh 仅用于显示
 */
@Table("kh_bz")
public class Kh_bz {

    @Id
    private long xh;

    /**
     * Filled with a uuid before insert; kh_nr links its standards through this value.
     */
    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String nr_id;

    @Column
    @ColDefine(width = 1000)
    private String bz;

    /**
     * 满分
     */
    @Column
    private Integer score;

    /**
     * 自动计分的关联项, 即 CalcScore 的 bz_relation_id
     */
    @Column
    private String relation_id;

    /**
     * Self-score of one union for this standard, set through setZp.
     */
    private Kh_zp zp;

    /**
     * Audit score of one union for this standard, set through setSh.
     */
    private Kh_xghsh sh;

    public String getId() {
        return id;
    }

    public Kh_zp getZp() {
        return zp;
    }

    public void setZp(Kh_zp zp) {
        this.zp = zp;
    }

    public void setSh(Kh_xghsh sh) {
        this.sh = sh;
    }
}
