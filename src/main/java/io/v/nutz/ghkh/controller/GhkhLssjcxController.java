/*
 * Looks up finished assessments. pageData lists kh_record rows in state 3 with their template and
 * union. getData rebuilds one template tree with a union's self-assessment (Kh_zp) and review
 * (Kh_xghsh) entries attached to each bz. getAgenda reports how many records in state 2 wait for
 * review. In pageData and getData, users without the sysadmin or A06 role see only their own
 * union's data.
 */
package io.v.nutz.ghkh.controller;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.ghkh.model.Kh_record;
import io.v.nutz.ghkh.model.Kh_xghsh;
import io.v.nutz.ghkh.model.Kh_zb;
import io.v.nutz.ghkh.model.Kh_zp;
import io.v.nutz.ghkh.service.KhXghshService;
import io.v.nutz.ghkh.service.KhZbService;
import io.v.nutz.ghkh.service.KhzpService;
import io.v.nutz.service.ViService;
import io.v.nutz.util.ShiroUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.authz.annotation.RequiresAuthentication;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.util.NutMap;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;

@At("/platform/ghkh/lssjcx")
@Ok("json")
@IocBean
@RequiresAuthentication
public class GhkhLssjcxController {

    @Inject
    private KhzpService khzpService;

    @Inject
    private KhXghshService khXghshService;

    @Inject("Kh_record")
    private ViService<Kh_record> kh_recordViService;

    @Inject
    private Vi vi;

    @Inject
    private KhZbService khZbService;

    @At("")
    @Ok("beetl:/platform/ghkh/lssjcx.html")
    @RequiresPermissions("ghkh.lssjcx")
    public void index() {
    }

    @At
    @ViReturn
    public Object pageData(String annual, String unitId,String unionId, int pageNumber,
            int pageSize) {
        Cnd cnd = Cnd.NEW();
        // bzf sums kh_bz.score over every item of the record's template, giving a scale for the
        // record's own scores; bz scores of 10, 20 and 5 give a bzf of 35.
        Sql sql = Sqls
                .create("SELECT\n" +
                        "\tre.*,\n" +
                        "\tzb.assessment,\n" +
                        "\tzb.annual,\n" +
                        "\tun.unionname,\n" +
                        "\tun.unioncode,\n" +
                        "\t(\n" +
                        "\tSELECT\n" +
                        "\t\tsum( score )\n" +
                        "\tFROM\n" +
                        "\t\tkh_bz\n" +
                        "\tWHERE\n" +
                        "\tnr_id IN ( SELECT id FROM kh_nr WHERE zb_id = zb.id )) bzf\n" +
                        "FROM\n" +
                        "\tkh_record re\n" +
                        "\tLEFT JOIN kh_zb zb ON re.zb_id = zb.id\n" +
                        "\tLEFT JOIN sys_union un ON re.union_id = un.id $condition\n");
        // Only records the review has marked (state 3) count as history.
        cnd.and("re.state", "=", 3);
        // Without the sysadmin or A06 role the list is pinned to the caller's union.
        if (!ShiroUtil.hasAnyRoles(new String[]{"sysadmin", "A06"})) {
            cnd.and("re.union_id", "=", Vi.getUnionId());
        }
        Vi.cndPlus(cnd, "re.union_id", "=", unionId);
        Vi.cndPlus(cnd, "zb.annual", "=", annual);
        sql.setCondition(cnd);
        return khzpService.listPage(pageNumber, pageSize, sql);
    }

    @At
    @ViReturn
    public Object getData(String zb_id, String union_id) {
        // For other roles the requested union_id is overwritten, so passing another union's id
        // still returns the caller's own answers.
        if (!ShiroUtil.hasAnyRoles(new String[]{"sysadmin", "A06"})) {
            union_id = Vi.getUnionId();
        }
        Kh_zb khzb = khZbService.khzb(zb_id);
        List<Kh_zp> list = khzpService.query(Cnd.where("zb_id", "=", zb_id).and("flatid", "=", union_id));
        List<Kh_xghsh> xghsh = khXghshService.query(Cnd.where("zb_id", "=", zb_id).and("flatid", "=", union_id));
        // Each bz gets the first Kh_zp and the first Kh_xghsh matching its id by bz_id; when
        // either is missing, the bz is left without it.
        khzb.getNrs().forEach(nr -> nr.getBzs().forEach(bz -> {
            Kh_xghsh sh = xghsh.stream().filter(v -> v.getBz_id().equals(bz.getId())).findFirst().orElse(null);
            Kh_zp zp = list.stream().filter(v -> v.getBz_id().equals(bz.getId())).findFirst().orElse(null);
            if (zp != null)
                bz.setZp(zp);
            if (sh != null)
                bz.setSh(sh);
        }));
        return khzb;

    }

    @At
    @ViReturn
    public Object getAgenda() {
        String title = "【工会考核】";
        List<NutMap> result = new ArrayList<NutMap>();
        // Callers without either role get an empty list.
        if (ShiroUtil.hasAnyRoles("sysadmin,A06")) {
            result.add(
                    new NutMap()
                            .setv("title", title)
                            .setv("url", "/platform/ghkh/xghsh")
                            .setv("iconClass", vi.getIconByPath("/platform/ghkh/xghsh"))
                            .setv("label", "校工会审核")
                            .setv("number", getXghCount()));
        }
        return result;
    }

    /**
     * Counts records in state 2, the state that submitting a self-assessment sets and that marking
     * replaces with 3.
     */
    private Object getXghCount() {
        return this.kh_recordViService.count(Cnd.where("state", "=", 2));
    }
}
