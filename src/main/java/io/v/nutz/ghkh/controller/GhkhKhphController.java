/*
 * Ranks unions for one assessment template by the score the review assigned. pageData reads only
 * records in state 3, the state GhkhXghshController.marking sets, joined to union name and
 * template, with the highest xgh_score first. getKh supplies one year's templates, from which khid
 * is chosen.
 */
package io.v.nutz.ghkh.controller;

import cn.wizzer.framework.base.service.BaseService;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.ghkh.model.Kh_xghsh;
import io.v.nutz.ghkh.service.KhZbService;

import org.apache.shiro.authz.annotation.RequiresAuthentication;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;

@At("/platform/ghkh/khph")
@Ok("json:full")
@IocBean
@RequiresAuthentication
public class GhkhKhphController {

    @Inject
    private BaseService<Kh_xghsh> baseService;

    @Inject
    private KhZbService khZbService;

    @At("")
    @Ok("beetl:/platform/ghkh/khph.html")
    @RequiresPermissions("ghkh.khph")
    public void index() {
    }

    @At
    @ViReturn
    public Object pageData(
            String khid,
            int pageNumber,
            int pageSize) {
        Sql sql = Sqls.create("SELECT zb.annual,zb.assessment,un.unionname,re.* FROM `kh_record` re \n" +
                "LEFT JOIN sys_union un ON un.id = re.union_id\n" +
                "LEFT JOIN kh_zb zb ON zb.id = re.zb_id $condition");
        Cnd cnd = Cnd.NEW();
        // khid is always part of the filter, so each page covers a single template.
        cnd.and("re.zb_id ", "=", khid);
        cnd.and("re.state", "=", 3);
        cnd.desc("re.xgh_score");
        sql.setCondition(cnd);
        return baseService.listPage(pageNumber, pageSize, sql);
    }

    @At
    @ViReturn
    public Object getKh(String annual) {
        // Only id and assessment are returned, with the newest template first by addtime.
        Sql sql = Sqls.create("SELECT id,assessment FROM `kh_zb` WHERE annual= @annual ORDER BY addtime DESC")
                .setParam("annual", annual);
        return khZbService.list(sql);
    }
}
