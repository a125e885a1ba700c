/*
 * Ioc-managed CRUD service for kh_zb rows, built on the shared dao bean, with a loader for an
 * indicator's full tree.
 */
package io.v.nutz.ghkh.service;

import cn.wizzer.framework.base.service.BaseServiceImpl;
import io.v.nutz.ghkh.model.Kh_zb;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class KhZbService extends BaseServiceImpl<Kh_zb> {

    public KhZbService(Dao dao) {
        super(dao);
    }

    /**
     * 考核指标及其内容、标准, 按录入顺序
     */
    public Kh_zb khzb(String id) {
        // Loads the indicator by uuid, then its contents ordered by xh; the id must exist, because
        // zb is used right after.
        Kh_zb zb = fetchLinks(fetch(id), "nrs", Cnd.orderBy().asc("xh"));
        // A second pass fills every content's standards, also ordered by xh.
        fetchLinks(zb.getNrs(), "bzs", Cnd.orderBy().asc("xh"));
        return zb;
    }
}
