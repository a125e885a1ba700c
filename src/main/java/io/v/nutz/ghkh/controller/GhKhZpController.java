/*
 * Lets the signed-in union fill in its self-assessment against an assessment template (kh_zb), and
 * tracks progress in one kh_record row per template and union. pageData lists templates joined to
 * that union's record. openView returns one template tree with the union's saved Kh_zp answers
 * attached to each bz. doHandler, doEdit and subXgh write answers and recompute the record's
 * zp_score as the sum of zpf. Submitting puts a record in state 2, and GhkhXghshController.marking
 * later moves it to state 3.
 */
package io.v.nutz.ghkh.controller;

import cn.wizzer.framework.base.service.BaseService;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.ghkh.model.Kh_record;
import io.v.nutz.ghkh.model.Kh_zb;
import io.v.nutz.ghkh.model.Kh_zp;
import io.v.nutz.ghkh.service.KhZbService;
import io.v.nutz.ghkh.service.KhzpService;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.util.ShiroUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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

@At("/platform/ghkh/zp")
@Ok("json:full")
@IocBean
@RequiresAuthentication
public class GhKhZpController {

    @Inject
    private Vi vi;

    @Inject
    private KhzpService khzpService;

    @Inject
    private GhkhGhzbController ghkhGhzbController;

    @Inject
    private BaseService baseService;
    @Inject
    private KhZbService khZbService;

    @At("")
    @Ok("beetl:/platform/ghkh/zp.html")
    @RequiresPermissions("ghkh.zp")
    public void index() {
    }

    @At
    @ViReturn
    public Object pageData(
            String annual,
            String assessment,
            int pageNumber,
            int pageSize) {
        // The union filter sits in the join rather than the WHERE, so templates the union has
        // never touched still appear, with null record columns; $condition is replaced by the Cnd
        // built below.
        Sql sql = Sqls.create("SELECT * from kh_zb zb " +
                "left join kh_record re on zb.id = re.zb_id and re.union_id = @unionid $condition").setParam("unionid",
                Vi.getUnionId());
        Cnd cnd = Cnd.NEW();
        if (Strings.isNotBlank(annual)) {
            cnd.and("zb.annual", "=", annual);
        }
        // Leaves out the one template whose assessment equals this fixed text, so it never appears
        // for filling in.
        cnd.and("zb.assessment", "!=", "模板V1.0（部门工会工作量化考核评分请勿修改）");
        // A search term replaces the addtime ordering instead of adding to it.
        if (Strings.isNotBlank(assessment)) {
            cnd.where().andLike("zb.assessment", assessment);
        } else {
            cnd.desc("addtime");
        }
        // Grouping on zb.id keeps one row per template even when several records match the join.
        cnd.groupBy("zb.id");
        sql.setCondition(cnd);
        return khzpService.listPage(pageNumber, pageSize, sql);
    }

    @At
    @POST
    @ViReturn
    public Object doHandler(@Param("zp") Kh_zp[] zp, @Param("handletype") String handletype) {
        // An empty array returns early because zp[0] is read below to locate the record.
        if (zp.length == 0) {
            return null;
        }
        int score = 0;
        Sys_user sys_user = (Sys_user) ShiroUtil.getPrincipal();
        for (Kh_zp kh_zp : zp) {
            kh_zp.setFlatid(sys_user.getUnion().getId());
            // Update first, restricted by flatid to the current union; 0 updated rows means the
            // answer is new, so it is inserted instead.
            if (this.khzpService.dao().update(kh_zp, Cnd.where("flatid", "=", Vi.getUnionId())) == 0)
                this.khzpService.dao().insert(kh_zp);
            // A null zpf counts as 0, so zpf values 3, null and 5 give a score of 8.
            score += kh_zp.getZpf() != null ? kh_zp.getZpf() : 0;
        }
        // All posted entries are taken to belong to one template, so the record is looked up by
        // the first entry's zb_id.
        Kh_record record = baseService.dao().fetch(Kh_record.class,
                Cnd.where("zb_id", "=", zp[0].getZb_id()).and("union_id", "=", Vi.getUnionId()));
        if (null == record) {
            record = new Kh_record();
            record.setZb_id(zp[0].getZb_id());
            record.setUnion_id(Vi.getUnionId());
            record.setZp_score(score);
            record.setXgh_score(0);
            // A handletype of "submit" gives state 2 and any other value gives state 1; handletype
            // must not be null, since equals is called on it.
            record.setState(handletype.equals("submit") ? 2 : 1);
        } else {
            record.setZp_score(score);
            // A later non-submit save keeps the existing state, so this method never moves a
            // submitted record back to 1.
            if (handletype.equals("submit")) {
                record.setState(2);
            }
        }

        baseService.dao().insertOrUpdate(record);
        return null;
    }

    @At
    @ViReturn
    public Object openView(String id) {

        Kh_zb khzb = khZbService.khzb(id);
        List<Kh_zp> list = khzpService.query(Cnd.where("zb_id", "=", id).and("flatid", "=", Vi.getUnionId()));
        // Each bz gets the first Kh_zp whose bz_id matches its id; a bz the union has not answered
        // keeps no zp.
        khzb.getNrs().forEach(nr -> nr.getBzs().forEach(bz -> {
            Kh_zp zp = list.stream().filter(v -> v.getBz_id().equals(bz.getId())).findFirst().orElse(null);
            if (zp != null)
                bz.setZp(zp);
        }));
        return khzb;

    }

    @At
    @ViReturn
    public Object doEdit(@Param("zb") Kh_zb zb) {
        // Unlike doHandler and subXgh, editing requires an existing record and throws when there
        // is none; the record's state is left as it was.
        Kh_record record = baseService.dao().fetch(Kh_record.class,
                Cnd.where("zb_id", "=", zb.getId()).and("union_id", "=", Vi.getUnionId()));
        if (record == null) {
            throw new RuntimeException("缺少record信息");
        }
        AtomicInteger score = new AtomicInteger();
        // Every bz in the posted tree must carry a zp. Each zp is updated under the union's flatid
        // condition, and its zpf (null as 0) is added to the total that replaces zp_score.
        zb.getNrs().forEach(nr -> nr.getBzs().forEach(bz -> {
            khzpService.dao().update(bz.getZp(), Cnd.where("flatid", "=", Vi.getUnionId()));
            score.addAndGet(bz.getZp().getZpf() != null ? bz.getZp().getZpf() : 0);
        }));
        record.setZp_score(score.get());
        baseService.dao().update(record);
        return null;
    }

    @At
    @ViReturn
    public Object subXgh(@Param("zb") Kh_zb zb) {
        Kh_record record = baseService.dao().fetch(Kh_record.class,
                Cnd.where("zb_id", "=", zb.getId()).and("union_id", "=", Vi.getUnionId()));
        AtomicInteger score = new AtomicInteger();
        // Same update-or-insert as doHandler, but walked over the posted tree. Afterwards the
        // record is created or updated with state 2, so this call always submits.
        zb.getNrs().forEach(nr -> nr.getBzs().forEach(bz -> {
            Kh_zp zp = bz.getZp();
            zp.setFlatid(Vi.getUnionId());
            if (khzpService.dao().update(zp, Cnd.where("flatid", "=", Vi.getUnionId())) == 0)
                khzpService.insert(zp);
            score.addAndGet(zp.getZpf() != null ? zp.getZpf() : 0);
        }));
        if (record == null) {
            record = new Kh_record();
            record.setZb_id(zb.getId());
            record.setUnion_id(Vi.getUnionId());
            record.setZp_score(score.get());
            record.setXgh_score(0);
            record.setState(2);
            baseService.dao().insert(record);
            return null;
        }
        record.setState(2);
        record.setZp_score(score.get());
        baseService.dao().update(record);
        return null;
    }

}
