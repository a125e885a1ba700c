/*
 * One union's progress on one assessment indicator, with the totals of its self-scores and audit
 * scores. The composite key allows one row per indicator and union.
 */
package io.v.nutz.ghkh.model;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.PK;
import org.nutz.dao.entity.annotation.Table;

/**
 * 工会的考核进度, state: 1 已保存, 2 已提交, 3 已审核
 */
@Table("kh_record")
@PK({"zb_id", "union_id"})
public class Kh_record {

    @Column
    private String zb_id;

    @Column
    private String union_id;

    // Total of the union's zpf values, for example 8 + 15 = 23 after scoring two standards.
    @Column
    private Integer zp_score;

    // Total of the audit scores, for example 9 + 18 + 25 + 35 = 87.
    @Column
    private Integer xgh_score;

    // Assessment state of this row.
    @Column
    private Integer state;

    public void setZb_id(String zb_id) {
        this.zb_id = zb_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public void setZp_score(Integer zp_score) {
        this.zp_score = zp_score;
    }

    public void setXgh_score(Integer xgh_score) {
        this.xgh_score = xgh_score;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
