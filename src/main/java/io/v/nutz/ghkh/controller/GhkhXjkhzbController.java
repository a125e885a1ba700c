/*
 * Records a new assessment record with its contents and lists existing records. doAdd stamps the
 * posted Kh_zb with the current date and inserts it first, so the id it gets back can be written
 * into each kh_nr before that row is saved. getZbList returns every record from khZbService. index
 * only renders the Beetl page and requires the ghkh.Xjkhzb permission.
 */
package io.v.nutz.ghkh.controller;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.utils.DateUtil;
import io.v.nutz.ghkh.model.Kh_zb;
import io.v.nutz.ghkh.model.kh_nr;
import io.v.nutz.ghkh.service.KhBzService;
import io.v.nutz.ghkh.service.KhNrService;
import io.v.nutz.ghkh.service.KhZbService;

import org.apache.shiro.authz.annotation.RequiresAuthentication;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;
import org.nutz.mvc.annotation.POST;
import org.nutz.mvc.annotation.Param;

@At("/platform/ghkh/Xjkhzb")
@Ok("json")
@IocBean
@RequiresAuthentication
public class GhkhXjkhzbController{

    @Inject
    private KhZbService khZbService;
    @Inject
    private KhNrService khNrService;
    @Inject
    private KhBzService khBzService;


    @At("")
    @Ok("beetl:/platform/ghkh/Xjkhzb.html")
    @RequiresPermissions("ghkh.Xjkhzb")
    public void index(){

    }

    @At
    @POST
    @ViReturn
    public Object doAdd(@Param("kh_zb") Kh_zb kh_zb){
        kh_zb.setAddtime(DateUtil.getDate());
        // The returned entity is used rather than kh_zb because its id is what links each content
        // row to this record.
        Kh_zb zb = khZbService.insert(kh_zb);
        for (kh_nr nr:kh_zb.getNrs()) {
            nr.setZb_id(zb.getId());
            // insertWith is given "bzs", so each content row is stored together with the linked
            // objects in that field.
            khNrService.insertWith(nr,"bzs");
        }
        // A null return is still handed to the ViReturn handling, so the caller gets no inserted
        // data back.
        return null;
    }
    @At
    @ViReturn
    public Object getZbList(){
        return khZbService.query();
    }
}
