/*
 * Maintains the assessment templates themselves: a kh_zb with its kh_nr items, each holding kh_bz
 * entries linked by nr_id. pageData, getZb and edit read them. delete and doEdit rewrite the child
 * rows inside the read-committed transaction interceptor, so their deletes and inserts commit or
 * roll back together.
 */
package io.v.nutz.ghkh.controller;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.ghkh.model.Kh_zb;
import io.v.nutz.ghkh.model.kh_nr;
import io.v.nutz.ghkh.service.KhBzService;
import io.v.nutz.ghkh.service.KhNrService;
import io.v.nutz.ghkh.service.KhZbService;

import java.util.List;

import org.apache.shiro.authz.annotation.RequiresAuthentication;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.aop.Aop;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;
import org.nutz.mvc.annotation.POST;
import org.nutz.mvc.annotation.Param;

@At("/platform/ghkh/khzb")
@Ok("json")
@IocBean
@RequiresAuthentication
public class GhkhGhzbController {

    @Inject
    private KhZbService khZbService;

    @Inject
    private KhNrService khNrService;

    @Inject
    private KhBzService khBzService;

    @At("")
    @Ok("beetl:/platform/ghkh/khzb.html")
    @RequiresPermissions("ghkh.khzb")
    public void index() {
    }

    @At
    @ViReturn
    public Object pageData(
            String annual,
            String assessment,
            int pageNumber,
            int pageSize) {
        // With a search term the list is filtered by LIKE on assessment and keeps the database
        // order; without one it is sorted by annual, highest first.
        Sql sql = Sqls.create("SELECT * FROM `kh_zb` $condition");
        Cnd cnd = Cnd.NEW();
        if (Strings.isNotBlank(annual)) {
            cnd.and("annual", "=", annual);
        }
        if (Strings.isNotBlank(assessment)) {
            cnd.where().andLike("assessment", assessment);
        } else {
            cnd.desc("annual");
        }
        sql.setCondition(cnd);
        return khZbService.listPage(pageNumber, pageSize, sql);

    }

    @At
    public Object getZb(String id) {
        return khZbService.khzb(id);
    }

    @At
    @ViReturn
    @Aop(value = "txREAD_COMMITTED")
    @RequiresPermissions("ghkh.khzb")
    public Object delete(String id) {
        // Children go after the template: the bz rows first, found through each nr id, then the nr
        // rows. The bz rows can only be found while their nr rows still exist.
        khZbService.delete(id);
        List<kh_nr> query = khNrService.query(Cnd.where("zb_id", "=", id));
        for (kh_nr kh_nr : query) {
            khBzService.clear(Cnd.where("nr_id", "=", kh_nr.getId()));
        }
        khNrService.clear(Cnd.where("zb_id", "=", id));
        return null;
    }

    @At
    @ViReturn
    public Object edit(String id) {
        return getZb(id);
    }

    @At
    @POST
    @ViReturn
    @Aop(value = "txREAD_COMMITTED")
    @RequiresPermissions("ghkh.khzb")
    public Object doEdit(@Param("kh_zb") Kh_zb kh_zb) {
        // Null fields in the posted template are not written. The children are not merged: every
        // existing nr and bz of the template is deleted, and the posted nrs are inserted again
        // together with their bzs.
        khZbService.updateIgnoreNull(kh_zb);
        List<kh_nr> query = khNrService.query(Cnd.where("zb_id", "=", kh_zb.getId()));
        for (kh_nr kh_nr : query) {
            System.err.println(kh_nr.getZb_id());
            khBzService.clear(Cnd.where("nr_id", "=", kh_nr.getId()));
        }
        khNrService.clear(Cnd.where("zb_id", "=", kh_zb.getId()));
        for (kh_nr nr : kh_zb.getNrs()) {
            // Each posted nr is tied to this template before insertWith stores it along with its
            // bzs list.
            nr.setZb_id(kh_zb.getId());
            khNrService.insertWith(nr, "bzs");
        }
        return null;
    }

}
