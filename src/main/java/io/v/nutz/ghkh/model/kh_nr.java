/*
 * One assessment content under an indicator, linked by zb_id. Its standards come through bzs on
 * request. As in Kh_bz, the numeric xh is the @Id for entry order and the uuid id is the @Name.
 */
package io.v.nutz.ghkh.model;

import java.util.List;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Many;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * 考核内容, xh 为录入顺序
 */
@Table("kh_nr")
public class kh_nr {

    @Id
    private long xh;

    /**
     * Filled with a uuid before insert; Kh_bz.nr_id refers to it.
     */
    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String zb_id;

    @Column
    @ColDefine(width = 1000)
    private String nr;

    /**
     * key names the uuid id, because the numeric xh is also an id here; standards match on
     * Kh_bz.nr_id equal to that id.
     */
    @Many(field = "nr_id", key = "id")
    private List<Kh_bz> bzs;

    public String getId() {
        return id;
    }

    public String getZb_id() {
        return zb_id;
    }

    public void setZb_id(String zb_id) {
        this.zb_id = zb_id;
    }

    public List<Kh_bz> getBzs() {
        return bzs;
    }
}
