/*
 * Lets the school union review submitted self-assessments. pageData lists records with their
 * template, union and the template's bz total. getData shows one union's answers inside the
 * template tree. marking stores the reviewer's Kh_xghsh entries, writes their total to the
 * record's xgh_score and moves the record to state 3.
 */
package io.v.nutz.ghkh.controller;

import cn.wizzer.framework.base.service.BaseService;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.ghkh.model.Kh_record;
import io.v.nutz.ghkh.model.Kh_xghsh;
import io.v.nutz.ghkh.model.Kh_zb;
import io.v.nutz.ghkh.model.Kh_zp;
import io.v.nutz.ghkh.service.KhXghshService;
import io.v.nutz.ghkh.service.KhZbService;
import io.v.nutz.ghkh.service.KhzpService;

import java.util.List;

import org.apache.shiro.authz.annotation.RequiresAuthentication;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;
import org.nutz.mvc.annotation.POST;
import org.nutz.mvc.annotation.Param;

@At("/platform/ghkh/xghsh")
@Ok("json")
@IocBean
@RequiresAuthentication
public class GhkhXghshController {

    @Inject
    private KhXghshService khXghshService;

    @Inject
    private KhZbService khZbService;

    @Inject
    private KhzpService khzpService;

    @Inject
    private Vi vi;

    @Inject
    private BaseService baseService;

    @At("")
    @Ok("beetl:/platform/ghkh/xghsh.html")
    @RequiresPermissions("ghkh.xghsh")
    public void index() {
    }

    @At
    @ViReturn
    public Object pageData(
            String annual,
            int isAudit,
            String unionid,
            int pageNumber,
            int pageSize,
            String pageOrderName,
            String pageOrderBy) {
        // bzf totals kh_bz.score over the record's template, as in the history query.
        Sql sql = Sqls.create("SELECT\n" +
                "\tzb.assessment,\n" +
                "\tzb.annual,\n" +
                "\tun.unionname,\n" +
                "\tun.unioncode,(\n" +
                "\tSELECT\n" +
                "\t\tsum( score ) \n" +
                "\tFROM\n" +
                "\t\tkh_bz \n" +
                "\tWHERE\n" +
                "\tnr_id IN ( SELECT id FROM kh_nr WHERE zb_id = zb.id )) bzf,\n" +
                "\tre.* \n" +
                "FROM\n" +
                "\tkh_record re\n" +
                "\tLEFT JOIN kh_zb zb ON re.zb_id = zb.id\n" +
                "\tLEFT JOIN sys_union un ON re.union_id = un.id $condition");
        Cnd cnd = Cnd.NEW();
        // isAudit picks the state range. 1 gives state >= 2 (submitted and marked), 2 gives state
        // > 2 (marked only), and any other value, including 0, gives state = 2 (submitted but not
        // yet marked).
        if (isAudit == 1)
            cnd.and("re.state", ">=", 2);
        else cnd.and("re.state", isAudit == 2 ? ">" : "=", 2);
        Vi.cndPlus(cnd, "zb.annual", "=", annual);
        Vi.cndPlus(cnd, "re.union_id", "=", unionid);
        // the order column goes into the SQL text as is, so only plain column names are accepted
        if (Strings.isNotBlank(pageOrderName) && Strings.isNotBlank(pageOrderBy)
                && pageOrderName.matches("[A-Za-z0-9_.]+")) {
            cnd.orderBy(pageOrderName, pageOrderBy);
        }
        sql.setCondition(cnd);
        return khXghshService.listPage(pageNumber, pageSize, sql);
    }

    @At
    @ViReturn
    @RequiresPermissions("ghkh.xghsh")
    public Object getData(String zb_id, String union_id) {
        // Unlike the history view, union_id is used as given and review entries are not attached;
        // only the Kh_zp rows are filled into the tree.
        Kh_zb khzb = khZbService.khzb(zb_id);
        List<Kh_zp> list = khzpService.query(Cnd.where("zb_id", "=", zb_id).and("flatid", "=", union_id));
        khzb.getNrs().forEach(nr -> nr.getBzs().forEach(bz -> {
            Kh_zp zp = list.stream().filter(v -> v.getBz_id().equals(bz.getId())).findFirst().orElse(null);
            if (zp != null)
                bz.setZp(zp);
        }));
        return khzb;
    }

    @At
    @ViReturn
    public Object xghCheck(String id) {
        return null;
    }

    @At
    @POST
    @ViReturn
    @RequiresPermissions("ghkh.xghsh")
    public Object marking(@Param("pf") Kh_xghsh[] pf) {
        // An empty array returns early, before pf[0] is read.
        if (pf.length == 0) {
            return null;
        }
        int score = 0;
        // Each entry is inserted as a new row and its schools value is summed, with null counted
        // as 0; values 4, null and 6 give 10.
        for (Kh_xghsh p : pf) {
            khzpService.dao().insert(p);
            score += p.getSchools() != null ? p.getSchools() : 0;
        }
        // The record is found through the first entry's zb_id and flatid, so all entries are
        // expected to share them. Without a matching record the entries stay stored, but no score
        // or state changes.
        Kh_record record = baseService.dao().fetch(Kh_record.class,
                Cnd.where("zb_id", "=", pf[0].getZb_id()).and("union_id", "=", pf[0].getFlatid()));
        if (record != null) {
            record.setXgh_score(score);
            record.setState(3);
            baseService.dao().update(record);
        }
        return null;
    }

}
